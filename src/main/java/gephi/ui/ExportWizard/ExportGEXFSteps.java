/*
 * Maps the only step id to a summary built from the collected data, and finish reads the spaces
 * and the path stored under the ExportWizardHome.Data keys to build the exporter.
 * createSummaryPanel is package-visible and is reused by the GDF branch, so any change to its text
 * shows in both branches.
 */
package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.data.Space;
import gephi.io.export.ExporterGEXF;
import gephi.ui.UserPreferences;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import java.awt.BorderLayout;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPanelProvider;

/**
 * Single-step branch for GEXF export. The step shows what will be written; finishing returns an
 * ExporterGEXF over the spaces and path chosen on the home step.
 */
public class ExportGEXFSteps extends WizardPanelProvider {

    public static String STEP_NAME1 = "exportGEXF";
    public static String STEP_DESCRIPTION1 = "exportWizard_exportGEXF_stepDescription1";

    public ExportGEXFSteps() {
        // The description is looked up once, when the provider is constructed.
        super(new String[]{STEP_NAME1}, new String[]{Application.instance.getUserPreferences().getStringLocale(STEP_DESCRIPTION1)});
    }

    @Override
    protected JComponent createPanel(WizardController controller, String id, Map collectedData) {
        // indexOfStep gives the position of the id in the array passed to super; any index other
        // than 0 is rejected.
        switch (indexOfStep(id)) {
            case 0:
                return createSummaryPanel(collectedData);
            default:
                throw new IllegalArgumentException(id);
        }
    }

    /** Called when the wizard is finished */
    protected Object finish(Map settings) throws WizardException {
        List<Space> spaces = (List<Space>) settings.get(ExportWizardHome.Data.SELECTED_SPACES);
        // new File(null) throws NullPointerException, so finishing depends on SELECTED_PATH
        // holding a string.
        File file = new File((String) settings.get(ExportWizardHome.Data.SELECTED_PATH));
        return new ExporterGEXF(file, spaces);
    }

    /**
     * A read-only summary of the spaces and the destination chosen on the home step.
     */
    static JComponent createSummaryPanel(Map collectedData) {
        UserPreferences prefs = Application.instance.getUserPreferences();
        List<Space> spaces = (List<Space>) collectedData.get(ExportWizardHome.Data.SELECTED_SPACES);
        StringBuilder text = new StringBuilder();
        text.append(prefs.getStringLocale("exportWizard_summary_spaces")).append('\n');
        // A null list (no spaces collected) gives the heading with no entries instead of failing.
        if (spaces != null) {
            for (Space space : spaces) {
                text.append("  ").append(space.getName()).append('\n');
            }
        }
        text.append('\n').append(prefs.getStringLocale("exportWizard_summary_path")).append('\n');
        // When no path has been collected, StringBuilder appends the text null here.
        text.append("  ").append(collectedData.get(ExportWizardHome.Data.SELECTED_PATH));

        JTextArea textArea = new JTextArea(text.toString());
        // Read-only and transparent, so the text looks like a label on the panel background while
        // keeping its line breaks.
        textArea.setEditable(false);
        textArea.setOpaque(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(textArea, BorderLayout.CENTER);
        return panel;
    }
}
