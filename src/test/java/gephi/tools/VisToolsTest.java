package gephi.tools;

import static gephi.AppFixture.field;
import static gephi.AppFixture.onEdt;
import static gephi.visualization.VisFixture.drawable;
import static gephi.visualization.VisFixture.graph;
import static gephi.visualization.VisFixture.winX;
import static gephi.visualization.VisFixture.winY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.Application;
import gephi.data.graph.Node;
import gephi.ui.component.JColorButton;
import gephi.ui.component.SelectionStyleCombo.SelectionStyleCombo;
import gephi.ui.view.UndoRedoView;
import gephi.visualization.VisFixture;
import gephi.visualization.selectionTools.Cylinder;
import gephi.visualization.selectionTools.CylinderConstant;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tools of the graph view: each selection type with its size, the drag tool with the
 * undo/redo view, and the colour tool.
 */
public class VisToolsTest {

	private VisFixture f;
	private Node a, b, e;
	private SelectionStyleCombo combo;

	@Before
	public void setUp() {
		f = new VisFixture();
		a = f.node(f.space, "a", 0, 0, 10);
		b = f.node(f.space, "b", 8, 0, 10);
		e = f.node(f.space, "e", 40, 0, 8);
		f.edge(f.space, a, b);
		f.edge(f.space, b, e);
		VisFixture.show(f.space);
		combo = AppFixture.find(graph().getGrapheView().getGlobalGraphePanel(), SelectionStyleCombo.class);
		selectionType(0, 0);
		tool("toolGraph_selectionTool");
	}

	@After
	public void tearDown() {
		selectionType(0, 0);
	}

	/** The tool button's action, whose command is the tool key */
	private void tool(final String key) {
		onEdt(new Runnable() {

			public void run() {
				graph().getGrapheView().getActionMap().get(key).actionPerformed(new ActionEvent(combo, 0, key));
			}
		});
	}

	/** A type of the selection combo, then the size on its slider (none for 0) */
	private void selectionType(final int index, final int size) {
		onEdt(new Runnable() {

			public void run() {
				combo.setSelectedIndex(index);
				if (size > 0) {
					((JSlider) field(field(combo.getUI(), "popup"), "sizeSlider")).setValue(size);
				}
			}
		});
	}

	private HashSet<Node> clickOn(Node n) {
		VisFixture.click(winX(n), winY(n));
		assertEquals(f.space.getSelectedNodes().size(), graph().getEngine().getSelectedObjects().size());
		return new HashSet<Node>(f.space.getSelectedNodes());
	}

	private static HashSet<Node> set(Node... nodes) {
		return new HashSet<Node>(Arrays.asList(nodes));
	}

	@Test
	public void eachSelectionTypeSelectsTheNodesUnderThePointer() {
		// a and b overlap on screen; the point takes only the one whose centre is nearest.
		assertEquals(set(a), clickOn(a));
		assertEquals(set(b), clickOn(b));
		VisFixture.click(2, 2);
		assertTrue(f.space.getSelectedNodes().isEmpty());

		// The constant cylinder reaches e when its size in pixels covers the gap to e's border.
		float gap = e.getViewportX() - a.getViewportX() - e.getViewportRadius();
		selectionType(1, (int) gap - 1);
		assertEquals(set(a, b), clickOn(a));
		selectionType(1, (int) gap + 2);
		assertEquals(set(a, b, e), clickOn(a));
		int constantSize = (int) gap + 2;

		// The cylinder's size is in graph units, 32 to reach e (40 away, radius 8) whatever the zoom.
		selectionType(2, 31);
		assertEquals(set(a, b), clickOn(a));
		selectionType(2, 33);
		VisFixture.wheel(-3);
		assertEquals(set(a, b, e), clickOn(a));

		// Each type keeps its own size.
		selectionType(1, 0);
		SelectionModel model = Application.instance.getGraphController().getToolManager().getSelectionModel();
		assertEquals(constantSize, model.getCurrentSize());

		// The default types chosen by name give their own areas.
		model.selectSelectionType(SelectionModel.DefaultSelectionType.CYLINDER);
		assertEquals(Cylinder.class, model.getCurrentArea().getClass());
		model.selectSelectionType(SelectionModel.DefaultSelectionType.CYLINDER_CONSTANT);
		assertEquals(CylinderConstant.class, model.getCurrentArea().getClass());
	}

	@Test
	public void theSelectionPopupListsTheTypesLastGiven() {
		final ArrayList<SelectionType> types = (ArrayList<SelectionType>) combo.getToolsTab();
		onEdt(new Runnable() {

			public void run() {
				// What a new project does to the combo, as the tools are disabled then enabled
				combo.setEnabled(false);
				combo.setEnabled(true);
				JList rows = field(field(combo.getUI(), "popup"), "liste");
				assertEquals(3, rows.getModel().getSize());
				combo.setToolsTab(new ArrayList<SelectionType>(types.subList(1, 3)));
				try {
					assertEquals(2, rows.getModel().getSize());
					assertSame(types.get(1), rows.getModel().getElementAt(0));
				} finally {
					combo.setToolsTab(types);
				}
			}
		});
	}

	@Test
	public void dragToolMovesTheSelectionAndTheUndoRedoViewTakesItBack() {
		tool("toolGraph_dragTool");
		try {
			// A new project builds a new graph view; the drag tool stays the selected one.
			f = new VisFixture();
			e = f.node(f.space, "e", 40, 0, 8);
			VisFixture.show(f.space);
			float ppu = drawable().getDraggingMarker()[0];
			VisFixture.drag(winX(e), winY(e), winX(e) + 30, winY(e) - 20);
			assertEquals(40 + 30 / ppu, e.x, 1e-3);
			assertEquals(20 / ppu, e.y, 1e-3);
			assertEquals(AppFixture.text("grapheUndoRedo_nodeMovement"),
					f.space.getUndoRedoViewProperties().getUndoableEdits().get(0).getText());

			final UndoRedoView undoRedo = field(graph(), "undoRedoView");
			VisFixture.action(undoRedo, UndoRedoView.ActionType.UNDO);
			assertEquals(40, e.x, 0f);
			assertEquals(0, e.y, 0f);
			// Filed again and projected where it is now.
			assertEquals(winX(e), Math.round(drawable().project(40, 0, 0, 8)[0]));
			VisFixture.action(undoRedo, UndoRedoView.ActionType.REDO);
			assertEquals(40 + 30 / ppu, e.x, 1e-3);
		} finally {
			tool("toolGraph_selectionTool");
		}
	}

	@Test
	public void colourToolColoursTheClickedNodeAndFadesItsDescendants() {
		tool("toolGraph_colorTool");
		try {
			final Container bar = (Container) ((Container) field(graph().getGrapheView(), "toolAreaPropertiesPanel")).getComponent(0);
			onEdt(new Runnable() {

				public void run() {
					// Colour button, ancestors, descendants, percentage: red, descendants only, 50 %.
					((JColorButton) bar.getComponent(0)).setColor(Color.RED.getRGB());
					((JCheckBox) bar.getComponent(1)).doClick();
					((JCheckBox) bar.getComponent(1)).doClick();
					((JCheckBox) bar.getComponent(2)).doClick();
					((JSpinner) bar.getComponent(3)).setValue(50);
				}
			});
			clickOn(a);
			assertEquals(1f, a.r, 1e-6f);
			assertEquals(0f, a.g, 1e-6f);
			// Children take half the colour, grandchildren a quarter.
			assertEquals(0.5f + 0.5f * 0.5f, b.r, 1e-6f);
			assertEquals(0.5f * 0.5f, b.g, 1e-6f);
			assertEquals(0.25f + 0.75f * 0.5f, e.r, 1e-6f);
		} finally {
			tool("toolGraph_selectionTool");
		}
	}
}
