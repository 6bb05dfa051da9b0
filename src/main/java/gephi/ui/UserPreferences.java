package gephi.ui;

import gephi.io.ErrorLogManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * In-memory settings plus the UI language. Subclasses decide how they are stored and reset. Only
 * language changes are announced to listeners.
 */
public abstract class UserPreferences {

    /**
     * Each entry pairs a language code with a country code.
     */
    public static String[][] languages = {{"fr", "fr"}, {"en", "us"}};


    /**
     * ********************************************************************
     * ATTRIBUTS************************************************************
     * *******************************************************
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private List<String> recentProjects;
    private Locale language;
    private ResourceBundle resourceLanguage;
    private int jFrame_state;
    /**
     * Protected so subclasses can reach the raw position without the screen check done in the
     * getters.
     */
    protected int jFrame_positionX;
    protected int jFrame_positionY;
    private int jFrame_width;
    private int jFrame_height;
    private String lastOpenProjectDirectory;
    private String lastSaveProjectDirectory;
    private String lastImportFileDirectory;
    private String lastExportFileDirectory;
    private List<String> recentExportDirectory;
    private String lastFilterDirectory;
    private String defaultNodeInitializer;//initialiseur par défaut à appliquer sur les noeuds
    //Modules
    private boolean toolBaseSelectionEnable;
    private boolean minimapEnable;
    private boolean fullscreenEnable;
    private boolean textFieldsConfigEnable;
    private boolean graphPanelUIEnable;
    private boolean renderInCanvas;
    private boolean java2dPipelineEnable;
    private int antialiasing;
    private boolean java2dDisableFBO;
    private boolean java2dNoddraw;
    private int minimapSize;
    private String defaultStyle;
    //proxy
    private boolean proxyEnable;
    private String proxyHost;
    private int proxyPort;//80 par défaut

    /**
     * Listeners register per property name, and only "language" is ever fired by this class.
     */
    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    /**
     * Ecrit les préférences utilisateurs au niveau matériel
     */
    public abstract void write();

    /**
     * Restaure les paramètres par défaut
     */
    public abstract void restoreDefaults();

    /**
     * Charge le bundle gephi.resource.UI pour la langue courante, avec repli
     * sur le bundle de base.
     *
     * @param key clé
     * @return message localisé, ou null si la clé est introuvable
     */
    public String getStringLocale(String key) {
        try {
            // The bundle is looked up on every call with the current language, so a language
            // change applies to the next label. language must be set before the first call.
            resourceLanguage = ResourceBundle.getBundle("gephi.resource.UI",
                    language, new ResourceBundle.Control() {

                        // Fall back to the base bundle rather than the JVM default locale, which
                        // setLanguage overwrites anyway.
                        @Override
                        public Locale getFallbackLocale(String baseName, Locale locale) {
                            return new Locale("", "");
                        }
                    });
            return resourceLanguage.getString(key);
        } catch (MissingResourceException ex) {
            // A missing bundle or key is logged and yields null. Callers get no exception.
            ErrorLogManager.getInstance().throwing(this.getClass().getName(), "getStringLocale", ex);
            return null;
        }
    }

    /**
     * Charge un bundle pour la langue donnée, avec repli sur le bundle de base.
     */
    public static ResourceBundle getResourceBundle(String baseName, Locale language) {
        // Same base-bundle fallback as getStringLocale, but here a missing bundle throws.
        return ResourceBundle.getBundle(baseName, language, new ResourceBundle.Control() {

            @Override
            public Locale getFallbackLocale(String baseName, Locale locale) {
                return new Locale("", "");
            }
        });
    }

    /**
     * ********************************************************************
     * ACCESSEURS***********************************************************
     * *******************************************************
     */
    /**
     * @return the recentProjects
     */
    public List<String> getRecentProjects() {
        return recentProjects;
    }

    /**
     * @param recentProjects the recentProjects to set
     */
    public void setRecentProjects(List<String> recentProjects) {
        // Keeps the caller's list itself, so later edits to that list show through.
        this.recentProjects = recentProjects;
    }

    /**
     * @return the language
     */
    public Locale getLanguage() {
        return language;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(Locale language) {
        Locale oldValue = this.language;
        // Runs before the event, so listeners already see the new default. A null language throws
        // here and leaves the old value in place. No event fires when the new locale equals the
        // old one.
        Locale.setDefault(language);
        this.language = language;
        propertyChangeSupport.firePropertyChange("language", oldValue, language);
    }

    /**
     * @return the JFrame_state
     */
    public int getJFrame_state() {
        return jFrame_state;
    }

    /**
     * @param frame_state the JFrame_state to set
     */
    public void setJFrame_state(int frame_state) {
        jFrame_state = frame_state;
    }

    /**
     * @return the JFrame_positionX
     */
    public int getJFrame_positionX() {
        // Only positions past the right edge of the primary screen are reset. Negative values pass
        // through. Example: 2000 on a 1920-wide screen gives 0, while 1900 is kept even though
        // most of the window is off-screen.
        Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        if (jFrame_positionX > ecran.width) {
            return 0;
        }
        return jFrame_positionX;
    }

    /**
     * @param frame_positionX the JFrame_positionX to set
     */
    public void setJFrame_positionX(int frame_positionX) {
        jFrame_positionX = frame_positionX;
    }

    /**
     * @return the JFrame_positionY
     */
    public int getJFrame_positionY() {
        // Same rule against the screen height. Example: 1200 on a 1080-high screen gives 0.
        Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        if (jFrame_positionY > ecran.height) {
            return 0;
        }
        return jFrame_positionY;
    }

    /**
     * @param frame_positionY the JFrame_positionY to set
     */
    public void setJFrame_positionY(int frame_positionY) {
        jFrame_positionY = frame_positionY;
    }

    /**
     * @return the jFrame_width
     */
    public int getJFrame_width() {
        return jFrame_width;
    }

    /**
     * @param frame_width the jFrame_width to set
     */
    public void setJFrame_width(int frame_width) {
        jFrame_width = frame_width;
    }

    /**
     * @return the jFrame_height
     */
    public int getJFrame_height() {
        return jFrame_height;
    }

    /**
     * @param frame_height the jFrame_height to set
     */
    public void setJFrame_height(int frame_height) {
        jFrame_height = frame_height;
    }

    /**
     * @return the lastOpenProjectDirectory
     */
    public String getLastOpenProjectDirectory() {
        return lastOpenProjectDirectory;
    }

    /**
     * @param lastOpenProjectDirectory the lastOpenProjectDirectory to set
     */
    public void setLastOpenProjectDirectory(String lastOpenProjectDirectory) {
        this.lastOpenProjectDirectory = lastOpenProjectDirectory;
    }

    /**
     * @return the lastSaveProjectDirectory
     */
    public String getLastSaveProjectDirectory() {
        return lastSaveProjectDirectory;
    }

    /**
     * @param lastSaveProjectDirectory the lastSaveProjectDirectory to set
     */
    public void setLastSaveProjectDirectory(String lastSaveProjectDirectory) {
        this.lastSaveProjectDirectory = lastSaveProjectDirectory;
    }

    /**
     * @return the lastImportFileDirectory
     */
    public String getLastImportFileDirectory() {
        return lastImportFileDirectory;
    }

    /**
     * @param lastImportFileDirectory the lastImportFileDirectory to set
     */
    public void setLastImportFileDirectory(String lastImportFileDirectory) {
        this.lastImportFileDirectory = lastImportFileDirectory;
    }

    /**
     * @return the toolBaseSelectionEnable
     */
    public boolean isToolBaseSelectionEnable() {
        return toolBaseSelectionEnable;
    }

    /**
     * @param toolBaseSelectionEnable the toolBaseSelectionEnable to set
     */
    public void setToolBaseSelectionEnable(boolean toolBaseSelectionEnable) {
        this.toolBaseSelectionEnable = toolBaseSelectionEnable;
    }

    /**
     * @return the lastExportFileDirectory
     */
    public String getLastExportFileDirectory() {
        return lastExportFileDirectory;
    }

    /**
     * @param lastExportFileDirectory the lastExportFileDirectory to set
     */
    public void setLastExportFileDirectory(String lastExportFileDirectory) {
        this.lastExportFileDirectory = lastExportFileDirectory;
    }

    /**
     * @return the minimapEnable
     */
    public boolean isMinimapEnable() {
        return minimapEnable;
    }

    /**
     * @param minimapEnable the minimapEnable to set
     */
    public void setMinimapEnable(boolean minimapEnable) {
        this.minimapEnable = minimapEnable;
    }

    /**
     * @return the recentExportDirectory
     */
    public List<String> getRecentExportDirectory() {
        return recentExportDirectory;
    }

    /**
     * @param recentExportDirectory the recentExportDirectory to set
     */
    public void setRecentExportDirectory(List<String> recentExportDirectory) {
        // Keeps the caller's list itself, as with recent projects.
        this.recentExportDirectory = recentExportDirectory;
    }

    /**
     * @return the lastFilterDirectory
     */
    public String getLastFilterDirectory() {
        return lastFilterDirectory;
    }

    /**
     * @param lastFilterDirectory the lastFilterDirectory to set
     */
    public void setLastFilterDirectory(String lastFilterDirectory) {
        this.lastFilterDirectory = lastFilterDirectory;
    }

    /**
     * @return the fullscreenEnable
     */
    public boolean isFullscreenEnable() {
        return fullscreenEnable;
    }

    /**
     * @param fullscreenEnable the fullscreenEnable to set
     */
    public void setFullscreenEnable(boolean fullscreenEnable) {
        this.fullscreenEnable = fullscreenEnable;
    }

    /**
     * @return the textFieldsConfigEnable
     */
    public boolean isTextFieldsConfigEnable() {
        return textFieldsConfigEnable;
    }

    /**
     * @param textFieldsConfigEnable the textFieldsConfigEnable to set
     */
    public void setTextFieldsConfigEnable(boolean textFieldsConfigEnable) {
        this.textFieldsConfigEnable = textFieldsConfigEnable;
    }

    /**
     * @return the defaultStyle
     */
    public String getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * @param defaultStyle the defaultStyle to set
     */
    public void setDefaultStyle(String defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    /**
     * @return the graphPanelUIEnable
     */
    public boolean isGraphPanelUIEnable() {
        return graphPanelUIEnable;
    }

    /**
     * @param graphPanelUIEnable the graphPanelUIEnable to set
     */
    public void setGraphPanelUIEnable(boolean graphPanelUIEnable) {
        this.graphPanelUIEnable = graphPanelUIEnable;
    }

    /**
     * @return the defaultNodeInitializer
     */
    public String getDefaultNodeInitializer() {
        return defaultNodeInitializer;
    }

    /**
     * @param defaultNodeInitializer the defaultNodeInitializer to set
     */
    public void setDefaultNodeInitializer(String defaultNodeInitializer) {
        this.defaultNodeInitializer = defaultNodeInitializer;
    }

    /**
     * @return the renderInCanvas
     */
    public boolean isRenderInCanvas() {
        return renderInCanvas;
    }

    /**
     * @param renderInCanvas the renderInCanvas to set
     */
    public void setRenderInCanvas(boolean renderInCanvas) {
        this.renderInCanvas = renderInCanvas;
    }

    /**
     * @return the minimapSize
     */
    public int getMinimapSize() {
        return minimapSize;
    }

    /**
     * @param minimapSize the minimapSize to set
     */
    public void setMinimapSize(int minimapSize) {
        this.minimapSize = minimapSize;
    }

    /**
     * @return the java2dPipelineEnable
     */
    public boolean isJava2dPipelineEnable() {
        return java2dPipelineEnable;
    }

    /**
     * @param java2dPipelineEnable the java2dPipelineEnable to set
     */
    public void setJava2dPipelineEnable(boolean java2dPipelineEnable) {
        this.java2dPipelineEnable = java2dPipelineEnable;
    }

    /**
     * @return the antialiasing
     */
    public int getAntialiasing() {
        return antialiasing;
    }

    /**
     * @param antialiasing the antialiasing to set
     */
    public void setAntialiasing(int antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * @return the java2dDisableFBO
     */
    public boolean isJava2dDisableFBO() {
        return java2dDisableFBO;
    }

    /**
     * @param java2dDisableFBO the java2dDisableFBO to set
     */
    public void setJava2dDisableFBO(boolean java2dDisableFBO) {
        this.java2dDisableFBO = java2dDisableFBO;
    }

    /**
     * @return the java2dNoddraw
     */
    public boolean isJava2dNoddraw() {
        return java2dNoddraw;
    }

    /**
     * @param java2dNoddraw the java2dNoddraw to set
     */
    public void setJava2dNoddraw(boolean java2dNoddraw) {
        this.java2dNoddraw = java2dNoddraw;
    }

    /**
     * @return the proxyHost
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @param proxyHost the proxyHost to set
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * @return the proxyPort
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * @param proxyPort the proxyPort to set
     */
    public void setProxyPort(int proxyPort) {
        // No range check is made; any int is stored.
        this.proxyPort = proxyPort;
    }

    /**
     * @return the proxyEnable
     */
    public boolean isProxyEnable() {
        return proxyEnable;
    }

    /**
     * @param proxyEnable the proxyEnable to set
     */
    public void setProxyEnable(boolean proxyEnable) {
        this.proxyEnable = proxyEnable;
    }
}
