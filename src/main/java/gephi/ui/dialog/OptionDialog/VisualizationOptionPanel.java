/*
 * Shows and edits the visualization settings in the options dialog: the engine's antialiasing
 * level, the Java2D pipeline and FBO switches, and the minimap's visibility and size. The
 * constructor builds the controls, attaches listeners, then calls open() to copy the current
 * values from the shared UserPreferences into them. While the user edits, each listener compares
 * its own control with the stored value and tells the owning OptionDialog whether a restart is
 * needed, so the flag reflects the control changed last. save() writes every control back to the
 * preferences. The antialiasing list maps index i to 0 for i = 0 and to 2^i otherwise, so "0x",
 * "2x" and "4x" stand for 0, 2 and 4.
 */
package gephi.ui.dialog.OptionDialog;

import gephi.Application;
import gephi.ui.UserPreferences;

import javax.swing.DefaultComboBoxModel;

@OptionPanelAnnotation(key = "optionDialog_viz_name")
public class VisualizationOptionPanel extends javax.swing.JPanel implements OptionPanel {

    /**
     * Preferences fetched once when the panel is created; the listeners and open() read them, and
     * save() writes them.
     */
    private UserPreferences prefs = Application.instance.getUserPreferences();
    /**
     * Receives the restart-needed flag from the listeners in initEvents.
     */
    private OptionDialog optionDialog;

    /** Creates new form VisualizationOptionPanel */
    public VisualizationOptionPanel(OptionDialog optionDialog) {
        // The order matters: initEvents and open() use the controls that initComponents creates,
        // and would fail on null fields if called first.
        this.optionDialog = optionDialog;
        initComponents();
        initEvents();
        open();
    }

    /** Creates the form components and lays them out. */
    private void initComponents() {

        minimapSizeGroup = new javax.swing.ButtonGroup();
        minimapPanel = new javax.swing.JPanel();
        minimapEnableCheckbox = new javax.swing.JCheckBox();
        minimapSizeLabel = new javax.swing.JLabel();
        minimapSizeRadio1 = new javax.swing.JRadioButton();
        minimapSizeRadio2 = new javax.swing.JRadioButton();
        java2dPipelineCheckBox = new javax.swing.JCheckBox();
        enginePanel = new javax.swing.JPanel();
        java2dDisableFBOCheckBox = new javax.swing.JCheckBox();
        aliasingComboBox = new javax.swing.JComboBox();
        aliasingLabel = new javax.swing.JLabel();

        // Every visible text is looked up by key through prefs.getStringLocale, so the labels
        // follow the user's language setting.
        minimapPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(prefs.getStringLocale("optionDialog_viz_minimap")));

        minimapEnableCheckbox.setText(prefs.getStringLocale("optionDialog_viz_minimap_enable"));

        minimapSizeLabel.setText(prefs.getStringLocale("optionDialog_viz_minimap_size"));

        // Putting both radio buttons in one group makes them mutually exclusive, and open() always
        // selects one of them.
        minimapSizeGroup.add(minimapSizeRadio1);
        minimapSizeGroup.add(minimapSizeRadio2);
        minimapSizeRadio1.setText(prefs.getStringLocale("optionDialog_viz_minimap_size_small"));

        minimapSizeRadio2.setText(prefs.getStringLocale("optionDialog_viz_minimap_size_big"));

        javax.swing.GroupLayout minimapPanelLayout = new javax.swing.GroupLayout(minimapPanel);
        minimapPanel.setLayout(minimapPanelLayout);
        // The size label and the enable checkbox share the top row; the two size radio buttons sit
        // below, indented 24 pixels.
        minimapPanelLayout.setHorizontalGroup(
            minimapPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(minimapPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(minimapPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(minimapPanelLayout.createSequentialGroup()
                        .addComponent(minimapSizeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 259, Short.MAX_VALUE)
                        .addComponent(minimapEnableCheckbox))
                    .addGroup(minimapPanelLayout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(minimapPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(minimapSizeRadio2)
                            .addComponent(minimapSizeRadio1))))
                .addContainerGap())
        );
        minimapPanelLayout.setVerticalGroup(
            minimapPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(minimapPanelLayout.createSequentialGroup()
                .addGroup(minimapPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(minimapPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(minimapSizeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(minimapSizeRadio1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(minimapSizeRadio2))
                    .addComponent(minimapEnableCheckbox))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        java2dPipelineCheckBox.setText(prefs.getStringLocale("optionDialog_viz_engine_java2d_pipeline"));

        enginePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(prefs.getStringLocale("optionDialog_viz_engine")));

        java2dDisableFBOCheckBox.setText(prefs.getStringLocale("optionDialog_viz_engine_java2d_disableFBO"));

        aliasingLabel.setText(prefs.getStringLocale("optionDialog_viz_engine_antialiasing"));

        // The item order carries the value: save() and the combo listener turn index i into 2^i,
        // so an item added at index 3 would stand for 8.
        aliasingComboBox.setModel(new DefaultComboBoxModel(new String[]{"0x", "2x", "4x"}));

        javax.swing.GroupLayout enginePanelLayout = new javax.swing.GroupLayout(enginePanel);
        enginePanel.setLayout(enginePanelLayout);
        // The FBO checkbox is indented 17 pixels under the pipeline checkbox, showing that it
        // depends on the pipeline.
        enginePanelLayout.setHorizontalGroup(
            enginePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(enginePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(enginePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(enginePanelLayout.createSequentialGroup()
                        .addComponent(aliasingLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(aliasingComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(enginePanelLayout.createSequentialGroup()
                        .addGap(17, 17, 17)
                        .addComponent(java2dDisableFBOCheckBox))
                    .addComponent(java2dPipelineCheckBox))
                .addContainerGap(291, Short.MAX_VALUE))
        );
        enginePanelLayout.setVerticalGroup(
            enginePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(enginePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(enginePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(aliasingLabel)
                    .addComponent(aliasingComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addComponent(java2dPipelineCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(java2dDisableFBOCheckBox)
                .addContainerGap(34, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(enginePanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(minimapPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The engine panel sits above the minimap panel, both at preferred height, and the gap
        // below takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(enginePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minimapPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(165, Short.MAX_VALUE))
        );
    }

    /**
     * Each listener sets the restart flag to true or false from its own control alone.
     */
    private void initEvents() {
        java2dPipelineCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A restart is needed only while the checkbox differs from the stored pipeline
                // setting; clicking back to the stored value clears the flag.
                if (java2dPipelineCheckBox.isSelected() != prefs.isJava2dPipelineEnable()) {
                    optionDialog.setNeedRestart(true);
                } else {
                    optionDialog.setNeedRestart(false);
                }
            }
        });
        aliasingComboBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int aliasValue = 0;
                // The guard is needed because 2^0 is 1, so without it index 0 would be compared as
                // 1 rather than 0. Index 1 gives 2 and index 2 gives 4.
                if (aliasingComboBox.getSelectedIndex() > 0) {
                    aliasValue = (int) Math.pow(2, aliasingComboBox.getSelectedIndex());
                }
                if (aliasValue != prefs.getAntialiasing()) {
                    optionDialog.setNeedRestart(true);
                } else {
                    optionDialog.setNeedRestart(false);
                }
            }
        });
        // A second listener on the same pipeline checkbox. It keeps the FBO option usable only
        // while the pipeline is on, then compares the FBO checkbox with its stored value.
        java2dPipelineCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Disabling the FBO checkbox leaves its selection as it is, and save() still
                // writes that selection.
                java2dDisableFBOCheckBox.setEnabled(java2dPipelineCheckBox.isSelected());
                if (java2dDisableFBOCheckBox.isSelected() != prefs.isJava2dDisableFBO()) {
                    optionDialog.setNeedRestart(true);
                } else {
                    optionDialog.setNeedRestart(false);
                }
            }
        });
    }

    /**
     * Copies the stored preferences into the controls.
     */
    public void open() {
        java2dPipelineCheckBox.setSelected(prefs.isJava2dPipelineEnable());
        java2dDisableFBOCheckBox.setSelected(prefs.isJava2dDisableFBO());
        // The FBO option starts enabled only when the stored pipeline setting is on, matching the
        // listener's rule.
        java2dDisableFBOCheckBox.setEnabled(prefs.isJava2dPipelineEnable());
        if (prefs.getAntialiasing() == 0) {
            aliasingComboBox.setSelectedIndex(0);
        } else {
            // Inverts 2^i by rounding log2 of the stored value: 4 gives index 2 and 2 gives index
            // 1. A stored 8 would give index 3, beyond the three items, and JComboBox rejects that
            // index with IllegalArgumentException.
            aliasingComboBox.setSelectedIndex(Math.round((float) (Math.log(prefs.getAntialiasing()) / Math.log(2))));
        }

        minimapEnableCheckbox.setSelected(prefs.isMinimapEnable());
        // Only a stored size of exactly 70 selects the small option, and any other size selects
        // the big one. Because save() writes only 70 or 150, a stored 100 becomes 150 after the
        // next save.
        if (prefs.getMinimapSize() == 70) {
            minimapSizeRadio1.setSelected(true);
        } else {
            minimapSizeRadio2.setSelected(true);
        }
    }

    /**
     * Writes every control regardless of the restart flag.
     */
    public void save() {
        prefs.setJava2dPipelineEnable(java2dPipelineCheckBox.isSelected());
        prefs.setJava2dDisableFBO(java2dDisableFBOCheckBox.isSelected());
        prefs.setMinimapEnable(minimapEnableCheckbox.isSelected());

        if (minimapSizeRadio1.isSelected()) {
            prefs.setMinimapSize(70);
        } else {
            prefs.setMinimapSize(150);
        }

        // Index 0 is stored as 0, and other indexes as 2^index, so index 2 stores 4.
        if (aliasingComboBox.getSelectedIndex() == 0) {
            prefs.setAntialiasing(0);
        } else {
            prefs.setAntialiasing((int) Math.pow(2, aliasingComboBox.getSelectedIndex()));
        }
    }

    /**
     * The controls stay null until initComponents has run.
     */
    private javax.swing.JComboBox aliasingComboBox;
    private javax.swing.JLabel aliasingLabel;
    private javax.swing.JPanel enginePanel;
    private javax.swing.JCheckBox java2dDisableFBOCheckBox;
    private javax.swing.JCheckBox java2dPipelineCheckBox;
    private javax.swing.JCheckBox minimapEnableCheckbox;
    private javax.swing.JPanel minimapPanel;
    private javax.swing.ButtonGroup minimapSizeGroup;
    private javax.swing.JLabel minimapSizeLabel;
    private javax.swing.JRadioButton minimapSizeRadio1;
    private javax.swing.JRadioButton minimapSizeRadio2;
}
