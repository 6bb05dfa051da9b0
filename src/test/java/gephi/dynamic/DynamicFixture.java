package gephi.dynamic;

import gephi.AppFixture;
import gephi.Application;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.datasource.model.Datasource;
import gephi.datasource.model.DefaultConfiguration;
import gephi.datasource.running.RunningDatasource;
import gephi.dynamic.operation.Operation;
import gephi.ui.mainframe.MainFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Shared set-up of the dynamic tests: a fresh workspace, a datasource driven by hand, waiting */
final class DynamicFixture {

	private DynamicFixture() {
	}

	/** A new project with one selected workspace, the current one */
	static Workspace newWorkspace() {
		AppFixture.start();
		final Workspace[] created = new Workspace[1];
		AppFixture.onEdt(new Runnable() {

			public void run() {
				MainFrame.getInstance().getProjectController().newProject();
				created[0] = new Workspace();
				Application.instance.getWorkspaceController().addWorkspace(created[0], true);
			}
		});
		return created[0];
	}

	/** Waits up to 15 s for the condition, which envelops meet on the sender thread */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** The workspace's dynamic space, without creating it as getDynamicSpace would */
	static Space dynamicSpace(Workspace workspace) {
		for (Space space : new ArrayList<Space>(workspace.getSpaces())) {
			if (space.isDynamic()) {
				return space;
			}
		}
		return null;
	}

	/** A datasource whose operations the test sends itself through its output */
	public static class ManualSource extends Datasource {

		@Override
		public String getFullName() {
			return "manual source";
		}

		public void run() {
		}

		boolean send(Operation... operations) {
			return getOutput().send(new ArrayList<Operation>(Arrays.asList(operations)));
		}

		void clear() {
			getOutput().clear();
		}
	}

	/** Same, but its class asks for the view to be cleared before each commit */
	@DefaultConfiguration(clearOnCommit = true)
	public static class ReplacingSource extends ManualSource {
	}

	/** Wraps the source as the datasource controller does, sending to the given workspaces */
	static RunningDatasource running(ManualSource source, Workspace... targets) {
		RunningDatasource running = new RunningDatasource(source);
		running.getConfiguration().workspaces().addAll(Arrays.asList(targets));
		return running;
	}
}
