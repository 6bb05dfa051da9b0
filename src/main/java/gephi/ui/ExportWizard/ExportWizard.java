/*
 * Branches the export wizard from its home step to a format-specific step provider. When the home
 * step is left, the controller copies the chosen path and spaces from the home panel into the
 * collected-data map, saves the path to preferences, then picks a provider from the export type
 * stored in that map. Providers are created on first use and cached in fields, so later visits
 * return the same instance.
 */
package gephi.ui.ExportWizard;

import gephi.data.Space;
import gephi.io.export.ExporterSVG;

import java.util.List;
import java.util.Map;

import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class ExportWizard extends WizardBranchController {
    private ExportSVGSteps svgSteps;
    private ExportSVGSteps svgHtmlSteps;
    private ExportGDFSteps gdfSteps;
    private ExportGEXFSteps gexfSteps;
    private ExportWizardHome home;

    /**
     * The spaces list is not stored here; the home step keeps it.
     */
    private ExportWizard(List<Space> spaces, ExportWizardHome home) {
        super(home);
        this.home = home;
    }

    public ExportWizard(List<Space> spaces) {
        this(spaces, new ExportWizardHome(spaces));
    }

    @Override
    protected WizardPanelProvider getPanelProviderForStep(String step, Map collectedData) {
        if (step.equals(ExportWizardHome.STEP_NAME1)) {
            // Export home
            //Stock selected space to map
            collectedData.put(ExportWizardHome.Data.SELECTED_PATH, home.getSelectedPath());
            collectedData.put(ExportWizardHome.Data.SELECTED_SPACES, home.getSelectedSpaces());
            home.storePathToPreferences();
            // Written by the home panel's listener, with GEXF put there as the default when that
            // panel is built.
            Object exportType = collectedData.get(ExportWizardHome.Data.EXPORT_TYPE);

            //Choose specific provider
            if (ExportHomePanel.ExportType.GDF.equals(exportType)) {
                if (gdfSteps == null) {
                    gdfSteps = new ExportGDFSteps();
                }
                return gdfSteps;
            } else if (ExportHomePanel.ExportType.GEXF.equals(exportType)) {
                if (gexfSteps == null) {
                    gexfSteps = new ExportGEXFSteps();
                }
                return gexfSteps;
            } else if (ExportHomePanel.ExportType.SVG.equals(exportType)) {
                if (svgSteps == null) {
                    svgSteps = new ExportSVGSteps(collectedData);
                }
                return svgSteps;
            } else if (ExportHomePanel.ExportType.SVG_HTML.equals(exportType)) {
                // Plain SVG and SVG_HTML get separate cached providers, the latter built with the
                // HTML export type.
                if (svgHtmlSteps == null) {
                    svgHtmlSteps = new ExportSVGSteps(collectedData, ExporterSVG.SVGExportType.HTML);
                }
                return svgHtmlSteps;
            }

        }

        //Unknown step
        return null;
    }
}
