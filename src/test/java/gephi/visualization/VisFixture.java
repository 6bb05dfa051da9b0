package gephi.visualization;

import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopGraphController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.AttributeType;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.ui.view.View;
import gephi.visualization.swing.GraphDrawable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.concurrent.Callable;

import javax.media.opengl.GLJPanel;

/**
 * A new project whose first workspace (node column "age") is shown in the graph view; nodes and
 * edges put in a space as an import does; mouse events sent to the graph view.
 */
public final class VisFixture {

	public Workspace workspace;
	public Space space;

	public VisFixture() {
		AppFixture.start();
		workspace = new Workspace();
		workspace.getAttributeManager().getNodeClass().addAttributeColumn("age", AttributeType.INT);
		AppFixture.newWorkspace(workspace);
		space = workspace.getSpaces().get(0);
	}

	public static DesktopGraphController graph() {
		return (DesktopGraphController) Application.instance.getGraphController();
	}

	public static GraphDrawable drawable() {
		return graph().getGraphPanel();
	}

	/** A node of the space whose text is its label and whose age is the label's length */
	public Node node(Space in, String label, float x, float y, float size) {
		Node n = AppFixture.node(workspace, in, label, x, y);
		n.text = label;
		n.size = size;
		AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
		n.setAttributes(new AttributeRow(nodeClass, n));
		n.getAttributes().setValue(String.valueOf(label.length()), nodeClass.getColumn("age", AttributeType.INT));
		return n;
	}

	public Edge edge(Space in, Node a, Node b) {
		return AppFixture.edge(workspace, in, a, b);
	}

	/** Selects the space, as the space tree does, and draws a frame */
	public static void show(final Space s) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				Application.instance.getSpaceController().fireSpaceEvent(s, null, SpaceEvent.Type.SELECTED);
			}
		});
		frame();
	}

	/** One redraw of the graph view, waited for */
	public static void frame() {
		drawable().getScheduler().displayOnce();
		AppFixture.flushEdt();
	}

	/** Runs the view's action of this type, as its button does */
	public static void action(final View view, final Object type) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				view.getActionMap().get(type).actionPerformed(null);
			}
		});
	}

	/** Window position of a node in the graph view, from its projection */
	public static int winX(Node n) {
		return Math.round(n.getViewportX());
	}

	public static int winY(Node n) {
		return drawable().getViewportHeight() - Math.round(n.getViewportY());
	}

	/** A left button event at (x, y) of the graph view; rotation != 0 makes it a wheel event */
	public static void mouse(final int id, final int x, final int y, final int rotation) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				Component c = AppFixture.find((Container) drawable().getGraphComponent(), GLJPanel.class);
				int mask = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
				c.dispatchEvent(rotation != 0 ? new MouseWheelEvent(c, id, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)
						: new MouseEvent(c, id, 0, mask, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		frame();
	}

	public static void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	public static void drag(int x, int y, int toX, int toY) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x + toX) / 2, (y + toY) / 2, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, 0);
		mouse(MouseEvent.MOUSE_RELEASED, toX, toY, 0);
	}

	public static void wheel(int rotation) {
		mouse(MouseEvent.MOUSE_WHEEL, 10, 10, rotation);
	}

	/** Waits for the condition, then draws a frame */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		AppFixture.waitFor(what, condition);
		frame();
	}
}
