/*
 * Panel that edits two graph settings: a background color chosen with a color button, and a
 * background image path typed in or picked with a file chooser. The dialog calls readConfig to
 * fill the fields from a GraphConfig and writeConfig to copy them back. The constructor builds the
 * widgets before initEvents attaches the browse listener, which needs the button to exist.
 */
package gephi.ui.dialog.GraphConfigDialog;

import gephi.Application;
import gephi.model.GraphConfig;
import gephi.ui.UserPreferences;
import gephi.ui.component.JColorButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Panel for graph configurations.
 */
public class GraphConfigPanel extends JPanel implements ConfigPanel {

    private JColorButton backgroundColorButton;
    private JLabel backgroundColorLabel;
    private JLabel backgroundImageLabel;
    private JTextField backgroundImageTextField;
    private JButton browseBackgroundImageButton;

    /** Creates new form GraphConfigPanel */
    public GraphConfigPanel() {
        initComponents();
        initEvents();
    }

    /**
     * Creates the labels, path field, Browse button and color button. The layout puts the labels
     * in one column, then a 48 px gap, then the color button above the stretchable path field and
     * the Browse button.
     */
    public void initComponents() {

        UserPreferences prefs = Application.instance.getUserPreferences();

        backgroundColorLabel = new JLabel();
        backgroundImageLabel = new JLabel();
        backgroundImageTextField = new JTextField();
        browseBackgroundImageButton = new JButton();
        backgroundColorButton = new JColorButton();

        backgroundColorLabel.setText(prefs.getStringLocale("graphConfig_dialog_graph_backgroundColor"));
        backgroundImageLabel.setText(prefs.getStringLocale("graphConfig_dialog_graph_backgroundImage"));
        browseBackgroundImageButton.setText(prefs.getStringLocale("common_browse"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(backgroundImageLabel).addComponent(backgroundColorLabel)).addGap(48, 48, 48).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(backgroundImageTextField, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(browseBackgroundImageButton)).addComponent(backgroundColorButton)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(backgroundColorLabel).addComponent(backgroundColorButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(backgroundImageLabel).addComponent(browseBackgroundImageButton).addComponent(backgroundImageTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(67, Short.MAX_VALUE)));
    }

    public void initEvents() {

        this.browseBackgroundImageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // The chooser opens at the path currently typed in the field.
                JFileChooser chooser = new JFileChooser(backgroundImageTextField.getText());
                int choice = chooser.showOpenDialog(GraphConfigPanel.this);
                // Cancelling the chooser leaves the field's text unchanged.
                if (choice == JFileChooser.APPROVE_OPTION) {
                    backgroundImageTextField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
    }

    /**
     * Overrided from ConfigPanel, it apply panel configuration to the graph configuration.
     * @param graphConfig 
     */
    public void writeConfig(GraphConfig graphConfig) {

        //Background image
        File image = new File(backgroundImageTextField.getText());
        // A path that names no existing file, such as an empty field, leaves the config's previous
        // background image as it was rather than clearing it.
        if (image.exists()) {
            graphConfig.setBackgroundImage(image);
        }

        //Background color
        graphConfig.setBackgroundColor(new Color(backgroundColorButton.getColor().intValue()));
    }

    /**
     * Overrided from ConfigPanel, it apply configuration to the graph configuration panel.
     * @param graphConfig 
     */
    public void readConfig(GraphConfig graphConfig) {

        //Background image
        if (graphConfig.getBackgroundImage() != null) {
            // With no image in the config, the field keeps whatever text it already had.
            backgroundImageTextField.setText(graphConfig.getBackgroundImage().getPath());
        }

        //Background color
        backgroundColorButton.setColor(graphConfig.getBackgroundColor().getRGB());
    }
}
