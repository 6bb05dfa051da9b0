package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.data.Space;
import gephi.io.export.ExporterGDF;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPanelProvider;

/**
 * Single-step branch for GDF export. The step shows what will be written; finishing returns an
 * ExporterGDF over the spaces and path chosen on the home step.
 */
public class ExportGDFSteps extends WizardPanelProvider {

    public static String STEP_NAME1 = "exportGDF";
    public static String STEP_DESCRIPTION1 = "exportWizard_exportGDF_stepDescription1";

    public ExportGDFSteps() {
        super(new String[]{STEP_NAME1}, new String[]{Application.instance.getUserPreferences().getStringLocale(STEP_DESCRIPTION1)});
    }

    @Override
    protected JComponent createPanel(WizardController controller, String id, Map collectedData) {
        switch (indexOfStep(id)) {
            case 0:
                return ExportGEXFSteps.createSummaryPanel(collectedData);
            default:
                throw new IllegalArgumentException(id);
        }
    }

    /** Called when the wizard is finished */
    protected Object finish(Map settings) throws WizardException {
        List<Space> spaces = (List<Space>) settings.get(ExportWizardHome.Data.SELECTED_SPACES);
        File file = new File((String) settings.get(ExportWizardHome.Data.SELECTED_PATH));
        return new ExporterGDF(file, spaces);
    }
}
