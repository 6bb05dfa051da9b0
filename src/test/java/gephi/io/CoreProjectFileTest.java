/*
 * Each test builds a workspace through AppFixture and the desktop space controller, writes the
 * current project with a ProjectFileRecorder, reads it back with a second recorder, and compares
 * the result with what was built. setUp fills the shared fields: a new workspace, the project the
 * project controller then holds as current, and that workspace's first space. The node() helper,
 * save() and saveAndOpen() all work on these fields. save() must run before open(), because save()
 * gives the project its file. Some tests then edit the saved zip, reset the static id counters, or
 * make a later save fail, and check that the file still opens as expected. The last test records
 * progress events to check that a failed read still ends its task.
 */
package gephi.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.data.Project;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.AttributeType;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.ui.mainframe.MainFrame;
import gephi.utils.progress.ProgressEvent;
import gephi.utils.progress.ProgressListener;
import gephi.utils.progress.ProgressManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The project file rules Save as and Open rest on: what is written is read back, a group's lists
 * stay views of its children, and ids made after an open do not collide with read ones.
 */
public class CoreProjectFileTest {

	/**
	 * The project the project controller holds as current after newWorkspace; save() writes this
	 * object.
	 */
	private Project project;
	private Workspace workspace;
	private Space first;

	@Before
	public void setUp() {
		workspace = AppFixture.newWorkspace();
		project = MainFrame.getInstance().getProjectController().getCurrentProject();
		// The workspace's first space, index 0; most tests put their nodes here.
		first = workspace.getSpaces().get(0);
	}

	/** A node of the workspace in the space, with an "age" attribute */
	private Node node(Space space, String label, int age) {
		AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
		// The column is added only on the first call in a workspace, so node() can be called any
		// number of times.
		if (!nodeClass.hasColumn("age")) {
			nodeClass.addAttributeColumn("age", AttributeType.INT);
		}
		Node n = AppFixture.node(workspace, space, label, 1, 2);
		AttributeRow row = new AttributeRow(nodeClass, n);
		// The age is given as a string with the INT column; the first test reads it back as a
		// Number, so the conversion is left to setValue.
		row.setValue(String.valueOf(age), nodeClass.getColumn("age", AttributeType.INT));
		n.setAttributes(row);
		return n;
	}

	private File save() throws Exception {
		File file = AppFixture.tempFile("core", ".gf");
		// writeProject is given only the project, so its file has to be set beforehand.
		project.setFile(file);
		ProjectFileRecorder recorder = new ProjectFileRecorder();
		recorder.setProgressManager(MainFrame.getInstance().getMainProgressManager());
		recorder.writeProject(project);
		// Saving over an existing file goes through a temp file, read back the same.
		recorder.writeProject(project);
		return file;
	}

	private static Project open(File file) {
		ProjectFileRecorder recorder = new ProjectFileRecorder();
		recorder.setProgressManager(MainFrame.getInstance().getMainProgressManager());
		return recorder.readProject(file);
	}

	private Project saveAndOpen() throws Exception {
		// open() uses a recorder of its own, so nothing the saving recorder kept can help the
		// read.
		Project read = open(save());
		assertNotNull(read);
		return read;
	}

	@Test
	public void savedProjectIsReadBackWithItsWorkspacesSpacesGraphAndAttributes() throws Exception {
		Node a = node(first, "a", 30);
		Node b = node(first, "b", 41);
		AppFixture.edge(workspace, first, a, b);
		first.setName("People");
		Space trashed = workspace.getTrashSpace();
		// A node in the trash space makes the file carry the trash as well; it is the third node
		// counted after the read.
		node(trashed, "gone", 1);

		Project read = saveAndOpen();

		assertEquals(project.getName(), read.getName());
		assertEquals(1, read.getWorkspaces().size());
		Workspace ws = read.getWorkspaces().get(0);
		assertEquals(workspace.getName(), ws.getName());
		assertEquals(workspace.getId(), ws.getId());
		// Three nodes: a, b and "gone". The workspace's node list also counts the node in the
		// trash space.
		assertEquals(3, ws.getNodes().size());
		assertEquals(1, ws.getEdges().size());
		Space space = ws.getSpaces().get(0);
		assertEquals("People", space.getName());
		assertSame(space, ws.getCurrentSpace());
		Node a2 = AppFixture.byLabel(space, "a");
		Node b2 = AppFixture.byLabel(space, "b");
		assertEquals(a.getId(), a2.getId());
		// The 41 that was stored from the string "41" comes back as a number.
		assertEquals(41, ((Number) b2.getAttributes().getAttributeValue("age")).intValue());
		Edge e2 = space.getEdges().get(0);
		// The edge ends must be the very node objects read into the space, not equal copies.
		assertSame(a2, e2.getNodeFrom());
		assertSame(b2, e2.getNodeTo());
		assertSame(space, a2.getNodeContext().getSpace());
		assertEquals(1, a2.getEdgesOut().size());
		assertNotNull(AppFixture.byLabel(ws.getTrashSpace(), "gone"));
	}

	@Test
	public void groupIsReadBackAsAViewOfItsChildren() throws Exception {
		final DesktopSpaceController spaceController = (DesktopSpaceController) Application.instance.getSpaceController();
		Node a = node(first, "a", 1);
		// The new space comes after the first one; after grouping, the group is the third space in
		// the list.
		final Space second = spaceController.addEmptySpace();
		Node b = node(second, "b", 2);
		// A self-loop on b, so the group sees one edge and b has one edge out and one edge in.
		AppFixture.edge(workspace, second, b, b);
		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaceController.groupSpaces(new Space[]{first, second});
			}
		});

		Workspace ws = saveAndOpen().getWorkspaces().get(0);

		// Two children and the group that holds them.
		assertEquals(3, ws.getSpaces().size());
		Space group = ws.getSpaces().get(2);
		assertTrue(group.isGroup());
		Space first2 = ws.getSpaces().get(0);
		Space second2 = ws.getSpaces().get(1);
		assertSame(group, first2.getFather());
		assertSame(group, second2.getFather());
		// The group's nodes are a and b, taken from its two children.
		assertEquals(2, group.getNodes().size());
		assertEquals(1, group.getEdges().size());
		// Each node stays in its own space, and each edge is counted once at its ends.
		Node b2 = AppFixture.byLabel(second2, "b");
		assertSame(second2, b2.getNodeContext().getSpace());
		assertSame(first2, AppFixture.byLabel(first2, "a").getNodeContext().getSpace());
		assertEquals(1, b2.getEdgesOut().size());
		assertEquals(1, b2.getEdgesIn().size());
	}

	@Test
	public void idsMadeAfterAnOpenDoNotCollideWithReadOnes() throws Exception {
		node(first, "a", 1);
		File file = save();
		// As in a new session, the counters are behind the ids in the file.
		Node.setAUTOID(0);
		Edge.setAUTOID(0);
		Space.setAUTOID(0);
		Workspace.setAUTOID(0);
		Project read = open(file);

		Set<Integer> nodeIds = new HashSet<Integer>();
		Set<Integer> spaceIds = new HashSet<Integer>();
		for (Workspace ws : read.getWorkspaces()) {
			for (Node n : ws.getNodes()) {
				nodeIds.add(n.getId());
			}
			for (Space s : ws.getSpaces()) {
				spaceIds.add(s.getId());
			}
			// The trash space's id is collected too, so a new space must not reuse it either.
			spaceIds.add(ws.getTrashSpace().getId());
		}
		// A node made after the open takes the next counter value; if readProject had not raised
		// the counter, it could repeat a read id.
		assertFalse(nodeIds.contains(new Node().getId()));
		assertFalse(spaceIds.contains(new Space().getId()));
		// The workspace counter must have been raised past the read workspace's id, not only to a
		// different value.
		assertTrue(new Workspace().getId() > read.getWorkspaces().get(0).getId());
	}

	@Test
	public void aSaveThatFailsKeepsTheFileItWouldReplace() throws Exception {
		node(first, "a", 1);
		File file = save();
		// With its only space removed the workspace has no current space, which cannot be written.
		AppFixture.onEdt(new Runnable() {

			public void run() {
				((DesktopSpaceController) Application.instance.getSpaceController()).removeSpace(first);
			}
		});
		ProjectFileRecorder recorder = new ProjectFileRecorder();
		recorder.setProgressManager(MainFrame.getInstance().getMainProgressManager());
		// No exception is expected here; the check is that the file from the earlier save still
		// opens and still holds node a.
		recorder.writeProject(project);

		Project read = open(file);
		assertNotNull(read);
		assertNotNull(AppFixture.byLabel(read.getWorkspaces().get(0).getSpaces().get(0), "a"));
	}

	@Test
	public void aFileWhoseStoredMaxSpaceIdIsItsHighestSpaceIdIsRead() throws Exception {
		node(first, "a", 1);
		File file = save();
		ZipFile zip = new ZipFile(file);
		// The zip's "Project" entry holds XML. ISO-8859-1 maps each byte to one char, so the bytes
		// are written back unchanged.
		String xml = new String(readAll(zip.getInputStream(zip.getEntry("Project"))), "ISO-8859-1");
		zip.close();
		int highest = Math.max(first.getId(), workspace.getTrashSpace().getId());
		// maxSpaceId is set equal to the highest space id, either the first space's or the
		// trash's; the reader has to accept a value equal to an existing id.
		xml = xml.replaceFirst("maxSpaceId=\"\\d+\"", "maxSpaceId=\"" + highest + "\"");
		// The file is rewritten holding only the "Project" entry.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry("Project"));
		out.write(xml.getBytes("ISO-8859-1"));
		out.close();

		Project read = open(file);
		assertNotNull(read);
		assertNotNull(AppFixture.byLabel(read.getWorkspaces().get(0).getSpaces().get(0), "a"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream; each pass copies the n bytes just read.
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	@Test
	public void unreadableFileGivesNoProjectAndEndsItsTask() throws Exception {
		// A file the recorder never wrote, so readProject cannot read it as a project.
		File file = AppFixture.tempFile("core", ".gf");
		final List<ProgressEvent.Type> events = new ArrayList<ProgressEvent.Type>();
		ProgressListener listener = new ProgressListener() {

			public void progressChanged(ProgressEvent event) {
				events.add(event.getType());
			}
		};
		ProgressManager manager = MainFrame.getInstance().getMainProgressManager();
		// The listener is attached only around open(), so only the events of that read are
		// recorded.
		manager.addProgressListener(listener);
		assertNull(open(file));
		manager.removeProgressListener(listener);
		// The last event must be STOP, so the read's task ended even though no project came back.
		assertEquals(ProgressEvent.Type.STOP, events.get(events.size() - 1));
	}
}
