package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.ui.component.JRecentPathPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Destination chooser for exporting one space as GDF: a file path, with the recent export paths.
 */
public class ExportGDFPanel extends JPanel {

    private JRecentPathPanel pathPanel;

    public ExportGDFPanel() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        setLayout(new BorderLayout());
        pathPanel = new JRecentPathPanel();
        pathPanel.initModel(prefs.getRecentExportDirectory(), false);
        pathPanel.setFileFilter("GDF", new String[]{".gdf"});
        add(pathPanel, BorderLayout.CENTER);
    }

    /**
     * @return the chosen file path, or null (or empty) when none is chosen
     */
    public String getSelectedPath() {
        return pathPanel.getSelectedPath();
    }

    /**
     * Adds the chosen path to the recent export paths.
     */
    public void storePathToPreferences() {
        pathPanel.storeToPreferences();
    }
}
