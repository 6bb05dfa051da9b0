/*
 * Swing panel that shows the editable properties of a PropertiesModel's object and offers preset
 * commands over it. It learns its model only from the events it receives, so nothing that reads
 * the model works before the first INIT or SELECT_PRESET event. Preset commands live in the
 * panel's ActionMap under ActionType keys. They call the model, which fires events back into
 * propertiesChanged, and that rebuilds the property rows, the enabled state of the actions and
 * every combo box model handed out by getComboBoxModel. Undo and redo are delegated to the
 * PropertiesPanel.
 */
package gephi.properties;

import gephi.Application;
import gephi.io.ErrorLogManager;
import gephi.model.customproperty.CustomProperty;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.component.StrictComboBoxModel;
import gephi.ui.dialog.DialogFileFilter;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.ComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jvnet.flamingo.common.ElementState;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.PopupMenuListener;
import org.jvnet.flamingo.common.icon.EmptyResizableIcon;

/**
 * 
 * PropertiesView
 * This class is the View (MVC) associated to PropertiesModel
 *
 */
public class PropertiesView extends JPanel implements PropertiesListener {

    /** All used actions name */
    public static enum ActionType {

        /**
         * Keys of the ActionMap entries created in createActions and read back by updateActions
         * and the preset popup.
         */
        RELOAD_PRESET, LOAD_PRESET, SAVE_PRESET, SAVEAS_PRESET, REMOVE_PRESET,
        UNDO, REDO
    }
    /** Enable undo/redo */
    protected final boolean undoRedo = true;
    /** Enable preset support */
    protected final boolean presetSupport = true;
    /** The displayed properties panel */
    protected PropertiesPanel propertiesPanel;
    /** The list of ComboxBoxModel */
    protected List<ComboBoxModel> comboBoxModels;
    /** The model associated to this view */
    protected PropertiesModel model;

    /**
     * PropertiesView
     */
    public PropertiesView() {
        // initComponents must run first, because createActions hands the undo and redo actions to
        // propertiesPanel, which is only created there.
        initComponents();
        createActions();
    }

    /**
     * Initializes the content
     */
    public void initComponents() {
        setLayout(new BorderLayout());
        propertiesPanel = new PropertiesPanel();
        add(propertiesPanel, BorderLayout.CENTER);
    }

    /**
     * Creates the actions for this panel
     * @see java.awt.event.ActionEvent
     */
    public void createActions() {
        // Actions are stored under the ActionType enum constants rather than strings, so every
        // lookup elsewhere must use the same constants.
        ActionMap actions = getActionMap();
        // prefs is final so that the anonymous actions below can read it when they run.
        final UserPreferences prefs = Application.instance.getUserPreferences();

        actions.put(ActionType.LOAD_PRESET, new ResourceAction("propertiesView_presetsMenu_loadPresetItem") {

            public void actionPerformed(ActionEvent ev) {
                // The chooser is built anew on each use and only adds an .xml filter, so the user
                // may still pick any file; a file of the wrong kind surfaces as a
                // PropertiesException from the model.
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(filtre);
                int result = chooser.showOpenDialog(MainFrame.getInstance());

                if (result == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();

                    // A file already held as a preset, matched by File.equals as in presetExist,
                    // is refused, so the same file is never listed twice.
                    if (model.presetExist(file)) {
                        ErrorLogManager.getInstance().warning(prefs.getStringLocale("propertiesView_presetsMessage_exist"));
                    } else {
                        /* Try : loading the preset */
                        try {
                            // loadPreset reads the file, appends it and selects it, which fires
                            // ADD_PRESET and then SELECT_PRESET back into propertiesChanged.
                            model.loadPreset(file);
                        } catch (Exception ex) {
                            // The message comes from PropertiesException.getLocalizedMessage,
                            // built from the file name and the cause.
                            ErrorLogManager.getInstance().warning(ex.getMessage());
                        }
                    }
                }
            }
        });

        actions.put(ActionType.SAVEAS_PRESET, new ResourceAction("propertiesView_presetsMenu_saveAsPresetItem") {

            public void actionPerformed(ActionEvent ev) {
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(filtre);
                int result = chooser.showSaveDialog(MainFrame.getInstance());

                if (result == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    // showInputDialog returns null when cancelled; cancelling here still saves the
                    // preset, only without a typed name.
                    String name = (String) JOptionPane.showInputDialog(MainFrame.getInstance(),
                            prefs.getStringLocale("propertiesView_presetsMenu_saveAsPreset_message"),
                            prefs.getStringLocale("propertiesView_presetsMenu_saveAsPreset_title"),
                            JOptionPane.INFORMATION_MESSAGE, null, null, "");
                    // An empty or cancelled name falls back to the file name; for example,
                    // choosing blue.xml and leaving the field blank gives a preset named blue.xml.
                    if (name == null || name.length() == 0) {
                        name = file.getName();
                    }

                    /* Try : save the preset */
                    try {
                        // saveAsPreset writes the current values to the file and then adds and
                        // selects the new preset, so the display refreshes through the resulting
                        // events.
                        model.saveAsPreset(file, name);
                    } catch (Exception e) {
                        ErrorLogManager.getInstance().warning(e.getMessage());
                    }
                }
            }
        });

        actions.put(ActionType.SAVE_PRESET, new ResourceAction("propertiesView_presetsMenu_savePresetItem") {

            public void actionPerformed(ActionEvent ev) {
                /* Try : save the preset */
                try {
                    // Does nothing when no preset is current. No event is fired, so the actions
                    // are refreshed by hand; after the write the preset holds the edited values,
                    // canSavePreset turns false and Save is disabled.
                    model.saveCurrentPreset();
                    updateActions();
                } catch (Exception e) {
                    ErrorLogManager.getInstance().warning(e.getMessage());
                }
            }
        });

        actions.put(ActionType.RELOAD_PRESET, new ResourceAction("propertiesView_presetsMenu_reloadPresetItem") {

            public void actionPerformed(ActionEvent ev) {
                /* Try: reload the preset */
                try {
                    // reloadPreset rereads the file into the current preset and applies it to the
                    // object, which discards unsaved edits and fires SELECT_PRESET.
                    model.reloadPreset(model.getCurrentPreset());
                } catch (Exception e) {
                    ErrorLogManager.getInstance().warning(e.getMessage());
                }
            }
        });

        actions.put(ActionType.REMOVE_PRESET, new ResourceAction("propertiesView_presetsMenu_removePresetItem") {

            public void actionPerformed(ActionEvent ev) {
                /* Try: remove the preset */
                try {
                    // Passing true also deletes the preset file from disk. The model fires
                    // REMOVE_PRESET, which this view ignores, then SELECT_PRESET with no current
                    // preset, which refreshes everything.
                    model.removePreset(model.getCurrentPreset(), true);
                } catch (Exception e) {
                    ErrorLogManager.getInstance().warning(e.getMessage());
                }
            }
        });

        // undoRedo is a final true, so this branch always runs.
        if (undoRedo) {
            actions.put(ActionType.UNDO, new ResourceAction("propPanel_undo") {

                public void actionPerformed(ActionEvent ev) {
                    propertiesPanel.undo();
                }
            });

            actions.put(ActionType.REDO, new ResourceAction("propPanel_redo") {

                public void actionPerformed(ActionEvent ev) {
                    propertiesPanel.redo();
                }
            });

            // The panel receives the UNDO and REDO actions created just above; both must already
            // be in the map before this call.
            propertiesPanel.enableUndoable(actions.get(ActionType.UNDO), actions.get(ActionType.REDO));
        }
    }

    /**
     * Updates the enable/disable state of actions (menu properties)
     */
    public void updateActions() {
        // Requires model to have been set by an earlier event. LOAD_PRESET is always enabled, and
        // the other four actions follow the model's can checks.
        ActionMap actions = getActionMap();
        actions.get(ActionType.RELOAD_PRESET).setEnabled(model.canReloadPreset());
        actions.get(ActionType.LOAD_PRESET).setEnabled(true);
        actions.get(ActionType.REMOVE_PRESET).setEnabled(model.canRemovePreset());
        actions.get(ActionType.SAVE_PRESET).setEnabled(model.canSavePreset());
        actions.get(ActionType.SAVEAS_PRESET).setEnabled(model.canSaveAsPreset());
    }

    /**
     * Initalizes the properties panel with model custom properties
     */
    private void initPropertiesPanel() {
        /* All existing properties are removed */
        propertiesPanel.removeAllProperties();

        /* All properties from the model are added to the properties panel */
        for (CustomProperty prop : model.getCustomProperties()) {
            propertiesPanel.addProperty(prop);
        }

        /* The values are loaded into the interface */
        propertiesPanel.reloadFromObject();

        // The rows were replaced, so the layout is recomputed and redrawn.
        revalidate();
        repaint();
    }

    /**
     * Responds to PropertiesEvent
     * @param event 
     * @see gephi.properties.PropertiesModel.PropertiesEvent
     */
    public void propertiesChanged(PropertiesModel.PropertiesEvent event) {
        // UPDATE and REMOVE_PRESET are not handled here; removePreset always follows REMOVE_PRESET
        // with SELECT_PRESET, and that event does the refresh.
        switch (event.getType()) {
        /* New properties (new selection) */
            case INIT:
                // The model is taken from each event rather than held from construction, and this
                // is the only way the view gets its model.
                model = event.getModel();
                initPropertiesPanel();
                updateActions();
                updateComboBoxModels();
                break;
            /* A preset is applied */
            case SELECT_PRESET:
                model = event.getModel();
                updateComboBoxModels();
                updateActions();
                initPropertiesPanel();
                break;
            /* A preset is added */
            case ADD_PRESET:
                // Only the model is recorded, because addPreset fires SELECT_PRESET right after,
                // and that event rebuilds the lists and the rows.
                model = event.getModel();
                break;
        }
    }

    /**
     * Creates and returns the button type of the panel which is connected with the
     * preset system of this view
     * 
     * @return the button
     */
    public JCommandButton getPresetButton() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        ActionMap actions = getActionMap();

        // Each call builds a new button, and all such buttons share the same ActionMap entries.
        final JCommandButton presetButton = new JCommandButton(prefs.getStringLocale("propertiesView_presetsButton"),
                new EmptyResizableIcon(0));
        presetButton.setState(ElementState.MEDIUM, false);
        // POPUP_ONLY makes a click open the menu filled in menuAboutToShow instead of running an
        // action directly.
        presetButton.setCommandButtonKind(JCommandButton.CommandButtonKind.POPUP_ONLY);

        /* Presets listener */
        presetButton.addPopupActionListener(new PopupMenuListener() {

            public void menuAboutToShow(JPopupMenu popupMenu) {
                /* The values may have been edited since the last event */
                updateActions();
                // The menu items wrap the shared actions, so their enabled state is the one
                // updateActions has just set.
                popupMenu.add(new JMenuItem(actions.get(ActionType.RELOAD_PRESET)));
                popupMenu.addSeparator();
                popupMenu.add(new JMenuItem(actions.get(ActionType.LOAD_PRESET)));
                popupMenu.add(new JMenuItem(actions.get(ActionType.SAVE_PRESET)));
                popupMenu.add(new JMenuItem(actions.get(ActionType.SAVEAS_PRESET)));
                popupMenu.addSeparator();
                popupMenu.add(new JMenuItem(actions.get(ActionType.REMOVE_PRESET)));
            }
        });

        return presetButton;
    }

    /**
     * Creates and returns a ComboBoxModel type of the panel which is connected with the
     * preset system of this view
     * 
     * @return the created comboBoxModel
     */
    public ComboBoxModel getComboBoxModel() {
        // The list is created lazily; until the first call, updateComboBoxModels has nothing to
        // refresh.
        if (comboBoxModels == null) {
            comboBoxModels = new ArrayList<ComboBoxModel>();
        }

        StrictComboBoxModel comboBoxModel = new StrictComboBoxModel();
        // Reads the model's presets list directly, so a model must already have arrived through an
        // event.
        for (PropertiesModel.PresetModel pm : model.presets) {
            comboBoxModel.addElement(pm);
        }

        /* The created comboBoxModel is added to list in order to reload if needed */
        comboBoxModels.add(comboBoxModel);

        /* None is shown as chosen while no preset is current */
        comboBoxModel.setSelectedItem(model.getCurrentPreset());

        // The returned model stays in comboBoxModels, so it is rebuilt on every INIT and
        // SELECT_PRESET event.
        return comboBoxModel;
    }

    /**
     * Updates all created comboBoxModels
     */
    public void updateComboBoxModels() {
        // Null until getComboBoxModel has been called at least once.
        if (comboBoxModels != null) {
            for (ComboBoxModel comboBoxModel : comboBoxModels) {
                // The cast holds because getComboBoxModel only ever stores StrictComboBoxModel
                // instances.
                StrictComboBoxModel comboBox = (StrictComboBoxModel) comboBoxModel;
                // Each model is emptied and refilled in the order of the presets list, so both
                // added and removed presets show up.
                comboBox.removeAllElements();

                for (PropertiesModel.PresetModel pm : model.presets) {
                    comboBox.addElement(pm);
                }

                /* None is shown as chosen while no preset is current */
                comboBox.setSelectedItem(model.getCurrentPreset());
            }
        }
    }
    
    /*------------------------------------------------------------
     * Getters/Setters 
     *------------------------------------------------------------*/
    public PropertiesPanel getPropertiesPanel() {
        return propertiesPanel;
    }

}
