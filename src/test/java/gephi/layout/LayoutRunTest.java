/*
 * Builds a new project with one workspace whose first space holds a six-node chain, then drives
 * the layout jobs the way the UI does, by running the algorithm view's actions and model calls on
 * the event thread. A job is started by first picking a definition in the model and then running
 * GO, which runs the model's current algorithm, so every test picks before it acts. Progress is
 * seen from outside: node positions are compared before and after, and the running algorithm, its
 * thread, the status label and the panels are read from the controller and the view through
 * reflection. The model and view are shared application state, so a test that adds a preset
 * removes it again.
 */
package gephi.layout;

import static gephi.AppFixture.field;
import static gephi.AppFixture.text;
import static gephi.layout.LayoutAlgorithmsTest.edge;
import static gephi.layout.LayoutAlgorithmsTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.layout.forcevectors.Spring;
import gephi.model.SpatialiseAlgorithmModel;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.AlgorithmView;
import gephi.visualization.scheduler.AlgorithmScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * The layout jobs as the algorithm view and the graph action menu run them: one project with one
 * workspace whose spaces hold a small graph.
 */
public class LayoutRunTest {

	/**
	 * Read from the algorithms controller's private fields, so the test acts on the same model and
	 * view instances the UI uses.
	 */
	private SpatialiseAlgorithmModel model;
	private AlgorithmView view;
	private Workspace workspace;
	private Space space;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		Object algos = Application.instance.getAlgosController();
		model = (SpatialiseAlgorithmModel) field(algos, "algorithmModel");
		view = (AlgorithmView) field(algos, "algorithmView");
		AppFixture.onEdt(new Runnable() {
			public void run() {
				MainFrame.getInstance().getProjectController().newProject();
				workspace = new Workspace();
				Application.instance.getWorkspaceController().addWorkspace(workspace, false);
				// The test relies on a new workspace already holding a space.
				space = workspace.getSpaces().get(0);
				// The graph is put in before the workspace is selected, so the selected workspace
				// already holds its nodes.
				fill(space);
				Application.instance.getWorkspaceController().selectWorkspace(workspace);
			}
		});
	}

	/**
	 * Six nodes at (40i, 25·(i mod 3)), for example (160, 25) for i = 4, joined in a chain
	 * 0–1–2–3–4–5, so the ends have one neighbour and the inner nodes two.
	 */
	private static void fill(Space s) {
		List<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < 6; i++) {
			nodes.add(node(s, 40 * i, 25 * (i % 3)));
		}
		for (int i = 1; i < 6; i++) {
			edge(s, nodes.get(i - 1), nodes.get(i));
		}
	}

	private static float[] positions(Space s) {
		// Flattened as x0, y0, x1, y1, …, in the order getNodes gives, so two snapshots can only
		// be compared while that order stays the same.
		float[] p = new float[2 * s.getNodesCount()];
		for (int i = 0; i < s.getNodesCount(); i++) {
			p[2 * i] = s.getNodes().get(i).x;
			p[2 * i + 1] = s.getNodes().get(i).y;
		}
		return p;
	}

	private static boolean moved(Space s, float[] before) {
		// Any change in any coordinate, however small, counts as a move, because the arrays are
		// compared element by element.
		return !java.util.Arrays.equals(before, positions(s));
	}

	/** Waits up to 10 s for the nodes of the space to leave these positions */
	private static void waitMoved(final Space s, final float[] before) throws Exception {
		AppFixture.waitFor("nodes moved", 10, new Callable<Boolean>() {
			public Boolean call() {
				return moved(s, before);
			}
		});
	}

	/** Waits up to 10 s for the running algorithm to pause */
	private static void waitPaused(final RunningAlgoInSpace r) throws Exception {
		AppFixture.waitFor("algorithm paused", 10, new Callable<Boolean>() {
			public Boolean call() {
				return !r.isRunning();
			}
		});
	}

	/** Waits up to 10 s for no algorithm to run in these spaces */
	private static void waitStopped(final Space... spaces) throws Exception {
		AppFixture.waitFor("algorithms stopped", 10, new Callable<Boolean>() {
			public Boolean call() {
				for (Space s : spaces) {
					// A space counts as stopped only once it no longer has a running algorithm,
					// and every space passed in must reach that state.
					if (s.getRunningAlgoInSpace() != null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Picks the algorithm as its entry in the Add popup does */
	private void pick(final String name) {
		AppFixture.onEdt(new Runnable() {
			public void run() {
				// Selects each definition whose name matches; the change event below is fired
				// once, whether or not a name matched.
				for (AlgorithmDefinition def : model.getAlgorithmsDefinition()) {
					if (def.getName().equals(name)) {
						model.selectElement(def);
					}
				}
				model.fireChangeEvent();
			}
		});
	}

	private void act(final AlgorithmView.ActionType type) {
		AppFixture.onEdt(new Runnable() {
			public void run() {
				// Invoked with a null event, as these actions only need the model and the view.
				view.getActionMap().get(type).actionPerformed(null);
			}
		});
	}

	private void select(final Space s) {
		AppFixture.onEdt(new Runnable() {
			public void run() {
				((DesktopSpaceController) Application.instance.getSpaceController()).spaceSelected(s);
			}
		});
	}

	private String status() {
		// The label text is compared with the localized texts for the running and paused states.
		return ((JLabel) field(view, "algoStatusLabel")).getText();
	}

	private Thread algoThread(RunningAlgoInSpace r) {
		Object algos = Application.instance.getAlgosController();
		// The thread is looked up right after GO, while the algorithm is running, so that it can
		// still be joined after the stop.
		return ((AlgorithmScheduler) field(algos, "algorithmScheduler")).getAlgoThread(r);
	}

	@Test
	public void eachAlgorithmRunsFromTheViewMovesNodesAndStopEndsItsThread() throws Exception {
		// The three algorithms run one after another on the same space, each starting from where
		// the previous one left the nodes, so the snapshot is taken again for each one.
		for (String name : new String[] { "Spring", "Stairizer", "Tablizer" }) {
			pick(name);
			if (name.equals("Spring")) {
				// The properties panel writes straight into the current algorithm
				((Spring) model.getCurrentAlgorithm()).repulsion = 30;
			}
			final float[] before = positions(space);
			act(AlgorithmView.ActionType.GO);
			// GO attaches the running algorithm to the space before the action returns, since it
			// is read here at once.
			final RunningAlgoInSpace r = space.getRunningAlgoInSpace();
			assertSame(model.getCurrentAlgorithm(), r.getAlgorithm());
			Thread thread = algoThread(r);
			assertEquals(text("algoView_status_running"), status());
			waitMoved(space, before);

			act(AlgorithmView.ActionType.STOP);
			waitStopped(space);
			// The join is bounded at 5 s, and the check that follows makes sure the thread really
			// ended.
			thread.join(5000);
			assertFalse(name, thread.isAlive());
			float[] stopped = positions(space);
			// After 100 ms with no change, no round ran after the stop.
			Thread.sleep(100);
			assertFalse(name, moved(space, stopped));
		}

		// A force stop of the running algorithm ends its thread too.
		pick("Spring");
		act(AlgorithmView.ActionType.GO);
		final RunningAlgoInSpace r = space.getRunningAlgoInSpace();
		Thread thread = algoThread(r);
		waitMoved(space, positions(space));
		AppFixture.onEdt(new Runnable() {
			public void run() {
				Object algos = Application.instance.getAlgosController();
				((AlgorithmScheduler) field(algos, "algorithmScheduler")).forceStopAlgo(r.getAlgorithm());
			}
		});
		waitStopped(space);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void pauseHoldsTheNodesAndResumeContinues() throws Exception {
		pick("Spring");
		final float[] start = positions(space);
		act(AlgorithmView.ActionType.GO);
		final RunningAlgoInSpace r = space.getRunningAlgoInSpace();
		waitMoved(space, start);

		act(AlgorithmView.ActionType.PAUSE);
		// A pause takes effect asynchronously, so the test waits for isRunning to turn false
		// before it checks the status.
		waitPaused(r);
		assertEquals(text("algoView_status_paused"), status());
		// Pausing keeps the same running algorithm attached to the space.
		assertSame(r, space.getRunningAlgoInSpace());
		final float[] paused = positions(space);
		Thread.sleep(200);
		assertFalse(moved(space, paused));
		// Away from the rest the layout may have reached
		space.getNodes().get(0).x -= 200;
		final float[] dragged = positions(space);

		// GO on a paused algorithm resumes the same instance instead of starting a new one, and it
		// shows the running status again right away.
		act(AlgorithmView.ActionType.GO);
		assertEquals(text("algoView_status_running"), status());
		assertSame(r, space.getRunningAlgoInSpace());
		waitMoved(space, dragged);

		// A paused algorithm stops at once
		act(AlgorithmView.ActionType.PAUSE);
		waitPaused(r);
		act(AlgorithmView.ActionType.STOP);
		// Unlike a running one, the paused algorithm is gone as soon as STOP returns, with no
		// wait.
		assertNull(space.getRunningAlgoInSpace());
	}

	@Test
	public void aGroupRunsOneAlgorithmPerLeafSpace() throws Exception {
		// One-element arrays carry values out of the Runnable, as the locals it captures must be
		// final.
		final Space[] group = new Space[1];
		final Space[] second = new Space[1];
		AppFixture.onEdt(new Runnable() {
			public void run() {
				second[0] = Application.instance.getSpaceController().addEmptySpace(workspace);
				fill(second[0]);
				((DesktopSpaceController) Application.instance.getSpaceController()).groupSpaces(new Space[] { space, second[0] });
				// Grouping puts both spaces under a common father, which is the group space.
				group[0] = space.getFather();
			}
		});
		select(group[0]);
		pick("Spring");
		// GO on the group starts a separate algorithm in each leaf space.
		act(AlgorithmView.ActionType.GO);

		RunningAlgoInSpace r1 = space.getRunningAlgoInSpace();
		RunningAlgoInSpace r2 = second[0].getRunningAlgoInSpace();
		assertNotNull(r1);
		assertNotNull(r2);
		assertNotSame(r1.getAlgorithm(), r2.getAlgorithm());
		assertSame(second[0], r2.getAlgorithm().getSpace());
		assertTrue(r1.isRunning() && r2.isRunning());
		// While the group is selected, the running-panel container shows its alternative panel as
		// its first component.
		assertSame(field(view, "algoRunningPanelAlternative"), ((JPanel) field(view, "algoRunningPanelContainer")).getComponent(0));

		// The group stop also stops the algorithm paused in one of its spaces.
		select(space);
		act(AlgorithmView.ActionType.PAUSE);
		waitPaused(r1);
		select(group[0]);
		act(AlgorithmView.ActionType.STOP);
		waitStopped(space, second[0]);
		// The controller's set of paused algorithms is also emptied by the group stop.
		assertTrue(((Set<?>) field(Application.instance.getAlgosController(), "pausedAlgos")).isEmpty());
	}

	@Test
	public void aGroupWithOneRunningLeafShowsTheGroupPanel() throws Exception {
		pick("Tablizer");
		// Only the first space runs, because the space added afterwards joins the group without an
		// algorithm.
		act(AlgorithmView.ActionType.GO);
		final Space[] group = new Space[1];
		AppFixture.onEdt(new Runnable() {
			public void run() {
				Space second = Application.instance.getSpaceController().addEmptySpace(workspace);
				((DesktopSpaceController) Application.instance.getSpaceController()).groupSpaces(new Space[] { space, second });
				group[0] = space.getFather();
			}
		});
		select(group[0]);

		assertSame(field(view, "algoRunningPanelAlternative"), ((JPanel) field(view, "algoRunningPanelContainer")).getComponent(0));
		act(AlgorithmView.ActionType.STOP);
		waitStopped(space);
	}

	@Test
	public void anotherAlgorithmShowsOnlyItsOwnProperties() {
		pick("Spring");
		pick("Stairizer");
		PropertiesPanel panel = field(view, "propertiesPanel");
		// After the switch, the panel holds exactly as many rows as Stairizer's properties, so
		// none of Spring's are left over.
		assertEquals(model.getCurrentAlgorithmDefinition().getProperties().size(), panel.getPropertiesTab().size());
	}

	@Test
	public void aPresetRoundTripsThroughItsFile() throws Exception {
		final File file = AppFixture.tempFile("layoutPreset", ".xml");
		pick("Spring");
		((Spring) model.getCurrentAlgorithm()).repulsion = 33;
		AppFixture.onEdt(new Runnable() {
			public void run() {
				try {
					// What Save as does once the file and the name are chosen
					model.saveAsPreset("Strong", file);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				model.fireChangeEvent();
			}
		});
		AlgorithmDefinition preset = model.getCurrentAlgorithmDefinition();
		// A preset is listed under its own name, followed by the algorithm's name in parentheses.
		assertEquals("Strong (Spring)", preset.getName());
		assertEquals(33, ((Spring) model.getCurrentAlgorithm()).repulsion, 0);

		((Spring) model.getCurrentAlgorithm()).repulsion = 44;
		act(AlgorithmView.ActionType.RELOAD_PRESET);
		// Reload reads the file back over the edited value of 44.
		assertEquals(33, ((Spring) model.getCurrentAlgorithm()).repulsion, 0);

		((Spring) model.getCurrentAlgorithm()).repulsion = 55;
		// Save writes 55 into the file before the preset is removed, so the later load reads 55.
		act(AlgorithmView.ActionType.SAVE_PRESET);
		act(AlgorithmView.ActionType.REMOVE_PRESET);
		assertFalse(model.getAlgorithmsDefinition().contains(preset));
		assertFalse(model.hasCurrentAlgorithmDefinition());
		// Removing the preset drops its definition and clears the current choice, and the model no
		// longer knows the file.
		assertFalse(model.presetExist(file));

		// What Load does once the file is chosen
		model.loadPreset(file);
		assertTrue(model.presetExist(file));
		assertEquals("Strong (Spring)", model.getCurrentAlgorithmDefinition().getName());
		assertEquals(55, ((Spring) model.getCurrentAlgorithm()).repulsion, 0);
		// A property that was never changed also comes back from the file, as 0.1.
		assertEquals(0.1, ((Spring) model.getCurrentAlgorithm()).springLength, 0);
		// Removed so the shared model lists only its starting definitions, which another test
		// expects to be exactly four.
		model.removeElement(model.getCurrentAlgorithmDefinition());
	}

	@Test
	public void loadingAFileThatIsNoPresetWithNoAlgorithmChosenOnlyWarns() throws Exception {
		// Precondition: no algorithm is chosen when the load starts.
		assertFalse(model.hasCurrentAlgorithmDefinition());
		final File file = AppFixture.tempFile("layoutPreset", ".xml");
		AppFixture.onEdt(new Runnable() {
			public void run() {
				// The chooser is modal: the handler runs inside its event loop and gives the empty file.
				AppFixture.onShowingWindow(w -> {
					JFileChooser chooser = AppFixture.find(w, JFileChooser.class);
					if (chooser != null) {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					}
					// Reports whether this window held the chooser.
					return chooser != null;
				});
				view.getActionMap().get(AlgorithmView.ActionType.LOAD_PRESET).actionPerformed(null);
			}
		});
		// Loading the empty file neither adds nor selects a definition.
		assertFalse(model.hasCurrentAlgorithmDefinition());
	}

	@Test
	public void theLayoutPresetsOfThePresetsFolderAreListedFromTheStart() {
		// The SVG export preset of the folder is no layout preset: skipped
		List<String> names = new ArrayList<String>();
		for (AlgorithmDefinition def : model.getAlgorithmsDefinition()) {
			names.add(def.getName());
		}
		// The three built-in algorithms come first, then the one layout preset found in the
		// folder.
		assertEquals(Arrays.asList("Spring", "Stairizer", "Tablizer", "Saved (Spring)"), names);
	}

	@Test
	public void randomizeFromTheMenuPlacesFreeNodesAndLeavesFixedOnes() throws Exception {
		final Node fixed = space.getNodes().get(0);
		// Only node 0 is fixed, so it is the only node that must keep its place.
		fixed.getNodeContext().fixed = true;
		final float[] before = positions(space);
		AppFixture.onEdt(new Runnable() {
			public void run() {
				JMenuBar bar = MainFrame.getInstance().getJMenuBar();
				for (int i = 0; i < bar.getMenuCount(); i++) {
					JMenu menu = bar.getMenu(i);
					// The graph action menu is found by its localized text, and its first item is
					// the random placement.
					if (menu != null && text("graphAction_menu").equals(menu.getText())) {
						assertTrue(menu.getItem(0).isEnabled());
						menu.getItem(0).doClick();
					}
				}
			}
		});

		assertEquals(before[0], fixed.x, 0);
		assertEquals(before[1], fixed.y, 0);
		// The others lie in a square centred on zero of 100 square units per node
		float half = (float) Math.sqrt(100 * space.getNodesCount()) / 2;
		// Node 0, the fixed one, is skipped; with six nodes, half is √600 / 2 ≈ 12.25.
		for (Node n : space.getNodes().subList(1, space.getNodesCount())) {
			assertTrue(Math.abs(n.x) <= half && Math.abs(n.y) <= half);
		}
		assertTrue(moved(space, before));
	}

	@Test
	public void closingTheProjectStopsItsAlgorithms() throws Exception {
		pick("Stairizer");
		act(AlgorithmView.ActionType.GO);
		RunningAlgoInSpace r = space.getRunningAlgoInSpace();
		Thread thread = algoThread(r);
		AppFixture.onEdt(new Runnable() {
			public void run() {
				MainFrame.getInstance().getProjectController().closeProject();
			}
		});
		// Closing the project must end the algorithm's thread without a STOP action, and then
		// detach the algorithm from the space.
		thread.join(5000);
		assertFalse(thread.isAlive());
		waitStopped(space);
	}
}
