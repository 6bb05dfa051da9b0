/*
 * The one instance is built at start and reached by other controllers through Application; its
 * init must run before any Space is built. The algorithm controller uses its graph panel to redraw
 * after each layout round.
 */
package gephi.controller;

import gephi.controller.eventlistener.GraphDataListener;
import gephi.controller.eventlistener.GraphEvent;
import gephi.controller.eventlistener.GraphListener;
import gephi.data.graph.Node;
import gephi.graphactions.GraphAction;
import gephi.model.GraphConfig;
import gephi.tools.ToolManager;
import gephi.visualization.Renderable;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.swing.GraphDrawable;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Controls the graph view, its linked views, graph actions and graph events.
 */
public interface GraphController extends Controller {

	public void initGraphePanelLinkedViews(GraphDrawable gp);

	public GraphAction getGraphAction(GraphAction.Actions action);

	public void doAction(GraphAction action);

	public void setFixedField(List<Node> nodesList, boolean fixed);

	public JPopupMenu getGraphContextMenu();

	public void centerOnObject(Object3d<Renderable> object);

	public void addGraphListener(GraphListener listener);

	public void removeGraphListener(GraphListener listener);

	public void fireGraphEvent(AbstractEngine engine, GraphEvent.Type eventType);

	/**
	 * Callers treat null as no graph view: the algorithm controller then skips telling an engine
	 * that nodes moved.
	 */
	public GraphDrawable getGraphPanel();

	public AbstractEngine getEngine();

	public void addGraphDataListener(GraphDataListener listener);

	public void removeGraphDataListener(GraphDataListener listener);

	public GraphConfig getDefaultGraphConfig();

	public ToolManager getToolManager();
}
