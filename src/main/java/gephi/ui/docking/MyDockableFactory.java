/*
 * Maps dockable ids, which are component names, to the View that supplies each component, and
 * resolves those ids to components and FlexDock Dockables. The results are cached, and one shared
 * instance is used. A view must be passed to registerComponentsFromViews before its ids can
 * resolve; until then the lookups return null. getDockable builds on getDockableComponent, and
 * both caches hold only non-null results, so a failed lookup is tried again next time.
 */
package gephi.ui.docking;

import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.View;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockableFactory;
import org.flexdock.docking.DockingManager;

public class MyDockableFactory implements DockableFactory {

    private static MyDockableFactory instance;
    /**
     * Filled only by registerComponentsFromViews; a later view that registers a component with the
     * same name replaces the earlier entry.
     */
    private Map<String, View> componentIdToRelativeViewLink;
    private Map<String, Component> dockComponents = new HashMap<String, Component>();
    private Map<String, Dockable> dockables = new HashMap<String, Dockable>();

    public static synchronized MyDockableFactory getInstance() {
        if (instance == null) {
            instance = new MyDockableFactory();
        }
        return instance;
    }

    private MyDockableFactory() {
        componentIdToRelativeViewLink = new HashMap<String, View>();
    }

    /**
     * On a cache miss, asks the owning View for the component by id.
     */
    public Component getDockableComponent(String dockableId) {
        Component comp = dockComponents.get(dockableId);
        if (comp == null) {
            View v = componentIdToRelativeViewLink.get(dockableId);
            if (v == null) {
                return null;
            }
            comp = v.getComponent(dockableId);
            if (comp != null) {
                dockComponents.put(dockableId, comp);
            }
        }
        return comp;
    }

    public Dockable getDockable(String dockableId) {
        Dockable d = dockables.get(dockableId);
        if (d == null) {
            Component comp = getDockableComponent(dockableId);
            if (comp != null) {
                // Asks FlexDock for the Dockable of a component that was registered with
                // DockingManager in registerComponentsFromViews.
                d = DockingManager.getDockable(comp);
                if (d != null) {
                    dockables.put(dockableId, d);
                }
            }
        }
        return d;
    }

    public void registerComponentsFromViews(View v) {
        MainFrame mainFrame = MainFrame.getInstance();
        mainFrame.getViewController();

        Component[] compoTab = v.getAvailablesComponents();
        for (Component compo : compoTab) {
            // Each component's name becomes its dockable id, so components need distinct names.
            componentIdToRelativeViewLink.put(compo.getName(), v);
            DockingManager.registerDockable(compo);
        }
    }

    public String[] getViewsName() {
        String[] res = new String[0];
        // The names come from a HashMap, so their order is not defined.
        return componentIdToRelativeViewLink.keySet().toArray(res);
    }
}
