/*
 * Provides a timeline docking view and a dynamic menu whose two entries open the datasource dialog
 * and the commit history dialog. The constructor builds both actions disabled and then creates the
 * timeline renderer. initDocking later wraps that renderer in a docking view placed at
 * "right.top". Project events switch both actions together: ADD enables them and DELETE disables
 * them, so the menu entries work only while a project exists. The menu items are built from the
 * same Action objects, so enabling an action also updates its item.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.dynamic.view.EyeCandy;
import gephi.dynamic.view.TimelineRenderer;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.dialog.DatasourceDialog.CommitHistoryPanel;
import gephi.ui.dialog.DatasourceDialog.DatasourceDialog;
import gephi.ui.dialog.GenericOptionDialog;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.JMenu;

public class DynamicView extends View implements ProjectListener {

    /** actions enum */
    public enum ActionType {

        /**
         * Only MENU_PANEL and MENU_HISTORY are put into the action map here, so a get on any other
         * key returns null.
         */
        MENU, MENU_PANEL, MENU_ENABLE, MENU_HISTORY, HISTORY_REFRESH;
    }
    /** Serial version UID */
    private static final long serialVersionUID = 1L;
    private TimelineRenderer timelineRenderer = null;

    /**
     * Default Constructor
     */
    public DynamicView() {
        // The actions must exist before configureMenuBar reads them from the action map.
        createActions();
        initView();
    }

    /**
     * Initialization
     */
    public void initView() {
        // initDocking uses this renderer as its content pane, so initView has to run before it.
        timelineRenderer = new EyeCandy();
    }

    /**
     * @see gephi.ui.view.View#initDocking()
     */
    public void initDocking() {

        UserPreferences prefs = Application.instance.getUserPreferences();
        org.flexdock.view.View timelineView = new org.flexdock.view.View("right.top", prefs.getStringLocale("view_Timeline"));
        timelineView.setContentPane(timelineRenderer);
        timelineView.addAction("close");
        timelineView.setName(prefs.getStringLocale("view_Timeline"));

        componentsList.add(timelineView);
    }

    public TimelineRenderer getTimelineRenderer() {
        return timelineRenderer;
    }

    /**
     * Create all actions used for menu and toolbar
     */
    private void createActions() {
        ActionMap actions = getActionMap();

        actions.put(ActionType.MENU_PANEL, new ResourceAction("dynamicView_menu_datasources") {

            /** Serial version UID */
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ev) {
                // Each dialog is built and shown on a new thread rather than the Swing event
                // thread, so the action returns at once.
                new Thread(new Runnable() {

                    public void run() {
                        DatasourceDialog datasourceDialog = new DatasourceDialog();
                        datasourceDialog.setVisible(true);
                    }
                }).start();

            }
        });

        actions.put(ActionType.MENU_HISTORY, new ResourceAction("dynamicView_menu_history") {

            /** Serial version UID */
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ev) {
                new Thread(new Runnable() {

                    public void run() {
                        UserPreferences prefs = Application.instance.getUserPreferences();
                        new GenericOptionDialog(new CommitHistoryPanel(), prefs.getStringLocale("dynamicView_historyDialog_title")).setVisible(true);
                    }
                }).start();
            }
        });

        // Both actions stay disabled until a project ADD event arrives.
        actions.get(ActionType.MENU_PANEL).setEnabled(false);
        actions.get(ActionType.MENU_HISTORY).setEnabled(false);
    }

    /**
     * Creates menus
     * @param menuBar The MenuBar object
     */
    public void configureMenuBar(MenuBar menuBar) {
        ActionMap actions = getActionMap();
        UserPreferences prefs = Application.instance.getUserPreferences();

        JMenu dynamicMenu = new JMenu(prefs.getStringLocale("dynamicView_menu"));
        dynamicMenu.add(actions.get(ActionType.MENU_PANEL));
        dynamicMenu.add(actions.get(ActionType.MENU_HISTORY));
        menuBar.addMenu("commitView_menu", dynamicMenu, 14);
    }

    /**
     * Creates toolbar buttons
     * @param toolBar The ToolBar object
     */
    public void configureToolBar(ToolBar toolBar) {
    }

    public void projectChanged(ProjectEvent event) {
        switch (event.getType()) {
            // Both actions change together, and event types other than ADD and DELETE leave them
            // as they are.
            case ADD:
                getActionMap().get(ActionType.MENU_PANEL).setEnabled(true);
                getActionMap().get(ActionType.MENU_HISTORY).setEnabled(true);
                break;
            case DELETE:
                getActionMap().get(ActionType.MENU_PANEL).setEnabled(false);
                getActionMap().get(ActionType.MENU_HISTORY).setEnabled(false);
                break;
        }
    }
}
