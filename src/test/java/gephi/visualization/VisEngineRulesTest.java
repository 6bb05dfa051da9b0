/*
 * Shows one node, a, at the origin with radius 4 in the graph view, and checks the rules the
 * view's tools depend on. GraphDrawable's projection maps graph coordinates to the window (x, y,
 * depth and radius in pixels) and back again. An object's hit test uses that projected radius. The
 * octree files objects by position and returns only those that can be seen from the current
 * camera. Node moves posted to the drawable's undo support form a separate history for each space.
 * MeshLoader turns the 1-based face indices of an OBJ file into 0-based ones.
 */
package gephi.visualization;

import static gephi.AppFixture.field;
import static gephi.AppFixture.onEdt;
import static gephi.visualization.VisFixture.drawable;
import static gephi.visualization.VisFixture.graph;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.ui.view.UndoRedoView;
import gephi.visualization.opengl.MeshLoader;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.compatibility.NodeSphereObject;
import gephi.visualization.opengl.octree.Octree;
import gephi.visualization.swing.GraphDrawable;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the graph view jobs rest on: projection of the graph to the window and back, hit
 * tests, octree filing and culling, and undo/redo of node moves.
 */
public class VisEngineRulesTest {

	private VisFixture f;
	private Node a;

	@Before
	public void setUp() {
		f = new VisFixture();
		a = f.node(f.space, "a", 0, 0, 4);
		VisFixture.show(f.space);
	}

	@Test
	public void projectionPutsTheTargetAtTheCentreScalesWithTheDistanceAndGivesTheHitTest() {
		GraphDrawable d = drawable();
		int w = d.getViewportWidth(), h = d.getViewportHeight();
		// The first value of the dragging marker is the number of pixels per graph unit on the
		// target's plane.
		float ppu = d.getDraggingMarker()[0];
		// This is what a 15° half angle at 650 units gives: half the height in pixels divided by
		// 650·tan 15° ≈ 174.2 units; for a height of 600 that is about 1.72.
		assertEquals((h / 2f) / (650 * (float) Math.tan(Math.toRadians(15))), ppu, 1e-4f);

		// project returns the window x, the window y, the depth and the radius in pixels.
		assertArrayEquals(new float[]{w / 2f, h / 2f}, Arrays.copyOf(d.project(0, 0, 0, 1), 2), 1e-3f);
		float[] p = d.project(10, -20, 0, 4);
		assertEquals(w / 2f + 10 * ppu, p[0], 1e-3f);
		// Window y is h/2 plus graph y times ppu, so y = −20 lands 20·ppu above the centre.
		assertEquals(h / 2f - 20 * ppu, p[1], 1e-3f);
		assertEquals(4 * ppu, p[3], 1e-3f);
		assertArrayEquals(new float[]{10, -20}, d.unproject(p[0], p[1], 0), 1e-3f);
		// Nearer is less deep; behind the camera is out of the window.
		assertTrue(d.project(0, 0, 100, 1)[2] < d.project(0, 0, 0, 1)[2]);
		// A z of 700 lies past the 650 units used for ppu above.
		assertTrue(d.project(0, 0, 700, 1)[0] < 0);
		float[] area = d.getVisibleArea();
		assertEquals(w / ppu, area[1] - area[0], 1e-2f);

		// The engine projects the node with the camera: one wheel step in makes it 1.1 times larger.
		assertEquals(4 * ppu, a.getViewportRadius(), 1e-3f);
		VisFixture.wheel(-1);
		assertEquals(4 * ppu * 1.1f, a.getViewportRadius(), 1e-3f);

		// Hit test on the projection: within the radius, plus the selection size.
		Object3d obj = a.getNodeContext().getObject3d();
		float r = a.getViewportRadius();
		assertTrue(obj.selectionTest(new Point3d(r * 0.6f, r * 0.7f, 0), 0));
		assertFalse(obj.selectionTest(new Point3d(r + 0.1f, 0, 0), 0));
		// The selection size widens the radius, so r + 4.9 is a hit with size 5 and r + 5.1 is a
		// miss.
		assertTrue(obj.selectionTest(new Point3d(r + 4.9f, 0, 0), 5));
		assertFalse(obj.selectionTest(new Point3d(0, -(r + 5.1f), 0), 5));
	}

	private static NodeSphereObject object(float x, float y, float z) {
		return new NodeSphereObject(new Node(x, y, z, "o"), null);
	}

	@Test
	public void octreeFilesObjectsInTheDeepestOctantHoldingThemWholeAndVisitsOnlyVisibleOnes() {
		// An octree of size 3000, divided three levels deep, as the 375-unit octants below show.
		Octree octree = new Octree(graph().getEngine(), 3, 3000, 2);
		NodeSphereObject deep = object(600, 600, -600);
		NodeSphereObject straddling = object(0.5f, 0.5f, 0);
		NodeSphereObject outside = object(5000, 0, 0);
		for (NodeSphereObject o : Arrays.asList(deep, straddling, outside)) {
			octree.addObject(Octree.LIST_0, o);
		}
		// Three halvings of 3000, centred on the octant's centre along each axis.
		assertEquals(375f, deep.getOctant().getSize(), 0f);
		assertArrayEquals(new float[]{562.5f, 562.5f, -562.5f}, new float[]{deep.getOctant().getPosX(), deep.getOctant().getPosY(), deep.getOctant().getPosZ()}, 0f);
		// An object within reach of the planes through zero, or beyond the half size of 1500, fits
		// in no child octant, so it stays in the root.
		assertEquals(3000f, straddling.getOctant().getSize(), 0f);
		assertEquals(3000f, outside.getOctant().getSize(), 0f);

		drawable().centerOnCoordinate(562, 562, -562);
		octree.computeFrustum(null);
		assertTrue(iterated(octree).containsAll(Arrays.asList(deep, straddling, outside)));
		drawable().centerOnCoordinate(-1500, -1500, 0);
		octree.computeFrustum(null);
		// Looking at the far corner culls the deep octant, while the objects in the root are still
		// visited, in the order they were filed.
		assertEquals(Arrays.asList(straddling, outside), iterated(octree));

		// Moved objects are filed again.
		deep.object.x = -600;
		// refile moves deep to the octant that mirrors its old one on x.
		octree.refile();
		assertEquals(-562.5f, deep.getOctant().getPosX(), 0f);
		octree.removeObject(Octree.LIST_0, deep);
		assertFalse(octree.getObjects(Octree.LIST_0).contains(deep));
	}

	private static ArrayList<Object3d> iterated(Octree octree) {
		ArrayList<Object3d> list = new ArrayList<Object3d>();
		for (java.util.Iterator<Object3d> it = octree.getObjectIterator(Octree.LIST_0); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}

	/** Moves a to x as the drag tool does, posting the move */
	private void move(final float x) {
		onEdt(new Runnable() {

			public void run() {
				ArrayList<NodeMovement> moves = new ArrayList<NodeMovement>();
				// Each movement keeps the node's old x, y and z along with its new coordinates, so
				// that undo and redo can swap between them.
				moves.add(new NodeMovement(a, new float[]{a.x, a.y, a.z}, x, 0, 0));
				a.x = x;
				drawable().getUndoableEditSupport().postEdit(new UndoableNodesMovement(drawable(), moves));
			}
		});
	}

	@Test
	public void undoRedoKeepsOneHistoryPerSpaceAndANewMoveDropsTheUndoneOnes() {
		final UndoRedoView view = field(graph(), "undoRedoView");
		move(10);
		move(20);
		VisFixture.action(view, UndoRedoView.ActionType.UNDO);
		assertEquals(10, a.x, 0f);
		// The engine files and projects the node where it is back.
		assertEquals(drawable().project(10, 0, 0, 4)[0], a.getViewportX(), 1e-3f);
		move(30);
		// Only the moves to 10 and 30 remain, because the undone move to 20 was dropped when the
		// new one was posted.
		assertEquals(2, f.space.getUndoRedoViewProperties().getUndoableEdits().size());
		assertFalse(f.space.getUndoManager().canRedo());

		// Clicking the first row leaves only the first move applied.
		final JList list = AppFixture.find(((org.flexdock.view.View) view.getAvailablesComponents()[0]).getContentPane(), JList.class);
		onEdt(new Runnable() {

			public void run() {
				java.awt.Rectangle row = list.getCellBounds(0, 0);
				// A click on row 0 undoes back to the first edit, which leaves only the move to 10
				// applied.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 1, row.y + 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(10, a.x, 0f);
		VisFixture.action(view, UndoRedoView.ActionType.UNDO);
		assertEquals(0, a.x, 0f);

		// Another space has its own, empty history.
		Space other = gephi.Application.instance.getSpaceController().addEmptySpace(f.workspace);
		VisFixture.show(other);
		assertFalse(view.getActionMap().get(UndoRedoView.ActionType.REDO).isEnabled());
		VisFixture.show(f.space);
		// Back in the first space, redo is available again, because both of its moves are undone.
		assertTrue(view.getActionMap().get(UndoRedoView.ActionType.REDO).isEnabled());
	}

	@Test
	public void aMeshFileGivesZeroBasedTriangleIndices() throws Exception {
		File obj = AppFixture.tempFile("mesh", ".obj");
		// The face refers to vertices 1, 2 and 3 by position, written as vertex/texture/normal
		// triples; the loader subtracts one from each.
		Files.write(obj.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1/1/1 2/2/2 3/3/3\n".getBytes("UTF-8"));
		MeshLoader mesh = new MeshLoader();
		mesh.loadMesh(obj.getPath());
		IntBuffer indices = mesh.getIndicesBuffer();
		assertArrayEquals(new int[]{0, 1, 2}, new int[]{indices.get(0), indices.get(1), indices.get(2)});
	}
}
