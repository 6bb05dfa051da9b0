/*
 * Drives the datasource controller the way the Dynamic > Datasources dialog does, and follows what
 * a datasource's output does to a workspace. The controller comes from AppFixture.start() as each
 * test instance is built. add and remove change the controller's running list on the event thread,
 * while waitFor polls until output sent asynchronously shows up in both the workspace and its
 * dynamic space. The size of the current commit session shows whether anything more was committed.
 */
package gephi.dynamic;

import static gephi.AppFixture.newWorkspace;
import static gephi.AppFixture.waitFor;
import static gephi.dynamic.DynamicFixture.dynamicSpace;
import static gephi.dynamic.DynamicFixture.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gephi.AppFixture;
import gephi.Application;
import gephi.controller.DatasourceController;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.datasource.model.Datasource;
import gephi.datasource.model.GeneratorDatasource;
import gephi.datasource.running.RunningDatasourceList;
import gephi.dynamic.DynamicFixture.ManualSource;
import gephi.dynamic.operation.Add;
import gephi.ui.dialog.DatasourceDialog.table.DatasourceTable;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Dynamic > Datasources: adding, watching and removing a datasource, and how its output is sent */
public class DynamicDatasourceTest {

	private final DatasourceController controller = AppFixture.start().getDatasourceController();

	/** Adds a datasource of the class as the dialog's add popup does, and returns it */
	private Datasource add(final Class<?> datasourceClass) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				controller.add(datasourceClass);
			}
		});
		// The new datasource is taken to be the last row of the controller's list.
		return controller.getRunningDatasource(controller.datasourceCount() - 1).getDatasource();
	}

	/** Removes the datasource's row as its remove cell does */
	private void remove(final Datasource datasource) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				for (int row = 0; row < controller.datasourceCount(); row++) {
					// Rows are matched by identity, so only this exact datasource is removed.
					if (controller.getRunningDatasource(row).getDatasource() == datasource) {
						((RunningDatasourceList) controller.getTableModel()).remove(row);
						return;
					}
				}
			}
		});
	}

	@Test
	public void addedDatasourceFillsWorkspaceAndDynamicSpaceThenRemoveStopsIt() throws Exception {
		final Workspace workspace = newWorkspace();
		final Datasource datasource = add(GeneratorDatasource.class);
		waitFor("nodes in the dynamic space", new Callable<Boolean>() {

			public Boolean call() {
				Space space = dynamicSpace(workspace);
				return space != null && space.getNodes().size() >= 50;
			}
		});
		// While it is still producing, the generator reports WORKING and a task text starting with
		// "Sending".
		assertEquals(Datasource.Status.WORKING, datasource.getStatus());
		assertTrue(datasource.getTask(), datasource.getTask().startsWith("Sending"));
		assertTrue(workspace.getNodes().size() >= 50);
		assertTrue(workspace.getNodes().containsAll(dynamicSpace(workspace).getNodes()));

		int rows = controller.datasourceCount();
		remove(datasource);
		// The row disappears at once, but the datasource stops asynchronously, so its "Stopped"
		// task text is waited for.
		assertEquals(rows - 1, controller.datasourceCount());
		waitFor("the datasource to stop", new Callable<Boolean>() {

			public Boolean call() {
				return "Stopped".equals(datasource.getTask());
			}
		});
		assertEquals(Datasource.Status.ALERT, datasource.getStatus());
		int commits = Application.instance.getDynamicDataController().getCurrentSession().size();
		// If the stopped datasource still committed, the session would grow during this 700 ms
		// pause.
		Thread.sleep(700);
		assertEquals(commits, Application.instance.getDynamicDataController().getCurrentSession().size());
	}

	@Test
	public void generatorDatasourceClearsTheOutputOfTheRunBefore() throws Exception {
		final Workspace workspace = newWorkspace();
		final Node old = new Node();
		// The ManualSource plays an earlier run whose node must already be in place before the
		// generator starts.
		ManualSource manual = new ManualSource();
		running(manual, workspace);
		manual.send(new Add(old));
		waitFor("the old node", new Callable<Boolean>() {

			public Boolean call() {
				Space space = dynamicSpace(workspace);
				return space != null && space.getNodes().contains(old) && workspace.getNodes().contains(old);
			}
		});

		Datasource generator = add(GeneratorDatasource.class);
		try {
			waitFor("new nodes replacing the old one", new Callable<Boolean>() {

				public Boolean call() {
					Space space = dynamicSpace(workspace);
					return !workspace.getNodes().isEmpty() && !space.getNodes().isEmpty() && !workspace.getNodes().contains(old)
							&& !space.getNodes().contains(old);
				}
			});
			// Asking for revision Integer.MAX_VALUE covers every revision, so null means the
			// timeline keeps no trace of the old node.
			assertNull(workspace.getTimeline().getNode(old, Integer.MAX_VALUE));
		} finally {
			remove(generator);
		}
	}

	@Test
	public void datasourceSetToClearOnCommitKeepsOnlyItsLastCommit() throws Exception {
		final Workspace workspace = newWorkspace();
		ManualSource source = new ManualSource();
		// With clearOnCommit set, each commit replaces the previous one, so after two single-node
		// commits only the last node is left.
		running(source, workspace).getConfiguration().clearOnCommit(true);
		final Node old = new Node(), last = new Node();
		source.send(new Add(old));
		source.send(new Add(last));
		waitFor("only the last commit's node", new Callable<Boolean>() {

			public Boolean call() {
				Space space = dynamicSpace(workspace);
				return space != null && space.getNodes().size() == 1 && space.getNodes().contains(last)
						&& workspace.getNodes().size() == 1 && workspace.getNodes().contains(last);
			}
		});
		assertNull(workspace.getTimeline().getNode(old, Integer.MAX_VALUE));
	}

	@Test
	public void movingTheMouseOverTheDialogTableKeepsTheSelectedRow() {
		final RunningDatasourceList list = (RunningDatasourceList) controller.getTableModel();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// A source with no target workspace is enough to give the table a row to select.
				list.add(running(new ManualSource()));
				int row = list.size() - 1;
				try {
					// The table of Dynamic > Datasources, as its mouse listener drives it
					DatasourceTable table = new DatasourceTable();
					table.setRowSelectionInterval(row, row);
					// Highlighting no row, as happens when the mouse moves over the table, must
					// leave the selected row unchanged.
					table.hightlightRow(-1);
					assertEquals(row, table.getSelectedRow());
				} finally {
					// The row is removed again even if the assertion failed, so the shared list
					// keeps its earlier size for later tests.
					list.remove(row);
				}
			}
		});
	}

	@Test
	public void sendIsRefusedWithoutOperationsOrTargetWorkspace() {
		Workspace workspace = newWorkspace();
		int commits = Application.instance.getDynamicDataController().getCurrentSession().size();
		ManualSource noTarget = new ManualSource();
		running(noTarget);
		// Sending is refused when the datasource has no target workspace.
		assertFalse(noTarget.send(new Add(new Node())));
		ManualSource targeted = new ManualSource();
		running(targeted, workspace);
		// Sending is also refused when there are no operations, even with a target.
		assertFalse(targeted.send());
		// Neither refused send may add a commit or create timeline nodes for the workspace.
		assertEquals(commits, Application.instance.getDynamicDataController().getCurrentSession().size());
		assertNull(workspace.getTimeline().getNodes());
	}
}
