/*
 * Shows the current project's workspaces as a dockable Swing panel: a toolbar and a list, plus a
 * Workspace menu for the main menu bar. The toolbar, menu and list share the four actions stored
 * in the view's ActionMap under ActionType keys, and each action forwards the list's selection to
 * the WorkspaceController. Controller events come back through workspaceChanged and
 * projectChanged, which update the list model on the Swing event thread and switch actions on or
 * off. The constructor must build the actions before the panel, and initDocking needs the built
 * panel.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.WorkspaceController;
import gephi.controller.desktop.DesktopWorkspaceController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Workspace;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WorkspaceView extends View implements ListSelectionListener, WorkspaceListener, ProjectListener
{

    /**
     * Holds the Workspace objects themselves in a DefaultListModel; its selection drives the
     * REMOVE, CLEAN and DUPLICATE actions.
     */
    private JList workspacesList;
    /**
     * Keys of the view's ActionMap; the toolbar and the menu hold the same Action instances, so
     * enabling one key updates both.
     */
    public enum ActionType {

        ADD, REMOVE, CLEAN, DUPLICATE
    };
    private WorkspaceController workspaceController;
    private JPanel workspaceGlobalPanel;

    public WorkspaceView(DesktopWorkspaceController controller)
    {
        workspaceController = controller;
        // createActions must come first: initView reads the actions back from the ActionMap to
        // fill the toolbar and would find no entries otherwise.
        createActions();
        initView();
    }

    public void initDocking()
    {
        UserPreferences prefs = Application.instance.getUserPreferences();

        org.flexdock.view.View workspaceView = new org.flexdock.view.View("right", prefs.getStringLocale("view_Workspaces"));
        workspaceView.setPreferredSize(new Dimension(200, 200));
        // The dock view shows workspaceGlobalPanel, so initView must already have run, as the
        // constructor ensures.
        workspaceView.setContentPane(workspaceGlobalPanel);
        workspaceView.addAction("close");
        workspaceView.setName(prefs.getStringLocale("view_Workspaces"));

        // Adds the dock view to the inherited componentsList.
        componentsList.add(workspaceView);
    }

    private void createActions()
    {
        ActionMap actions = getActionMap();

        // All four actions start disabled. ADD is enabled by a project ADD or workspace ADD event and
        // disabled by a project DELETE;
        // REMOVE, CLEAN and DUPLICATE follow the list selection in valueChanged.
        actions.put(ActionType.ADD, new ResourceAction("workspaceView_addItem")
        {

            public void actionPerformed(ActionEvent ev)
            {

                // L'ajout se fait hors du thread de l'interface
                new Thread(new Runnable()
                {

                    public void run()
                    {
                        workspaceController.addWorkspace(new Workspace(), true);
                    }
                }).start();
            }
        });
        actions.put(ActionType.REMOVE, new ResourceAction("workspaceView_removeItem")
        {

            public void actionPerformed(ActionEvent ev)
            {
                // getSelectedValue returns only the first selected workspace, the one with the
                // lowest index, even when several rows are selected; the action is enabled only
                // while the selection is non-empty.
                workspaceController.removeWorkspace((Workspace) workspacesList.getSelectedValue());
            }
        });
        actions.put(ActionType.CLEAN, new ResourceAction("workspaceView_clearItem")
        {

            public void actionPerformed(ActionEvent ev)
            {
                workspaceController.clearWorkspace((Workspace) workspacesList.getSelectedValue());
            }
        });
        actions.put(ActionType.DUPLICATE, new ResourceAction("workspaceView_duplicateItem")
        {

            public void actionPerformed(ActionEvent ev)
            {
                workspaceController.duplicateWorkspace((Workspace) workspacesList.getSelectedValue());
            }
        });

        actions.get(ActionType.ADD).setEnabled(false);
        actions.get(ActionType.REMOVE).setEnabled(false);
        actions.get(ActionType.CLEAN).setEnabled(false);
        actions.get(ActionType.DUPLICATE).setEnabled(false);
    }

    public void configureMenuBar(MenuBar menuBar)
    {
        UserPreferences prefs = Application.instance.getUserPreferences();
        ActionMap actions = getActionMap();

        JMenu workspaceMenu = new JMenu(prefs.getStringLocale("main_workspaceMenu"));
        // These are the same Action objects as in the toolbar, so menu items follow the same
        // enabling rules.
        workspaceMenu.add(actions.get(ActionType.ADD));
        workspaceMenu.add(actions.get(ActionType.REMOVE));
        workspaceMenu.add(actions.get(ActionType.DUPLICATE));
        workspaceMenu.add(actions.get(ActionType.CLEAN));

        menuBar.addMenu("main_workspaceMenu", workspaceMenu, 10);

    }

    /**
     * Adds nothing to the main toolbar; the view's own toolbar in initView carries the actions.
     */
    public void configureToolBar(ToolBar toolBar)
    {
    }

    private void initView()
    {
        workspaceGlobalPanel = new JPanel(new BorderLayout());
        ActionMap actions = getActionMap();

        //Create the toolbar.
        JToolBar toolBar = new JToolBar();
        // Kept non-floatable so the toolbar stays fixed in the panel's NORTH area.
        toolBar.setFloatable(false);

        toolBar.add(actions.get(ActionType.ADD));
        toolBar.add(actions.get(ActionType.REMOVE));
        toolBar.add(actions.get(ActionType.CLEAN));
        toolBar.add(actions.get(ActionType.DUPLICATE));
        toolBar.addSeparator();

        workspaceGlobalPanel.add(toolBar, BorderLayout.NORTH);


        JPanel workspacePanel = new JPanel(new BorderLayout());
        workspacesList = new JList();
        workspacesList.setLayoutOrientation(JList.VERTICAL);
        workspacesList.setVisibleRowCount(-1);
        // Several rows can be selected, but each action uses only the first selected workspace.
        workspacesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        workspacesList.addListSelectionListener(this);

        DefaultListModel listModel = new DefaultListModel();
        workspacesList.setModel(listModel);

        // Placed NORTH so the list keeps its preferred height instead of stretching to fill the
        // panel.
        workspacePanel.add(workspacesList, BorderLayout.NORTH);

        LineBorder borderExt = new LineBorder(Color.GRAY, 1);
        EmptyBorder borderInt = new EmptyBorder(5, 5, 5, 5);
        workspacePanel.setBorder(new CompoundBorder(borderExt, borderInt));


        workspaceGlobalPanel.add(workspacePanel, BorderLayout.CENTER);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Skips the intermediate events fired while a selection is still being dragged and reacts
        // once to the final selection.
        if (!e.getValueIsAdjusting())
        {
            if (workspacesList.getSelectedIndices().length > 0)
            {
                getActionMap().get(ActionType.REMOVE).setEnabled(true);
                getActionMap().get(ActionType.CLEAN).setEnabled(true);
                getActionMap().get(ActionType.DUPLICATE).setEnabled(true);
            }
            else
            {
                getActionMap().get(ActionType.REMOVE).setEnabled(false);
                getActionMap().get(ActionType.CLEAN).setEnabled(false);
                getActionMap().get(ActionType.DUPLICATE).setEnabled(false);
            }
        }
    }

    public void workspaceChanged(final WorkspaceEvent event)
    {
        // The cast holds because initView installs a DefaultListModel and nothing here replaces
        // it.
        final DefaultListModel model = (DefaultListModel) workspacesList.getModel();
        switch (event.getType())
        {
            case SELECTED:
                // List changes are queued onto the Swing event thread because these events can
                // arrive from other threads, for example the one the ADD action starts.
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        // Passing true scrolls the row into view; the new selection also fires
                        // valueChanged, which enables the selection-based actions.
                        workspacesList.setSelectedValue(event.getWorkspace(), true);
                    }
                });
                break;

            case ADD:
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        model.addElement(event.getWorkspace());
                    }
                });

                // These two calls run right away, while the append above is only queued, so
                // isSelectionEmpty reads the selection as it was before the new workspace appears.
                getActionMap().get(ActionType.ADD).setEnabled(true);
                getActionMap().get(ActionType.REMOVE).setEnabled(!workspacesList.isSelectionEmpty());
                break;

            case REMOVE:
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        // removeElement drops the first equal entry and does nothing if the
                        // workspace is not in the list.
                        model.removeElement(event.getWorkspace());
                    }
                });
                break;
        }
    }

    /**
     * Project ADD allows workspaces to be created, project DELETE stops it. Other event types are
     * ignored.
     */
    public void projectChanged(final ProjectEvent event)
    {
        switch (event.getType())
        {
            case ADD:
                getActionMap().get(ActionType.ADD).setEnabled(true);
                break;
            case DELETE:
                getActionMap().get(ActionType.ADD).setEnabled(false);
                break;
        }
    }
}
