/*
 * Tests how the graph view and the views around it (explore minimap, node details, statistics, the
 * style dialog and the right-click menu) respond to the same inputs the user gives. Inputs are
 * view actions, mouse events sent to the GL panel and button clicks run on the event thread. After
 * each input a frame is drawn before the camera, projections or reflected fields such as the
 * engine's displayedNodes and the minimap's viewRectangle are checked. Tests that add styles to
 * the controller's list, or write a style file, undo this in finally blocks so other tests find
 * the list as before.
 */
package gephi.visualization;

import static gephi.AppFixture.field;
import static gephi.AppFixture.onEdt;
import static gephi.visualization.VisFixture.drawable;
import static gephi.visualization.VisFixture.frame;
import static gephi.visualization.VisFixture.graph;
import static gephi.visualization.VisFixture.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.Application;
import gephi.data.Space;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.model.GraphConfig;
import gephi.ui.component.JColorButton;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.dialog.GraphConfigDialog.GraphConfigDialog;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.GraphPanelView.ActionType;
import gephi.ui.view.NodeDetailsView;
import gephi.ui.view.StatsView;
import gephi.visualization.opengl.compatibility.NodeCubeObject;
import gephi.visualization.swing.Minimap;
import gephi.visualization.swing.MinimapComponent;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the graph view and of the views around it, on four nodes shown in it.
 */
public class VisGraphViewTest {

	/**
	 * Built anew before each test by setUp, so every test starts from a new project.
	 */
	private VisFixture f;
	/**
	 * The labels are "a", "bb", "ccc" and "dddd", so VisFixture.node gives them ages 1 to 4. At
	 * (0,0), (100,0), (0,100) and (-100,-50), the graph spans x from -100 to 100 and y from -50 to
	 * 100, so its centre is (0,25).
	 */
	private Node a, b, c, d;
	/**
	 * The only edge, used to check that edges are drawn or left undrawn.
	 */
	private Edge ab;
	private MinimapComponent minimap;

	/**
	 * Showing the space draws a frame, so node contexts, 3D objects and projections exist before
	 * any test reads them.
	 */
	@Before
	public void setUp() {
		f = new VisFixture();
		a = f.node(f.space, "a", 0, 0, 5);
		b = f.node(f.space, "bb", 100, 0, 5);
		c = f.node(f.space, "ccc", 0, 100, 5);
		d = f.node(f.space, "dddd", -100, -50, 5);
		ab = f.edge(f.space, a, b);
		show(f.space);
		// The explore view is a private field of the controller, read by reflection.
		minimap = ((gephi.ui.view.ExploreView) field(graph(), "exploreView")).getMinimapComponent();
	}

	/**
	 * VisFixture.action only runs the action on the event thread, so a frame is drawn after it to
	 * update the camera-derived values before the assertions.
	 */
	private static void action(ActionType type) {
		VisFixture.action(graph().getGrapheView(), type);
		frame();
	}

	/**
	 * A copy, so the values compared are those at this call and do not depend on later frames.
	 */
	private static float[] target() {
		return drawable().getCameraTarget().clone();
	}

	@Test
	public void viewShowsTheSelectedSpaceAndKeepsTheCameraOfEach() {
		assertSame(f.space, graph().getEngine().getSpace());
		assertSame(a, a.getNodeContext().getObject3d().object);
		// All four nodes of the shown space are on the engine's display list.
		assertEquals(4, ((List<?>) field(graph().getEngine(), "displayedNodes")).size());

		// The camera target is (10,20,0) in the first space. The new empty space shows (0,0,0),
		// and going back restores (10,20,0), so each space keeps its own camera.
		drawable().centerOnCoordinate(10, 20, 0);
		Space other = Application.instance.getSpaceController().addEmptySpace(f.workspace);
		show(other);
		assertSame(other, graph().getEngine().getSpace());
		assertArrayEquals(new float[]{0, 0, 0}, target(), 0f);
		show(f.space);
		assertArrayEquals(new float[]{10, 20, 0}, target(), 0f);
	}

	@Test
	public void centreButtonsAndMousePanAndZoomMoveTheCameraAndTheMinimapRectangle() {
		action(ActionType.CENTER_GRAPH);
		// Centre of the limits: x = (-100 + 100) / 2 = 0, y = (-50 + 100) / 2 = 25.
		assertArrayEquals(new float[]{0, 25, 0}, target(), 1e-4f);
		for (Node n : Arrays.asList(a, b, c, d)) {
			assertTrue(n.getViewportX() > 0 && n.getViewportX() < drawable().getViewportWidth());
			assertTrue(n.getViewportY() > 0 && n.getViewportY() < drawable().getViewportHeight());
		}
		// The camera's z is kept as the viewing distance, which centring on zero should leave
		// unchanged.
		float distance = drawable().getCameraLocation()[2];
		action(ActionType.CENTER_ZERO_GRAPH);
		assertArrayEquals(new float[]{0, 0, distance}, drawable().getCameraLocation(), 1e-3f);

		Rectangle before = field(minimap, "viewRectangle");
		// The first value of the dragging marker is used as pixels per graph unit to turn the
		// pixel drag into camera units.
		float ppu = drawable().getDraggingMarker()[0];
		// The graph follows the mouse: 40 pixels right and 20 down move the camera left and up.
		VisFixture.drag(5, 5, 45, 25);
		// The y sign flips because window y grows downward while graph y grows upward.
		assertArrayEquals(new float[]{-40 / ppu, 20 / ppu, 0}, target(), 1e-3f);
		Rectangle after = field(minimap, "viewRectangle");
		// The minimap's view rectangle moves up and left together with the camera.
		assertTrue(after.x < before.x && after.y < before.y);

		VisFixture.wheel(-1);
		// One wheel step of -1 divides the distance by 1.1 (zoom in), so the minimap rectangle
		// becomes narrower.
		assertEquals(distance / 1.1f, drawable().getCameraLocation()[2], 1e-2f);
		assertTrue(((Rectangle) field(minimap, "viewRectangle")).width < after.width);
	}

	@Test
	public void nodesOnlyModeLeavesEdgesUndrawn() {
		action(ActionType.DISPLAY_NODES_ONLY);
		assertFalse(ab.getEdgeContext().getObject3d().mark);
		assertTrue(a.getNodeContext().getObject3d().mark);
		action(ActionType.DISPLAY_ALL);
		assertTrue(ab.getEdgeContext().getObject3d().mark);
	}

	@Test
	public void exploreViewShowsTheOverviewAndAClickMovesTheCameraThere() {
		assertEquals(Minimap.MINIMAP_SIZE, ((BufferedImage) field(minimap, "minimapImage")).getWidth());
		// The image centre is the centre of the graph limits {-100, 100, -50, 100}.
		int half = Minimap.MINIMAP_SIZE / 2;
		// A press at the image's centre pixel sends the camera to the centre of the graph limits,
		// (0,25,0).
		minimap.dispatchEvent(new MouseEvent(minimap, MouseEvent.MOUSE_PRESSED, 0, 0, half, half, 1, false, MouseEvent.BUTTON1));
		assertArrayEquals(new float[]{0, 25, 0}, target(), 1e-3f);
	}

	@Test
	public void nodeDetailsShowsTheClickedNodeAndSearchCentresOnTheFoundOne() throws Exception {
		final NodeDetailsView details = field(graph(), "nodeDetailsView");
		// The details view is ready once its SEARCH action is enabled, so the test polls that
		// condition before clicking.
		VisFixture.waitFor("details", new Callable<Boolean>() {

			public Boolean call() {
				return details.getActionMap().get(NodeDetailsView.ActionType.SEARCH).isEnabled();
			}
		});
		// Centring first puts d inside the viewport, so the window position from its projection
		// can be clicked.
		drawable().centerOnGraph();
		VisFixture.click(VisFixture.winX(d), VisFixture.winY(d));
		assertSame(d, graph().getEngine().getUniqueSelectedNode().object);
		PropertiesPanel panel = field(details, "propertiesPanel");
		// The first property is the age, which is 4 for the label "dddd".
		assertEquals(4, panel.getPropertiesTab().get(0).getValue());

		((JTextField) field(details, "searchField")).setText("cc");
		// "cc" matches only "ccc", so the camera goes to c at (0,100,0) and the panel shows age 3.
		VisFixture.action(details, NodeDetailsView.ActionType.SEARCH);
		assertArrayEquals(new float[]{0, 100, 0}, target(), 0f);
		assertEquals(3, panel.getPropertiesTab().get(0).getValue());
	}

	@Test
	public void graphStyleDialogAppliesTheChosenStyleAndNodeModel() {
		// Added to the controller's list so the dialog's style box offers it.
		final GraphConfig dark = new GraphConfig();
		dark.setName("visDark");
		dark.setBackgroundColor(Color.BLACK);
		graph().getGraphConfigs().add(dark);
		try {
			onEdt(new Runnable() {

				public void run() {
					GraphConfigDialog dialog = new GraphConfigDialog();
					((JComboBox) field(dialog, "styleComboBox")).setSelectedItem(dark);
					// Read through two reflected fields: the model box lives in the dialog's
					// objects config panel. Entry 1 is expected to be the cube initializer checked
					// below.
					JComboBox models = field(field(dialog, "objectsConfigPanel"), "modelsCombobox");
					models.setSelectedItem(graph().getEngine().getNodeInitializers().get(1));
					((JButton) field(dialog, "OKButton")).doClick();
					// What the Properties item of the right-click menu does once the dialog closes
					drawable().reinitGraphConfig();
				}
			});
			// The frame builds the new 3D objects, so a's object can be checked as a cube.
			frame();
			assertEquals(Color.BLACK, f.space.getGraphConfig().getBackgroundColor());
			assertEquals("nodeInitializer_Cube_name", graph().getEngine().getCurrentNodeInitializer().getName());
			assertTrue(a.getNodeContext().getObject3d() instanceof NodeCubeObject);
		} finally {
			graph().getGraphConfigs().remove(dark);
		}
	}

	@Test
	public void aSavedStyleIsTheSpaceStyleOnceChosenAndLoadsAgainAsSaved() {
		// A one-element array lets the anonymous Runnable hand back the style it created.
		final GraphConfig[] saved = new GraphConfig[1];
		try {
			onEdt(new Runnable() {

				public void run() {
					GraphConfigDialog dialog = new GraphConfigDialog();
					((JButton) field(dialog, "addStyleButton")).doClick();
					// Adding a style selects the new one, which is then named and edited.
					saved[0] = (GraphConfig) ((JComboBox) field(dialog, "styleComboBox")).getSelectedItem();
					saved[0].setName("visSaved");
					Object edges = field(dialog, "edgesConfigPanel");
					((JCheckBox) field(edges, "directedCheckBox")).setSelected(false);
					((JSpinner) field(edges, "alphaSpinner")).setValue(40);
					((JRadioButton) field(edges, "userColorRadio")).setSelected(true);
					((JColorButton) field(edges, "userColorButton")).setColor(Color.RED.getRGB());
					((JButton) field(dialog, "saveStyleButton")).doClick();
					((JButton) field(dialog, "OKButton")).doClick();
				}
			});
			// the dialog's settings equal the saved style, edge colour included
			assertSame(saved[0], f.space.getGraphConfig());

			// blending off, as a style file can give it, then saved again from the dialog
			saved[0].setBlending(false);
			// A new dialog opens on the space's style, so its save button writes the version with
			// blending turned off.
			onEdt(new Runnable() {

				public void run() {
					((JButton) field(new GraphConfigDialog(), "saveStyleButton")).doClick();
				}
			});
			// read back as at start
			GraphConfig loaded = new GraphConfig();
			// Loading by name reads the file that the finally block deletes,
			// config/style/visSaved.xml.
			loaded.setName("visSaved");
			loaded.loadXML();
			assertEquals(saved[0], loaded);
			assertFalse(loaded.isBlending());
			assertFalse(loaded.isDirected());
			assertEquals(Color.RED, loaded.getEdgesColor());
			assertEquals(40, loaded.getAlpha());
		} finally {
			graph().getGraphConfigs().remove(saved[0]);
			new File("config/style/visSaved.xml").delete();
		}
	}

	@Test
	public void graphStyleDialogOffersNoSaveOrDeleteOnTheBlankEntry() {
		// A config of its own, no saved style: the dialog starts on the blank entry.
		f.space.setGraphConfig(new GraphConfig());
		onEdt(new Runnable() {

			public void run() {
				GraphConfigDialog dialog = new GraphConfigDialog();
				JComboBox styles = field(dialog, "styleComboBox");
				JButton save = field(dialog, "saveStyleButton");
				JButton delete = field(dialog, "deleteStyleButton");
				// The blank entry is the empty string. With it selected, neither save nor delete
				// can be used.
				assertEquals("", styles.getSelectedItem());
				assertFalse(save.isEnabled() || delete.isEnabled());
				// A saved style, then the blank entry again, chosen from the list
				styles.setSelectedItem(graph().getGraphConfigs().get(0));
				// Assumes the controller's list holds at least one saved style at index 0.
				assertTrue(save.isEnabled());
				styles.setSelectedItem("");
				assertEquals("", styles.getSelectedItem());
				assertFalse(save.isEnabled() || delete.isEnabled());
				// Disposed here because no OK click closes this dialog.
				dialog.dispose();
			}
		});
	}

	@Test
	public void aStyleAddedOnAStyleOfTheSameSettingsTakesTheTypedNameAndCanBeSaved() {
		// The space's style is a saved one with the settings that a new style starts with.
		final GraphConfig plain = new GraphConfig();
		// A fresh GraphConfig has the settings a new style starts with, so the added style equals
		// this one until it is named.
		plain.setName("visPlain");
		graph().getGraphConfigs().add(plain);
		f.space.setGraphConfig(plain);
		try {
			onEdt(new Runnable() {

				public void run() {
					GraphConfigDialog dialog = new GraphConfigDialog();
					JComboBox styles = field(dialog, "styleComboBox");
					((JButton) field(dialog, "addStyleButton")).doClick();
					// A name typed in the style box, then Enter
					JTextField name = (JTextField) styles.getEditor().getEditorComponent();
					// The style box is editable; postActionEvent acts as Enter after typing in its
					// editor.
					name.setText("visNew");
					name.postActionEvent();
					// The typed name goes to the added style, not to the existing visPlain of
					// equal settings.
					assertTrue(styles.getSelectedItem() instanceof GraphConfig);
					assertEquals("visNew", styles.getSelectedItem().toString());
					assertTrue(((JButton) field(dialog, "saveStyleButton")).isEnabled());
					dialog.dispose();
				}
			});
		} finally {
			graph().getGraphConfigs().remove(plain);
		}
	}

	/**
	 * Finds a right-click menu item by the text shown for its key.
	 */
	private static JMenuItem item(String key) {
		return (JMenuItem) AppFixture.button(graph().getGraphContextMenu(), AppFixture.text(key));
	}

	/**
	 * Clearing first makes the given nodes the whole selection.
	 */
	private static void select(Node... nodes) {
		graph().getEngine().clearNodesSelection();
		graph().getEngine().selectNodes(Arrays.asList(nodes));
	}

	private static void click(final JMenuItem item) {
		onEdt(new Runnable() {

			public void run() {
				item.doClick();
			}
		});
	}

	@Test
	public void rightClickMenuSettlesFreesAndMovesTheSelection() throws Exception {
		// Created before the menu is used, so it is entry 0 of the move-to-existing-space submenu.
		final Space other = Application.instance.getSpaceController().addEmptySpace(f.workspace);
		select(a, b);
		click(item("graphPanel_rightClickMenu_settleNodes"));
		// Settling sets fixed on the selected nodes only; c stays free.
		assertTrue(a.getNodeContext().fixed && b.getNodeContext().fixed && !c.getNodeContext().fixed);
		click(item("graphPanel_rightClickMenu_freeNodes"));
		assertFalse(a.getNodeContext().fixed || b.getNodeContext().fixed);

		// A rebuilt overview is a new image object, so identity (!=) is checked later.
		final Object overview = field(minimap, "minimapImage");
		click(((JMenu) item("graphPanel_rightClickMenu_moveToExistingSpace")).getItem(0));
		VisFixture.waitFor("moved", new Callable<Boolean>() {

			public Boolean call() {
				return other.getNodes().size() == 2;
			}
		});
		// The two nodes left behind keep their order.
		assertEquals(Arrays.asList(c, d), f.space.getNodes());
		assertEquals(2, ((List<?>) field(graph().getEngine(), "displayedNodes")).size());
		VisFixture.waitFor("overview rebuilt", new Callable<Boolean>() {

			public Boolean call() throws Exception {
				return overview != field(minimap, "minimapImage");
			}
		});

		select(c);
		click(item("graphPanel_rightClickMenu_moveToTrash"));
		assertEquals(Arrays.asList(c), f.workspace.getTrashSpace().getNodes());
		select(d);
		// The spaces are then the first, other and the new one, so the new one is at index 2.
		click(item("graphPanel_rightClickMenu_moveToNewSpace"));
		VisFixture.waitFor("new space", new Callable<Boolean>() {

			public Boolean call() {
				return f.workspace.getSpaces().size() == 3 && f.workspace.getSpaces().get(2).getNodes().contains(d);
			}
		});
		assertTrue(f.space.getNodes().isEmpty());
	}

	@Test
	public void statsViewShowsTheActiveSpaceStatisticsUntilTheProjectCloses() throws Exception {
		final StatsView stats = field(graph(), "statsView");
		// Statistics are computed asynchronously, so the test waits for the node count label to
		// read "4".
		VisFixture.action(stats, StatsView.ActionType.COMPUTE);
		VisFixture.waitFor("statistics", new Callable<Boolean>() {

			public Boolean call() {
				return "4".equals(((JLabel) field(stats, "nodeCountLabel")).getText());
			}
		});
		assertEquals("1", ((JLabel) field(stats, "edgeCountLabel")).getText());
		onEdt(new Runnable() {

			public void run() {
				MainFrame.getInstance().getProjectController().closeProject();
			}
		});
		// Waits for the event queue to empty so the views have handled the closed project before
		// their labels and actions are checked.
		AppFixture.flushEdt();
		assertEquals("", ((JLabel) field(stats, "nodeCountLabel")).getText());
		assertFalse(stats.getActionMap().get(StatsView.ActionType.COMPUTE).isEnabled());
	}
}
