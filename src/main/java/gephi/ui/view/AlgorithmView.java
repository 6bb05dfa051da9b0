package gephi.ui.view;

import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;

import gephi.Application;
import gephi.controller.AlgosController;
import gephi.data.Space;
import gephi.io.ErrorLogManager;
import gephi.layout.AbstractAlgorithm;
import gephi.layout.AlgorithmDefinition;
import gephi.layout.RunningAlgoInSpace;
import gephi.model.SpatialiseAlgorithmModel;
import gephi.model.customproperty.CustomProperty;
import gephi.properties.EditableProperty;
import gephi.ui.IconLoader;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.component.JAwesomePanel;
import gephi.ui.component.JAwesomePopupPanel;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.dialog.DialogFileFilter;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jvnet.flamingo.common.ElementState;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.PopupMenuListener;
import org.jvnet.flamingo.common.icon.EmptyResizableIcon;

/**
 * The Algorithm View shows all available algorithms and the current configuration.
 * It is linked to {@link SpatialiseAlgorithmModel} which is this class's model.
 * The panel is ordered into these components :
 * - A JCommandButton <b>newAlgoButton</b> which represents algorithm list, when it's clicked,
 * Gephi shows JAwesomePopupPanel which contains all JAwesomePanel, each JAwesomePanel represents to one kind of algorithm
 * - A JCommandButton <b>presetsButton</b> which represents action on Preset, when it's clicked, Gephi shows JPopupMenu which contains
 * actions on presets.
 * - An algorithm preview zone which there is JPanel, already running algorithm with name and some action button with it.
 * - A PropertiesPanel which represents current algorithm configuration
 *
 * The JAwesomePanel, JAwesomePopupPanel and PropertiesPanel are specific components
 *
 */
public class AlgorithmView extends View implements ChangeListener{

    //Properties
    private SpatialiseAlgorithmModel algorithmModel;
    /**
     * The docked content; it holds the toolbar area above the properties panel.
     */
    private JPanel globalAlgorithmPanel;
    private AlgosController controller;
    //Plus and preset button
    private JCommandButton newAlgoButton;
    private JCommandButton presetsButton;
    //Editable properties
    private PropertiesPanel propertiesPanel;
    private JLabel algoNameLabel;
    private JLabel algoHelpLabel;
    private JLabel algoStatusLabel;
    private JButton forceStopBtn;
    private JButton stopBtn;
    private JButton pauseBtn;
    private JButton startBtn;

    private JLabel propertiesWarningLabel;

    private JPanel algoRunningPanel;
    /**
     * Holds at most one child: algoRunningPanel, algoRunningPanelAlternative or nothing.
     */
    private JPanel algoRunningPanelContainer;

    private JPanel algoRunningPanelAlternative;

    /**
     * Specific actions
     */
    public static enum ActionType {

        /**
         * Keys of this view's action map; buttons and menu items look their actions up by these.
         */
        RELOAD_PRESET, LOAD_PRESET, SAVE_PRESET, SAVEAS_PRESET, REMOVE_PRESET,
        UNDO, REDO,
        GO, STOP, PAUSE, FORCE_STOP,
    };

    /**
     * Constructor :
     * Connects the view to its controller and registers it as listener of its model
     *
     * @param algosController
     * @param spatialiseAlgorithmModel
     */
    public AlgorithmView(AlgosController algosController, SpatialiseAlgorithmModel spatialiseAlgorithmModel) {
        this.controller = algosController;
        this.algorithmModel = spatialiseAlgorithmModel;
        //Add itself as observer
        this.algorithmModel.addChangeListener(this);

        //Initiate
        createActions();
        // The action map must be filled before initView, because initView and the panels it builds
        // look up and bind those actions; initUI must come last, since it uses the components
        // initView creates.
        initView();
        initUI();
    }

    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        //Create the dockable view
        org.flexdock.view.View view = new org.flexdock.view.View("left2", prefs.getStringLocale("view_AlgoSpatialisation"));
        // globalAlgorithmPanel comes from initView, so the view must be fully built before
        // docking.
        view.setContentPane(globalAlgorithmPanel);
        view.setPreferredSize(new Dimension(200, 200));
        view.addAction("close");
        view.addAction("pin");
        view.setName(prefs.getStringLocale("view_AlgoSpatialisation"));
        componentsList.add(view);
    }

    private void createActions() {
        ActionMap actions = this.getActionMap();
        final UserPreferences prefs = Application.instance.getUserPreferences();

        //Reload Preset
        actions.put(ActionType.RELOAD_PRESET, new ResourceAction("algoView_presetsMenu_reloadPresetItem") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                AlgorithmDefinition def = algorithmModel.getCurrentAlgorithmDefinition();
                algorithmModel.selectElement(def);
                // initUI also rebuilds the properties panel when a definition is selected; this
                // call makes the reload happen before the enable states are recomputed.
                initPropertiesPanel();
                initUI();
            }
        });

        //Load Preset
        actions.put(ActionType.LOAD_PRESET, new ResourceAction("algoView_presetsMenu_loadPresetItem") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                //Show filechooser
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(filtre);
                int returnFile = chooser.showOpenDialog(MainFrame.getInstance());
                if (returnFile == JFileChooser.APPROVE_OPTION) { //If a file has been selected

                    File file = chooser.getSelectedFile();
                    // A preset the model already knows, or a file that is not one, is rejected
                    // with a warning, and the popup and panel are left untouched.
                    if (algorithmModel.presetExist(file)) {
                        ErrorLogManager.getInstance().warning("This preset already exist");
                    } else {
                        try {
                            //Load selected Preset
                            algorithmModel.loadPreset(file);
                        } catch (Exception e) {
                            ErrorLogManager.getInstance().warning("Error when opening the preset file");
                            return;
                        }
                        //Reload Algo Popup
                        initAlgoPopup();

                        //Reload the panel
                        initPropertiesPanel();
                        initUI();
                    }
                }

            }
        });

        //Save Preset
        actions.put(ActionType.SAVE_PRESET, new ResourceAction("algoView_presetsMenu_savePresetItem") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                AlgorithmDefinition def = algorithmModel.getCurrentAlgorithmDefinition();
                try {
                    //Save Algorithm As xml
                    def.writeXMLFile(algorithmModel.getCurrentAlgorithm());
                } catch (Exception e) {
                    ErrorLogManager.getInstance().warning("Error when saving the preset");
                }
            }
        });

        //Save As Preset
        actions.put(ActionType.SAVEAS_PRESET, new ResourceAction("algoView_presetsMenu_saveAsPresetItem") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                //Show filechooser

                //Filter only xml
                DialogFileFilter filtre = new DialogFileFilter(prefs.getStringLocale("fileChooser_presets_fileFilter"));
                filtre.addExtension(".xml");
                JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(filtre);
                int returnFile = chooser.showSaveDialog(MainFrame.getInstance());
                if (returnFile == JFileChooser.APPROVE_OPTION) { //If a file has been selected

                    File file = chooser.getSelectedFile(); //Selected directory for saving
                    String s = (String) JOptionPane.showInputDialog(MainFrame.getInstance(),
                            prefs.getStringLocale("algoView_presetsMenu_saveAsPreset_message"),
                            prefs.getStringLocale("algoView_presetsMenu_saveAsPreset_title"),
                            JOptionPane.INFORMATION_MESSAGE, null, null, "");

                    // showInputDialog returns null on cancel, which also falls back to the file
                    // name.
                    if (s == null || s.length() == 0) { //If the return string is empty, we take the filename as the preset new name
                        s = file.getName();
                    }
                    try {
                        //Save preset as xmlfile with its new name
                        algorithmModel.saveAsPreset(s, file);
                    } catch (Exception e) {
                        ErrorLogManager.getInstance().warning("Error when saving the preset");
                    }
                    // The views are rebuilt whether or not the save succeeded.
                    initAlgoPopup();
                    initPropertiesPanel();
                    initUI();
                }
            }
        });

        //Remove preset
        actions.put(ActionType.REMOVE_PRESET, new ResourceAction("algoView_presetsMenu_removePresetItem") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // After removal, initUI reads from the model whether a definition is still
                // selected and hides the properties panel if not.
                algorithmModel.removeElement(algorithmModel.getCurrentAlgorithmDefinition());
                initAlgoPopup();
                initUI();
            }
        });

        //Go/Start an algorithm
        actions.put(ActionType.GO, new ResourceAction("algoView_GoItem", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                if (algorithmModel.getSpace().isGroup()) { //If it's a group action
                    List<Space> spaceList = algorithmModel.getAllSpace();
                    List<RunningAlgoInSpace> ras = new ArrayList<RunningAlgoInSpace>();
                    //Start an algo for each space in the group
                    for (Space s : spaceList) {
                        RunningAlgoInSpace r = new RunningAlgoInSpace();
                        //Clone the current algo as it can't go in several space
                        r.setAlgorithm(algorithmModel.getClonedAlgorithm()); 
                        r.setSpace(s);
                        s.setRunningAlgoInSpace(r);
                        // The clone also records its space, so the entry and the algorithm both
                        // point at the same space.
                        r.getAlgorithm().setSpace(s);
                        ras.add(r);
                    }
                    //Start thes algo
                    controller.startAlgorithms(ras);
                    // After the group start, initUI sees several running algorithms and shows the
                    // alternative panel.
                    algorithmModel.unselect();
                    initUI();
                } else {
                    //Get the possible running algo for current space
                    RunningAlgoInSpace runningAlgo = algorithmModel.getSpace().getRunningAlgoInSpace();
                    // An existing entry is reused so a paused algorithm resumes; only without one
                    // is the current algorithm itself, not a clone, bound to the space.
                    if (runningAlgo == null) { //If not any current algo running create one
                        runningAlgo = new RunningAlgoInSpace();
                        Space currentSpace = algorithmModel.getSpace();
                        AbstractAlgorithm currentAlgo = algorithmModel.getCurrentAlgorithm();
                        runningAlgo.setAlgorithm(currentAlgo);
                        runningAlgo.setSpace(currentSpace);
                        currentSpace.setRunningAlgoInSpace(runningAlgo);
                    }
                    //Start or resume the algo
                    controller.startAlgorithm(runningAlgo);
                    initUI();
                }
            }
        });

        //Pause
        actions.put(ActionType.PAUSE, new ResourceAction("algoView_PauseItem", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                //Pause a running algo in a space/group
                controller.pauseAlgorithm(algorithmModel.getSpace().getRunningAlgoInSpace());
            }
        });

        //Stop
        actions.put(ActionType.STOP, new ResourceAction("algoView_StopItem", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                if (algorithmModel.getSpace().isGroup()) { //If it's group stop all running algo in group
                    List<RunningAlgoInSpace> ras = new ArrayList<RunningAlgoInSpace>();

                    // Only spaces that hold a running-algo entry take part in the group stop; a
                    // paused or finished entry is taken before its space lets it go.
                    for (Space s : algorithmModel.getAllSpace()) {
                        if (s.getRunningAlgoInSpace() != null) {
                            ras.add(s.getRunningAlgoInSpace());
                            if(!s.getRunningAlgoInSpace().isRunning())
                                s.setRunningAlgoInSpace(null);
                        }
                    }
                    controller.stopAlgorithms(ras);
                    initUI();
                } else {
                    //Stop running algo in current space, even if it's done
                    controller.stopAlgorithm(algorithmModel.getSpace().getRunningAlgoInSpace());
                }
            }
        });

        //Force stop, not implemented: it does nothing yet
        actions.put(ActionType.FORCE_STOP, new ResourceAction("algoView_ForceStopItem", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
            }
        });

        //Undo/Redo the properties panel
        actions.put(ActionType.UNDO, new ResourceAction("propPanel_undo") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                propertiesPanel.undo();
            }
        });
        actions.put(ActionType.REDO, new ResourceAction("propPanel_redo") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                propertiesPanel.redo();
            }
        });

    }

    //Build the view
    private void initView() {   
        final UserPreferences prefs = Application.instance.getUserPreferences();
        final ActionMap actions = getActionMap();

        ///////////
        //NEW ALGO
        newAlgoButton = new JCommandButton(prefs.getStringLocale("algoView_addAlgoButton"), new EmptyResizableIcon(0));
        newAlgoButton.setState(ElementState.MEDIUM, true);
        newAlgoButton.setCommandButtonKind(JCommandButton.CommandButtonKind.POPUP_ONLY);
        // Must follow the creation of newAlgoButton, since the popup is attached to that button.
        initAlgoPopup();

        ////////////
        //PRESETS
        presetsButton = new JCommandButton(prefs.getStringLocale("algoView_presetButton"), new EmptyResizableIcon(0));
        presetsButton.setState(ElementState.MEDIUM, false);
        presetsButton.setCommandButtonKind(JCommandButton.CommandButtonKind.POPUP_ONLY);
        presetsButton.addPopupActionListener(new PopupMenuListener() {
            //Build the popup menu when it's shown

            @Override
            public void menuAboutToShow(JPopupMenu popupMenu) {
                // Items wrap the shared actions, so their enabled state follows initPresetActions.
                popupMenu.add(new JMenuItem(actions.get(ActionType.RELOAD_PRESET)));
                popupMenu.addSeparator();
                popupMenu.add(new JMenuItem(actions.get(ActionType.LOAD_PRESET)));
                popupMenu.add(new JMenuItem(actions.get(ActionType.SAVE_PRESET)));
                popupMenu.add(new JMenuItem(actions.get(ActionType.SAVEAS_PRESET)));
                popupMenu.addSeparator();
                popupMenu.add(new JMenuItem(actions.get(ActionType.REMOVE_PRESET)));
            }
        });

        //PROPERTIES PANEL
        JPanel plusPropertiesPanel = new JPanel(new BorderLayout());
        propertiesWarningLabel = new JLabel();

        propertiesPanel = new PropertiesPanel();
        // The panel drives the UNDO and REDO actions it is given.
        propertiesPanel.enableUndoable(actions.get(ActionType.UNDO), actions.get(ActionType.REDO));
        plusPropertiesPanel.add(propertiesPanel, BorderLayout.CENTER);
        plusPropertiesPanel.add(propertiesWarningLabel, BorderLayout.NORTH);

       
        ///////////////
        //TOOL BAR	
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(newAlgoButton);
        toolBar.add(presetsButton);
        //ALGORITHM ACTION PANEL
        JPanel currentAlgoPanel = new JPanel(new BorderLayout());
        currentAlgoPanel.setBackground(Color.WHITE);
        currentAlgoPanel.add(toolBar, BorderLayout.NORTH);
        currentAlgoPanel.add(new JSeparator(), BorderLayout.SOUTH);
        // A one-cell grid holds exactly one child, so initUI swaps the running panel, the
        // alternative panel or nothing into it.
        algoRunningPanelContainer = new JPanel(new GridLayout(1, 1));
         algoRunningPanelContainer.setOpaque(false);
        //The default panel size
        algoRunningPanelContainer.setPreferredSize(new Dimension(200, 100));
        currentAlgoPanel.add(algoRunningPanelContainer, BorderLayout.CENTER);
        //Init the components
        initAlgoRunningPanelComponent();
        initAlgoRunningPanelAlternativeComponent();
        //Global panel
        globalAlgorithmPanel = new JPanel(new BorderLayout());
        globalAlgorithmPanel.add(currentAlgoPanel, BorderLayout.NORTH);
        // A Swing component has only one parent, so adding propertiesPanel here takes it out of
        // plusPropertiesPanel.
        globalAlgorithmPanel.add(propertiesPanel, BorderLayout.CENTER);
    }

    //Place all components again
    private void initUI() {
        //Manage, preset buttons
        initPresetActions();
        if (algorithmModel.hasCurrentAlgorithmDefinition()) {
            initPropertiesPanel();
            propertiesPanel.setVisible(true);
        } else {
            propertiesPanel.setVisible(false);
        }

        // The count decides which of three states is shown: the alternative panel when more than
        // one algorithm runs, or any runs in a group (the single algo panel only drives the
        // algorithm of the selected space itself), the single algo panel when one runs or a
        // definition is selected, or an empty area.
        int running = algorithmModel.countRunningAlgoInHierarchy();
        //If there is more than one running algo, or one in a group
        if (running > 1 || (running == 1 && algorithmModel.getSpace().isGroup())) {
            setToolbarEnable(false);
            //We close the algoPanel
            algoRunningPanelContainer.removeAll();
            //The alternative panel for several running algos
            algoRunningPanelContainer.add(algoRunningPanelAlternative);
            algoRunningPanelContainer.revalidate();
            algoRunningPanelContainer.repaint();

            //Enable or disable some button
            ActionMap actions = getActionMap();
            // STOP is a shared action that an earlier pass may have disabled, so it is re-enabled
            // here before the loop looks for a stopping algorithm.
            actions.get(ActionType.STOP).setEnabled(true);
            //If any algo of the group is already stopping, stop can't be used
            for (Space s : algorithmModel.getAllSpace()) {
                if (s.getRunningAlgoInSpace() != null) {
                    if (s.getRunningAlgoInSpace().isStopping()) {
                        actions.get(ActionType.STOP).setEnabled(false); //Disable stop button
                    }
                }
            }
            actions.get(ActionType.FORCE_STOP).setEnabled(true);
            // Returning here skips initAlgoRunningPanel, so the single-algo buttons keep the
            // enabled state they had before.
            return;
        } //If there is one running algo or a current algo definition
        else if (running == 1 || algorithmModel.hasCurrentAlgorithmDefinition()) {
            //init the algo Panel
            algoRunningPanelContainer.removeAll();
            algoRunningPanelContainer.add(algoRunningPanel);
            algoRunningPanelContainer.revalidate();
            algoRunningPanelContainer.repaint();
            initAlgoRunningPanel();
            //Enable or not the toolbar according to the number of running algo
            setToolbarEnable(running == 0);
        } else {
            //Remove the algoPanel
            algoRunningPanelContainer.removeAll();
            algoRunningPanelContainer.revalidate();
            algoRunningPanelContainer.repaint();
            //enable or not the toolbar according to a selected space
            if (algorithmModel.getSpace() != null) {
                // With nothing running and no definition, the toolbar is enabled only when a space
                // is selected.
                setToolbarEnable(true);
            } else {
                setToolbarEnable(false);
            }
        }
    }

//Create the popup panel for the newAlgorithm Action button
    private void initAlgoPopup() {
        //Load the default icon
        ImageIcon defaultIcon = IconLoader.getInstance().getIconResourcePNG("algoIcon_default");
        List<JAwesomePanel> algoDefPanels = new ArrayList<JAwesomePanel>();
        //For each available algorithm
        for (final AlgorithmDefinition def : algorithmModel.getAlgorithmsDefinition()) {
            //Create a JAwesomePanel
            JAwesomePanel algoPanel = new JAwesomePanel(defaultIcon, def.getIcon(), def.getName(), def.getName()) {

                @Override
                public void actionPerformed() {
                    //Select this algorithm definition
                    algorithmModel.selectElement(def);
                    initUI();
                }
            };
            algoDefPanels.add(algoPanel);
        }
        //Add the Popup panel on the newAlgoBtn
        newAlgoButton.setPopupPanel(new JAwesomePopupPanel(newAlgoButton, algoDefPanels, new Dimension(400, 400)));
    }

    private void initPresetActions() {
        ActionMap actions = getActionMap();
        // Each preset action's enabled state comes from the model alone; initUI calls this on
        // every refresh.
        actions.get(ActionType.RELOAD_PRESET).setEnabled(algorithmModel.canReloadPreset());
        actions.get(ActionType.SAVEAS_PRESET).setEnabled(algorithmModel.canSaveAsPreset());
        actions.get(ActionType.SAVE_PRESET).setEnabled(algorithmModel.canSavePreset());
        actions.get(ActionType.REMOVE_PRESET).setEnabled(algorithmModel.canRemovePreset());
    }

    private void initPropertiesPanel() {
        //Add and remove all the property thanks to the model
        propertiesPanel.removeAllProperties();
        // Precondition: a current algorithm definition exists, and every field it returns carries
        // EditableProperty, because the annotation's key is read without a check.
        for (Field prop : algorithmModel.getCurrentAlgorithmDefinition().getProperties()) {
            EditableProperty annotation = prop.getAnnotation(EditableProperty.class);
            //Create the Custom Property
            CustomProperty cp = CustomProperty.createCustomProperty(annotation.key(), prop.getType());
            //Set is field and it's connected object
            cp.setField(prop);
            // Each property writes straight into the current algorithm instance, so edits change
            // that object, not a copy.
            cp.setConnectedObject(algorithmModel.getCurrentAlgorithm());
            propertiesPanel.addProperty(cp);
        }
        //Reload all property from object so update value display
        propertiesPanel.reloadFromObject();
    }

    private void initAlgoRunningPanel() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        //Fill in the name and set tooltip
        // With no definition selected, the one algorithm running is the space's own.
        AlgorithmDefinition def = algorithmModel.hasCurrentAlgorithmDefinition() ? algorithmModel.getCurrentAlgorithmDefinition()
                : algorithmModel.getSpace().getRunningAlgoInSpace().getAlgorithm().getAlgorithmDefinition();
        algoNameLabel.setText(def.getName());
        algoHelpLabel.setToolTipText(def.getDescription());

        //Manage enable
        ActionMap actions = getActionMap();
        // GO starts a stopped algorithm or resumes a paused one; PAUSE needs a running one; STOP
        // accepts running or paused; FORCE_STOP is enabled only while stopping.
        actions.get(ActionType.GO).setEnabled(algorithmModel.isAlgoStopped() || algorithmModel.isAlgoPaused());
        actions.get(ActionType.PAUSE).setEnabled(algorithmModel.isAlgoRunning());
        actions.get(ActionType.STOP).setEnabled(algorithmModel.isAlgoRunning() || algorithmModel.isAlgoPaused());
        actions.get(ActionType.FORCE_STOP).setEnabled(algorithmModel.isAlgoStopping());

        //Status updated according to the current algo's status
        if (algorithmModel.isAlgoStopped()) {
            algoStatusLabel.setText(prefs.getStringLocale("algoView_status_ready"));
        } else if (algorithmModel.isAlgoPaused()) {
            algoStatusLabel.setText(prefs.getStringLocale("algoView_status_paused"));
        } else if (algorithmModel.isAlgoRunning()) {
            algoStatusLabel.setText(prefs.getStringLocale("algoView_status_running"));
        } else if (algorithmModel.isAlgoStopping()) {
            algoStatusLabel.setText(prefs.getStringLocale("algoView_status_stopping"));
        } else if (algorithmModel.isAlgoPausing()) {
            algoStatusLabel.setText(prefs.getStringLocale("algoView_status_pausing"));
        }

        //Show the help only when there is a description to show
        algoHelpLabel.setVisible(def.getDescription() != null && !def.getDescription().isEmpty());
        
    }

    //Enable or disable both button in the toolbar
    private void setToolbarEnable(boolean enable) {
        // Only the two toolbar buttons change; the running-algo buttons follow their actions.
        newAlgoButton.setEnabled(enable);
        presetsButton.setEnabled(enable);

    }

    //Create the first running algo preview panel's layout
    private void initAlgoRunningPanelComponent() {
        //Get the action to mange button state and linked actions
        final ActionMap actions = getActionMap();

        algoNameLabel = new JLabel();
        algoHelpLabel = new JLabel();
        forceStopBtn = new JButton();
        stopBtn = new JButton();
        pauseBtn = new JButton();
        startBtn = new JButton();
        algoStatusLabel = new JLabel();

        //Button look
        forceStopBtn.setUI(new BlueishButtonUI());
        stopBtn.setUI(new BlueishButtonUI());
        pauseBtn.setUI(new BlueishButtonUI());
        startBtn.setUI(new BlueishButtonUI());

        //Transparent buttons
        forceStopBtn.setOpaque(false);
        stopBtn.setOpaque(false);
        pauseBtn.setOpaque(false);
        startBtn.setOpaque(false);

        //Algo name
        algoNameLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        algoNameLabel.setForeground(new Color(51, 51, 51));

        //Help content
        algoHelpLabel.setText("?");
        algoHelpLabel.setForeground(new Color(153, 153, 153));

        algoHelpLabel.setToolTipText("");

        //Status of the running algo
        algoStatusLabel.setFont(new Font("Tahoma", Font.PLAIN, 10));
        algoStatusLabel.setForeground(new Color(153, 153, 153));

        //Manage ActionButton
        forceStopBtn.setAction(actions.get(ActionType.FORCE_STOP));
        stopBtn.setAction(actions.get(ActionType.STOP));
        pauseBtn.setAction(actions.get(ActionType.PAUSE));
        startBtn.setAction(actions.get(ActionType.GO));

        algoRunningPanel = new JPanel();
          algoRunningPanel.setOpaque(false);
        //GroupLayout
        GroupLayout layout = new GroupLayout(algoRunningPanel);
        algoRunningPanel.setLayout(layout);
        // The gap of 121, growable to Short.MAX_VALUE, pushes the help mark to the right edge; the
        // status line is indented by 20.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(algoNameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 121, Short.MAX_VALUE).addComponent(algoHelpLabel)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(startBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pauseBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(stopBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(forceStopBtn)))).addGroup(layout.createSequentialGroup().addGap(20, 20, 20).addComponent(algoStatusLabel, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE))).addContainerGap()));
        // Name and help mark share a baseline row, then the status, then the button row, with a
        // stretchable gap of 21 before the buttons.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(algoNameLabel).addComponent(algoHelpLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(algoStatusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(forceStopBtn).addComponent(stopBtn).addComponent(pauseBtn).addComponent(startBtn)).addContainerGap()));

    }

    //Initiate the alternative panel when there is more than one running algo
    private void initAlgoRunningPanelAlternativeComponent() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        algoRunningPanelAlternative = new JPanel(new BorderLayout());
        algoRunningPanelAlternative.setOpaque(false);
        //The label
        JLabel label = new JLabel(prefs.getStringLocale("algoView_alternative_label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        label.setFont(new Font("Tahoma", Font.PLAIN, 11));
        label.setForeground(new Color(123, 123, 123));
        algoRunningPanelAlternative.add(label, BorderLayout.CENTER);

        //To get action and manage buttons
        final ActionMap actions = getActionMap();

        //The control panel
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        controlPanel.setOpaque(false);
        // These buttons share the STOP and FORCE_STOP actions with the single-algo panel, so
        // enabling an action affects both panels.
        JButton stopBtn = new JButton(actions.get(ActionType.STOP));
        JButton forceStopBtn = new JButton(actions.get(ActionType.FORCE_STOP));

        forceStopBtn.setUI(new BlueishButtonUI());
        stopBtn.setUI(new BlueishButtonUI());

        //Transparent buttons
        stopBtn.setOpaque(false);
        forceStopBtn.setOpaque(false);
        controlPanel.add(stopBtn);
        controlPanel.add(forceStopBtn);
        algoRunningPanelAlternative.add(controlPanel, BorderLayout.SOUTH);
    }

    //Manage the changeEvent from the model's by updating UI
    @Override
    public void stateChanged(ChangeEvent e) {
        // Every model change rebuilds the whole view, including the properties panel when a
        // definition is selected.
        initUI();
    }

    @Override
    public void configureMenuBar(MenuBar menuBar) {
    }

    @Override
    public void configureToolBar(ToolBar toolBar) {
    }
}
