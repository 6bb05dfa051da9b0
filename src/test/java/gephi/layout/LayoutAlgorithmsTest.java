package gephi.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.layout.forcevectors.Spring;
import gephi.layout.forcevectors.Stairizer;
import gephi.layout.forcevectors.Tablizer;

import org.junit.Before;
import org.junit.Test;

/**
 * The rule each layout algorithm moves nodes by, one round (goAlgo) at a time, on instances made
 * by their definitions as the algorithm view makes them.
 */
public class LayoutAlgorithmsTest {

	private Space space;

	@Before
	public void setUp() {
		AppFixture.start();
		space = new Space();
	}

	/** A node of the space, with its context as an import gives it */
	static Node node(Space space, float x, float y) {
		return AppFixture.node(space, "n", x, y);
	}

	/** An edge from a to b in the space; degrees are counted again */
	static void edge(Space space, Node a, Node b) {
		AppFixture.edge(space, a, b);
		for (Node n : space.getNodes()) {
			n.getNodeContext().initSpaceEnvironment();
		}
	}

	private AbstractAlgorithm algorithm(Class<? extends AbstractAlgorithm> c) {
		AbstractAlgorithm algo = new AlgorithmDefinition(c).createInstance();
		algo.setSpace(space);
		assertTrue(algo.initAlgo());
		return algo;
	}

	private static double dist(Node n, double x, double y) {
		return Math.hypot(n.x - x, n.y - y);
	}

	@Test
	public void springPullsLinkedNodesTogetherAndPushesUnlinkedOnesApart() {
		Node a = node(space, 0, 0);
		Node b = node(space, 100, 0);
		edge(space, a, b);
		Node c = node(space, 0, 300);
		Node d = node(space, 1, 300);

		algorithm(Spring.class).goAlgo();

		assertTrue(a.x > 0 && b.x < 100);
		assertTrue(dist(a, b.x, b.y) < 100);
		assertTrue(dist(c, d.x, d.y) > 1);
		// A step is capped at maxDisplacement (10), then divided by cooling (10)
		assertEquals(1, a.x, 1e-3);
	}

	@Test
	public void stairizerDrawsNodesToTheSpiralPointOfTheirNeighbourCount() {
		// No neighbour: target (20, 0), pulled a tenth of the way each round
		Node alone = node(space, 300, 300);
		double before = dist(alone, 20, 0);
		// One neighbour each: same target, so the two repel; z follows the neighbour count
		float length = 200 * (float) Math.log10(2);
		float tx = (20 + 0.5f * length) * (float) Math.cos(length / 20);
		float ty = (20 + 0.5f * length) * (float) Math.sin(length / 20);
		Node a = node(space, tx, ty);
		Node b = node(space, tx + 1, ty);
		edge(space, a, b);

		algorithm(Stairizer.class).goAlgo();

		assertEquals(0.9 * before, dist(alone, 20, 0), 1e-2);
		assertTrue(dist(a, b.x, b.y) > 1);
		assertEquals(4, a.z, 0);
		assertEquals(0, alone.z, 0);
	}

	@Test
	public void tablizerDrawsNodesToTheGridPointOfTheirDegrees() {
		Node from = node(space, 200, 200);
		Node to = node(space, -200, 300);
		edge(space, from, to);
		Node alone = node(space, 100, -300);

		AbstractAlgorithm tablizer = algorithm(Tablizer.class);
		for (int i = 0; i < 200; i++) {
			tablizer.goAlgo();
		}

		// x from the in-degree, y from the out-degree: -50 + 200 log10(degree + 1)
		double one = -50 + 200 * Math.log10(2);
		assertEquals(0, dist(from, -50, one), 0.01);
		assertEquals(0, dist(to, one, -50), 0.01);
		assertEquals(0, dist(alone, -50, -50), 0.01);
	}

	@Test
	public void aFixedNodeStaysUnderEveryAlgorithm() {
		for (Class<? extends AbstractAlgorithm> c : new Class[] { Spring.class, Stairizer.class, Tablizer.class }) {
			space = new Space();
			Node fixed = node(space, 150, 150);
			Node free = node(space, 150, -150);
			edge(space, fixed, free);
			fixed.getNodeContext().fixed = true;

			AbstractAlgorithm algo = algorithm(c);
			for (int i = 0; i < 5; i++) {
				algo.goAlgo();
			}

			assertEquals(c.getSimpleName(), 150, fixed.x, 0);
			assertEquals(c.getSimpleName(), 150, fixed.y, 0);
			assertTrue(c.getSimpleName(), free.x != 150 || free.y != -150);
		}
	}
}
