package gephi;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

/**
 * Starts the program once per test JVM, the way main does (under Xvfb in CI), and runs code on
 * the event thread.
 */
public final class AppFixture {

	private static boolean started;

	private AppFixture() {
	}

	public static synchronized Application start() {
		if (!started) {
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
}
