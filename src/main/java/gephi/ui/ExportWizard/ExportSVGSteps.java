/*
 * Supplies the single SVG settings step of the export wizard and returns a configured ExporterSVG
 * when the wizard finishes. The exporter is built lazily from the shared collected-data map on the
 * first panel request, using the spaces and path the home step stored there, and the same exporter
 * backs the panel. finish re-reads path and spaces from the map and pushes them into that
 * exporter, so createPanel must have run before finish.
 */
package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.data.Space;
import gephi.io.export.ExporterSVG;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class ExportSVGSteps extends WizardPanelProvider {
    public static String STEP_NAME1 = "exportSVG";
    public static String STEP_DESCRIPTION1 = "exportWizard_exportSVG_stepDescription1";
    private ExportSVGPanel svgPanel;
    private ExporterSVG exporterSVG;
    private Map collectedData;
    /**
     * Defaults to STATIC; only the two-argument constructor changes it.
     */
    private ExporterSVG.SVGExportType svgExportType = ExporterSVG.SVGExportType.STATIC;

    public ExportSVGSteps(Map collectedData) {
        super(new String[]{STEP_NAME1}, new String[]{Application.instance.getUserPreferences().getStringLocale(STEP_DESCRIPTION1)});
        this.collectedData = collectedData;
    }

    /**
     * Steps for another SVG type. HTML output is written only by the non rich pipeline, so the
     * rich graph preset starts off for it.
     */
    public ExportSVGSteps(Map collectedData, ExporterSVG.SVGExportType svgExportType) {
        this(collectedData);
        this.svgExportType = svgExportType;
    }

    @Override
    protected JComponent createPanel(WizardController controller, String id, Map collectedData) {
        switch (indexOfStep(id)) {
            case 0:
                // The panel and its exporter are built once and reused when the step is shown
                // again, so settings edited in the panel persist.
                if (svgPanel == null) {
                    createExporterSVG();
                    svgPanel = new ExportSVGPanel(exporterSVG);
                }
                return svgPanel;
            default:
                throw new IllegalArgumentException(id);
        }
    }

    private void createExporterSVG() {
        List<Space> svgSpaces = (List<Space>) this.collectedData.get(ExportWizardHome.Data.SELECTED_SPACES);
        File svgFile = new File((String) this.collectedData.get(ExportWizardHome.Data.SELECTED_PATH));
        exporterSVG = new ExporterSVG(svgFile, svgSpaces);
        exporterSVG.setSvgExportType(svgExportType);
        if (svgExportType == ExporterSVG.SVGExportType.HTML) {
            exporterSVG.richGraphPreset = false;
        }
    }

    /** Called when the wizard is finished */
    protected Object finish(Map settings) throws WizardException {
        List<Space> svgSpaces = (List<Space>) this.collectedData.get(ExportWizardHome.Data.SELECTED_SPACES);
        File svgFile = new File((String) this.collectedData.get(ExportWizardHome.Data.SELECTED_PATH));
        // Resets the output writer to null before pointing the exporter at the file; path and
        // spaces come from the map again because the branch controller rewrites them each time the
        // home step is left.
        exporterSVG.setOutputWriter(null);
        exporterSVG.setFile(svgFile);
        exporterSVG.setSpaces(svgSpaces);
        return exporterSVG;
    }
}
