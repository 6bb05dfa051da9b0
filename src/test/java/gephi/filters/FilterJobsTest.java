/*
 * Drives whole jobs of the filter view as a user would: boxes built, removed and replaced, menus
 * opened, a box collapsed and hovered, outputs and clusters moved into new spaces, a group saved
 * and loaded, and spaces switched. Each test calls importGraph first, so it gets a new project
 * with the six-node graph, and it adds groups with the NEW action. Space moves are checked by
 * polling the workspace's space list through waitFor. Menu items are found by their shown text
 * through plusItem.
 */
package gephi.filters;

import static gephi.AppFixture.button;
import static gephi.AppFixture.byLabel;
import static gephi.AppFixture.text;
import static gephi.filters.FilterFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.filters.user.*;
import gephi.io.FilterXMLManager;
import gephi.ui.component.JColorButton;
import gephi.ui.filter.ArrowTonguePanel;
import gephi.ui.filter.FilterBox;
import gephi.ui.filter.FilterBoxGroup;
import gephi.ui.filter.FilterBoxPanel;
import gephi.ui.view.FilterView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.flexdock.view.View;
import org.junit.Test;

/**
 * The jobs of the filter view from the start: boxes edited, outputs moved to spaces, a group saved
 * and loaded on another space, groups kept per space.
 */
public class FilterJobsTest {

	/** The item of the box's plus menu with this locale key, or of its "Replace with" submenu */
	private static AbstractButton plusItem(FilterBox box, String key, String replaceBy) {
		// A one-element array lets the lambda on the event thread hand its result back.
		AbstractButton[] found = new AbstractButton[1];
		AppFixture.onEdt(() -> {
			for (Component c : box.getFilterBoxGroup().getPlusMenu(box, null).getComponents()) {
				// Top-level items are matched against the locale text of key; inside a submenu,
				// the item whose text equals replaceBy is wanted instead. The last match wins, and
				// the result is null when nothing matches.
				List<Component> items = c instanceof JMenu ? Arrays.asList(((JMenu) c).getMenuComponents()) : Arrays.asList(c);
				String wanted = c instanceof JMenu ? replaceBy : text(key);
				for (Component i : items) {
					if (i instanceof AbstractButton && ((AbstractButton) i).getText().equals(wanted)) {
						found[0] = (AbstractButton) i;
					}
				}
			}
		});
		return found[0];
	}

	/** Waits up to 10 s for the workspace to hold that many spaces, then checks no more come */
	private static void waitFor(int spaces, Workspace ws) throws Exception {
		// Polls until at least that many spaces exist, then waits 300 ms more so that a late extra
		// space shows up in the exact count.
		AppFixture.waitFor(spaces + " spaces", 10, () -> ws.getSpaces().size() >= spaces);
		Thread.sleep(300);
		assertEquals(spaces, ws.getSpaces().size());
	}

	private static Workspace workspace() {
		return Application.instance.getWorkspaceController().getCurrentWorkspace();
	}

	private static DesktopSpaceController spaces() {
		return (DesktopSpaceController) Application.instance.getSpaceController();
	}

	@Test
	public void newGroupThenRemoveAndReplaceFilters() throws Exception {
		importGraph();
		FilterBox root = newGroup();
		// SAVE is enabled once the space has a group.
		assertTrue(view().getActionMap().get(FilterView.ActionType.SAVE).isEnabled());
		assertEquals(6, ((NodeSet) root.getFilter().getOutput()).getNodeSet().size());

		FilterBox total = add(root, 0, TotalPartition.class, "member");
		add(total, 0, GeneralNodeSetInfo.class);
		// Removing the partition also takes the box under it, so slot 0 of the root falls back to
		// an empty tongue with no filter child.
		click(plusItem(total, "filters_RemoveFilter", null));
		assertTrue(root.getChildAtPosition(0) instanceof ArrowTonguePanel);
		assertEquals(0, root.getFilter().getChildsCount());

		// partition filters with filters under all of their three outputs, or one of two, replaced
		total = add(root, 0, TotalPartition.class, "group");
		// Group has three values, so this partition has three slots, each filled here.
		for (int i = 0; i < 3; i++) {
			add(total, i, GeneralNodeSetInfo.class);
		}
		click(plusItem(total, "filters_ReplaceFilter", text("filters_OrderBySize_title")));
		// The replacement drops all three boxes that were under the old filter.
		assertEquals(0, root.getFilter().getChildAtPosition(0).getChildsCount());
		total = add(root, 0, TotalPartition.class, "member");
		add(total, 0, GeneralNodeSetInfo.class);
		click(plusItem(total, "filters_ReplaceFilter", text("filters_OrderBySize_title")));
		FilterBox replaced = (FilterBox) root.getChildAtPosition(0);
		assertTrue(replaced.getFilter() instanceof OrderBySize);
		// The box tree and the filter tree hold the same new filter.
		assertSame(replaced.getFilter(), root.getFilter().getChildAtPosition(0));
		assertEquals(0, replaced.getFilter().getChildsCount());
		// The root passes all six nodes, so the size order holds six entries.
		assertEquals(6, ((ValueList<?>) replaced.getFilter().getOutput()).getSortedList().size());
	}

	@Test
	public void whatIsAddedUnderAReplacingFilterGetsItsOutput() throws Exception {
		importGraph();
		// Selects the tab that holds the filter view, so its boxes are showing when the arrow's
		// popup opens.
		AppFixture.onEdt(() -> {
			Component tab = SwingUtilities.getAncestorOfClass(View.class, view().boxesPanel);
			((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
		});
		FilterBox order = add(newGroup(), 0, OrderByInDegree.class);
		click(plusItem(add(order, 0, ViewDistribution.class), "filters_ReplaceFilter", text("filters_RangeSet_title")));
		FilterBox range = (FilterBox) order.getChildAtPosition(0);
		// the arrow of the tongue the replaced box handed over, then Node set information in its menu
		click(find((ArrowTonguePanel) range.getChildAtPosition(0), AbstractButton.class, 0));
		// The popup opened by the arrow is read back from the menu selection path, whose first
		// element is the popup.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (FilterFactory.JMenuItemFilter item : AppFixture.findAll(menu, FilterFactory.JMenuItemFilter.class)) {
			if (item.getFilterClass() == GeneralNodeSetInfo.class) {
				click(item);
			}
		}
		// The new box's filter has the range filter as its father, so it takes the range output.
		assertSame(range.getFilter(), ((FilterBox) range.getChildAtPosition(0)).getFilter().getFather());
	}

	@Test
	public void collapseExpandAndHoverABox() throws Exception {
		Space space = importGraph();
		FilterBox equal = add(newGroup(), 0, AttributeEqual.class);
		FilterBoxPanel panel = find(equal, FilterBoxPanel.class, 0);
		// The first button of the box panel collapses the filter panel; the title button opens it
		// again.
		click(find(panel, AbstractButton.class, 0));
		assertFalse(panel.getFilterPanel().isVisible());
		click(button(equal, text("filters_AttributeEqual_title")));
		assertTrue(panel.getFilterPanel().isVisible());

		// the pointer on the box selects the filter's input in the graph, off it clears that
		AppFixture.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)));
		assertEquals(new HashSet<Node>(space.getNodes()), new HashSet<Node>(space.getSelectedNodes()));
		AppFixture.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_EXITED, 0, 0, -5, -5, 0, false)));
		assertTrue(space.getSelectedNodes().isEmpty());
	}

	@Test
	public void moveOutputToANewSpaceAndPartsToSubSpaces() throws Exception {
		Space space = importGraph();
		Workspace ws = workspace();
		// Number of spaces before the move; the new spaces are expected at this index and after.
		int spaces = ws.getSpaces().size();
		FilterBox root = newGroup();
		FilterBox total = add(root, 0, TotalPartition.class, "member");
		// The info box sits under the false output, so B, D and F go to the new space and A, C and
		// E stay.
		click(plusItem(add(total, 1, GeneralNodeSetInfo.class), "filters_MoveToSpace", null));
		waitFor(spaces + 1, ws);
		assertEquals("BDF", labels(ws.getSpaces().get(spaces).getNodes()));
		assertEquals("ACE", labels(space.getNodes()));

		// recomputed, the partition has one part left; each part goes to a space named after it
		click(refresh(root));
		assertEquals(1, total.getFilter().countOutput());
		// Each part goes to a space named after its value, which empties the original space.
		click(plusItem(total, "filters_MoveToSubSpaces", null));
		waitFor(spaces + 2, ws);
		assertEquals("true", ws.getSpaces().get(spaces + 1).getName());
		assertEquals("ACE", labels(ws.getSpaces().get(spaces + 1).getNodes()));
		assertTrue(space.getNodes().isEmpty());
	}

	@Test
	public void moveClustersToSubSpacesOnceConfirmed() throws Exception {
		Space space = importGraph();
		Workspace ws = workspace();
		int spaces = ws.getSpaces().size();
		// The item is found before the dialog code, so only the click happens while the modal
		// question is up.
		AbstractButton item = plusItem(add(newGroup(), 0, ClusterByParameter.class, "group"), "filters_MoveToSubSpaces", null);
		String[] question = new String[1];
		AppFixture.onEdt(() -> {
			// The question is modal: the handler runs inside its event loop and answers yes.
			AppFixture.onShowingWindow(w -> {
				JOptionPane pane = find(w, JOptionPane.class, 0);
				if (pane != null) {
					question[0] = String.valueOf(pane.getMessage());
					pane.setValue(JOptionPane.YES_OPTION);
				}
				return pane != null;
			});
			// The click is made inside the same onEdt call, after the handler is registered, so
			// the handler is in place when the dialog shows.
			item.doClick();
		});
		// The question is expected to name the count of clusters, 3.
		assertTrue(question[0], question[0].contains("3"));
		waitFor(spaces + 3, ws);
		List<String> names = new ArrayList<String>();
		// The new spaces may come in any order, so name plus labels are compared as a set.
		for (Space s : ws.getSpaces().subList(spaces, spaces + 3)) {
			names.add(s.getName() + labels(s.getNodes()));
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("redAB", "blueCD", "greenEF")));
		assertTrue(space.getNodes().isEmpty());
	}

	@Test
	public void saveAGroupAndLoadItOnAnotherSpace() throws Exception {
		Space space = importGraph();
		// A and E get sizes 3 and 2; the other nodes keep a smaller size, as the load checks below
		// rely on.
		byLabel(space, "A").size = 3f;
		byLabel(space, "E").size = 2f;
		FilterBox total = add(newGroup(), 0, TotalPartition.class, "member");
		FilterBox gradient = add(add(total, 0, OrderBySize.class), 0, PaintGradient.class);
		// The gradient sits under the true output (A, C, E) and starts at green.
		AppFixture.onEdt(() -> find(gradient, JColorButton.class, 0).setColor(Color.GREEN.getRGB()));
		add(total, 1, GeneralNodeSetInfo.class);
		File file = saveGroup(groups().get(0));
		// A folder that is not there: the save says it failed.
		try {
			// The path runs through a folder that is not there.
			new FilterXMLManager().saveFilterXML(groups().get(0).getGroup(), new File(file.getParentFile(), "missing" + file.getName() + "/f.xml").getPath());
			fail();
		} catch (Exception expected) {
		}

		// another space holding C, D, E, F; then what LOAD does with the chosen file
		Space other = spaces().addEmptySpace(workspace());
		// Index 2 to 5 of the node list are C, D, E and F.
		spaces().moveToSpace(space, other, new ArrayList<Node>(space.getNodes().subList(2, 6)), workspace(), null);
		// The other space has no groups, so after selecting it and loading, groups().get(0) is the
		// loaded group.
		AppFixture.onEdt(() -> spaces().spaceSelected(other));
		FilterGroup loaded = loadGroup(file, other);

		FilterBox root = groups().get(0).getRootFilter();
		assertSame(loaded.getStartFilter(), root.getFilter());
		FilterBox loadedTotal = (FilterBox) root.getChildAtPosition(0);
		// The partition's column comes back by its title.
		assertEquals("member", ((TotalPartition) loadedTotal.getFilter()).getNodeParameter().getTitle());
		// Of C to F, only C and E are members.
		assertEquals("CE", labels(((NodeSet) loadedTotal.getFilter().getOutput(0)).getNodeSet()));
		FilterBox loadedOrder = (FilterBox) loadedTotal.getChildAtPosition(0);
		assertTrue(loadedOrder.getFilter() instanceof OrderBySize);
		assertTrue(((FilterBox) loadedOrder.getChildAtPosition(0)).getFilter() instanceof PaintGradient);
		assertTrue(((FilterBox) loadedTotal.getChildAtPosition(1)).getFilter() instanceof GeneralNodeSetInfo);
		// the saved start colour on the smallest size of this space, red on the largest
		Node c = byLabel(other, "C"), e = byLabel(other, "E");
		assertEquals(Color.GREEN, new Color(c.r, c.g, c.b));
		assertEquals(Color.RED, new Color(e.r, e.g, e.b));
	}

	/** What the button of an attribute-not-equal box does with this column and value */
	private static void exclude(FilterBox box, String column, String value) {
		// Chooses the column and the value, then clicks the box's exclude button.
		choose(box, column);
		AppFixture.onEdt(() -> find(box, JTextField.class, 0).setText(value));
		click(button(box, text("filters_AttributeNotEqual_button")));
	}

	@Test
	public void slotsFollowTheOutputCountAndAWideSubtreeKeepsClearOfTheNextSlot() throws Exception {
		importGraph();
		// Three partitions nested under slot 0: by group, by group again, then by member.
		FilterBox member = add(add(add(newGroup(), 0, TotalPartition.class, "group"), 0, TotalPartition.class, "group"), 0, TotalPartition.class, "member");
		FilterBox info = add(member, 0, GeneralNodeSetInfo.class);
		// Layout runs on the event thread, so it is flushed before bounds are read.
		AppFixture.flushEdt();
		// the box under the first part is wider than its father, yet the next slot keeps its width
		Component next = (Component) member.getChildAtPosition(1);
		assertTrue(info.getX() + info.getWidth() <= next.getX());
		assertTrue(next.getWidth() >= next.getMinimumSize().width);

		// two parts left, then three again: the box keeps its slot, the last slot goes and comes back
		FilterBox notEqual = add(newGroup(), 0, AttributeNotEqual.class);
		// "none" matches no group, so all three groups pass and the partition has three parts.
		exclude(notEqual, "group", "none");
		FilterBox total = add(notEqual, 0, TotalPartition.class, "group");
		FilterBox red = add(total, 0, TotalPartition.class, "group");
		exclude(notEqual, "group", "green");
		// The slot count follows the recompute, which is polled rather than assumed done.
		AppFixture.waitFor("two parts", () -> total.getChildDock() == 2);
		assertEquals(2, total.getChilds().size());
		assertSame(red, total.getChildAtPosition(0));
		exclude(notEqual, "group", "none");
		AppFixture.waitFor("three parts", () -> total.getChildDock() == 3);
		assertEquals(3, total.getChilds().size());
		assertSame(red, total.getChildAtPosition(0));
		// The third slot comes back as an empty tongue, while the box in slot 0 stays.
		assertTrue(total.getChildAtPosition(2) instanceof ArrowTonguePanel);
	}

	@Test
	public void groupsOfEachSpaceComeBackWhenItIsSelected() throws Exception {
		Space space = importGraph();
		newGroup();
		FilterBoxGroup group = groups().get(0);
		// An empty new space: once it is selected, no group shows, SAVE is off and NEW is on.
		Space other = spaces().addEmptySpace(workspace());
		AppFixture.onEdt(() -> spaces().spaceSelected(other));
		assertTrue(groups().isEmpty());
		assertFalse(view().getActionMap().get(FilterView.ActionType.SAVE).isEnabled());
		assertTrue(view().getActionMap().get(FilterView.ActionType.NEW).isEnabled());
		AppFixture.onEdt(() -> spaces().spaceSelected(space));
		// Selecting the first space again shows the same group object, not a rebuilt one.
		assertEquals(Arrays.asList(group), groups());
		assertTrue(view().getActionMap().get(FilterView.ActionType.SAVE).isEnabled());
	}
}
