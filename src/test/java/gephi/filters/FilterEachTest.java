/*
 * Checks what each filter from a new group's arrow menu gives on the six-node graph that
 * FilterFixture imports. It reads node colours and sizes, sort orders, panel labels and the node
 * sets of each output. Boxes are chained: each filter goes under slot 0 of the box before it, so
 * it works on that filter's output. The private helpers set a box's widgets on the event thread
 * through AppFixture.onEdt. The assertions that follow read the effect at once, so they expect the
 * recompute to have run by the time onEdt returns.
 */
package gephi.filters;

import static gephi.AppFixture.button;
import static gephi.AppFixture.byLabel;
import static gephi.AppFixture.text;
import static gephi.filters.FilterFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import gephi.AppFixture;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.filters.user.*;
import gephi.ui.component.JColorButton;
import gephi.ui.filter.FilterBox;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Each of the 25 filters chosen in the arrow menu of a new group on the imported graph, and what
 * it gives: which nodes, which clusters, which colours and sizes.
 */
public class FilterEachTest {

	/**
	 * Tolerance for float checks of colour components and sizes, which come out of gradient
	 * arithmetic.
	 */
	private static final float E = 1e-4f;

	/**
	 * Finds the index-th JSpinner in the box, depth first; the tests pass a Float to size spinners
	 * and a Double to range bounds.
	 */
	private static void spin(FilterBox box, int index, Object value) {
		AppFixture.onEdt(() -> find(box, JSpinner.class, index).setValue(value));
	}

	/**
	 * The colour button takes the packed int RGB, so the Color is converted with getRGB.
	 */
	private static void color(FilterBox box, int index, Color c) {
		AppFixture.onEdt(() -> find(box, JColorButton.class, index).setColor(c.getRGB()));
	}

	/**
	 * Casts the output to ValueList, so it fits only filters whose output is one; the sorted
	 * entries give a label string such as "ABCDEF" for scores 1..6.
	 */
	private static String sorted(Filter<?, ?> f) {
		List<Node> nodes = new ArrayList<Node>();
		for (Object e : ((ValueList<?>) f.getOutput()).getSortedList()) {
			nodes.add(((ValueListEntry<?>) e).node);
		}
		return labels(nodes);
	}

	/**
	 * Output i of a filter, cast to NodeSet; index 0 is the only output of a plain node-set
	 * filter.
	 */
	static NodeSet out(FilterBox box, int i) {
		return (NodeSet) box.getFilter().getOutput(i);
	}

	/**
	 * The button is looked up by the locale text of the given key, not by the key itself.
	 */
	private static void match(FilterBox box, String column, String value, String button) {
		choose(box, column);
		AppFixture.onEdt(() -> find(box, JTextField.class, 0).setText(value));
		click(button(box, text(button)));
	}

	@Test
	public void valueListFiltersColourSizeShowAndSplitByScore() throws Exception {
		Space space = importGraph();
		FilterBox order = add(newGroup(), 0, OrderByParameter.class, "score");
		assertEquals("ABCDEF", sorted(order.getFilter()));

		FilterBox gradient = add(order, 0, PaintGradient.class);
		// blue for the smallest score, red for the largest, C (3 of 1..6) at 2/5 of the way
		assertEquals(1f, byLabel(space, "A").b, E);
		assertEquals(1f, byLabel(space, "F").r, E);
		assertEquals(0.4f, byLabel(space, "C").r, E);
		assertEquals(0.6f, byLabel(space, "C").b, E);

		// Size spinners 0 and 1 set the range 2..12, so C, at 2/5 of the way, gets 2 + 0.4 * 10 =
		// 6.
		FilterBox size = add(gradient, 0, SizeGradient.class);
		spin(size, 0, 2f);
		spin(size, 1, 12f);
		assertEquals(2f, byLabel(space, "A").size, E);
		assertEquals(6f, byLabel(space, "C").size, E);
		assertEquals(12f, byLabel(space, "F").size, E);

		FilterBox distribution = add(size, 0, ViewDistribution.class);
		// The first two labels of the distribution panel show the smallest and largest score.
		assertEquals("1", find(panel(distribution), JLabel.class, 0).getText());
		assertEquals("6", find(panel(distribution), JLabel.class, 1).getText());

		// The mean of 1..6 is 3.5, so A, B and C go to output 0 and D, E and F to output 1.
		FilterBox average = add(add(distribution, 0, GeneralValueListInfo.class), 0, AveragePartition.class);
		assertEquals("ABC", labels(out(average, 0).getNodeSet()));
		assertEquals("DEF", labels(out(average, 1).getNodeSet()));

		FilterBox range = add(add(newGroup(), 0, OrderByParameter.class, "score"), 0, RangeSet.class);
		// With the default bounds all six nodes pass; after the spinners set 2 and 4, both ends
		// are inclusive, since B (2) and D (4) stay.
		assertEquals(6, out(range, 0).getNodeSet().size());
		spin(range, 0, 2.0);
		spin(range, 1, 4.0);
		assertEquals("BCD", labels(out(range, 0).getNodeSet()));
		assertEquals("[2 ; 4]", out(range, 0).getName());
	}

	@Test
	public void clusteringFiltersColourSizeShowAndSplitByGroup() throws Exception {
		Space space = importGraph();
		FilterBox clusters = add(newGroup(), 0, ClusterByParameter.class, "group");
		List<ClusteringSetEntry<?>> list = ((ClusteringSet) clusters.getFilter().getOutput()).getClusterList();
		// Three group values, each held by two nodes.
		assertEquals(3, list.size());
		for (ClusteringSetEntry<?> entry : list) {
			assertEquals(entry.data + " cluster", 2, entry.cluster.size());
		}

		FilterBox colorAll = add(clusters, 0, ColorClusters.class);
		// The generate button gives each cluster one colour: A and B (red) match, while C (blue)
		// and E (green) differ.
		click(button(colorAll, text("filters_ColorClusters_generate")));
		Node a = byLabel(space, "A"), b = byLabel(space, "B"), c = byLabel(space, "C"), e = byLabel(space, "E");
		assertEquals(new Color(a.r, a.g, a.b), new Color(b.r, b.g, b.b));
		assertNotEquals(new Color(a.r, a.g, a.b), new Color(c.r, c.g, c.b));
		assertNotEquals(new Color(c.r, c.g, c.b), new Color(e.r, e.g, e.b));

		FilterBox colorEach = add(colorAll, 0, ColorEachCluster.class);
		// The test takes the index of the "red" label and uses it for both the colour buttons and
		// the size spinners, which relies on all three following the same cluster order.
		int red = 0;
		while (!"red".equals(find(panel(colorEach), JLabel.class, red).getText())) {
			red++;
		}
		color(colorEach, red, Color.GREEN);
		assertEquals(Color.GREEN, new Color(b.r, b.g, b.b));

		FilterBox sizeEach = add(colorEach, 0, SizeEachCluster.class);
		spin(sizeEach, red, 7f);
		assertEquals(7f, a.size, E);
		assertEquals(7f, b.size, E);
		// C is in the blue cluster, so it keeps its old size.
		assertNotEquals(7f, c.size, E);

		FilterBox repartition = add(sizeEach, 0, ViewRepartition.class);
		// Each cluster has a progress bar; 2 of 6 nodes reads "2 (33%)".
		assertEquals("2 (33%)", find(repartition, JProgressBar.class, 2).getString());

		FilterBox binary = add(add(repartition, 0, GeneralClusteringSetInfo.class), 0, BinaryPartition.class);
		// At first every cluster is in partition 1, so output 0 has all six nodes and output 1 has
		// none.
		assertEquals(6, out(binary, 0).getNodeSet().size());
		assertEquals(0, out(binary, 1).getNodeSet().size());
		// "red" moved to partition 2 counts once recomputed from the box
		AppFixture.onEdt(() -> find(binary, JList.class, 0).setSelectedValue("red", false));
		click(button(binary, "->"));
		assertEquals(6, out(binary, 0).getNodeSet().size());
		click(refresh(binary));
		// Once recomputed, red's two nodes leave output 0, which drops from 6 to 4.
		assertEquals(4, out(binary, 0).getNodeSet().size());
		assertEquals("AB", labels(out(binary, 1).getNodeSet()));

		// a cluster that comes after the colour panel was built (a wider match above) is painted black
		FilterBox equal = add(newGroup(), 0, AttributeEqual.class);
		// Only red nodes pass at first, so the colour panel built under it lists only red.
		match(equal, "group", "red", "filters_AttributeEqual_button");
		add(add(equal, 0, ClusterByParameter.class, "group"), 0, ColorEachCluster.class);
		click(find(equal, JCheckBox.class, 0));
		// The wider value also lets the blue nodes through, C among them.
		match(equal, "group", "red|blue", "filters_AttributeEqual_button");
		assertEquals(Color.BLACK, new Color(c.r, c.g, c.b));
	}

	@Test
	public void nodeSetFiltersPaintResizeKeepAndSplit() throws Exception {
		Space space = importGraph();
		FilterBox info = add(newGroup(), 0, GeneralNodeSetInfo.class);
		// The info box passes the whole graph on.
		assertEquals(6, out(info, 0).getNodeSet().size());

		FilterBox paint = add(info, 0, PaintAllColors.class);
		color(paint, 0, Color.GREEN);
		for (Node n : space.getNodes()) {
			assertEquals(n.getLabel(), Color.GREEN, new Color(n.r, n.g, n.b));
		}
		FilterBox size = add(paint, 0, PaintAllSize.class);
		spin(size, 0, 5f);
		assertEquals(5f, byLabel(space, "D").size, E);

		FilterBox equal = add(size, 0, AttributeEqual.class);
		match(equal, "group", "red", "filters_AttributeEqual_button");
		assertEquals("AB", labels(out(equal, 0).getNodeSet()));

		FilterBox notEqual = add(newGroup(), 0, AttributeNotEqual.class);
		match(notEqual, "group", "red", "filters_AttributeNotEqual_button");
		assertEquals("CDEF", labels(out(notEqual, 0).getNodeSet()));

		FilterBox total = add(notEqual, 0, TotalPartition.class, "member");
		// The outputs are named after the boolean values, "true" first; among C, D, E and F, C and
		// E are members.
		assertEquals("true", out(total, 0).getName());
		assertEquals("CE", labels(out(total, 0).getNodeSet()));
		assertEquals("false", out(total, 1).getName());
		assertEquals("DF", labels(out(total, 1).getNodeSet()));
		// one tongue per output under the box
		assertEquals(2, total.getChilds().size());
	}

	@Test
	public void sortFiltersOrderBySizeAndDegrees() throws Exception {
		Space space = importGraph();
		// The four untouched nodes keep a size below 2 and their node order, so they come first,
		// then A (2), then C (3).
		byLabel(space, "C").size = 3f;
		byLabel(space, "A").size = 2f;
		assertEquals("BDEFAC", sorted(add(newGroup(), 0, OrderBySize.class).getFilter()));
		// total degrees A 4, B 3, C 3, the others 2; equal values keep the node order
		assertEquals("DEFBCA", sorted(add(newGroup(), 0, OrderByTotalDegree.class).getFilter()));
		// In-degrees: A (from b and f) and C (from b and a) have 2, all others 1.
		assertEquals("BDEFAC", sorted(add(newGroup(), 0, OrderByInDegree.class).getFilter()));
		// Out-degrees: A and B have 2, all others 1.
		assertEquals("CDEFAB", sorted(add(newGroup(), 0, OrderByOutDegree.class).getFilter()));
		// Only a<->b is mutual, so A and B score 1 and the rest 0; the maximum is 1.
		FilterBox mutual = add(newGroup(), 0, OrderByMutualLinks.class);
		assertEquals("CDEFAB", sorted(mutual.getFilter()));
		assertEquals(1, ((ValueList<?>) mutual.getFilter().getOutput()).getMaxValue());
	}
}
