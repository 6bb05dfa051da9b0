/*
 * Builds tools from three built-in implementations and routes graph events and drawing to the
 * active one. The constructor creates the shared selection model and the candidate
 * implementations, and init() turns each implementation whose class carries both ToolLabel and
 * ToolConfig into a Tool wrapper, copying the annotation values into it. activateTool swaps the
 * current tool, registering this manager as a graph listener only when the tool wants click, drag
 * or select events, and enabling panel dragging for drag tools. graphChanged and drawOnGraph
 * forward to the current tool's implementation only when its flags allow it. getTool and getTools
 * find nothing until init() has run.
 */
package gephi.tools;

import gephi.controller.GraphController;
import gephi.controller.eventlistener.GraphEvent;
import gephi.controller.eventlistener.GraphListener;
import gephi.io.ErrorLogManager;
import gephi.tools.user.ColorTool;
import gephi.tools.user.DragTool;
import gephi.tools.user.SelectionTool;
import gephi.visualization.opengl.AbstractEngine;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * A ToolManager manages tools.
 *
 */
public class ToolManager implements GraphListener {

	private GraphController			graphController;
	private SelectionModel			selectionModel;

	/**
	 * Every candidate implementation, valid or not; tools holds only those that passed the
	 * annotation check in init().
	 */
	private List<ToolImpl>			toolImplementations;
	private List<Tool>				tools;

	/**
	 * Null until the first call to activateTool.
	 */
	private Tool						currentTool;

	/**
	 * Creates a new instance of ToolManager
	 *
	 * @param graphController GraphController
	 */
	public ToolManager(GraphController graphController) {
		this.graphController = graphController;
		toolImplementations = new ArrayList<ToolImpl>();
		tools = new ArrayList<Tool>();

		selectionModel = new SelectionModel();
		// The model is loaded here, so its types exist before init() hands it to the
		// implementations.
		selectionModel.loadDefaultConfiguration();

		toolImplementations.add(new SelectionTool());
		toolImplementations.add(new DragTool());
		toolImplementations.add(new ColorTool());
	}

	/**
	 * Initializes tools.
	 */
	public void init() {
		for (ToolImpl toolImpl : toolImplementations) {
			// The selection model is set before the annotation check, so even implementations that
			// are rejected receive it.
			toolImpl.setSelectionModel(selectionModel);

			Class toolImplClass = toolImpl.getClass();
			// Both annotations are required; a class missing either is logged as a warning and
			// left out of tools.
			if (toolImplClass.isAnnotationPresent(ToolLabel.class) && toolImplClass.isAnnotationPresent(ToolConfig.class)) {
				Tool realTool = new Tool(toolImpl);

				//Get Label
				ToolLabel toolLabel = (ToolLabel) toolImplClass.getAnnotation(ToolLabel.class);
				// The wrapper's fields are package-private, which lets them be filled here without
				// setters.
				realTool.key = toolLabel.key();

				//Get Configuration
				ToolConfig toolConfig = (ToolConfig) toolImplClass.getAnnotation(ToolConfig.class);
				realTool.eventClick = toolConfig.eventClick();
				realTool.eventDrag = toolConfig.eventDrag();
				realTool.eventSelected = toolConfig.eventSelected();
				realTool.drawOnGraph = toolConfig.drawOnGraph();
				realTool.noSelectionCombo = toolConfig.noSelectionCombo();

				tools.add(realTool);
			} else {
				ErrorLogManager.getInstance().warning("The tool " + toolImplClass.getSimpleName() + " is not valid");
			}
		}
	}

	/**
	 * Activates a tool.
	 * 
	 * @param tool Tool
	 */
	public void activateTool(Tool tool) {
		//Deactivate the current tool
		if(currentTool != null) {
			// The old tool's listener registration and dragging are undone before the new tool is
			// set up, so the new tool's flags alone decide them afterwards.
			currentTool.deactivate();

			graphController.removeGraphListener(this);
			graphController.getGraphPanel().setDraggingEnable(false);
		}

		this.currentTool = tool;
		// The given tool must not be null, since it is activated right away.
		currentTool.activate();

		//Tool listener
		if(tool.eventDrag || tool.eventSelected || tool.eventClick) {
			graphController.addGraphListener(this);
		}
		if(tool.eventDrag) {
			graphController.getGraphPanel().setDraggingEnable(true);
		}
	}

	/**
         * Gets a tool.
         *
         * @param key String
         * @return Tool
         */
        public Tool getTool(String key) {
                // Linear search by key; the first match wins if keys repeat, and null is returned
                // when none match.
                for(Tool t : tools) {
                        if(t.getKey().equals(key)) {
                                return t;
                        }
                }
                return null;
        }

	/**
         * Forwards a graph event to the current tool.
         */
        public void graphChanged(GraphEvent event) {
                // The event source is cast to AbstractEngine, so events must come from an engine.
                AbstractEngine engine = (AbstractEngine) event.getSource();
                // Event types other than these three are ignored, and each is passed on only if
                // the current tool's matching flag is set.
                switch (event.getType()) {
                	case NODESELECTED:
                		if(currentTool.eventSelected)
                			currentTool.toolImpl.eventSelected(engine);
                		break;
                	case NODEDRAG:
                		if(currentTool.eventDrag)
                			currentTool.toolImpl.eventDrag(engine);
                		break;
                	case NODECLICK:
                		if(currentTool.eventClick)
                			currentTool.toolImpl.eventClick(engine);
                		break;
                }
        }

	public Tool getCurrentTool() {
		return currentTool;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public List<Tool> getTools() {
		return tools;
	}

	 public void drawOnGraph(GL gl, GLU glu) {
                // Nothing is drawn before a tool is activated or when the current tool did not ask
                // to draw on the graph.
                if(currentTool != null && currentTool.drawOnGraph) {
                        currentTool.toolImpl.drawOnGraph(gl, glu);
                }
        }

}
