package gephi;

import static org.junit.Assert.assertTrue;

import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.graph.NodeContext;
import gephi.io.Importer;
import gephi.io.ImporterGDF;
import gephi.properties.PropertiesModel;
import gephi.ui.mainframe.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test JVM, the way main does (under Xvfb in CI), and runs code on
 * the event thread; what the tests of every issue share: a fresh project, waiting, reaching
 * private members, finding components, nodes and edges put in a space as an import does.
 */
public final class AppFixture {

	private static boolean started;

	private AppFixture() {
	}

	public static synchronized Application start() {
		if (!started) {
			// The tests' presets folder, apart from the user's: a layout preset "Saved" (Spring) and an
			// SVG export preset "Arrows2" (arrow size 2), both written by Save preset as...
			PropertiesModel.defaultPresetsPath = "src/test/presets";
			Application.main(new String[0]);
			started = true;
		}
		return Application.instance;
	}

	/** Runs the task on the event thread and waits for it and for the events it queued */
	public static void onEdt(Runnable task) {
		try {
			SwingUtilities.invokeAndWait(task);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called on the event thread before a modal window opens: from inside its event loop, hands each
	 * showing window to the handler until the handler takes one (returns true).
	 */
	public static void onShowingWindow(final Predicate<Window> handler) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && handler.test(w)) {
						return;
					}
				}
				SwingUtilities.invokeLater(this);
			}
		});
	}

	/** Waits for the events queued on the event thread so far */
	public static void flushEdt() {
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Waits up to 15 s for the condition, then for the events it queued */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		waitFor(what, 15, condition);
	}

	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		flushEdt();
	}

	/** A new project, as File > New makes it */
	public static void newProject() {
		start();
		onEdt(new Runnable() {
			public void run() {
				MainFrame.getInstance().getProjectController().newProject();
			}
		});
	}

	/** A new project with one new workspace, the current one */
	public static Workspace newWorkspace() {
		start();
		return newWorkspace(new Workspace());
	}

	/** A new project with this workspace, added as the current one */
	public static Workspace newWorkspace(final Workspace workspace) {
		start();
		onEdt(new Runnable() {
			public void run() {
				MainFrame.getInstance().getProjectController().newProject();
				Application.instance.getWorkspaceController().addWorkspace(workspace, true);
			}
		});
		return workspace;
	}

	/** What File > Import does once the chooser has given the file (the controller's private importData) */
	public static void importData(Importer importer) {
		try {
			Method importData = DesktopProjectController.class.getDeclaredMethod("importData", Importer.class);
			importData.setAccessible(true);
			importData.invoke(MainFrame.getInstance().getProjectController(), importer);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the job and waits up to 20 s for the project controller to tell the data is imported */
	public static void waitForImport(Runnable job) throws InterruptedException {
		final CountDownLatch imported = new CountDownLatch(1);
		Application.instance.getProjectController().addProjectListener(new ProjectListener() {
			public void projectChanged(ProjectEvent event) {
				if (event.getType() == ProjectEvent.Type.IMPORTED) {
					imported.countDown();
				}
			}
		});
		job.run();
		assertTrue(imported.await(20, TimeUnit.SECONDS));
	}

	/** What File > Import does once the chooser has given a GDF file; waits for IMPORTED */
	public static void importFile(final File file) throws InterruptedException {
		waitForImport(new Runnable() {

			public void run() {
				ImporterGDF importer = new ImporterGDF();
				importer.setFile(file);
				importData(importer);
			}
		});
	}

	/** A private field, declared in the object's class or a superclass */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// in a superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static String text(String key) {
		return Application.instance.getUserPreferences().getStringLocale(key);
	}

	/** An empty temporary file, deleted on exit */
	public static File tempFile(String prefix, String suffix) throws IOException {
		File file = File.createTempFile(prefix, suffix);
		file.deleteOnExit();
		return file;
	}

	/** Every component of the type under the container, depth first, menus' items included */
	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof JMenu) {
				found.addAll(findAll(((JMenu) c).getPopupMenu(), type));
			} else if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	/** The first component of the type under the container, null when there is none */
	public static <T> T find(Container root, Class<T> type) {
		List<T> found = findAll(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first button (or menu item) with this text under the container, null when there is none */
	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** A node in the space, with its context as an import gives it */
	public static Node node(Space space, String label, float x, float y) {
		Node n = new Node(x, y, 0, label);
		NodeContext context = new NodeContext();
		context.setNode(n);
		context.setSpace(space);
		n.setNodeContext(context);
		space.getNodes().add(n);
		return n;
	}

	/** Same, and in the workspace's nodes */
	public static Node node(Workspace workspace, Space space, String label, float x, float y) {
		Node n = node(space, label, x, y);
		workspace.getNodes().add(n);
		return n;
	}

	/** An edge from a to b in the space, with its context */
	public static Edge edge(Space space, Node from, Node to) {
		Edge e = new Edge(from, to);
		EdgeContext context = new EdgeContext();
		context.setSpace(space);
		e.setEdgeContext(context);
		from.getEdgesOut().add(e);
		to.getEdgesIn().add(e);
		space.getEdges().add(e);
		return e;
	}

	/** Same, and in the workspace's edges */
	public static Edge edge(Workspace workspace, Space space, Node from, Node to) {
		Edge e = edge(space, from, to);
		workspace.getEdges().add(e);
		return e;
	}

	/** The space's node with this label, null when there is none */
	public static Node byLabel(Space space, String label) {
		for (Node n : space.getNodes()) {
			if (label.equals(n.getLabel())) {
				return n;
			}
		}
		return null;
	}
}
