/*
 * Builds a modal dialog, owned by the main frame, that edits the graph configuration of the active
 * space and manages named style presets. The constructor must call createActions before
 * initComponents and initStyleManagement, because those methods bind buttons to entries in the
 * shared action map. initContent must run before initStyleManagement, which reads the current
 * configuration into the three panels that initContent creates. The style combo box lists a blank
 * placeholder followed by the controller's saved GraphConfig list. Add appends an unsaved preset
 * held in addPresetMemory, Save copies the panels' settings into the selected preset and registers
 * it, and Delete drops it. OK writes the panels into a fresh GraphConfig and gives the active
 * space an equal saved preset when one exists, or else the fresh one.
 */
package gephi.ui.dialog.GraphConfigDialog;

import com.l2fprod.common.swing.JButtonBar;

import gephi.Application;
import gephi.controller.desktop.DesktopGraphController;
import gephi.data.Space;
import gephi.model.GraphConfig;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Dialog for graph configuration.
 */
public class GraphConfigDialog extends JDialog {

    /**
     * Holds one action per ActionType. Buttons take their text and behaviour from here, so
     * createActions must fill it before any button is bound.
     */
    protected ActionMap actions = new ActionMap();
    /**
     * Keys of the action map: the three preset buttons, plus OK and Cancel.
     */
    public enum ActionType {

        PRESET_ADD, PRESET_SAVE, PRESET_DELETE, CANCEL, OK
    }
    /**
     * The preset created by Add and not yet saved, or null when none is pending. Only this item
     * makes the combo box editable, and Save clears it once the preset is registered with the
     * controller.
     */
    private GraphConfig addPresetMemory;
    /**
     * Configuration of the active space when the dialog opened. It is used to preselect its combo
     * box entry and to fill the panels.
     */
    private GraphConfig currentGraphConfig;
    private JButtonBar buttonBar;
    /**
     * Panel shown in the centre of mainPanel. The section buttons remove the panel by this
     * reference before adding another, so it has to match the component actually on screen.
     */
    private ConfigPanel currentPanel;
    private GraphConfigPanel graphConfigPanel;
    private ObjectsConfigPanel objectsConfigPanel;
    private EdgesConfigPanel edgesConfigPanel;
    private JButton OKButton;
    private JButton addStyleButton;
    private JButton cancelButton;
    private JButton deleteStyleButton;
    private JPanel mainPanel;
    private JButton saveStyleButton;
    private JComboBox styleComboBox;
    private JLabel styleLabel;
    private JButton applyButton;

    /** Creates new form GraphConfigDialog */
    public GraphConfigDialog() {
        // Modal dialog owned by the main frame, with its title taken from the localized resources.
        super(MainFrame.getInstance(), Application.instance.getUserPreferences().getStringLocale("graphConfig_dialog_title"), true);

        // Must come first: initComponents and initStyleManagement look up actions by ActionType
        // and would find none to bind otherwise.
        createActions(); //We first create the actions

        initComponents(); //We init the GUI
        // initContent creates the three config panels, so it has to precede initStyleManagement,
        // which calls readConfig on them.
        initContent(); //Then, we init buttonBar action
        initStyleManagement(); //We init the style management with saved configs

        // pack runs after all content is added, so the size comes from the preferred sizes,
        // including mainPanel's 500 by 300.
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * We create style management with saved configs.
     *
     * We init combobox model with saved graph configs and select the
     * current graph configuration.
     *
     */
    private void initStyleManagement() {

        DesktopGraphController desktopGraphController = (DesktopGraphController) Application.instance.getGraphController();
        this.currentGraphConfig = Application.instance.getSpaceController().getActiveSpace().getGraphConfig();
        final UserPreferences prefs = Application.instance.getUserPreferences();

        final DefaultComboBoxModel model = new DefaultComboBoxModel();

        styleComboBox.setModel(model);
        // The blank entry stays first so the box has a non-preset selection when the active
        // configuration is not in the saved list.
        model.addElement(""); //Empty placeholder entry
        model.setSelectedItem(""); //Empty placeholder entry
        for (GraphConfig graphConfig : desktopGraphController.getGraphConfigs()) {
            model.addElement(graphConfig);
            // Identity comparison: only the very object held by the active space is preselected,
            // not a separate config with the same settings.
            if (currentGraphConfig == graphConfig) {
                model.setSelectedItem(currentGraphConfig);
            }
        }
        //Delete button is disabled if the selected style is the default style or the placeholder,
        //which Save cannot store either
        if (!(model.getSelectedItem() instanceof GraphConfig) || currentGraphConfig.getName().equals(prefs.getDefaultStyle())) {
            // Example: the active configuration is found and its name equals the default style.
            // Delete starts disabled, but Save stays enabled because the selection is still a
            // GraphConfig.
            actions.get(ActionType.PRESET_DELETE).setEnabled(false);
        }
        actions.get(ActionType.PRESET_SAVE).setEnabled(model.getSelectedItem() instanceof GraphConfig);

        // Keeps edit mode, panel contents and the Save and Delete states in step with the
        // selection. This also runs when Add, Delete or the editor change the selection through
        // the model.
        styleComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                //Enable edition only if the new, not yet saved preset is selected
                if (model.getSelectedItem() == addPresetMemory) {
                    styleComboBox.setEditable(true);
                } else {
                    styleComboBox.setEditable(false);
                }
                //The panels show the chosen saved style
                if (model.getSelectedItem() instanceof GraphConfig && model.getSelectedItem() != addPresetMemory) {
                    // The pending preset is skipped so the panels keep the settings the user is
                    // entering, which Save will then copy into it.
                    graphConfigPanel.readConfig((GraphConfig) model.getSelectedItem());
                    edgesConfigPanel.readConfig((GraphConfig) model.getSelectedItem());
                }
                //Delete button is disabled if the default style or the placeholder is selected
                if (model.getSelectedItem() instanceof GraphConfig) {
                    // A preset whose name equals the user's default style can never be deleted
                    // from this dialog.
                    if (((GraphConfig) model.getSelectedItem()).getName().equals(prefs.getDefaultStyle())) {
                        actions.get(ActionType.PRESET_DELETE).setEnabled(false);
                    } else {
                        actions.get(ActionType.PRESET_DELETE).setEnabled(true);
                    }
                } else {
                    actions.get(ActionType.PRESET_DELETE).setEnabled(false);
                }
                // Save casts the selected item, so it is enabled only while a GraphConfig is
                // selected.
                actions.get(ActionType.PRESET_SAVE).setEnabled(model.getSelectedItem() instanceof GraphConfig);
            }
        });

        // The preset buttons take their text and enabled state from the shared actions, so the
        // setEnabled calls above show on them.
        addStyleButton.setAction(actions.get(ActionType.PRESET_ADD));
        saveStyleButton.setAction(actions.get(ActionType.PRESET_SAVE));
        deleteStyleButton.setAction(actions.get(ActionType.PRESET_DELETE));

        // The panels start from the active space's configuration, whatever preset the combo box
        // shows.
        graphConfigPanel.readConfig(currentGraphConfig);
        edgesConfigPanel.readConfig(currentGraphConfig);
        objectsConfigPanel.readConfig(currentGraphConfig);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        UserPreferences prefs = Application.instance.getUserPreferences();

        cancelButton = new javax.swing.JButton();
        OKButton = new javax.swing.JButton();
        mainPanel = new javax.swing.JPanel();
        styleLabel = new javax.swing.JLabel();
        styleComboBox = new javax.swing.JComboBox();
        addStyleButton = new javax.swing.JButton();
        saveStyleButton = new javax.swing.JButton();
        deleteStyleButton = new javax.swing.JButton();

        mainPanel.setLayout(new BorderLayout());
        // Preferred size of the area that holds the section button bar and the shown config panel.
        mainPanel.setPreferredSize(new Dimension(500, 300));

        styleLabel.setText(prefs.getStringLocale("graphConfig_dialog_style_label"));

        // A custom editor turns typed text into the pending preset's name instead of leaving a
        // bare String as the selected item.
        styleComboBox.setEditor(new BasicComboBoxEditor() {

            /**
             * A String typed while the new, not yet saved preset is edited becomes its name, and
             * that preset is then selected. Other items, such as the blank placeholder chosen from
             * the list, are handled by the default editor.
             */
            @Override
            public void setItem(Object anObject) {
                // Checking isEditable limits renaming to the pending preset, because the selection
                // listener makes the box editable only while that preset is selected.
                if (anObject instanceof String && styleComboBox.isEditable()) {
                    addPresetMemory.setName((String) anObject);
                    // Selecting the preset object replaces the typed String as the selected item,
                    // so Save's GraphConfig cast still holds.
                    styleComboBox.setSelectedItem(addPresetMemory);
                    // Making the box briefly unfocusable while the Save button requests focus
                    // moves focus out of the editor. Focusability is then restored so the box can
                    // still be used.
                    styleComboBox.setFocusable(false);
                    saveStyleButton.requestFocus();
                    styleComboBox.setFocusable(true);
                } else {
                    super.setItem(anObject);
                }
            }
        });


        // The bottom row holds the style controls on the left and OK and Cancel, pushed right by a
        // stretchable gap. mainPanel fills the area above.
        GroupLayout layout = new GroupLayout(getContentPane());
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(styleLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(styleComboBox, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addStyleButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveStyleButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(deleteStyleButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(OKButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton).addContainerGap()).addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(styleLabel).addComponent(addStyleButton).addComponent(saveStyleButton).addComponent(deleteStyleButton).addComponent(styleComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(OKButton)).addContainerGap()))));

        // These actions already exist because the constructor ran createActions first.
        OKButton.setAction(actions.get(ActionType.OK));
        cancelButton.setAction(actions.get(ActionType.CANCEL));
    }

    /**
     * Creates control actions.
     */
    private void createActions() {
        // Add replaces any pending preset with a fresh, unsaved GraphConfig, selects it, and opens
        // the editor so it can be named.
        actions.put(ActionType.PRESET_ADD, new ResourceAction("graphConfig_dialog_style_add", true) {

            public void actionPerformed(ActionEvent ev) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) styleComboBox.getModel();
                //We clear ad hoc memory if necessary
                if (addPresetMemory != null) {
                    // Only one preset is pending at a time: pressing Add twice leaves one new
                    // entry, not two.
                    model.removeElement(addPresetMemory);
                }
                GraphConfig newGraphConfig = new GraphConfig();

                addPresetMemory = newGraphConfig;
                // Marked unsaved so that Save registers it with the controller and Delete skips
                // the controller list.
                addPresetMemory.setSaved(false);

                model.addElement(newGraphConfig);
                //A selected style with the same settings equals the new one, so the selection is cleared first
                model.setSelectedItem(null);
                model.setSelectedItem(newGraphConfig);

                // Lets the user type the new preset's name straight away; the custom editor stores
                // the text as its name.
                styleComboBox.setEditable(true);
            }
        });

        // Save copies all three panels into the selected preset and writes it out. On the first
        // save it also adds the preset to the controller list.
        actions.put(ActionType.PRESET_SAVE, new ResourceAction("graphConfig_dialog_style_save", true) {

            public void actionPerformed(ActionEvent ev) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) styleComboBox.getModel();

                // The cast holds because this action is enabled only while a GraphConfig is
                // selected.
                GraphConfig graphConfig = (GraphConfig) model.getSelectedItem();
                //The style takes the shown settings and is written to config/style
                edgesConfigPanel.writeConfig(graphConfig);
                objectsConfigPanel.writeConfig(graphConfig);
                graphConfigPanel.writeConfig(graphConfig);
                graphConfig.writeToXML();

                //We add to GraphConfigs if it's not yet saved
                if (!graphConfig.isSaved()) {
                    // First save of a new preset: it joins the controller's list. Later saves skip
                    // this branch, and Delete will remove it from that list.
                    DesktopGraphController desktopGraphController = (DesktopGraphController) Application.instance.getGraphController();
                    desktopGraphController.getGraphConfigs().add(graphConfig);
                    graphConfig.setSaved(true);

                    //Nullify ad hoc memory
                    addPresetMemory = null;
                }
                //We leave edition mode
                styleComboBox.setEditable(false);
            }
        });

        // Delete removes the selected preset from the controller list if it was saved, then from
        // the combo box, which moves the selection and so runs the selection listener.
        actions.put(ActionType.PRESET_DELETE, new ResourceAction("graphConfig_dialog_style_delete", true) {

            public void actionPerformed(ActionEvent ev) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) styleComboBox.getModel();

                GraphConfig graphConfig = (GraphConfig) model.getSelectedItem();

                //We remove from the GraphConfigs if it's in it
                if (graphConfig.isSaved()) {
                    // An unsaved pending preset exists only in the combo box, so only the removal
                    // below applies to it.
                    DesktopGraphController desktopGraphController = (DesktopGraphController) Application.instance.getGraphController();
                    desktopGraphController.getGraphConfigs().remove(graphConfig);
                }
                //We remove from combobox
                model.removeElement(graphConfig);
            }
        });

        // OK captures the panels into a fresh GraphConfig, assigns it to the active space, and
        // then swaps in the first saved preset equal to it.
        actions.put(ActionType.OK, new ResourceAction("common_ok") {

            public void actionPerformed(ActionEvent ev) {

                //We store current panel, the current configuration, in a GraphConfig instance
                GraphConfig tempConfig = new GraphConfig();
                edgesConfigPanel.writeConfig(tempConfig);
                objectsConfigPanel.writeConfig(tempConfig);
                graphConfigPanel.writeConfig(tempConfig);

                //We check if the configuration already exists, and assign tempConfig or existing one to the spaceController.activeSpace
                DesktopGraphController desktopGraphController = (DesktopGraphController) Application.instance.getGraphController();
                Space currentSpace = Application.instance.getSpaceController().getActiveSpace();
                // The fresh config stays assigned when no saved preset matches it.
                currentSpace.setGraphConfig(tempConfig);

                for (GraphConfig graphConfig : desktopGraphController.getGraphConfigs()) {
                    // On a match the space holds the saved preset object rather than the fresh
                    // copy; break keeps the first match.
                    if (graphConfig.equals(tempConfig)) {
                        currentSpace.setGraphConfig(graphConfig);
                        break;
                    }
                }

                // The dialog closes only after the space has its new configuration.
                dispose();
            }
        });

        // Cancel closes without writing the panels into the space. Presets already saved or
        // deleted in this session stay that way.
        actions.put(ActionType.CANCEL, new ResourceAction("common_cancel") {

            public void actionPerformed(ActionEvent ev) {
                //Cancel action
                dispose();
            }
        });
    }

    /**
     * Here we init and nest config panels.
     */
    private void initContent() {

        // Vertical bar of section buttons, placed west of the shown config panel.
        buttonBar = new JButtonBar(SwingConstants.VERTICAL);
        graphConfigPanel = new GraphConfigPanel();
        objectsConfigPanel = new ObjectsConfigPanel();
        edgesConfigPanel = new EdgesConfigPanel();

        // Each section button swaps the centre panel: it removes the current panel, adds its own,
        // records it, then revalidates and repaints so the layout updates.
        JButton graphConfig = new JButton(new ResourceAction("graphConfig_dialog_buttonBar_graph") {

            public void actionPerformed(ActionEvent ev) {
                // The cast assumes the current ConfigPanel is a JPanel, which holds for the three
                // panels created above.
                mainPanel.remove((JPanel) currentPanel);
                mainPanel.add(graphConfigPanel, BorderLayout.CENTER);
                currentPanel = graphConfigPanel;
                mainPanel.revalidate();
                mainPanel.repaint();
            }
        });
        JButton objectsConfig = new JButton(new ResourceAction("graphConfig_dialog_buttonBar_objects") {

            public void actionPerformed(ActionEvent ev) {
                mainPanel.remove((JPanel) currentPanel);
                mainPanel.add(objectsConfigPanel, BorderLayout.CENTER);
                currentPanel = objectsConfigPanel;
                mainPanel.revalidate();
                mainPanel.repaint();
            }
        });
        JButton edgesConfig = new JButton(new ResourceAction("graphConfig_dialog_buttonBar_edges") {

            public void actionPerformed(ActionEvent ev) {
                mainPanel.remove((JPanel) currentPanel);
                mainPanel.add(edgesConfigPanel, BorderLayout.CENTER);
                currentPanel = edgesConfigPanel;
                mainPanel.revalidate();
                mainPanel.repaint();
            }
        });
        buttonBar.add(graphConfig);
        buttonBar.add(objectsConfig);
        buttonBar.add(edgesConfig);

        mainPanel.add(buttonBar, BorderLayout.WEST);
        // The graph panel is shown first, and currentPanel must match it so the first swap removes
        // the right component.
        mainPanel.add(graphConfigPanel, BorderLayout.CENTER);
        currentPanel = graphConfigPanel;
    }
}
