package gephi.ui.view;

import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;

/**
 * Base of every view. A view builds its dockable components in initDocking() and puts them in
 * componentsList, where MyDockableFactory finds them by name. Its actions live in its ActionMap.
 */
public abstract class View {

    /**
     * The dockable components this view provides, keyed later by their getName().
     */
    protected List<Component> componentsList = new ArrayList<Component>();
    private ActionMap actionMap = new ActionMap();

    /**
     * Builds the dockable components and adds them to componentsList.
     */
    public abstract void initDocking();

    public abstract void configureMenuBar(MenuBar menuBar);

    public abstract void configureToolBar(ToolBar toolBar);

    public ActionMap getActionMap() {
        return actionMap;
    }

    public Component[] getAvailablesComponents() {
        return componentsList.toArray(new Component[componentsList.size()]);
    }

    /**
     * @return the component whose name is id, or null
     */
    public Component getComponent(String id) {
        for (Component c : componentsList) {
            if (id.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }
}
