/*
 * Supplies a concrete preferences object whose constructor fills the settings with fixed starting
 * values, such as an 800 by 600 frame at the origin and empty directory strings and recent lists.
 * Its write and restoreDefaults do nothing, so these values stay in memory only.
 */
package gephi.ui;

import java.util.ArrayList;
import java.util.Locale;

public class DefaultUserPreferences extends UserPreferences {

    public DefaultUserPreferences() {
        setRecentProjects(new ArrayList<String>());

        // Besides storing the locale, setLanguage makes it the JVM-wide default and fires a change
        // event, which no listener can have registered for yet inside this constructor.
        setLanguage(new Locale("en", "US"));

        setJFrame_state(0);
        setJFrame_positionX(0);
        setJFrame_positionY(0);
        setJFrame_width(800);
        setJFrame_height(600);

        setLastOpenProjectDirectory("");
        setLastSaveProjectDirectory("");
        setLastImportFileDirectory("");
        setLastExportFileDirectory("");

        setToolBaseSelectionEnable(true);
        setMinimapEnable(true);
        setRecentExportDirectory(new ArrayList<String>());
        setLastFilterDirectory("");
        setFullscreenEnable(false);
        setTextFieldsConfigEnable(true);
        setGraphPanelUIEnable(true);
        setDefaultStyle("default");

        setDefaultNodeInitializer("nodeInitializer_Sphere_name");
        setRenderInCanvas(false);
        setMinimapSize(70);
        setJava2dPipelineEnable(false);
        setAntialiasing(2);
        setJava2dNoddraw(true);
        setJava2dDisableFBO(false);

        setProxyEnable(false);
        setProxyHost("");
        setProxyPort(80);
    }

    /**
     * Returns the stored X as is, bypassing the base getter that replaces a value beyond the
     * screen width with 0; the Y getter below does the same with the height.
     */
    @Override
    public int getJFrame_positionX() {
        return jFrame_positionX;
    }

    @Override
    public int getJFrame_positionY() {
        return jFrame_positionY;
    }

    @Override
    public void write() {
    }

    @Override
    public void restoreDefaults() {
    }
}
