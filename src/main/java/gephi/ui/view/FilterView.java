/*
 * Builds a docked filter panel that shows groups of filter boxes for the selected space, with a
 * toolbar and a right-click popup to create, save and load groups. Each group pairs a
 * FilterBoxGroup widget with a FilterGroup model, and the filter controller creates the filters
 * inside it, starting from a StartFilter under the group's root. When a space is selected, the
 * outgoing space's groups are parked on its FilterViewModel and the incoming space's groups are
 * restored; disabling the workspace clears everything and turns the actions off. createArrowMenu
 * builds the popup used to insert a filter at one child position of a box, with entries grouped by
 * a dotted category path.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.desktop.FilterController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.filters.FilterFactory;
import gephi.filters.FilterGroup;
import gephi.filters.StartFilter;
import gephi.io.FilterXMLManager;
import gephi.model.FilterViewModel;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.dialog.DialogFileFilter;
import gephi.ui.filter.Boxable;
import gephi.ui.filter.FilterBox;
import gephi.ui.filter.FilterBoxGroup;
import gephi.ui.filter.FilterBoxPanel;
import gephi.ui.filter.FilterManager;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Keeps three pieces of state that move together: the groups shown in boxesPanel, the group that
 * SAVE writes, and the space the panel belongs to.
 */
public class FilterView extends View implements SpaceListener, WorkspaceListener {

    private JPanel globalFilterPanel;
    /**
     * Laid out by FilterManager, and handed to each FilterBoxGroup constructor as that group's
     * host.
     */
    public JPanel boxesPanel;
    private FilterController filterController;
    /**
     * Null until the first SELECTED event and again after a workspace DISABLE; new and loaded
     * groups are bound to it.
     */
    private Space space;
    /**
     * Set to null on DISABLE and replaced on each SELECTED, so NEW and LOAD only add to it once a
     * space has been selected.
     */
    private List<FilterBoxGroup> filterBoxGroups;
    /**
     * The group SAVE writes: the last group created or loaded, or the last restored group of the
     * selected space.
     */
    private FilterBoxGroup activeFilterBoxGroup;
    private JPopupMenu boxesPanelPopup;

    /**
     * createActions must run before initView, because initView places the registered actions on
     * the toolbar.
     */
    public FilterView(FilterController filterController) {
        this.filterController = filterController;
        createActions();
        filterBoxGroups = new ArrayList<FilterBoxGroup>();
        initView();
    }

    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        org.flexdock.view.View filterView = new org.flexdock.view.View("left", prefs.getStringLocale("view_Filters"));
        filterView.setPreferredSize(new Dimension(200, 200));
        filterView.setContentPane(globalFilterPanel);
        filterView.addAction("close");
        filterView.addAction("pin");
        filterView.setName(prefs.getStringLocale("view_Filters"));
        componentsList.add(filterView);
    }

    private void createActions() {
        // Registers the SAVE, LOAD and NEW actions under ActionType keys in the view's action map.
        ActionMap actions = getActionMap();
        final UserPreferences prefs = Application.instance.getUserPreferences();
        
        actions.put(ActionType.SAVE, new ResourceAction("filtersToolbar_SaveFilter") {

            public void actionPerformed(ActionEvent ev) {
                // The chooser opens in the last filter directory and offers a filter for .xml
                // files.
                final JFileChooser chooser = new JFileChooser(prefs.getLastFilterDirectory());
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                chooser.addChoosableFileFilter(filtre);
                int returnFile = chooser.showSaveDialog(MainFrame.getInstance());
                if (returnFile == JFileChooser.APPROVE_OPTION) {

                    final File file = chooser.getSelectedFile();
                    // The write runs on a new thread, so the handler returns right after the
                    // dialog closes; any failure is only printed.
                    new Thread(new Runnable() {

                        public void run() {
                            // The directory is stored before the write, so it is remembered even
                            // when saving fails.
                            prefs.setLastFilterDirectory(chooser.getCurrentDirectory().getAbsolutePath());
                            FilterXMLManager filterXML = new FilterXMLManager();
                            try {
                                filterXML.saveFilterXML(activeFilterBoxGroup.getGroup(), file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start(); // End of create Thread
                }

            }
        });
        actions.put(ActionType.LOAD, new ResourceAction("filtersToolbar_LoadFilter") {

            public void actionPerformed(ActionEvent ev) {

                final JFileChooser chooser = new JFileChooser(prefs.getLastFilterDirectory());
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                chooser.addChoosableFileFilter(filtre);
                int returnFile = chooser.showOpenDialog(MainFrame.getInstance());
                if (returnFile == JFileChooser.APPROVE_OPTION) {


                    final File file = chooser.getSelectedFile();
                    new Thread(new Runnable() {

                        public void run() {
                            prefs.setLastFilterDirectory(chooser.getCurrentDirectory().getAbsolutePath());
                            FilterXMLManager filterXML = new FilterXMLManager();
                            try {
                                // The loaded group is bound to the currently selected space.
                                FilterGroup filterGroup = filterXML.loadFilterXML(file.getAbsolutePath(), space);

                                // Unlike NEW, which uses setGroup, the widget is filled from the
                                // loaded model with setCompleteGroup; it then becomes the active
                                // group and SAVE is enabled.
                                FilterBoxGroup g = new FilterBoxGroup(boxesPanel);
                                g.setCompleteGroup(filterGroup);
                                filterBoxGroups.add(g);
                                activeFilterBoxGroup = g;
                                boxesPanel.add(g);
                                // The group was built before it joined the panel, so the panel is
                                // laid out again to show it.
                                boxesPanel.revalidate();
                                globalFilterPanel.repaint();
                                getActionMap().get(ActionType.SAVE).setEnabled(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start(); // End of create Thread

                }

            }
        });
        actions.put(ActionType.NEW, new ResourceAction("filtersToolbar_NewFilter") {

            public void actionPerformed(ActionEvent ev) {
                // Creates an empty FilterGroup for the current space, wraps it in a widget, makes
                // it active and enables SAVE.
                FilterBoxGroup g = new FilterBoxGroup(boxesPanel);
                FilterGroup gg = new FilterGroup(space);
                g.setGroup(gg);
                filterBoxGroups.add(g);
                activeFilterBoxGroup = g;
                boxesPanel.add(g);
                globalFilterPanel.repaint();
                getActionMap().get(ActionType.SAVE).setEnabled(true);

                // The parent filter is null because the StartFilter is the first filter of the
                // group, placed under the group's root.
                filterController.createFilter(null, StartFilter.class, g.getRootFilter());
            }
        });

        // All three actions stay disabled until spaceChanged handles a SELECTED event.
        actions.get(ActionType.SAVE).setEnabled(false);
        actions.get(ActionType.LOAD).setEnabled(false);
        actions.get(ActionType.NEW).setEnabled(false);
    }

    private void initView() {

        // The scroll pane holding the boxes fills the centre, and the toolbar with NEW, SAVE and
        // LOAD sits on the north edge.
        globalFilterPanel = new JPanel(new BorderLayout());

        boxesPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(boxesPanel);


        boxesPanel.setLayout(new FilterManager());
        boxesPanel.setBackground(Color.WHITE);




        globalFilterPanel.add(scrollPane, BorderLayout.CENTER);

        ActionMap actions = getActionMap();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(actions.get(ActionType.NEW));
        toolBar.add(actions.get(ActionType.SAVE));
        toolBar.add(actions.get(ActionType.LOAD));

        globalFilterPanel.add(toolBar, BorderLayout.NORTH);



        boxesPanelPopup = new JPopupMenu();
        // Repeats the NEW handler as a separate action, so its enabled state does not follow the
        // toolbar's NEW; the mouse listener's space check guards it instead.
        JMenuItem addFilterGroup = new JMenuItem(new ResourceAction("filtersToolbar_NewFilter") {

            public void actionPerformed(ActionEvent ev) {
                FilterBoxGroup g = new FilterBoxGroup(boxesPanel);
                FilterGroup gg = new FilterGroup(space);
                g.setGroup(gg);
                filterBoxGroups.add(g);
                activeFilterBoxGroup = g;
                boxesPanel.add(g);
                globalFilterPanel.repaint();
                getActionMap().get(ActionType.SAVE).setEnabled(true);

                filterController.createFilter(null, StartFilter.class, g.getRootFilter());
            }
        });

        boxesPanelPopup.add(addFilterGroup);

        boxesPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Converts the click from screen coordinates to panel coordinates; for example, a
                // click at screen x 350 on a panel whose left edge is at 300 gives x 50, where the
                // popup opens.
                float x = e.getLocationOnScreen().x - boxesPanel.getLocationOnScreen().x;
                float y = e.getLocationOnScreen().y - boxesPanel.getLocationOnScreen().y;
                if (SwingUtilities.isRightMouseButton(e)) {
                    // No popup without a space, since a new group needs one.
                    if (space == null) {
                        return;
                    }
                    boxesPanelPopup.show(boxesPanel, (int) x, (int) y);

                }
            }
        });
    }

    /**
     * Builds a popup of every filter menu item compatible with fb's filter; picking one puts a new
     * filter box at childPosition of fb. The items are first sorted into JMenus by their dotted
     * category and then flattened into one popup.
     */
    public JPopupMenu createArrowMenu(final FilterBox fb, final int childPosition) {
        FilterFactory ff = filterController.getFilterFactory();
        final UserPreferences prefs = Application.instance.getUserPreferences();

        JMenu rootMenu = new JMenu();
        HashMap<String, JMenu> menuMap = new HashMap<String, JMenu>();
        for (final FilterFactory.JMenuItemFilter item : ff.getMenuItems()) {
            // Incompatible items get no listener and no menu entry.
            if (ff.isMenuCompatible(item, fb.getFilter())) {
                item.setActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ev) {

                        List<Boxable> oldChildList = null;
                        Boxable box;
                        // When a FilterBox already holds that position, it is removed from its
                        // father before the new box is added.
                        if ((box = fb.getChildAtPosition(childPosition)) != null && box instanceof FilterBox) {
                            FilterBox boxToReplace = (FilterBox) box;
                            // A box whose child dock count is above one is removed with the flag
                            // true; otherwise it is removed with false, and a lone child is kept
                            // aside.
                            if (boxToReplace.getChildDock() > 1) {
                                boxToReplace.getFather().removeChild(box, childPosition, true);
                            } else {
                                if (boxToReplace.getChilds() != null) {
                                    // Only exactly one child is kept; that child is moved under
                                    // the new box and its father reset. With zero or several
                                    // children, oldChildList stays null and the new box gets no
                                    // children.
                                    if (boxToReplace.getChilds().size() == 1) {
                                        oldChildList = boxToReplace.getChilds();
                                    }

                                }
                                boxToReplace.getFather().removeChild(box, childPosition, false);

                            }

                        }
                        // The new box takes the same position in fb's group, gets a panel with the
                        // item's text and icon, and then the controller creates the chosen filter
                        // class with fb's filter as parent.
                        FilterBox newFB = fb.getFilterBoxGroup().addNewChildBox(fb, childPosition);
                        newFB.setChilds(oldChildList);
                        if (oldChildList != null) {
                            oldChildList.get(0).setFather(newFB);
                        }
                        FilterBoxPanel newFBPanel = new FilterBoxPanel(newFB, item.getText(), item.getIcon());
                        newFB.setContentPanel(newFBPanel);

                        filterController.createFilter(fb.getFilter(), item.getFilterClass(), newFB);
                    }
                });


                // Splits the category on dots; for example, "a.b" gives the tokens a and b, each
                // translated by getStringLocale before it is used as a menu title.
                StringTokenizer st = new StringTokenizer(item.getCategory(), ".");
                // An item with an empty category keeps its listener but is placed in no menu.
                if (st.countTokens() == 0) {
                    continue;
                }

                // father is the menu that new submenus attach to, starting at the root and moving
                // one level down per token.
                JMenu father = rootMenu;
                JMenu cat = rootMenu;
                String fatherToken = "";
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    token = prefs.getStringLocale(token);
                    // Menus are kept under their whole path, so "a.b" is found again under a.
                    String key = fatherToken != "" ? fatherToken + "." + token : token;
                    // After the loop, cat is the deepest menu of the path, and it receives the
                    // item.
                    cat = null;
                    if (!menuMap.containsKey(key)) {

                        cat = new JMenu(token);
                        father.add(cat);

                        menuMap.put(key, cat);

                        father = cat;
                    } else {
                        cat = menuMap.get(key);
                        father = cat;
                    }
                    fatherToken = key;

                }
                cat.add(item);

            }
        }

        // Each top-level category becomes a titled separator followed by its entries; plain items
        // found directly under the root are gathered and placed after all categories.
        JPopupMenu popup = new JPopupMenu();
        List<JMenuItem> others = new ArrayList<JMenuItem>();
        for (int i = 0; i < rootMenu.getItemCount(); i++) {
            JMenuItem el = rootMenu.getItem(i);
            if (el instanceof JMenu) {
                JMenu m = (JMenu) el;
                JXTitledSeparator sep = new JXTitledSeparator();
                sep.setTitle(m.getText());
                sep.setOpaque(false);
                popup.add(sep);


                // Adding an item to the popup removes it from the submenu
                int count = m.getItemCount();
                // The count is read before the loop because each move shrinks the submenu, and
                // index 0 always names the next remaining entry; nested submenus move as whole
                // menus.
                for (int j = 0; j < count; j++) {
                    popup.add(m.getItem(0));
                }

            } else if (el instanceof JMenuItem) {
                others.add(el);
            }
        }
        for (JMenuItem i : others) {
            popup.add(i);
        }

        return popup;
    }

    /**
     * Only SELECTED is handled; other event types change nothing.
     */
    public void spaceChanged(SpaceEvent event) {
        ActionMap actions = getActionMap();
        switch (event.getType()) {
            case SELECTED:
                // The outgoing space stores its groups on its FilterViewModel, created if missing,
                // and the panel is cleared. If it has no groups, nothing is stored, and any model
                // it already has is left as it was.
                if (space != null) {
                    if (filterBoxGroups != null && filterBoxGroups.size() > 0) {

                        if (space.getFilterViewProperties() == null) {
                            space.setFilterViewProperties(new FilterViewModel());
                        }
                        space.getFilterViewProperties().setFilterBoxGroups(filterBoxGroups);
                        boxesPanel.removeAll();
                        filterBoxGroups = null;
                    }
                }

                if (event.getSpace().getFilterViewProperties() != null) {
                    // The stored list itself becomes the live list, so groups added later while
                    // this space is selected land directly in its model.
                    List<FilterBoxGroup> list = event.getSpace().getFilterViewProperties().getFilterBoxGroups();
                    filterBoxGroups = list;
                    for (FilterBoxGroup group : list) {
                        boxesPanel.add(group);
                    }
                } else {
                    // A space with no stored model starts with a fresh empty list.
                    filterBoxGroups = new ArrayList<FilterBoxGroup>();
                }
                boxesPanel.repaint();
                // The last group of the incoming space becomes the one SAVE writes. NEW and LOAD
                // only need a space.
                activeFilterBoxGroup = filterBoxGroups.isEmpty() ? null : filterBoxGroups.get(filterBoxGroups.size() - 1);
                actions.get(ActionType.SAVE).setEnabled(activeFilterBoxGroup != null);
                actions.get(ActionType.LOAD).setEnabled(true);
                actions.get(ActionType.NEW).setEnabled(true);
                // space is assigned last, so the steps above still see the outgoing space in this
                // field.
                space = event.getSpace();
                break;
        }
    }

    /**
     * Only DISABLE is handled: the panel is cleared without storing the groups on the space, all
     * state is dropped and the three actions are disabled.
     */
    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case DISABLE:
                boxesPanel.removeAll();
                boxesPanel.repaint();
                filterBoxGroups = null;
                activeFilterBoxGroup = null;
                space = null;
                ActionMap actions = getActionMap();
                actions.get(ActionType.SAVE).setEnabled(false);
                actions.get(ActionType.LOAD).setEnabled(false);
                actions.get(ActionType.NEW).setEnabled(false);
                break;
        }
    }

    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }

    /**
     * Keys under which the three toolbar actions are stored in the view's action map.
     */
    public enum ActionType {

        SAVE, LOAD, NEW
    };
}
