package gephi.dynamic;

import static gephi.AppFixture.newWorkspace;
import static gephi.AppFixture.waitFor;
import static gephi.dynamic.DynamicFixture.dynamicSpace;
import static gephi.dynamic.DynamicFixture.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.dynamic.DynamicFixture.ManualSource;
import gephi.dynamic.commit.Commit;
import gephi.dynamic.commit.CommitArchiveTable;
import gephi.dynamic.commit.CommitSession;
import gephi.dynamic.operation.Add;
import gephi.dynamic.operation.Delete;
import gephi.dynamic.operation.Operation;
import gephi.dynamic.operation.Update;
import gephi.dynamic.view.EyeCandy;
import gephi.dynamic.view.TimelineRepository;
import gephi.ui.dialog.DatasourceDialog.CommitHistoryPanel;
import gephi.ui.view.TimelineView;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.junit.Test;

/** Operations from a datasource through the timeline and envelops to the workspace, its dynamic space, the timeline bar and the history */
public class DynamicTimelineTest {

	/** Waits until both the workspace and its dynamic space hold exactly these nodes and edges */
	private static void waitForGraph(final Workspace workspace, final List<Node> nodes, final List<Edge> edges) throws Exception {
		waitFor("graph " + nodes.size() + "/" + edges.size(), new Callable<Boolean>() {

			public Boolean call() {
				Space space = dynamicSpace(workspace);
				return space != null && same(nodes, workspace.getNodes()) && same(edges, workspace.getEdges())
						&& same(nodes, space.getNodes()) && same(edges, space.getEdges());
			}
		});
	}

	private static boolean same(List<?> expected, List<?> actual) {
		return expected.size() == actual.size() && new HashSet<Object>(expected).equals(new HashSet<Object>(actual));
	}

	private static Edge link(Node from, Node to) {
		Edge edge = new Edge(from, to);
		from.addEdge(edge);
		to.addEdge(edge);
		return edge;
	}

	@Test
	public void operationsReachWorkspaceAndDynamicSpaceAndClearEmptiesThem() throws Exception {
		Workspace workspace = newWorkspace();
		ManualSource source = new ManualSource();
		running(source, workspace);
		Node a = new Node(), b = new Node(), c = new Node();
		Edge ab = link(a, b), bc = link(b, c);
		assertTrue(source.send(new Add(a), new Add(b), new Add(c), new Add(ab), new Add(bc)));
		waitForGraph(workspace, Arrays.asList(a, b, c), Arrays.asList(ab, bc));

		// An update keeps its node; deletes take nodes and edges out of both
		assertTrue(source.send(new Update(a), new Delete(bc), new Delete(c)));
		waitForGraph(workspace, Arrays.asList(a, b), Arrays.asList(ab));
		assertTrue(!b.getEdgesOut().contains(bc) && !c.getEdgesIn().contains(bc));

		source.clear();
		waitForGraph(workspace, Arrays.<Node> asList(), Arrays.<Edge> asList());
		assertEquals(null, workspace.getTimeline().getNodes());
	}

	@Test
	public void timelineBarShowsActivityAndDraggingSendsThatSnapshot() throws Exception {
		final Workspace workspace = newWorkspace();
		final EyeCandy bar = new EyeCandy();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				bar.setSize(680, 32);
				new TimelineView(bar).workspaceChanged(new WorkspaceEvent(this, workspace, WorkspaceEvent.Type.SELECTED));
			}
		});
		ManualSource source = new ManualSource();
		running(source, workspace);
		List<Node> nodes = new ArrayList<Node>();
		for (int revision = 0; revision < 10; revision++) {
			nodes.add(new Node());
			source.send(new Add(nodes.get(revision)));        // revisions 0 to 9, one node each
		}
		Node a = new Node(), b = new Node(), c = new Node(), late = new Node();
		Edge ab = link(a, b);
		source.send(new Add(a), new Add(b), new Add(c));      // revision 10, the busiest
		source.send(new Add(ab));                             // revision 11, edges only
		source.send(new Add(late));                           // revision 12
		nodes.addAll(Arrays.asList(a, b, c));
		List<Node> all = new ArrayList<Node>(nodes);
		all.add(late);
		waitForGraph(workspace, all, Arrays.asList(ab));

		TimelineRepository repository = new TimelineRepository();
		repository.sync(workspace.getTimeline());
		List<Integer> lines = repository.getLines();
		assertTrue(lines.toString(), lines.get(10) > lines.get(9) && lines.get(9) > 0 && lines.get(11) == 0);
		// The busiest revision draws a line where the idle one beside it draws none
		final BufferedImage image = new BufferedImage(680, 32, BufferedImage.TYPE_INT_ARGB);
		AppFixture.onEdt(new Runnable() {

			public void run() {
				bar.paintComponent(image.createGraphics());
			}
		});
		assertTrue(image.getRGB(10, 20) != image.getRGB(11, 20));

		// Drag the selection to position 11 of the 12 the bar spans: the graph as it was at revision 11
		AppFixture.onEdt(new Runnable() {

			public void run() {
				bar.mousePressed(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						(int) (11.5 * 680 / 12), 10, 1, false, MouseEvent.BUTTON1));
			}
		});
		waitForGraph(workspace, nodes, Arrays.asList(ab));
	}

	@Test
	public void timelineBarSpansTheSelectedWorkspacesRevisionsUpToItsLast() throws Exception {
		final Workspace busy = newWorkspace(), quiet = new Workspace();
		TimelineRepository bar = AppFixture.field(AppFixture.field(Application.instance.getDynamicDataController(), "timelineView"), "timelineRepository");
		ManualSource source = new ManualSource(), other = new ManualSource();
		running(source, busy);
		Node a = new Node(), b = new Node();
		source.send(new Add(b));                              // revision 0, the larger id, so later in the history's order
		source.send(new Add(a));
		source.send(new Add(link(a, b)));                     // revision 2, edges only
		assertEquals("0..2 [100, 100, 0]", bar.first + ".." + bar.last + " " + bar.getLines());

		// A second workspace, selected as it is added, shows its own single revision; the first its own range again
		AppFixture.onEdt(new Runnable() {

			public void run() {
				Application.instance.getWorkspaceController().addWorkspace(quiet, true);
			}
		});
		running(other, quiet);
		other.send(new Add(new Node()));
		assertEquals("0..0 [100]", bar.first + ".." + bar.last + " " + bar.getLines());
		select(busy);
		assertEquals("0..2 [100, 100, 0]", bar.first + ".." + bar.last + " " + bar.getLines());

		// Its datasource clears its output while the other is shown: back on it, the bar spans its revisions, all empty
		select(quiet);
		source.clear();
		select(busy);
		assertEquals("0..2 [0, 0, 0]", bar.first + ".." + bar.last + " " + bar.getLines());
	}

	/** Selects the workspace on the event thread, through the workspace controller */
	private static void select(final Workspace workspace) {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				Application.instance.getWorkspaceController().selectWorkspace(workspace);
			}
		});
	}

	/** A duplicated workspace has its own timeline: what a datasource sends to the copy lands in the copy alone */
	@Test
	public void duplicatedWorkspaceTakesItsOwnDatasourceOutput() throws Exception {
		final Workspace original = newWorkspace();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				Application.instance.getWorkspaceController().duplicateWorkspace(original);
			}
		});
		Workspace copy = Application.instance.getWorkspaceController().getCurrentWorkspace();
		assertTrue(copy != original);
		ManualSource source = new ManualSource();
		running(source, copy);
		Node a = new Node();
		source.send(new Add(a));
		waitForGraph(copy, Arrays.asList(a), Arrays.<Edge> asList());
		assertEquals(null, dynamicSpace(original));
		assertTrue(original.getNodes().isEmpty());
	}

	/** The commit log archive: picking a date shows that day's log files */
	@Test
	public void archiveShowsTheLogsOfThePickedDate() throws Exception {
		AppFixture.start();
		File logs = Files.createTempDirectory(new File("target").toPath(), "logs").toFile();
		File day = new File(logs, "2020/01/02");
		assertTrue(day.mkdirs());
		Files.write(new File(day, "session.log").toPath(), "log".getBytes("UTF-8"));
		final CommitArchiveTable archive = new CommitArchiveTable();
		archive.setLogPath(logs.getPath());
		AppFixture.onEdt(new Runnable() {

			public void run() {
				JXDatePicker picker = AppFixture.find(archive, JXDatePicker.class);
				picker.setDate(new GregorianCalendar(2020, 0, 2).getTime());
				try {
					picker.commitEdit();
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});
		TreeTableModel model = AppFixture.find(archive, JXTreeTable.class).getTreeTableModel();
		assertEquals(1, model.getChildCount(model.getRoot()));
		assertEquals("session.log", model.getValueAt(model.getChild(model.getRoot(), 0), 0));
	}

	/** Datasource nodes beside imported ones with columns: a moment chosen on the bar rebuilds the shown Dynamic space */
	@Test
	public void timelineMomentRebuildsTheDynamicSpaceOfAWorkspaceWithImportedColumns() throws Exception {
		timelineMomentWithImportedColumns(true);
	}

	/** The other order: the import adds columns after the timeline stored the datasource's rows */
	@Test
	public void timelineMomentRebuildsTheDynamicSpaceAfterAnImportAddsColumns() throws Exception {
		timelineMomentWithImportedColumns(false);
	}

	private static void timelineMomentWithImportedColumns(boolean importFirst) throws Exception {
		final Workspace workspace = newWorkspace();
		File file = AppFixture.tempFile("columns", ".gdf");
		Files.write(file.toPath(), "nodedef>name VARCHAR,group VARCHAR,score INTEGER\nn1,x,3\n".getBytes("UTF-8"));
		if (importFirst) {
			AppFixture.importFile(file);
		}
		ManualSource source = new ManualSource();
		running(source, workspace);
		final Node a = new Node(), b = new Node(), c = new Node();
		final Edge ab = link(a, b);
		source.send(new Add(a), new Add(b));
		source.send(new Add(ab));
		source.send(new Add(c));
		source.send(new Add(new Node()));
		if (!importFirst) {
			AppFixture.importFile(file);
		}
		AppFixture.onEdt(new Runnable() {

			public void run() {
				((DesktopSpaceController) Application.instance.getSpaceController()).spaceSelected(dynamicSpace(workspace));
			}
		});
		TimelineView bar = AppFixture.field(Application.instance.getDynamicDataController(), "timelineView");
		bar.timelineRendererSelectedComparable(2);
		waitFor("the graph at revision 2", new Callable<Boolean>() {

			public Boolean call() {
				Space space = dynamicSpace(workspace);
				return same(Arrays.asList(a, b, c), space.getNodes()) && same(Arrays.asList(ab), space.getEdges());
			}
		});
		// One value for each of the workspace's columns, as Node details reads them: the column's default
		AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
		assertSame(nodeClass, c.getAttributes().getAttributeClass());
		assertEquals(2, nodeClass.countColumns());
		for (AttributeColumn column : nodeClass.getColumnsList()) {
			assertEquals(column.getDefaultValue(), c.getAttributes().getAttributeValue(column));
		}
	}

	@Test
	public void historyHoldsEachCommitWithItsOperations() throws Exception {
		newWorkspace();
		ManualSource source = new ManualSource();
		running(source, Application.instance.getWorkspaceController().getCurrentWorkspace());
		CommitSession session = Application.instance.getDynamicDataController().getCurrentSession();
		Node a = new Node(), b = new Node();
		source.send(new Add(a), new Add(b));
		source.send(new Delete(b));

		final CommitHistoryPanel[] panel = new CommitHistoryPanel[1];
		AppFixture.onEdt(new Runnable() {

			public void run() {
				panel[0] = new CommitHistoryPanel();
			}
		});
		TreeTableModel model = AppFixture.find(panel[0], JXTreeTable.class).getTreeTableModel();
		Object root = model.getRoot();
		assertSame(session, root);
		int count = model.getChildCount(root);
		assertEquals(session.size(), count);
		Commit first = (Commit) model.getChild(root, count - 2), second = (Commit) model.getChild(root, count - 1);
		assertEquals("manual source", model.getValueAt(second, 3));
		assertEquals(2, model.getChildCount(first));
		assertSame(a, ((Operation) model.getChild(first, 0)).getObject());
		assertEquals(Operation.Type.DELETE, model.getValueAt(model.getChild(second, 0), 2));

		// A commit made while the panel is open shows after a refresh
		source.send(new Add(new Node()));
		AppFixture.onEdt(new Runnable() {

			public void run() {
				panel[0].refreshModel();
			}
		});
		model = AppFixture.find(panel[0], JXTreeTable.class).getTreeTableModel();
		assertEquals(count + 1, model.getChildCount(model.getRoot()));
	}
}
