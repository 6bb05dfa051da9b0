package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.io.ErrorLogManager;
import gephi.io.export.ExporterSVG;
import gephi.properties.PropertiesController;
import gephi.properties.PropertiesException;
import gephi.properties.PropertiesModel;
import gephi.properties.PropertiesView;
import gephi.ui.UserPreferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * SVG page of the export wizard. Every control writes into the exporter at once: the tooltip,
 * constant node size and coloured edges switches, and a property sheet (with presets) over the
 * exporter's editable fields; a preset chosen in the presets list is applied to them.
 */
public class ExportSVGPanel extends JPanel {

    private ExporterSVG exporterSVG;

    public ExportSVGPanel(ExporterSVG exporterSVG) {
        this.exporterSVG = exporterSVG;
        initComponents();
    }

    private void initComponents() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        setLayout(new BorderLayout());

        // These three options have no editable field, only setters; their defaults are true.
        final JCheckBox tooltipCheckBox = new JCheckBox(prefs.getStringLocale("exportSVG_tooltip"), true);
        tooltipCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exporterSVG.setTooltip(tooltipCheckBox.isSelected());
            }
        });
        final JCheckBox nodeSizeConstantCheckBox = new JCheckBox(prefs.getStringLocale("exportSVG_nodeSizeConstant"), true);
        nodeSizeConstantCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exporterSVG.setNodeSizeConstant(nodeSizeConstantCheckBox.isSelected());
            }
        });
        final JCheckBox colorEdgesCheckBox = new JCheckBox(prefs.getStringLocale("exportSVG_colorEdges"), true);
        colorEdgesCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exporterSVG.setColorEdges(colorEdgesCheckBox.isSelected());
            }
        });

        // The property sheet edits the exporter's @EditableProperty fields in place.
        PropertiesController propertiesController = new PropertiesController(exporterSVG);
        PropertiesView propertiesView = propertiesController.getPropertiesView();
        propertiesController.getPropertiesModel().setObject(exporterSVG);
        final PropertiesModel propertiesModel = propertiesController.getPropertiesModel();
        // Only the user's choice comes through setSelectedItem; the view refills the list itself.
        JComboBox presetComboBox = new JComboBox(propertiesView.getComboBoxModel()) {

            @Override
            public void setSelectedItem(Object preset) {
                super.setSelectedItem(preset);
                try {
                    propertiesModel.selectPreset((PropertiesModel.PresetModel) preset);
                } catch (PropertiesException e) {
                    ErrorLogManager.getInstance().warning(e.getMessage());
                }
            }
        };

        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(tooltipCheckBox);
        optionsPanel.add(nodeSizeConstantCheckBox);
        optionsPanel.add(colorEdgesCheckBox);
        // The presets list and button sit on their own row above the sheet, whatever the names' width.
        JPanel presetsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        presetsPanel.add(presetComboBox);
        presetsPanel.add(propertiesView.getPresetButton());
        propertiesView.add(presetsPanel, BorderLayout.NORTH);

        add(optionsPanel, BorderLayout.NORTH);
        add(propertiesView, BorderLayout.CENTER);
    }
}
