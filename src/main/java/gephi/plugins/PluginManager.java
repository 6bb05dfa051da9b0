package gephi.plugins;

import gephi.controller.GraphController;
import gephi.controller.WorkspaceController;
import gephi.controller.eventlistener.GraphListener;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.ui.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

/**
 * Holds what plugins add to the application: menus, dockable views, and workspace and graph
 * listeners, which it registers on the controllers. Set instance before the menu bar is built and
 * before the controllers are initialised.
 */
public class PluginManager {

    public static PluginManager instance;
    private List<JMenu> pluginMenus = new ArrayList<JMenu>();
    private List<View> pluginViews = new ArrayList<View>();
    private List<WorkspaceListener> workspaceListeners = new ArrayList<WorkspaceListener>();
    private List<GraphListener> graphListeners = new ArrayList<GraphListener>();

    public Iterable<JMenu> getPluginMenus() {
        return pluginMenus;
    }

    public Iterable<View> getPluginViews() {
        return pluginViews;
    }

    public void addWorkspaceListeners(WorkspaceController workspaceController) {
        for (WorkspaceListener listener : workspaceListeners) {
            workspaceController.addWorkspaceListener(listener);
        }
    }

    public void addGraphListeners(GraphController graphController) {
        for (GraphListener listener : graphListeners) {
            graphController.addGraphListener(listener);
        }
    }
}
