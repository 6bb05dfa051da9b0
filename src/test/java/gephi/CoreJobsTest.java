/*
 * Checks the File, Workspace and Space jobs against the one application AppFixture starts,
 * beginning each test from a new project made in setUp. Menu items are found by their localized
 * text and tool bar buttons by workspace name, then clicked or have their actions run. Results are
 * read back from the project, workspaces, spaces and their screenshot panes. Workspace adding and
 * graph generation are waited for by polling rather than run on the event thread.
 */
package gephi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.controller.desktop.DesktopWorkspaceController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.Project;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.WorkspaceView;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the File, Workspace and Space menus, run through the controllers and actions the
 * menus, tool bar and views use.
 */
public class CoreJobsTest {

	private UserPreferences prefs;
	/**
	 * The controllers are fetched again before each test. The space controller is cast to the
	 * desktop one for methods such as groupSpaces and setChildVisible.
	 */
	private DesktopProjectController projects;
	private DesktopWorkspaceController workspaces;
	private DesktopSpaceController spaces;

	@Before
	public void setUp() {
		AppFixture.start();
		prefs = Application.instance.getUserPreferences();
		projects = MainFrame.getInstance().getProjectController();
		workspaces = MainFrame.getInstance().getWorkspaceController();
		spaces = (DesktopSpaceController) Application.instance.getSpaceController();
		// Each test starts on a fresh project, so counts such as the number of workspaces start
		// from what File > New leaves.
		AppFixture.newProject();
	}

	static JMenuItem menuItem(String menuKey, String itemKey) {
		// The menu key picks the menu in the menu bar. The item is then searched for in that
		// menu's popup by the localized text of the item key, and is null when no item has that
		// text.
		JMenu menu = ((gephi.ui.mainframe.MenuBar) MainFrame.getInstance().getJMenuBar()).getMenu(menuKey);
		return (JMenuItem) AppFixture.button(menu.getPopupMenu(), AppFixture.text(itemKey));
	}

	private static AbstractButton toolBarButton(String text) {
		// Workspace buttons carry the workspace name as their text, so a removed workspace gives
		// null here.
		return AppFixture.button(MainFrame.getInstance().getToolBar(), text);
	}

	/** Workspace > Add workspace, run on another thread */
	private Workspace addWorkspace() throws Exception {
		final Project project = projects.getCurrentProject();
		// The count is taken before the action so that the new workspace is expected at that index
		// once it has been appended.
		final int count = project.getWorkspaces().size();
		workspaces.getWorkspaceView().getActionMap().get(WorkspaceView.ActionType.ADD).actionPerformed(null);
		AppFixture.waitFor("workspace added", new Callable<Boolean>() {

			public Boolean call() {
				// Waiting for the active space to be one of the new workspace's spaces, and not
				// just for the list to grow, makes the caller see the workspace already shown.
				return project.getWorkspaces().size() > count && spaces.getActiveSpace() != null
						&& project.getWorkspaces().get(count).getSpaces().contains(spaces.getActiveSpace());
			}
		});
		return project.getWorkspaces().get(count);
	}

	@Test
	public void newProjectTitlesTheWindowAndCloseRestoresIt() {
		Project project = projects.getCurrentProject();
		assertNotNull(project);
		// The title is read while the project is open, to compare it with the title after closing.
		String titled = MainFrame.getInstance().getTitle();
		assertTrue(menuItem("main_fileMenu", "fileMenu_saveAsItem").isEnabled());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				assertTrue(projects.closeProject());
			}
		});
		assertNull(projects.getCurrentProject());
		String title = MainFrame.getInstance().getTitle();
		assertFalse(title.contains(" - "));
		// With a project open, the title is the bare title followed by " - " and the project name.
		// Closing drops that suffix.
		assertEquals(title + " - " + project.getName(), titled);
		assertFalse(menuItem("main_fileMenu", "fileMenu_closeItem").isEnabled());
		assertFalse(menuItem("main_workspaceMenu", "workspaceView_addItem").isEnabled());
	}

	@Test
	public void addedWorkspaceHasOneEmptySelectedSpaceAndAToolBarButton() throws Exception {
		Workspace ws = addWorkspace();

		// The default name ends in the workspace id plus one; for example, id 0 gives the default
		// name followed by " 1".
		assertEquals(prefs.getStringLocale("envController_defaultName") + " " + (ws.getId() + 1), ws.getName());
		assertEquals(1, ws.getSpaces().size());
		Space space = ws.getSpaces().get(0);
		assertTrue(space.getNodes().isEmpty());
		assertSame(space, spaces.getActiveSpace());
		assertNotNull(ws.getTrashSpace());
		assertTrue(toolBarButton(ws.getName()).isSelected());
	}

	@Test
	public void toolBarSelectsDuplicatesClearsAndRemovesWorkspaces() throws Exception {
		final Workspace first = addWorkspace();
		Space firstSpace = first.getSpaces().get(0);
		// The node is put straight into the first space and the workspace, as an import would,
		// with no controller involved.
		Node n = AppFixture.node(first, firstSpace, "n", 0, 0);
		// At this point the new space goes into the first workspace, which is current, as index 1.
		final Space other = spaces.addEmptySpace();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.groupSpaces(new Space[]{first.getSpaces().get(0), other});
			}
		});
		final Workspace second = addWorkspace();

		AppFixture.onEdt(new Runnable() {

			public void run() {
				toolBarButton(first.getName()).doClick();
			}
		});
		// Clicking the first workspace's button shows it again and brings back its first space as
		// the active one.
		assertSame(first, workspaces.getCurrentWorkspace());
		assertSame(firstSpace, spaces.getActiveSpace());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				toolBarButton(first.getName()).getActionMap().get(ToolBar.WorkspaceActionType.DUPLICATE).actionPerformed(null);
			}
		});
		// Duplicating makes the copy the current workspace, the third one in the project.
		Workspace copy = workspaces.getCurrentWorkspace();
		assertEquals(3, projects.getCurrentProject().getWorkspaces().size());
		assertEquals(1, copy.getSpaces().get(0).getNodes().size());
		// The copy holds its own nodes, not the original's.
		assertNotSame(n, copy.getSpaces().get(0).getNodes().get(0));
		Space copyGroup = copy.getSpaces().get(2);
		assertEquals(1, copyGroup.getNodes().size());
		// The group at index 2 is rebuilt in the copy, and the copied space points to the copied
		// group as its father.
		assertSame(copyGroup, copy.getSpaces().get(0).getFather());
		// The original group still has its two children after duplicating.
		assertEquals(2, first.getSpaces().get(2).getChilds().size());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				toolBarButton(first.getName()).getActionMap().get(ToolBar.WorkspaceActionType.CLEAR).actionPerformed(null);
			}
		});
		assertTrue(first.getNodes().isEmpty());
		// Clearing empties both the workspace's node list and its spaces'.
		assertTrue(firstSpace.getNodes().isEmpty());

		// Removing the shown workspace shows the one before it on the tool bar.
		final String copyName = copy.getName();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// Order is first, second, copy, so removing the shown copy leaves second shown,
				// the one before it.
				toolBarButton(copyName).getActionMap().get(ToolBar.WorkspaceActionType.REMOVE).actionPerformed(null);
			}
		});
		assertFalse(projects.getCurrentProject().getWorkspaces().contains(copy));
		assertNull(toolBarButton(copyName));
		assertSame(second, workspaces.getCurrentWorkspace());

		// Removing the shown workspace whose button comes first shows the one after it.
		AppFixture.onEdt(new Runnable() {

			public void run() {
				toolBarButton(first.getName()).doClick();
				// First is clicked, so it is shown, before it is removed. Its button comes first,
				// so the next one, second, is shown.
				toolBarButton(first.getName()).getActionMap().get(ToolBar.WorkspaceActionType.REMOVE).actionPerformed(null);
			}
		});
		assertSame(second, workspaces.getCurrentWorkspace());
		assertTrue(toolBarButton(second.getName()).isSelected());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				// Removing the last workspace leaves no current one.
				workspaces.removeWorkspace(second);
			}
		});
		assertNull(workspaces.getCurrentWorkspace());
	}

	@Test
	public void generatedGraphLandsInANewSpaceOfTheCurrentWorkspace() throws Exception {
		final Workspace ws = addWorkspace();
		final JMenuItem export = menuItem("main_fileMenu", "fileMenu_exportItem");
		// Export stays disabled while the new workspace has no data.
		assertFalse(export.isEnabled());
		menuItem("main_fileMenu", "fileMenu_generateItem").getAction().actionPerformed(null);
		// Export is enabled once the generated data is in place.
		AppFixture.waitFor("graph generated", new Callable<Boolean>() {

			public Boolean call() {
				return export.isEnabled();
			}
		});

		// The generated graph gets its own new space next to the workspace's first one.
		assertEquals(2, ws.getSpaces().size());
		Space space = ws.getSpaces().get(1);
		assertFalse(space.getNodes().isEmpty());
		assertTrue(ws.getNodes().containsAll(space.getNodes()));
		for (Node node : space.getNodes()) {
			// Every generated node and edge has a context that points back to the space holding
			// it.
			assertSame(space, node.getNodeContext().getSpace());
		}
		assertFalse(space.getEdges().isEmpty());
		for (Edge edge : space.getEdges()) {
			assertSame(space, edge.getEdgeContext().getSpace());
		}
	}

	@Test
	public void generatedGraphWithNoWorkspaceGoesToANewShownWorkspace() throws Exception {
		final Project project = projects.getCurrentProject();
		// This is called from the test thread on a project with no workspace.
		projects.generateDropGraph();
		AppFixture.waitFor("graph generated", new Callable<Boolean>() {

			public Boolean call() {
				return menuItem("main_fileMenu", "fileMenu_exportItem").isEnabled();
			}
		});

		// Generation made one workspace to hold the graph and showed it.
		assertEquals(1, project.getWorkspaces().size());
		Workspace ws = project.getWorkspaces().get(0);
		assertSame(ws, workspaces.getCurrentWorkspace());
		assertEquals(1, ws.getSpaces().size());
		assertEquals(ws.getNodes().size(), ws.getSpaces().get(0).getNodes().size());
		assertTrue(toolBarButton(ws.getName()).isSelected());
	}

	@Test
	public void saveIsEnabledAfterAChangeAndDisabledOnceSaved() throws Exception {
		final JMenuItem save = menuItem("main_fileMenu", "fileMenu_saveItem");
		// A new project starts unmodified, so Save is off. Adding a workspace turns it on.
		assertFalse(save.isEnabled());
		addWorkspace();
		assertTrue(save.isEnabled());

		File file = AppFixture.tempFile("core", ".gf");
		// The project is given a file, so Save writes to the temporary file.
		projects.getCurrentProject().setFile(file);
		save.getAction().actionPerformed(null);
		AppFixture.waitFor("project saved", new Callable<Boolean>() {

			public Boolean call() {
				return !save.isEnabled();
			}
		});
		// After saving, Save is off again and the file has content.
		assertTrue(file.length() > 0);

		spaces.addEmptySpace();
		// Any later change, here an empty space, turns Save back on.
		assertTrue(save.isEnabled());
	}

	@Test
	public void spacesAreAddedSelectedGroupedRenamedUngroupedAndRemoved() throws Exception {
		final Workspace ws = addWorkspace();
		final Space first = ws.getSpaces().get(0);
		final Space[] made = new Space[2];
		final JMenuItem remove = menuItem("main_spaceMenu", "spaceViewMenu_removeItem");
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// The only space of a workspace cannot be removed.
				spaces.spaceSelected(first);
				// The only space of a workspace cannot be removed, so the Remove item stays off
				// while it is selected.
				assertFalse(remove.isEnabled());
				made[0] = spaces.addEmptySpace();
				made[1] = spaces.addEmptySpace();
				spaces.spaceSelected(made[0]);
			}
		});
		assertEquals(3, ws.getSpaces().size());
		assertSame(made[0], spaces.getActiveSpace());
		// Selecting a space sets both the controller's active space and the workspace's current
		// space.
		assertSame(made[0], ws.getCurrentSpace());
		assertTrue(remove.isEnabled());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				// Grouping the two new spaces appends the group as a fourth space, at index 3.
				spaces.groupSpaces(made);
			}
		});
		Space group = ws.getSpaces().get(3);
		assertSame(group, made[1].getFather());
		// Renamed as the space view's context menu does it: the pane shows the new name.
		group.setName("Pair");
		// Firing MODIFIED is what makes the screenshot pane show the new name.
		spaces.fireSpaceEvent(group, null, SpaceEvent.Type.MODIFIED);
		assertEquals("Pair", group.getSpaceScreenshotPane().getSpaceTitle().getText());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.ungroupSpace(ws.getSpaces().get(3));
			}
		});
		// Ungrouping removes the group space, so three spaces are left and the children have no
		// father.
		assertEquals(3, ws.getSpaces().size());
		assertNull(made[0].getFather());

		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.removeSpace(spaces.getActiveSpace());
			}
		});
		assertFalse(ws.getSpaces().contains(made[0]));
		// After the active space is removed, the first space becomes the active one.
		assertSame(first, spaces.getActiveSpace());
	}

	private static DefaultMutableTreeNode treeNode(Space space) {
		// A space's pane has a tree node as its father, and that node's user object is the pane of
		// the group holding the space.
		return space.getSpaceScreenshotPane().getFather();
	}

	@Test
	public void nestedGroupsShowTheirChildrenAgainWhenTheWorkspaceIsShownAgain() throws Exception {
		// A second workspace is added only so the test can switch away and back, which makes the
		// space tree be built again.
		final Workspace other = addWorkspace();
		final Workspace ws = addWorkspace();
		final Space first = ws.getSpaces().get(0);
		final Space a = spaces.addEmptySpace();
		final Space b = spaces.addEmptySpace();
		final Node na = AppFixture.node(ws, a, "n", 0, 0);
		final Node nb = AppFixture.node(ws, b, "n", 0, 0);
		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.groupSpaces(new Space[]{a, b});
			}
		});
		// The spaces are first, a, b, and now the group of a and b at index 3.
		final Space inner = ws.getSpaces().get(3);
		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.groupSpaces(new Space[]{inner, first});
			}
		});
		// Grouping inner with first gives the outer group at index 4. Outer holds the nodes of its
		// grandchildren as well.
		Space outer = ws.getSpaces().get(4);
		assertSame(outer, inner.getFather());
		assertTrue(outer.getNodes().contains(na) && outer.getNodes().contains(nb));
		spaces.setChildVisible(b, false);
		// Hiding a child takes its nodes out of its group. Showing it again puts them back.
		assertFalse(inner.getNodes().contains(nb));
		spaces.setChildVisible(b, true);

		AppFixture.onEdt(new Runnable() {

			public void run() {
				workspaces.selectWorkspace(other);
				workspaces.selectWorkspace(ws);
			}
		});
		assertSame(inner.getSpaceScreenshotPane(), treeNode(a).getUserObject());
		assertSame(outer.getSpaceScreenshotPane(), treeNode(inner).getUserObject());
		// The top-level group's tree node has no user object. Below it, inner's node holds outer's
		// pane, and a's node holds inner's pane.
		assertNull(treeNode(outer).getUserObject());
		// Inner's tree node holds its two children again after the workspace is shown again.
		assertEquals(2, treeNode(a).getChildCount());

		// A removed child leaves its group's node in the space tree.
		AppFixture.onEdt(new Runnable() {

			public void run() {
				spaces.spaceSelected(a);
				spaces.removeSpace(a);
			}
		});
		// After a is removed, inner's node stays in the tree with b as its only child.
		assertEquals(1, treeNode(b).getChildCount());
		assertFalse(inner.getNodes().contains(na));
		// Inner keeps b as its only child and drops a's node.
		assertSame(b, inner.getChilds().get(0));
	}
}
