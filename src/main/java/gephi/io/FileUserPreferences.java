/*
 * Loads the user's settings from the Java Preferences user node for this package and saves them
 * back. The constructor reads each stored key once, falls back to the matching
 * DefaultUserPreferences value when a key is absent, and passes each value to a setter inherited
 * from UserPreferences. write() pushes the current getter values to the same node and syncs it.
 * The two recent lists are stored as numbered keys (prefix plus 1 to 5) through readStringList and
 * writeStringList. restoreDefaults changes only in-memory values, so nothing reaches the store
 * until write() runs again.
 */
package gephi.io;

import gephi.ui.DefaultUserPreferences;
import gephi.ui.UserPreferences;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * User preferences save to file
 * @see DefaultUserPreferences
 * @see FileUserPreferences
 * @see UserPreferences
 * 
 */
public class FileUserPreferences extends UserPreferences
{

    /**
     * Maps each setting to its key string in the preference node. The two list keys end with '#'
     * so that an appended index gives keys such as "recentProjects#1".
     */
    public static enum PreferenceKey
    {

        RECENT_PROJECTS("recentProjects#"),
 RECENT_EXPORT_DIRECTORY("recentExportDirectory#"), FULLSCREEN_ENABLE("fullscreen_enable"), MINIMAP_ENABLE("minimap_enable"), TEXTFIELDS_CONFIG_ENABLE("textfields_config_enable"), GRAPHPANEL_UI_ENABLE("graphpanel_ui_enable"), RENDER_IN_CANVAS("render_in_canvas"), LAST_FILTER_DIRECTORY("lastfilterdirectory"), LAST_EXPORT_FILE_DIRECTORY("lastexportfiledirectory"), LAST_IMPORT_FILE_DIRECTORY("lastimportfiledirectory"), LAST_OPEN_PROJECT_DIRECTORY("lastopenprojectdirectory"), LAST_SAVE_PROJECT_DIRECTORY("lastsaveprojectdirectory"), JFRAME_X("jframe_x"), JFRAME_Y("jframe_y"), JFRAME_WIDTH("jframe_width"), JFRAME_HEIGHT("jframe_height"), JFRAME_STATE("jframe_state"), LOCALE("locale"), MINIMAP_SIZE("minimap_size"), JAVA2D_PIPELINE("java2d_pipeline"), JAVA2D_NODDRAW("java2d_noddraw"), JAVA2D_DISABLE_FBO("java2d_disableFBO"), ANTIALIASING("antialiasing"), DEFAULT_STYLE("default_style"), PROXY_ENABLE("proxy_enable"), PROXY_HOST("proxy_host"), PROXY_PORT("proxy_port");
        /**
         * The outer class reads this private field directly, which Java allows for a nested type.
         */
        private final String key;

        PreferenceKey(String key)
            {
                this.key = key;
            }
    }
    /**
     * Set once in the constructor and used by readStringList and writeStringList; write() looks
     * the node up again into a local variable of the same name.
     */
    private Preferences preferences;

    public FileUserPreferences()
    {
        // Used only to supply the fallback value for each key that has no stored entry.
        DefaultUserPreferences defaultPreferences = new DefaultUserPreferences();
        preferences = getPreferences();
        // The locale is stored as Locale.toString, e.g. "fr_FR": language and country are split again.
        String[] locale = preferences.get(PreferenceKey.LOCALE.key, defaultPreferences.getLanguage().toString()).split("_");
        // A value with no underscore, such as "en", splits into one element and gives a
        // language-only Locale. Parts after the second one, as in a three-part value, are dropped.
        setLanguage(locale.length > 1 ? new Locale(locale[0], locale[1]) : new Locale(locale[0]));
        setJFrame_positionX(preferences.getInt(PreferenceKey.JFRAME_X.key, defaultPreferences.getJFrame_positionX()));
        setJFrame_positionY(preferences.getInt(PreferenceKey.JFRAME_Y.key, defaultPreferences.getJFrame_positionY()));
        setJFrame_width(preferences.getInt(PreferenceKey.JFRAME_WIDTH.key, defaultPreferences.getJFrame_width()));
        setJFrame_height(preferences.getInt(PreferenceKey.JFRAME_HEIGHT.key, defaultPreferences.getJFrame_height()));
        setJFrame_state(preferences.getInt(PreferenceKey.JFRAME_STATE.key, defaultPreferences.getJFrame_state()));
        setLastOpenProjectDirectory(preferences.get(PreferenceKey.LAST_OPEN_PROJECT_DIRECTORY.key, defaultPreferences.getLastOpenProjectDirectory()));
        setLastSaveProjectDirectory(preferences.get(PreferenceKey.LAST_SAVE_PROJECT_DIRECTORY.key, defaultPreferences.getLastSaveProjectDirectory()));
        setLastImportFileDirectory(preferences.get(PreferenceKey.LAST_IMPORT_FILE_DIRECTORY.key, defaultPreferences.getLastImportFileDirectory()));
        setLastExportFileDirectory(preferences.get(PreferenceKey.LAST_EXPORT_FILE_DIRECTORY.key, defaultPreferences.getLastExportFileDirectory()));
        setLastFilterDirectory(preferences.get(PreferenceKey.LAST_FILTER_DIRECTORY.key, defaultPreferences.getLastFilterDirectory()));
        // This key is a literal rather than an enum entry, so it must be changed together with the
        // matching literal in write().
        setToolBaseSelectionEnable(preferences.getBoolean("tool_baseselection_enable", defaultPreferences.isToolBaseSelectionEnable()));
        setMinimapEnable(preferences.getBoolean(PreferenceKey.MINIMAP_ENABLE.key, defaultPreferences.isMinimapEnable()));
        setFullscreenEnable(preferences.getBoolean(PreferenceKey.FULLSCREEN_ENABLE.key, defaultPreferences.isFullscreenEnable()));
        setTextFieldsConfigEnable(preferences.getBoolean(PreferenceKey.TEXTFIELDS_CONFIG_ENABLE.key, defaultPreferences.isTextFieldsConfigEnable()));
        setGraphPanelUIEnable(preferences.getBoolean(PreferenceKey.GRAPHPANEL_UI_ENABLE.key, defaultPreferences.isGraphPanelUIEnable()));
        setRenderInCanvas(preferences.getBoolean(PreferenceKey.RENDER_IN_CANVAS.key, defaultPreferences.isRenderInCanvas()));
        // At most 5 entries are read per list, and missing indexes are skipped rather than left as
        // gaps.
        setRecentProjects(readStringList(PreferenceKey.RECENT_PROJECTS.key, 5));
        setRecentExportDirectory(readStringList(PreferenceKey.RECENT_EXPORT_DIRECTORY.key, 5));
        setDefaultStyle(preferences.get(PreferenceKey.DEFAULT_STYLE.key, defaultPreferences.getDefaultStyle()));
        // The node initializer is never stored, so it always comes from the defaults.
        setDefaultNodeInitializer(defaultPreferences.getDefaultNodeInitializer());
        setMinimapSize(preferences.getInt(PreferenceKey.MINIMAP_SIZE.key, defaultPreferences.getMinimapSize()));
        setJava2dPipelineEnable(preferences.getBoolean(PreferenceKey.JAVA2D_PIPELINE.key, defaultPreferences.isJava2dPipelineEnable()));
        setJava2dNoddraw(preferences.getBoolean(PreferenceKey.JAVA2D_NODDRAW.key, defaultPreferences.isJava2dNoddraw()));
        setJava2dDisableFBO(preferences.getBoolean(PreferenceKey.JAVA2D_DISABLE_FBO.key, defaultPreferences.isJava2dDisableFBO()));
        setAntialiasing(preferences.getInt(PreferenceKey.ANTIALIASING.key, defaultPreferences.getAntialiasing()));
        setProxyEnable(preferences.getBoolean(PreferenceKey.PROXY_ENABLE.key, defaultPreferences.isProxyEnable()));
        setProxyHost(preferences.get(PreferenceKey.PROXY_HOST.key, defaultPreferences.getProxyHost()));
        setProxyPort(preferences.getInt(PreferenceKey.PROXY_PORT.key, defaultPreferences.getProxyPort()));
    }

    /**
     * Reads key+1 through key+count, so with "recentProjects#" and 5 it reads "recentProjects#1"
     * to "recentProjects#5". If only indexes 2 and 4 exist, the result holds those two values in
     * that order. It returns an empty list, never null, when nothing is stored.
     */
    private List<String> readStringList(String key, int count)
    {
        List<String> list = new LinkedList<String>();
        for (int i = 1; i < count + 1; i++)
        {
            String listItem = preferences.get(key + "" + i, null);
            if (listItem != null)
            {
                list.add(listItem);
            }
        }
        return list;
    }

    /**
     * Writes the first count items to indexes 1, 2 and so on, then removes every index left up to
     * count, so entries from a longer earlier list cannot come back. For example, 3 items with
     * count 5 write indexes 1 to 3 and remove 4 and 5. Items beyond count are not written.
     */
    private void writeStringList(List<String> list, String key, int count)
    {
        int i = 1;
        for (Iterator<String> it = list.iterator(); it.hasNext() && i <= count;)
        {
            preferences.put(key + "" + i++, it.next());
        }
        for (; i <= count;)
        {
            preferences.remove(key + "" + i++);
        }
    }

    @Override
    public void write()
    {
        // This is the same package node as the field, looked up again.
        Preferences preferences = getPreferences();
        // Stored in Locale.toString form so that the constructor's split on "_" can rebuild the
        // Locale.
        preferences.put(PreferenceKey.LOCALE.key, getLanguage().toString());
        preferences.putInt(PreferenceKey.JFRAME_STATE.key, getJFrame_state());
        preferences.putInt(PreferenceKey.JFRAME_X.key, getJFrame_positionX());
        preferences.putInt(PreferenceKey.JFRAME_Y.key, getJFrame_positionY());
        preferences.putInt(PreferenceKey.JFRAME_WIDTH.key, getJFrame_width());
        preferences.putInt(PreferenceKey.JFRAME_HEIGHT.key, getJFrame_height());
        // Preferences.put throws NullPointerException for a null value, so the string getters used
        // here must not return null.
        preferences.put(PreferenceKey.LAST_OPEN_PROJECT_DIRECTORY.key, getLastOpenProjectDirectory());
        preferences.put(PreferenceKey.LAST_SAVE_PROJECT_DIRECTORY.key, getLastSaveProjectDirectory());
        preferences.put(PreferenceKey.LAST_IMPORT_FILE_DIRECTORY.key, getLastImportFileDirectory());
        preferences.put(PreferenceKey.LAST_EXPORT_FILE_DIRECTORY.key, getLastExportFileDirectory());
        preferences.put(PreferenceKey.LAST_FILTER_DIRECTORY.key, getLastFilterDirectory());
        // This literal must match the key that the constructor reads.
        preferences.putBoolean("tool_baseselection_enable", isToolBaseSelectionEnable());
        preferences.putBoolean(PreferenceKey.MINIMAP_ENABLE.key, isMinimapEnable());
        preferences.putBoolean(PreferenceKey.FULLSCREEN_ENABLE.key, isFullscreenEnable());
        preferences.putBoolean(PreferenceKey.TEXTFIELDS_CONFIG_ENABLE.key, isTextFieldsConfigEnable());
        preferences.putBoolean(PreferenceKey.GRAPHPANEL_UI_ENABLE.key, isGraphPanelUIEnable());
        preferences.putBoolean(PreferenceKey.RENDER_IN_CANVAS.key, isRenderInCanvas());
        preferences.put(PreferenceKey.DEFAULT_STYLE.key, getDefaultStyle());
        preferences.putInt(PreferenceKey.MINIMAP_SIZE.key, getMinimapSize());
        preferences.putBoolean(PreferenceKey.JAVA2D_PIPELINE.key, isJava2dPipelineEnable());
        preferences.putBoolean(PreferenceKey.JAVA2D_DISABLE_FBO.key, isJava2dDisableFBO());
        preferences.putBoolean(PreferenceKey.JAVA2D_NODDRAW.key, isJava2dNoddraw());
        preferences.putInt(PreferenceKey.ANTIALIASING.key, getAntialiasing());
        preferences.putBoolean(PreferenceKey.PROXY_ENABLE.key, isProxyEnable());
        preferences.put(PreferenceKey.PROXY_HOST.key, getProxyHost());
        preferences.putInt(PreferenceKey.PROXY_PORT.key, getProxyPort());
        // Each list keeps at most 5 entries, the same count that the constructor reads back.
        writeStringList(getRecentProjects(), PreferenceKey.RECENT_PROJECTS.key, 5);
        writeStringList(getRecentExportDirectory(), PreferenceKey.RECENT_EXPORT_DIRECTORY.key, 5);
        try
        {
            // sync forces the pending changes to the backing store. If that fails, only a message
            // is printed and the method returns normally.
            preferences.sync();
        }
        catch (BackingStoreException ex)
        {
            System.err.println("Preferences writing failure");
        }
    }

    private Preferences getPreferences()
    {
        // The node is chosen by package, so every instance reads and writes the same stored
        // values.
        return Preferences.userNodeForPackage(FileUserPreferences.class);
    }

    @Override
    public void restoreDefaults()
    {
        DefaultUserPreferences def = new DefaultUserPreferences();
        setJava2dPipelineEnable(def.isJava2dPipelineEnable());
        setMinimapSize(def.getMinimapSize());
        setMinimapEnable(def.isMinimapEnable());
        setLanguage(def.getLanguage());
        setJava2dDisableFBO(def.isJava2dDisableFBO());
        setAntialiasing(def.getAntialiasing());
        setProxyEnable(false);
        setProxyHost("");
        setProxyPort(80);
    }
}
