package gephi.visualization.nodeinit;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.visualization.NodeInitializer;

/**
 * Abstract implementation of the {@link gephi.visualization.NodeInitializer} related to any node painted as a Sphere.
 * 
 * @see gephi.visualization.NodeInitializer
 */
public abstract class NodeSphereInitializer implements NodeInitializer {

    @Override
    public String getName() {
        // Returns a locale key; toString resolves it for display.
        return "nodeInitializer_Sphere_name";
    }

    @Override
    public String toString() {
        // Resolved through the preferences on every call, not cached.
        UserPreferences prefs = Application.instance.getUserPreferences();
        return prefs.getStringLocale(getName());
    }
}
