package gephi.filters;

import static gephi.filters.FilterFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.filters.user.*;
import gephi.ui.filter.ArrowTonguePanel;
import gephi.ui.filter.FilterBox;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the filter jobs rest on: which filters the menu offers under a box, the gradient of
 * equal values, and what a loaded group leaves out when the space cannot feed it.
 */
public class FilterRulesTest {

	@Test
	public void menuOffersTheFiltersThatTakeTheOutputAndItsColumnType() throws Exception {
		importGraph();
		assertEquals(25, FilterFactory.getInstance().getMenuItems().size());
		FilterBox root = newGroup();
		assertNotNull(menuItem(root, 0, ClusterByParameter.class));
		assertNull(menuItem(root, 0, PaintGradient.class));
		assertNull(menuItem(root, 0, ColorClusters.class));

		// a text column excludes the numeric-only filters below it
		FilterBox byGroup = add(root, 0, ClusterByParameter.class, "group");
		assertNotNull(menuItem(byGroup, 0, ColorClusters.class));
		assertNull(menuItem(byGroup, 0, OrderByParameter.class));
		assertNotNull(menuItem(add(newGroup(), 0, ClusterByParameter.class, "score"), 0, OrderByParameter.class));

		FilterBox order = add(newGroup(), 0, OrderByParameter.class, "score");
		assertNotNull(menuItem(order, 0, PaintGradient.class));
		assertNotNull(menuItem(order, 0, AveragePartition.class));
	}

	@Test
	public void gradientOfEqualValuesGivesTheStartColour() throws Exception {
		Space space = importGraph();
		add(add(newGroup(), 0, OrderBySize.class), 0, PaintGradient.class);
		for (Node n : space.getNodes()) {
			assertEquals(n.getLabel(), Color.BLUE, new Color(n.r, n.g, n.b));
		}
	}

	@Test
	public void loadLeavesOutTheFiltersTheSpaceCannotFeed() throws Exception {
		Space space = importGraph();
		add(add(newGroup(), 0, TotalPartition.class, "member"), 1, GeneralNodeSetInfo.class);
		File file = saveGroup(groups().get(0));

		// only members left: the partition has one output, so the filter of its second is left out
		List<Node> notMembers = new ArrayList<Node>();
		for (Node n : space.getNodes()) {
			if (Boolean.FALSE.equals(n.getAttributes().getAttributeValue("member"))) {
				notMembers.add(n);
			}
		}
		space.getNodes().removeAll(notMembers);
		loadGroup(file, space);
		FilterBox total = (FilterBox) groups().get(1).getRootFilter().getChildAtPosition(0);
		assertEquals(1, total.getFilter().countOutput());
		assertEquals(0, total.getFilter().getChildsCount());
		assertTrue(total.getChildAtPosition(0) instanceof ArrowTonguePanel);

		// a generated graph has no such column: only the start box comes back
		Space generated = generateGraph();
		loadGroup(file, generated);
		FilterBox root = groups().get(0).getRootFilter();
		assertEquals(generated.getNodes().size(), ((NodeSet) root.getFilter().getOutput()).getNodeSet().size());
		assertTrue(root.getChildAtPosition(0) instanceof ArrowTonguePanel);
		assertEquals(0, root.getFilter().getChildsCount());
	}
}
