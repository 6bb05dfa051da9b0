/*
 * Panel that lets the user choose how nodes are initialized, listing the node initializers of the
 * graph controller's engine in a combo box. Picking one shows that initializer's own settings
 * panel, if it has one, in the area to the right of a vertical separator. readConfig selects the
 * engine's current initializer instead of reading the given GraphConfig. writeConfig stores the
 * selected initializer's name as the config's node initializer key. The constructor builds the
 * components first, so initEvents can fill the combo box and listen to it.
 */
package gephi.ui.dialog.GraphConfigDialog;

import gephi.Application;
import gephi.model.GraphConfig;
import gephi.ui.UserPreferences;
import gephi.visualization.NodeInitializer;
import gephi.visualization.opengl.AbstractEngine;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Panel for graph objects configuration.
 */
public class ObjectsConfigPanel extends JPanel implements ConfigPanel {

    /**
     * Right-hand area holding the selected initializer's settings panel. It is emptied on each
     * selection.
     */
    private JPanel configurationPanel;
    private JPanel descriptionPanel;
    private JPanel nodeModelPanel;
    private JSeparator jSeparator1;
    /**
     * Lists the engine's NodeInitializer objects; the selection decides which settings panel is
     * shown and which name writeConfig stores.
     */
    private JComboBox modelsCombobox;
    private JLabel nodeModelLabel;

    /** Creates new form ObjectsConfigPanel */
    public ObjectsConfigPanel() {
        initComponents();
        initEvents();
    }

    /**
     * Builds a titled group with the label, a 155 px combo box and a description area on the left,
     * a separator, and the stretchable settings area on the right.
     */
    private void initComponents() {

        UserPreferences prefs = Application.instance.getUserPreferences();

        nodeModelPanel = new JPanel();
        jSeparator1 = new JSeparator();
        modelsCombobox = new JComboBox();
        nodeModelLabel = new JLabel();
        configurationPanel = new JPanel();
        descriptionPanel = new JPanel();

        nodeModelPanel.setBorder(BorderFactory.createTitledBorder(prefs.getStringLocale("graphConfig_dialog_objects_nodeObjectsPanel")));

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        nodeModelLabel.setText(prefs.getStringLocale("graphConfig_dialog_objects_nodeModelLabel"));

        // A left-aligned FlowLayout keeps an added settings panel at its preferred size at the top
        // left.
        configurationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        GroupLayout nodeModelPanelLayout = new GroupLayout(nodeModelPanel);
        nodeModelPanel.setLayout(nodeModelPanelLayout);
        nodeModelPanelLayout.setHorizontalGroup(
                nodeModelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(nodeModelPanelLayout.createSequentialGroup().addContainerGap().addGroup(nodeModelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(nodeModelLabel).addComponent(descriptionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(nodeModelPanelLayout.createSequentialGroup().addComponent(modelsCombobox, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED))).addGap(10, 10, 10).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(configurationPanel, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE).addContainerGap()));
        nodeModelPanelLayout.setVerticalGroup(
                nodeModelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, nodeModelPanelLayout.createSequentialGroup().addContainerGap().addGroup(nodeModelPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(configurationPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE).addComponent(jSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE).addGroup(nodeModelPanelLayout.createSequentialGroup().addComponent(nodeModelLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(modelsCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(descriptionPanel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE))).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(nodeModelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(nodeModelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(116, Short.MAX_VALUE)));
    }

    private void initEvents() {

        // Final so the anonymous listener can read its selection.
        final DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        AbstractEngine engine = Application.instance.getGraphController().getEngine();
        // Items keep the engine's order, and DefaultComboBoxModel makes the first item added the
        // initial selection.
        for (NodeInitializer initializer : engine.getNodeInitializers()) {
            comboModel.addElement(initializer);
        }

        // The listener is attached after the model is set, so filling the model fires nothing. The
        // settings area is first filled when readConfig or the user selects an item.
        modelsCombobox.setModel(comboModel);

        modelsCombobox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // Clearing first keeps at most one settings panel shown.
                configurationPanel.removeAll();
                JPanel confPanel = ((NodeInitializer) comboModel.getSelectedItem()).getPanel();
                // An initializer whose getPanel returns null leaves the settings area empty.
                if (confPanel != null) {
                    configurationPanel.add(confPanel);
                }
                // revalidate and repaint so the removed or added panel shows without resizing the
                // window.
                configurationPanel.revalidate();
                configurationPanel.repaint();
            }
        });
    }

    /**
     * We apply configuration to the panel.
     */
    public void readConfig(GraphConfig graphConfig) {

        // The given config is not consulted; the selection comes from the engine's current
        // initializer.
        AbstractEngine engine = Application.instance.getGraphController().getEngine();
        // When that initializer is in the list, JComboBox fires its action listener, which shows
        // the initializer's settings panel.
        modelsCombobox.setSelectedItem(engine.getCurrentNodeInitializer());
    }

    /**
     * We apply panel configuration to the graph configuration.
     */
    public void writeConfig(GraphConfig graphConfig) {

        // Only the selected initializer's name is stored, as the config's node initializer key.
        graphConfig.setNodeInitializerKey(((NodeInitializer) modelsCombobox.getSelectedItem()).getName());
    }
}
