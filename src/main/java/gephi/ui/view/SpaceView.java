/*
 * Shows the spaces of the current workspace as a tree of screenshot panes, with a one-entry trash
 * list below it, and keeps that display in step with controller events. User commands go to the
 * DesktopSpaceController, usually on a new thread: add, remove, group, ungroup, rename, GDF export
 * and drag-and-drop moves. The controller reports back through spaceChanged, which edits the tree,
 * the spacePanels map and the enabled state of the four shared actions. Selection is recorded
 * twice, in the tree's selection model and in selectedPaths, and the renderer's click handler
 * reconciles the two. A space INIT event resets the view and supplies the trash space, and a
 * workspace DISABLE event empties everything.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.WorkspaceController;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.ui.ExportWizard.ExportGDFPanel;
import gephi.ui.IconLoader;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.component.SpaceScreenshotPane;
import gephi.ui.dialog.GenericOptionDialog;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Spaces are represented in this view. The user can change easily
 * between spaces.
 *
 */
public class SpaceView extends View implements SpaceListener, ListSelectionListener, WorkspaceListener {

    //Controllers
    private DesktopSpaceController spaceController;//Controller
    //Data
    private HashMap<Space, SpaceScreenshotPane> spacePanels;//List of all the panels representing the spaces
    //Components
    private JPanel globalSpacePanel;
    /**
     * Each node under the hidden root holds a SpaceScreenshotPane as its user object, and the
     * renderer and every handler here cast to that type. Group nodes hold their member nodes one
     * level down.
     */
    private JTree spaceTree;
    /**
     * Holds at most one element, the trash Space placed there on INIT. Selecting it makes the
     * trash the selected space.
     */
    private JList trashList;
    /**
     * Hidden root whose direct children are the top-level spaces and groups.
     */
    private DefaultMutableTreeNode root;
    /**
     * Set from the INIT event's space and reset to null on workspace DISABLE.
     */
    private Space trash;//Trash space
    /**
     * Paths whose panes are currently drawn as selected. They are kept beside the tree's own
     * selection model, pruned in mouseClicked, and cleared on trash selection and on INIT.
     */
    private List<TreePath> selectedPaths;
    //Tools
    private TreePath tempSelectedTreePath;//Selected path
    
    /**
     * createActions must run before initView, because initView places the ActionMap entries in the
     * toolbar. The map and the list are made before the view can receive any event.
     */
    public SpaceView(DesktopSpaceController spaceController) {
        this.spaceController = spaceController;
        createActions();
        this.spacePanels = new HashMap<Space, SpaceScreenshotPane>();
        this.selectedPaths = new ArrayList<TreePath>();
        initView();
    }

    /**
     * Wraps globalSpacePanel in a FlexDock view with the id "right.2" and a localized title, then
     * adds it to the inherited componentsList.
     */
    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        org.flexdock.view.View spaceView = new org.flexdock.view.View("right.2", prefs.getStringLocale("view_Spaces"));
        spaceView.setPreferredSize(new Dimension(200, 200));
        spaceView.setContentPane(globalSpacePanel);
        spaceView.addAction("close");
        spaceView.setName(prefs.getStringLocale("view_Spaces"));

        componentsList.add(spaceView);
    }

    /**
     * Each action starts a new thread, so the controller call runs off the Swing event thread. All
     * four actions start disabled, and spaceChanged, valueChanged and mouseClicked enable them as
     * the state allows.
     */
    private void createActions() {

        //Actions
        ActionMap actions = getActionMap();

        //Add action
        actions.put(ActionType.ADD,
                new ResourceAction("spaceViewMenu_addItem") {
                    @Override
                    public void actionPerformed(ActionEvent ev) {    //On click, launch method
                        new Thread(new Runnable() {
                            public void run() {
                                // ADD turns itself off while the new space is made. The ADD event
                                // that reaches spaceChanged turns it back on.
                                actions.get(ActionType.ADD).setEnabled(false);
                                spaceController.addEmptySpace();
                            }
                        }).start();
                    }
                });

        //Remove action
        actions.put(ActionType.REMOVE,
                new ResourceAction("spaceViewMenu_removeItem") {
                    @Override
                    public void actionPerformed(ActionEvent ev) {//On click, launch method
                        new Thread(new Runnable() {
                            public void run() {
                                // Removes the space the controller holds as active, not whatever
                                // nodes the tree shows as selected.
                                spaceController.removeSpace(spaceController.getActiveSpace());
                            }
                        }).start();
                    }
                });

        //Group action
        actions.put(ActionType.GROUP,
                new ResourceAction("spaceViewMenu_groupItem") {
                    @Override
                    public void actionPerformed(ActionEvent ev) {//On click, launch method    
                        new Thread(new Runnable() {
                            public void run() {
                                // Collects the space of every selected tree node in selection
                                // order. GROUP is enabled only by mouseClicked, and only when at
                                // least two selected nodes share one parent.
                                TreePath[] selected = spaceTree.getSelectionPaths();//Selected
                                Space[] spaces = new Space[selected.length];//Store them
                                for (int i = 0; i < selected.length; i++) {
                                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) selected[i].getLastPathComponent();
                                    spaces[i] = ((SpaceScreenshotPane) node.getUserObject()).getSpace();
                                }
                                spaceController.groupSpaces(spaces);//Group
                            }
                        }).start();
                    }
                });

        //Ungroup action
        actions.put(ActionType.UNGROUP,
                new ResourceAction("spaceViewMenu_ungroupItem") {
                    @Override
                    public void actionPerformed(ActionEvent ev) {//On click, launch method
                        new Thread(new Runnable() {
                            public void run() {
                                // Reads the first entry of selectedPaths rather than the tree's
                                // selection. UNGROUP is enabled only by SELECTED handling, when
                                // the selected space is a group.
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPaths.get(0).getLastPathComponent();
                                Space selectedSpace = ((SpaceScreenshotPane) node.getUserObject()).getSpace();
                                spaceController.ungroupSpace(selectedSpace);//Ungroup
                            }
                        }).start();
                    }
                });

        //Disable buttons
        actions.get(ActionType.ADD).setEnabled(false);
        actions.get(ActionType.REMOVE).setEnabled(false);
        actions.get(ActionType.GROUP).setEnabled(false);
        actions.get(ActionType.UNGROUP).setEnabled(false);
    }

    /**
     * Lays out the panel: the action toolbar to the north, the scrollable space tree in the centre
     * and the trash list to the south. It also wires the popup menu, the click handling and the
     * drag-and-drop handlers.
     */
    private void initView() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        //Main panel
        globalSpacePanel = new JPanel(new BorderLayout());
        globalSpacePanel.setPreferredSize(new Dimension(150, 400));//Prefered size

        //Add the buttons
        ActionMap actions = getActionMap();

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(actions.get(ActionType.ADD));
        toolBar.add(actions.get(ActionType.REMOVE));
        toolBar.add(actions.get(ActionType.GROUP));
        toolBar.add(actions.get(ActionType.UNGROUP));
        toolBar.addSeparator();
        globalSpacePanel.add(toolBar, BorderLayout.NORTH);


        //Default tree node
        this.root = new DefaultMutableTreeNode();

        //Tree itself
        spaceTree = new JTree(root);
        // With the root hidden, the top-level spaces appear from row 0.
        spaceTree.setRootVisible(false);//Hide the root

        //Custom tree renderer
        SpaceTreeCellRenderer renderer = new SpaceTreeCellRenderer();
        spaceTree.setCellRenderer(renderer);

        //Parameters
        spaceTree.setEditable(false);
        // A row height of 0 makes the tree ask the renderer for each row's height, and the
        // renderer gives 50.
        spaceTree.setRowHeight(0); //Dynamic
        // Ctrl and shift can then pick several separate nodes, which is the input the GROUP action
        // needs.
        spaceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);//Allow ctrl and shift

        //Drag and Drop
        spaceTree.setDragEnabled(true);
        // Drops land on a node rather than between nodes, so canImport can read the target node
        // from the drop location.
        spaceTree.setDropMode(DropMode.ON);



        //Ccreate popup menu when right clicking on a space node
        final JPopupMenu spaceNodePopup = new JPopupMenu();

        //Export to GDF
        JMenuItem exportGDF = new JMenuItem(prefs.getStringLocale("spaceView_contextMenu_exportGDF"));
        exportGDF.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // tempSelectedTreePath was set by the right-click handler just before this popup
                // opened, so it names the node that was clicked.
                SpaceScreenshotPane selectedSpace = (SpaceScreenshotPane) ((DefaultMutableTreeNode) tempSelectedTreePath.getLastPathComponent()).getUserObject();
                //Export panel
                ExportGDFPanel exportGDFPanel = new ExportGDFPanel();
                GenericOptionDialog optionDialog = new GenericOptionDialog(exportGDFPanel, prefs.getStringLocale("spaceView_contextMenu_exportGDF"));
                optionDialog.setVisible(true);
                // The export runs only on OK. Any other return from the dialog leaves the space
                // untouched.
                if (optionDialog.getReturnOption() == GenericOptionDialog.ReturnOption.OK) {
                    spaceController.exportGDF(exportGDFPanel, selectedSpace.getSpace());
                }
            }
        });
        //Rename space
        JMenuItem renameSpace = new JMenuItem(prefs.getStringLocale("spaceView_contextMenu_renameSpace"));

        renameSpace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SpaceScreenshotPane selectedSpace = (SpaceScreenshotPane) ((DefaultMutableTreeNode) tempSelectedTreePath.getLastPathComponent()).getUserObject();
                //Get input
                Object s = JOptionPane.showInputDialog(MainFrame.getInstance(), "", prefs.getStringLocale("spaceView_contextMenu_renameSpace"), JOptionPane.INFORMATION_MESSAGE, null, null, selectedSpace.getSpace().getName());
                // Cancel returns null and a cleared field returns an empty string. In both cases
                // the current name is written back, so a space never ends up with an empty name
                // from this dialog.
                if (s == null || ((String) s).length() == 0) {
                    s = selectedSpace.getSpace().getName();
                }
                selectedSpace.getSpace().setName((String) s);
                // The MODIFIED event comes back into spaceChanged, which copies the new name onto
                // the pane's title label.
                spaceController.fireSpaceEvent(selectedSpace.getSpace(), null, SpaceEvent.Type.MODIFIED);//Fire
            }
        });

        //Populate popup menu
        spaceNodePopup.add(renameSpace);
        spaceNodePopup.add(exportGDF);

        //Add the right click listener on the tree
        spaceTree.addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) {
                // Only the right button opens the menu, and only over a node. The path is kept in
                // tempSelectedTreePath for the two menu items.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    tempSelectedTreePath = spaceTree.getPathForLocation(e.getX(), e.getY());
                    if (tempSelectedTreePath != null) {
                        spaceNodePopup.show(spaceTree, e.getX(), e.getY());
                    }
                }
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        // The renderer also acts as the left-click handler that selects and deselects panes; see
        // its mouseClicked.
        spaceTree.addMouseListener(renderer);//Add renderer as listener to

        //Transfer
        TransferHandler transferHandler = new TransferHandler("nodes") {

            // Drop target recorded by canImport and read by importData. It relies on canImport
            // running for the same drop before importData.
            private Space selected;

            @Override
            public boolean canImport(TransferHandler.TransferSupport info) {
                // we only import Strings
                Transferable t = info.getTransferable();
                try {
                    // Accepts only transfers whose string data equals "nodesMove". A transfer with
                    // other text, or one that cannot give a string, throws or fails and is
                    // rejected.
                    String str = (String) t.getTransferData(DataFlavor.stringFlavor);
                    if (!str.equals("nodesMove")) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                JTree.DropLocation dl = (JTree.DropLocation) info.getDropLocation();
                TreePath treePath = dl.getPath();
                // The target must be an existing non-group space. A drop on a group node or on
                // empty tree area, where the path is null, is refused.
                if (treePath != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                    Space destination = ((SpaceScreenshotPane) node.getUserObject()).getSpace();
                    selected = destination;
                    if (!destination.isGroup()) {
                        return true;
                    }

                }
                return false;
            }

            @Override
            public boolean importData(JComponent cp, Transferable df) {
                // Moves the controller's active space into the recorded target. The transferred
                // data itself is not read here.
                moveToSpace(selected);//Move
                return true;
            }

            @Override
            public int getSourceActions(JComponent c) {
                // The tree offers only MOVE as a drag action.
                return MOVE;
            }
        };
        //Bind
        spaceTree.setTransferHandler(transferHandler);


        //Trash
        trashList = new JList();
        trashList.setLayoutOrientation(JList.VERTICAL);
        trashList.setVisibleRowCount(-1);
        trashList.setCellRenderer(new TrashListCellRenderer());
        trashList.addListSelectionListener(this);
        //Drag and drop
        trashList.setDragEnabled(true);
        trashList.setDropMode(DropMode.ON);
        // Only one element ever exists, so single selection is enough.
        trashList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        DefaultListModel listModel = new DefaultListModel();
        trashList.setModel(listModel);

        LineBorder borderExt = new LineBorder(Color.GRAY, 1);
        EmptyBorder borderInt = new EmptyBorder(1, 1, 1, 1);
        // A one-pixel gray line with one pixel of inner padding sets the trash apart from the
        // tree.
        trashList.setBorder(new CompoundBorder(borderExt, borderInt));

        //Trash transfert
        TransferHandler trashTransfertHandler = new TransferHandler("nodes") {

            @Override
            public boolean canImport(TransferHandler.TransferSupport info) {
                // we only import Strings
                Transferable t = info.getTransferable();
                try {
                    String str = (String) t.getTransferData(DataFlavor.stringFlavor);
                    if (!str.equals("nodesMove")) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Unlike the tree handler, the drop position is not checked, since the trash is
                // the only possible target here.
                return true;
            }

            @Override
            public boolean importData(JComponent cp, Transferable df) {
                // Sends the active space to the trash space recorded from INIT.
                moveToSpace(trash);//Move to trash
                return true;
            }

            @Override
            public int getSourceActions(JComponent c) {
                return MOVE;
            }
        };
        trashList.setTransferHandler(trashTransfertHandler);




        //Scroll
        JScrollPane treeScrollPane = new JScrollPane(spaceTree);
        globalSpacePanel.add(treeScrollPane, BorderLayout.CENTER);
        globalSpacePanel.add(trashList, BorderLayout.SOUTH);




    }

    /**
     * Tells the controller which space the user picked. The controller's SELECTED event then
     * returns to spaceChanged.
     */
    private void spaceSelected(Space s) {
        spaceController.spaceSelected(s);
    }

    /**
     * The source is whatever space is active when the drop completes. Both drop handlers go
     * through here.
     */
    private void moveToSpace(Space destination) {
        Space source = spaceController.getActiveSpace();//Get the active space
        spaceController.moveToSpace(source, destination);//Move
    }

    //listener on trash selection
    public void valueChanged(ListSelectionEvent e) {

        // Skips the intermediate events fired while the selection is still changing, so the work
        // below runs once per click.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int idx = trashList.getSelectedIndex();
        // An index of -1 means the trash was deselected, for example by clearSelection in
        // mouseClicked, and then nothing is done.
        if (idx != -1) {
            // The trash cannot be removed, grouped or ungrouped, so those actions are disabled
            // while it is selected.
            getActionMap().get(ActionType.REMOVE).setEnabled(false);
            getActionMap().get(ActionType.UNGROUP).setEnabled(false);
            getActionMap().get(ActionType.GROUP).setEnabled(false);
            // Clears the tree selection, the panes' selected flags and selectedPaths together, so
            // the three records of selection agree.
            spaceTree.clearSelection();
            spaceSelected(trash);
            //Deselect everything
            for (TreePath tp : selectedPaths) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
                SpaceScreenshotPane p = (SpaceScreenshotPane) node.getUserObject();
                p.setSelected(false);
            }
            selectedPaths.clear();//Clear
            spaceTree.revalidate();
            spaceTree.repaint();
        }
    }

    /**
     * Event fired when there is a space event.
     * @param event
     */
    public void spaceChanged(final SpaceEvent event) {
        // Each case edits the map and tree for one event type. Structural tree changes are posted
        // with invokeLater, so the model change happens on the event thread whatever thread fired
        // the event.
        ActionMap actions = getActionMap();
        switch (event.getType()) {
            case INIT:
                //Clear everything
                spacePanels.clear();
                root.removeAllChildren();
                // The INIT event's space becomes the trash, and the list model is refilled with
                // that single element.
                trash = event.getSpace();
                ((DefaultListModel) trashList.getModel()).removeAllElements();
                ((DefaultListModel) trashList.getModel()).addElement(trash);
                selectedPaths.clear();
                spaceTree.clearSelection();
                break;
            case ADD:
                //Create the panel
                SpaceScreenshotPane spacePane = null;
                // Reuses the pane the Space already carries, keeping its screenshot and state.
                // Otherwise a new pane is made under the root.
                if (event.getSpace().getSpaceScreenshotPane() == null) {
                    spacePane = new SpaceScreenshotPane(event.getSpace(), root);
                } else {
                    spacePane = event.getSpace().getSpaceScreenshotPane();
                }
                event.getSpace().setSpaceScreenshotPane(spacePane);
                // A pane kept from an earlier display of its workspace is put back under the root.
                spacePane.setFather(root);
                // Only the first space added after the map was cleared is drawn selected. Each
                // later one is added unselected.
                spacePane.setSelected(spacePanels.isEmpty());//Select by default if there is none
                spacePanels.put(event.getSpace(), spacePane);//Add them to list

                final SpaceScreenshotPane spacePaneR = spacePane;
                //Swing execution
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        //Create tree node
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode(spacePaneR);
                        ((DefaultTreeModel) spaceTree.getModel()).insertNodeInto(node, root, root.getChildCount());//Add to root
                        ((DefaultTreeModel) spaceTree.getModel()).reload(root);//Reload

                        selectedPaths.add(spaceTree.getPathForRow(0));//Select it
                    }
                });
                // Re-enables ADD, which the add action switched off. After INIT this is also the
                // first point where ADD becomes available.
                actions.get(ActionType.ADD).setEnabled(true);
                break;
            case REMOVE:
                // The controller's active space is cleared when it is the space being removed.
                if (spaceController.getActiveSpace() == event.getSpace()) {
                    spaceController.setActiveSpace(null);//Set active space to null as this is the removed one
                }
                //JTree
                final SpaceScreenshotPane toRemove = spacePanels.get(event.getSpace());
                // Finds the node by scanning the father's direct children for the one holding this
                // pane. The node is detached at once, and only the model reload is deferred to the
                // event thread.
                final DefaultMutableTreeNode father = toRemove.getFather();//Father
                for (int i = 0; i < father.getChildCount(); i++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) father.getChildAt(i);
                    if (node.getUserObject().equals(toRemove)) {
                        father.remove(node);
                        break;
                    }
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((DefaultTreeModel) spaceTree.getModel()).reload(father);//Reload
                    }
                });
                //Clean 
                if (event.getSpace().isGroup()) {
                    // Removing a group also drops its members' map entries, so later THUMBNAIL or
                    // ALGO events for them find no pane and are ignored.
                    for (Space child : event.getSpace().getChilds()) {
                        spacePanels.remove(child);
                    }
                    spacePanels.remove(event.getSpace());
                } else {
                    spacePanels.remove(event.getSpace());
                }

                // REMOVE stays disabled until the next SELECTED event re-evaluates it.
                actions.get(ActionType.REMOVE).setEnabled(false);
                break;

            case MODIFIED:
                //Set new title
                SpaceScreenshotPane modified = spacePanels.get(event.getSpace());
                // MODIFIED only refreshes the title label from the space's name. The rename menu
                // item fires it.
                modified.getSpaceTitle().setText(event.getSpace().getName());
                break;
            case SELECTED:
                // When the trash is active, SELECTED leaves the actions as valueChanged set them.
                if (spaceController.getActiveSpace() != null) {
                    if (spaceController.getActiveSpace() == trash) {
                        return;

                    }
                }

                WorkspaceController workspaceController = Application.instance.getWorkspaceController();
                // Remove is offered only while the current workspace has more than one space. For
                // example, 2 spaces enables it and 1 disables it, so the last space cannot be
                // removed with this action.
                if (workspaceController.countSpaces(workspaceController.getCurrentWorkspace()) > 1) {
                    actions.get(ActionType.REMOVE).setEnabled(true);
                } else {
                    actions.get(ActionType.REMOVE).setEnabled(false);
                }
                // Ungroup follows whether the selected space is a group.
                if (event.getSpace().isGroup()) {
                    actions.get(ActionType.UNGROUP).setEnabled(true);
                } else {
                    actions.get(ActionType.UNGROUP).setEnabled(false);
                }
                break;
            case GROUP:
                //Swing execution
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        //Get father
                        DefaultMutableTreeNode father = event.getSpace().getChilds().get(0).getSpaceScreenshotPane().getFather();
                        int firstChildIndex = 0;//First child position
                        List<DefaultMutableTreeNode> nodesToGroup = new ArrayList<DefaultMutableTreeNode>();//Save all the nodes which will be grouped

                        // Scans the parent's children in tree order, so nodesToGroup keeps that
                        // order and firstChildIndex is the index of the earliest member. For
                        // example, members at positions 1 and 3 of 4 put the group node at 1.
                        for (int i = 0; i < father.getChildCount(); i++) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) father.getChildAt(i);
                            for (Space space : event.getSpace().getChilds()) {
                                if (space.getSpaceScreenshotPane().equals(node.getUserObject())) {
                                    if (nodesToGroup.isEmpty()) {
                                        firstChildIndex = father.getIndex(node);//Get this position
                                    }
                                    nodesToGroup.add(node);
                                }
                            }
                        }

                        //Create new parent
                        SpaceScreenshotPane groupPane = new SpaceScreenshotPane(event.getSpace(), father);
                        // Stored on the group too, so grouping it again finds its pane.
                        event.getSpace().setSpaceScreenshotPane(groupPane);
                        // Registered in the map so that later events for the group, such as REMOVE
                        // or UNGROUP, find its pane.
                        spacePanels.put(event.getSpace(), groupPane);
                        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupPane);
                        ((DefaultTreeModel) spaceTree.getModel()).insertNodeInto(groupNode, father, firstChildIndex);//Add the group parent at the position of the first child

                        //Change parent
                        int i = 0;
                        // Each member is inserted into the group node in the same order.
                        // DefaultMutableTreeNode.insert detaches a node from its old parent first,
                        // so the members leave the outer level. Each pane is then switched to
                        // child sizing and pointed at its new father.
                        for (DefaultMutableTreeNode node : nodesToGroup) {
                            ((DefaultTreeModel) spaceTree.getModel()).insertNodeInto(node, groupNode, i);
                            ((SpaceScreenshotPane) node.getUserObject()).setChildSpaceFeatures(true);//Change size
                            ((SpaceScreenshotPane) node.getUserObject()).setFather(groupNode);
                            i++;
                        }
                        // The whole tree UI is refreshed, because the members were detached from
                        // their old parent without model events.
                        spaceTree.updateUI();//Update
                    }
                });
                break;
            case UNGROUP:
                //Swing execution
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The pane of the group being dissolved, looked up through the map.
                        SpaceScreenshotPane toDegroup = spacePanels.get(event.getSpace());
                        DefaultMutableTreeNode father = toDegroup.getFather();//Get father

                        for (int i = 0; i < father.getChildCount(); i++) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) father.getChildAt(i);//Get this node
                            if (node.getUserObject().equals(toDegroup)) {//If this is the grouped parent
                                father.remove(node);//Delete
                                // The count is taken once because each insertion removes the child
                                // from the group node, which is why child 0 is always the one
                                // taken. For example, a group at index 2 with 3 members puts them
                                // at 2, 3 and 4.
                                int childCount = node.getChildCount();//Count
                                for (int j = 0; j < childCount; j++) {
                                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(0);//Get first child
                                    ((DefaultTreeModel) spaceTree.getModel()).insertNodeInto(child, father, i + j);
                                    ((SpaceScreenshotPane) child.getUserObject()).setChildSpaceFeatures(false);//Remove size change
                                    ((SpaceScreenshotPane) child.getUserObject()).setFather(father);
                                }
                                break;
                            }
                        }

                        ((DefaultTreeModel) spaceTree.getModel()).reload(father);//Reload
                        // UNGROUP is disabled once the group is gone, until another group is
                        // selected.
                        ActionMap actions = getActionMap();
                        actions.get(ActionType.UNGROUP).setEnabled(false);
                    }
                });
                //Fallthrough
            case THUMBNAIL:
                //Get space pane
                SpaceScreenshotPane pane = spacePanels.get(event.getSpace());
                // The pane is null when this view has no pane for the space, for example after
                // removal or before ADD, and then the event is ignored. The event data is cast to
                // a BufferedImage screenshot.
                if (pane != null) {
                    pane.setScreenshotImage((BufferedImage) event.getData());
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            spaceTree.repaint();
                        }
                    });
                }
                break;
            case ALGO_START:
                //Get space pane
                SpaceScreenshotPane pane2 = spacePanels.get(event.getSpace());
                if (pane2 != null) {
                    // ALGO_START and ALGO_STOP only toggle the running flag the pane displays,
                    // then repaint the tree.
                    pane2.setAlgoRunning(Boolean.TRUE);
                    spaceTree.revalidate();
                    spaceTree.repaint();
                }
                break;
            case ALGO_STOP:
                //Get space pane
                SpaceScreenshotPane pane3 = spacePanels.get(event.getSpace());
                if (pane3 != null) {
                    pane3.setAlgoRunning(Boolean.FALSE);
                    spaceTree.revalidate();
                    spaceTree.repaint();
                }
                break;
        }
    }

    /**
     * DISABLE empties the tree, trash list, map and trash reference and disables ADD, REMOVE and
     * GROUP until new space events arrive.
     */
    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case DISABLE:
                root.removeAllChildren();
                spaceTree.updateUI();
                ((DefaultListModel) trashList.getModel()).removeAllElements();
                spacePanels.clear();
                // The trash stays null until the next INIT event.
                trash = null;
                ActionMap actions = getActionMap();
                actions.get(ActionType.ADD).setEnabled(false);
                actions.get(ActionType.REMOVE).setEnabled(false);
                actions.get(ActionType.GROUP).setEnabled(false);
                break;
        }
    }

    /**
     * MenuBar configuration, place the ActionListener on the items.
     * @param menuBar
     */
    public void configureMenuBar(MenuBar menuBar) {
        // The menu reuses the same Action objects as the toolbar, so enabling or disabling one
        // updates both places.
        UserPreferences prefs = Application.instance.getUserPreferences();
        ActionMap actions = getActionMap();

        JMenu spaceMenu = new JMenu(prefs.getStringLocale("main_spaceMenu"));
        spaceMenu.add(actions.get(ActionType.ADD));
        spaceMenu.add(actions.get(ActionType.REMOVE));
        spaceMenu.add(actions.get(ActionType.GROUP));
        spaceMenu.add(actions.get(ActionType.UNGROUP));

        menuBar.addMenu("main_spaceMenu", spaceMenu, 11);
    }

    /**
     * ToolBar configuration, place the ActionListener on the items.
     * @param toolBar
     */
    public void configureToolBar(ToolBar toolBar) {
    }

    /**
     * Keys under which the four actions are stored in this view's ActionMap.
     */
    public enum ActionType {

        ADD, REMOVE, GROUP, UNGROUP
    }

    /**
     * Renderer for the spaces
     */
    private class SpaceTreeCellRenderer extends JComponent implements TreeCellRenderer, MouseListener {

        /**
         * spaceTree must already exist when this runs; initView creates it before the renderer. A
         * resize refreshes the tree because every row's width is derived from the tree's width.
         */
        public SpaceTreeCellRenderer() {
            setLayout(new GridLayout(1, 1));

            //Listener on resize, mainly to reload view
            spaceTree.addComponentListener(new ComponentListener() {

                public void componentResized(ComponentEvent e) {
                    //Swing execution
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            spaceTree.updateUI();
                        }
                    });
                }

                public void componentHidden(ComponentEvent e) {
                }

                public void componentMoved(ComponentEvent e) {
                }

                public void componentShown(ComponentEvent e) {
                }
            });
        }

        /**
         * Returns the component to render in the JTree
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // One renderer instance serves every row, so the pane from the previous row is removed
            // before the current one is added.
            removeAll();//Clear it
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;//get node
            SpaceScreenshotPane p = (SpaceScreenshotPane) node.getUserObject();//Get SpacePanel

            if (p != null) {
                add(p);//Add
                int sup = 0;
                // Members of a group are drawn 20 pixels narrower. For example, a tree 200 pixels
                // wide gives 200 for a top-level row and 180 for a group member.
                if (p.getSpace().getFather() != null) {
                    sup = 20;
                }
                int newWidth = tree.getWidth() - sup;
                // Every row is 50 pixels high, and the pane is told the new width so it can lay
                // itself out.
                setPreferredSize(new Dimension(newWidth, 50));//Set the good size
                p.hasBeenResized(newWidth);

            }

            return this;
        }

        /**
         * React to a mouse click on the tree to select or deselect nodes.
         */
        public void mouseClicked(MouseEvent e) {
            // Only left clicks change selection; right clicks are handled by the popup listener.
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }

            // Clicks outside any node do nothing.
            TreePath path = spaceTree.getPathForLocation(e.getX(), e.getY());//Path on click
            if (path != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                SpaceScreenshotPane p = (SpaceScreenshotPane) node.getUserObject();

                Rectangle nodeRect = spaceTree.getPathBounds(path);//Bounds of this node

                // Converts the click to node-relative coordinates and lets the pane decide from
                // the position whether it is now selected. For example, a click at (120, 340) on a
                // node whose bounds start at (0, 300) passes (120, 40).
                boolean selection = p.mouseClick(e.getX() - nodeRect.x, e.getY() - nodeRect.y); //Click
                TreeSelectionModel selectionModel = spaceTree.getSelectionModel();
                List<TreePath> pathList = Arrays.asList(selectionModel.getSelectionPaths());
                // The pane's answer counts only if the tree's own selection also contains the
                // path, which keeps the two records aligned.
                if (selection && pathList.contains(path)) { //If the state is selected and the node is part of the current tree selection
                    p.setSelected(true);
                    if (!selectedPaths.contains(path)) {//If the path is not already in the selected path list
                        selectedPaths.add(path);//Add
                        // spaceSelected is called only for a newly added path, so clicking an
                        // already selected pane does not fire another selection.
                        spaceSelected(p.getSpace());
                    }
                    // Any path the tree no longer selects, for example after a plain click without
                    // ctrl, is unmarked and removed from selectedPaths.
                    Iterator<TreePath> itr = selectedPaths.iterator();
                    while (itr.hasNext()) {
                        TreePath treePath = itr.next();
                        if (!pathList.contains(treePath)) {//If the path is not selected anymore
                            DefaultMutableTreeNode toDeselectNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                            SpaceScreenshotPane toDeselectPanel = (SpaceScreenshotPane) toDeselectNode.getUserObject();
                            toDeselectPanel.setSelected(false);//Deselect it
                            itr.remove();//Remove
                        }
                    }
                    // Selecting a space deselects the trash. The listener ignores this, because
                    // the index becomes -1.
                    trashList.clearSelection();
                    SpaceView.this.getActionMap().get(ActionType.GROUP).setEnabled(false);//Disable and enable if condition are respected
                    // GROUP needs at least two selected nodes with one common parent. For example,
                    // two top-level nodes share the root and enable it, while a top-level node
                    // plus a group member do not.
                    if (selectedPaths.size() >= 2) {
                        //Check if all the selected nodes are in the same group
                        TreeNode father = null;
                        for (TreePath tp : selectionModel.getSelectionPaths()) {
                            DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) tp.getLastPathComponent();
                            if (father == null) {
                                father = node2.getParent();
                            } else {
                                // A different parent stops the scan and leaves father null, which
                                // keeps GROUP disabled.
                                if (!node2.getParent().equals(father)) {
                                    father = null;
                                    break;
                                }
                            }
                        }
                        if (father != null) {
                            SpaceView.this.getActionMap().get(ActionType.GROUP).setEnabled(true);//Activate it
                        }
                    }


                }
                // Repainting shows the changed selected flags on the panes.
                spaceTree.revalidate();
                spaceTree.repaint();
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }

    /**
     * Trash renderer
     */
    private class TrashListCellRenderer extends JLabel implements ListCellRenderer {
        //Data

        private String text;
        /**
         * The label text and icon are loaded once here and reused for every render of the trash.
         */
        private Icon icon;

        public TrashListCellRenderer() {
            setLayout(new GridLayout(1, 1));

            //Resources
            UserPreferences prefs = Application.instance.getUserPreferences();
            text = prefs.getStringLocale("spaceView_trash");
            icon = IconLoader.getInstance().getIconResourcePNG("spaceView_trash");
            setBackground(Color.LIGHT_GRAY);
        }

        /**
         * The value is the trash Space. The label is opaque only while selected, so its light gray
         * background shows only then.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            removeAll();
            Space s = (Space) value;
            if (s != null) {
                setText(text);
                setIcon(icon);

                if (isSelected == true) {
                    setOpaque(true);

                } else {
                    setOpaque(false);
                }
            }

            return this;
        }
    }
}
