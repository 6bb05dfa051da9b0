/*
 * First wizard step: shows a panel for choosing the spaces to export, a target path and an export
 * type, and records the choice for the branch controller. A listener on the panel turns its
 * property events into problem messages on the wizard controller, or stores the chosen export type
 * in the collected-data map. The accessors forward to the panel, so they work only after
 * createPanel has built it.
 */
package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.data.Space;
import gephi.ui.UserPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class ExportWizardHome extends WizardPanelProvider {



    //Data
    public enum Data{
        /**
         * Keys of the collected-data map shared between this step, the branch controller and the
         * SVG steps.
         */
        EXPORT_TYPE,
        SELECTED_PATH,
        SELECTED_SPACES
    }

    //Steps
    public static String STEP_NAME1 = "exportHome";
    public static String STEP_DESCRIPTION1 = "exportWizard_exportHome_stepDescription1";

    private List<Space> spaces;
    private ExportHomePanel exportHomePanel;

    public ExportWizardHome(List<Space> spaces) {
        super(Application.instance.getUserPreferences().getStringLocale("exportWizard_title"), new String[]{ STEP_NAME1 }, new String[]{Application.instance.getUserPreferences().getStringLocale(STEP_DESCRIPTION1)});
        this.spaces = spaces;
    }

    @Override
    protected JComponent createPanel(final WizardController controller, String id, final Map collectedData) {
        switch (indexOfStep(id)) {
            case 0:
                // Built once; the listener and the default type are set up only on that first
                // call.
                if (exportHomePanel == null) {
                    exportHomePanel = new ExportHomePanel(spaces);
                    exportHomePanel.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            //If no space selected display message
                            if (evt.getPropertyName().equals(ExportHomePanel.Properties.SELECT_SPACE.toString())) {
                                if (!(Boolean) evt.getNewValue()) {
                                    UserPreferences prefs = Application.instance.getUserPreferences();
                                    controller.setProblem(prefs.getStringLocale("exportWizard_exportHome_problem1"));
                                } else {
                                    controller.setProblem(null);
                                }
                            }

                            //Store exportType
                            else if (evt.getPropertyName().equals(ExportHomePanel.Properties.EXPORT_TYPE.toString())) {
                                collectedData.put(Data.EXPORT_TYPE, evt.getNewValue());
                            }

                            //Check if path is empty or a directory
                            else if (evt.getPropertyName().equals(ExportHomePanel.Properties.PATH_EMPTY.toString())) {
                                // True means the path is unusable; a directory gets problem3 and
                                // any other case problem2.
                                if ((Boolean) evt.getNewValue()) {
                                    UserPreferences prefs = Application.instance.getUserPreferences();
                                    if (exportHomePanel.isDirectory()) {
                                        controller.setProblem(prefs.getStringLocale("exportWizard_exportHome_problem3"));
                                    } else {
                                        controller.setProblem(prefs.getStringLocale("exportWizard_exportHome_problem2"));
                                    }
                                } else {
                                    controller.setProblem(null);
                                }
                            }
                        }
                    });
                    // Runs after the listener is attached, so any property events it fires are
                    // already handled.
                    exportHomePanel.initProperties();

                    //Default export Type
                    collectedData.put(Data.EXPORT_TYPE, ExportHomePanel.ExportType.GEXF);
                }
                return exportHomePanel;
            default:
                throw new IllegalArgumentException(id);
        }
    }

    public List<Space> getSelectedSpaces() {
        return exportHomePanel.getSelectedSpaces();
    }

    public String getSelectedPath() {
        return exportHomePanel.getSelectedPath();
    }

    public void storePathToPreferences() {
        exportHomePanel.storePathToPreferences();
    }
}
