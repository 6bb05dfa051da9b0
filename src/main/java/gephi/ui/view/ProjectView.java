/*
 * Builds the File actions for project handling, places them in the main menu and tool bar, and
 * switches them on or off as project events arrive. All actions except exit forward to the
 * DesktopProjectController passed to the constructor. Exit goes to the MainFrame singleton.
 * Actions that need an open project start disabled. projectChanged then enables or disables them
 * as projects are added, deleted, modified, saved or imported.
 */
package gephi.ui.view;

import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.ui.ResourceAction;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.JMenu;

public class ProjectView extends View implements ProjectListener {

    /**
     * Target of every action except EXIT.
     */
    private DesktopProjectController projectController;

    public ProjectView(DesktopProjectController controller) {
        this.projectController = controller;

        // Create the actions.
        createActions();
    }

    public void initDocking() {
    }

    public enum ActionType {

        NEW_PROJECT,
        OPEN_PROJECT,
        CLOSE_PROJECT,
        SAVE_PROJECT,
        SAVEAS_PROJECT,
        IMPORT,
        GENERATE,
        EXPORT,
        EXIT;
    };

    /**
     * Create the actions used by this view.
     */
    private void createActions() {
        ActionMap actionMap = getActionMap();

        // Each ResourceAction gets a resource key, such as "fileMenu_newItem", from which its
        // label is taken.
        actionMap.put(ActionType.NEW_PROJECT, new ResourceAction("fileMenu_newItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.newProject();
            }
        });

        actionMap.put(ActionType.OPEN_PROJECT, new ResourceAction("fileMenu_openItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.openProject();
            }
        });

        actionMap.put(ActionType.CLOSE_PROJECT, new ResourceAction("fileMenu_closeItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.closeProject();
            }
        });

        actionMap.put(ActionType.SAVE_PROJECT, new ResourceAction("fileMenu_saveItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.save();
            }
        });

        actionMap.put(ActionType.SAVEAS_PROJECT, new ResourceAction("fileMenu_saveAsItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.saveAs();
            }
        });

        actionMap.put(ActionType.IMPORT, new ResourceAction("fileMenu_importItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.importFile();
            }
        });

        actionMap.put(ActionType.GENERATE, new ResourceAction("fileMenu_generateItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.generateDropGraph();
            }
        });

        actionMap.put(ActionType.EXPORT, new ResourceAction("fileMenu_exportItem") {

            public void actionPerformed(ActionEvent ev) {
                ProjectView.this.projectController.exportFile();
            }
        });

        // Exit bypasses the project controller and is never disabled here.
        actionMap.put(ActionType.EXIT, new ResourceAction("fileMenu_exitItem") {

            public void actionPerformed(ActionEvent ev) {
                MainFrame.getInstance().exitAction();
            }
        });

        // Initial state: only new, open and exit are enabled until an ADD event arrives.
        actionMap.get(ActionType.CLOSE_PROJECT).setEnabled(false);
        actionMap.get(ActionType.SAVE_PROJECT).setEnabled(false);
        actionMap.get(ActionType.SAVEAS_PROJECT).setEnabled(false);
        actionMap.get(ActionType.IMPORT).setEnabled(false);
        actionMap.get(ActionType.GENERATE).setEnabled(false);
        actionMap.get(ActionType.EXPORT).setEnabled(false);
    }

    public void configureMenuBar(MenuBar menuBar) {
        ActionMap actionMap = getActionMap();
        // The menu and tool bar receive the same Action objects, so each setEnabled in
        // projectChanged updates both places.
        JMenu fileMenu = menuBar.getMenu("main_fileMenu");
        fileMenu.add(actionMap.get(ActionType.NEW_PROJECT));
        fileMenu.add(actionMap.get(ActionType.OPEN_PROJECT));
        fileMenu.addSeparator();
        fileMenu.add(actionMap.get(ActionType.CLOSE_PROJECT));
        fileMenu.addSeparator();
        fileMenu.add(actionMap.get(ActionType.SAVE_PROJECT));
        fileMenu.add(actionMap.get(ActionType.SAVEAS_PROJECT));
        fileMenu.addSeparator();
        fileMenu.add(actionMap.get(ActionType.IMPORT));
        fileMenu.add(actionMap.get(ActionType.GENERATE));
        fileMenu.add(actionMap.get(ActionType.EXPORT));
        fileMenu.addSeparator();
        fileMenu.add(actionMap.get(ActionType.EXIT));
    }

    public void configureToolBar(ToolBar toolBar) {
        ActionMap actionMap = getActionMap();
        // The tool bar omits close, save as, generate and exit.
        toolBar.add(actionMap.get(ActionType.NEW_PROJECT));
        toolBar.add(actionMap.get(ActionType.OPEN_PROJECT));
        toolBar.add(actionMap.get(ActionType.SAVE_PROJECT));
        toolBar.addSeparator();
        toolBar.add(actionMap.get(ActionType.IMPORT));
        toolBar.add(actionMap.get(ActionType.EXPORT));
    }

    public void projectChanged(ProjectEvent event) {
        switch (event.getType()) {
            // A new project can be imported or generated into, closed and saved as; plain save
            // waits for a MODIFIED event.
            case ADD:
                getActionMap().get(ActionType.IMPORT).setEnabled(true);
                getActionMap().get(ActionType.GENERATE).setEnabled(true);
                getActionMap().get(ActionType.CLOSE_PROJECT).setEnabled(true);
                getActionMap().get(ActionType.SAVEAS_PROJECT).setEnabled(true);
            break;
            // DELETE disables the same six actions that createActions disables, restoring the
            // initial state.
            case DELETE:
                getActionMap().get(ActionType.EXPORT).setEnabled(false);
                getActionMap().get(ActionType.IMPORT).setEnabled(false);
                getActionMap().get(ActionType.GENERATE).setEnabled(false);
                getActionMap().get(ActionType.CLOSE_PROJECT).setEnabled(false);
                getActionMap().get(ActionType.SAVEAS_PROJECT).setEnabled(false);
                getActionMap().get(ActionType.SAVE_PROJECT).setEnabled(false);
            break;
            // Save stays available from a MODIFIED event until the next SAVED or DELETE event.
            case MODIFIED:
                getActionMap().get(ActionType.SAVE_PROJECT).setEnabled(true);
            break;
            case SAVED:
                getActionMap().get(ActionType.SAVE_PROJECT).setEnabled(false);
            break;
            // Export becomes available only after an import and is disabled again only by DELETE.
            case IMPORTED:
                getActionMap().get(ActionType.EXPORT).setEnabled(true);
            break;
        }
    }
}
