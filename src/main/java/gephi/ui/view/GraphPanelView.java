/*
 * Builds the central graph view, a container with a two-column grid of tool buttons on the left, a
 * selection-style combo and tool property bar on top, and centring and display-mode buttons at the
 * bottom, while the drawing surface itself is added later. Every action lives in the view's
 * ActionMap, and those bound to the drawing surface start disabled. A space INIT event creates a
 * GraphCanvas or GraphPanel drawable, depending on a user preference, puts it in the centre and
 * enables actions and tools. A workspace DISABLE event removes and destroys the drawable and
 * disables them again, so graphePanel is null before the first INIT and after each DISABLE. When
 * the graph panel UI preference is off, only a bare container is built and the tool and selection
 * parts stay null.
 */
package gephi.ui.view;

import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;

import gephi.Application;
import gephi.controller.GraphController;
import gephi.controller.SpaceController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.tools.Tool;
import gephi.tools.ToolManager;
import gephi.ui.EqualsLayout;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.component.SelectionStyleCombo.SelectionStyleCombo;
import gephi.ui.dialog.GraphConfigDialog.GraphConfigDialog;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.swing.GraphCanvas;
import gephi.visualization.swing.GraphDrawable;
import gephi.visualization.swing.GraphPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Graph panel with management tool panel
 * Implements {@link SpaceListener} because the graph panel is created
 * on space initialisation.
 */
public class GraphPanelView extends View implements SpaceListener, WorkspaceListener {

    //Panel
    private GraphDrawable graphePanel; //GraphPanel or GraphCanvas
    /**
     * Content pane handed to the flexdock view in initDocking; it is created in both constructor
     * branches, so it is never null after construction.
     */
    private JPanel globalGraphePanel; //Global panel with tool panel
    //Graphe controller
    private GraphController grapheController;
    //Tool area panel
    private JPanel toolAreaPropertiesPanel;
    /**
     * West part of the properties strip; toolAreaPropertiesPanel beside it is emptied and refilled
     * with the active tool's properties bar on each tool click.
     */
    private JPanel selectionAreaPropertiesPanel;
    //Selection combo
    private SelectionStyleCombo selectionCombo;

    /**
     * Constructor 
     *
     * @param gc the graph controller
     */
    public GraphPanelView(GraphController gc) {

        //Util panel
        this.grapheController = gc;
        // createActions must run before the buttons below are built, because each button is bound
        // to the action that actions.get returns for its key.
        final ActionMap actions = getActionMap();

        //Create actions first
        createActions();

        //Configuration
        UserPreferences prefs = Application.instance.getUserPreferences();

        //Init user interface only if enable in config
        //Put graphe panel into the global JPanel
        if (prefs.isGraphPanelUIEnable()) {

            //Properties panel
            JPanel propertiesPanel = new JPanel(new BorderLayout());
            selectionAreaPropertiesPanel = new JPanel();
            toolAreaPropertiesPanel = new JPanel();

            propertiesPanel.add(selectionAreaPropertiesPanel, BorderLayout.WEST);
            propertiesPanel.add(toolAreaPropertiesPanel, BorderLayout.CENTER);

            //Init selection combo
            selectionCombo = new SelectionStyleCombo(gc.getToolManager().getSelectionModel());
            selectionCombo.init();
            selectionAreaPropertiesPanel.add(selectionCombo);

            //Add content
            globalGraphePanel = new JPanel(new BorderLayout());
            globalGraphePanel.setPreferredSize(new Dimension(500, 600));
            // createToolsPanel puts one action per tool key into the ActionMap and activates the
            // first tool, so it has to run before disableToolsPanel, which looks those actions up.
            globalGraphePanel.add(createToolsPanel(), BorderLayout.WEST);
            //graphePanel will be placed after the space initialisation
            globalGraphePanel.add(propertiesPanel, BorderLayout.NORTH);
            // Tool buttons and the selection combo stay disabled until a space INIT supplies a
            // drawable for them to act on.
            disableToolsPanel();

            //Bottom panel
            JPanel bottomPanel = new JPanel(new BorderLayout());
            JPanel centerBottomPanel = new JPanel();

            // The buttons take their enabled state from their actions, which createActions
            // disables and spaceChanged enables on INIT.
            JButton btCenterGraph = new JButton(actions.get(ActionType.CENTER_GRAPH));
            btCenterGraph.setUI(new BlueishButtonUI());
            JButton btCenterZeroGraph = new JButton(actions.get(ActionType.CENTER_ZERO_GRAPH));
            btCenterZeroGraph.setUI(new BlueishButtonUI());

            centerBottomPanel.add(btCenterGraph);
            centerBottomPanel.add(btCenterZeroGraph);
            bottomPanel.add(centerBottomPanel, BorderLayout.WEST);

            JPanel rightBottomPanel = new JPanel(new EqualsLayout(2));
            JToggleButton btDisplayNodes = new JToggleButton(actions.get(ActionType.DISPLAY_NODES_ONLY));
            JToggleButton btDisplayAll = new JToggleButton(actions.get(ActionType.DISPLAY_ALL));

            // The ButtonGroup below lets only one of the two toggles be selected at a time, so the
            // pair works as a radio choice between the two display modes.
            btDisplayAll.setSelected(true); //all on default

            ButtonGroup displayButtonsGroup = new ButtonGroup();
            displayButtonsGroup.add(btDisplayAll);
            displayButtonsGroup.add(btDisplayNodes);

            btDisplayAll.setUI(new BlueishButtonUI());
            btDisplayNodes.setUI(new BlueishButtonUI());

            rightBottomPanel.add(btDisplayAll);
            rightBottomPanel.add(btDisplayNodes);
            bottomPanel.add(rightBottomPanel, BorderLayout.EAST);

            globalGraphePanel.add(bottomPanel, BorderLayout.SOUTH);
        } else {
            // No tool panel, combo or bottom bar here; selectionCombo stays null, which both event
            // handlers check before touching tools.
            globalGraphePanel = new JPanel(new BorderLayout());
            globalGraphePanel.setPreferredSize(new Dimension(500, 600));
        }
    }

    /**
     * Init the flexdock view
     */
    @Override
    public void initDocking() {
        // The view keeps other views from docking into its centre region and shows no title bar,
        // and its content is the container built in the constructor.
        org.flexdock.view.View grapheView = new org.flexdock.view.View("center", null, null);
        grapheView.setTerritoryBlocked("CENTER", true);
        grapheView.setTitlebar(null);
        grapheView.setContentPane(this.globalGraphePanel);
        grapheView.addAction("close");
        grapheView.setName("Graph");

        //Add the view to the components list
        componentsList.add(grapheView);
    }

    /**
     * Create all actions
     */
    private void createActions() {
        // The actions are built once per view and are shared by the bottom buttons and any
        // component that fetches them by ActionType from this map.
        final ActionMap actions = getActionMap();

        //Display modes
        actions.put(ActionType.DISPLAY_ALL, new ResourceAction("graphePanel_displayConfig_all", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // graphePanel is dereferenced at click time, which is why this action starts
                // disabled and is only turned on after INIT creates the drawable.
                graphePanel.getEngine().setDisplayMode(AbstractEngine.DisplayConfig.DISPLAY_ALL);
            }
        });
        actions.put(ActionType.DISPLAY_NODES_ONLY, new ResourceAction("graphePanel_displayConfig_nodesOnly", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                graphePanel.getEngine().setDisplayMode(AbstractEngine.DisplayConfig.DISPLAY_NODES_ONLY);
            }
        });

        //RightClickMenu
        actions.put(ActionType.MOVE_TO_NEW_SPACE, new ResourceAction("graphPanel_rightClickMenu_moveToNewSpace") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // The work runs on a new thread so the handler returns without waiting; the active
                // space is read when the thread runs, not when the menu item is clicked.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SpaceController spaceController = Application.instance.getSpaceController();
                        Space newSpace = spaceController.addEmptySpace();
                        spaceController.moveToSpace(spaceController.getActiveSpace(), newSpace);
                    }
                });
                th.start();
            }
        });

        // Passes the active space and the current workspace's trash space to moveToSpace on the
        // calling thread, unlike MOVE_TO_NEW_SPACE.
        actions.put(ActionType.MOVE_TO_TRASH, new ResourceAction("graphPanel_rightClickMenu_moveToTrash") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                SpaceController spaceController = Application.instance.getSpaceController();
                Workspace currentWorkspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
                spaceController.moveToSpace(spaceController.getActiveSpace(), currentWorkspace.getTrashSpace());
            }
        });

        // SETTLE and FREE differ only in the flag passed to setFixedField: true here, false in
        // FREE, both applied to the active space's selected nodes.
        actions.put(ActionType.SETTLE, new ResourceAction("graphPanel_rightClickMenu_settleNodes") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                SpaceController spaceController = Application.instance.getSpaceController();
                grapheController.setFixedField(spaceController.getActiveSpace().getSelectedNodes(), true);
            }
        });

        actions.put(ActionType.FREE, new ResourceAction("graphPanel_rightClickMenu_freeNodes") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                SpaceController spaceController = Application.instance.getSpaceController();
                grapheController.setFixedField(spaceController.getActiveSpace().getSelectedNodes(), false);
            }
        });

        actions.put(ActionType.PROPERTIES, new ResourceAction("graphPanel_rightClickMenu_properties") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // A new dialog is created on every invocation, and reinitGraphConfig is called
                // once setVisible has returned.
                GraphConfigDialog gcd = new GraphConfigDialog();
                gcd.setVisible(true);
                graphePanel.reinitGraphConfig();
            }
        });

        //Graphe
        actions.put(ActionType.CENTER_GRAPH, new ResourceAction("graphPanel_graphView_centerGraph", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                graphePanel.centerOnGraph();
            }
        });

        actions.put(ActionType.CENTER_ZERO_GRAPH, new ResourceAction("graphPanel_graphView_centerGraphZero", true) {

            @Override
            public void actionPerformed(ActionEvent ev) {
                graphePanel.centerOnGraphZero();
            }
        });

        // These four actions use graphePanel, which is null until INIT; the right-click actions
        // above are left enabled.
        actions.get(ActionType.CENTER_GRAPH).setEnabled(false);
        actions.get(ActionType.CENTER_ZERO_GRAPH).setEnabled(false);
        actions.get(ActionType.DISPLAY_ALL).setEnabled(false);
        actions.get(ActionType.DISPLAY_NODES_ONLY).setEnabled(false);
    }

    /**
     * SpaceListener implementation
     *
     * @param event the space event
     */
    public void spaceChanged(SpaceEvent event) {
        // Only INIT is handled; every other space event type falls through the switch with no
        // effect.
        final ActionMap actions = getActionMap();
        switch (event.getType()) {
            case INIT:

                //Init graphe panel
                if (graphePanel == null) {
                    // Only the first INIT after construction or after a DISABLE builds a drawable;
                    // later INITs leave the existing one in place.
                    UserPreferences prefs = Application.instance.getUserPreferences();

                    // The preference is read each time a drawable is created, so a change takes
                    // effect at the next DISABLE and INIT cycle.
                    if (prefs.isRenderInCanvas()) {
                        graphePanel = new GraphCanvas(this);
                    } else {
                        graphePanel = new GraphPanel(this);
                    }

                    // The drawable is initialised before linked views are set up and before its
                    // component is placed in the layout.
                    graphePanel.init();

                    //Init linked views and add the graph component into the center part
                    grapheController.initGraphePanelLinkedViews(graphePanel);
                    // Fills the CENTER slot that the constructor left empty; revalidate is needed
                    // because the container may already be on screen.
                    globalGraphePanel.add(graphePanel.getGraphComponent(), BorderLayout.CENTER);
                    globalGraphePanel.revalidate();

                    // selectionCombo is null when the graph panel UI preference is off, and then
                    // no tool panel exists either.
                    if (selectionCombo != null) {
                        //Connect selection combo to the selection model
                        selectionCombo.addPropertyChangeListener(grapheController.getToolManager().getSelectionModel());
                    }

                    //Enable actions
                    actions.get(ActionType.DISPLAY_ALL).setEnabled(true);
                    actions.get(ActionType.DISPLAY_NODES_ONLY).setEnabled(true);
                    actions.get(ActionType.CENTER_GRAPH).setEnabled(true);
                    actions.get(ActionType.CENTER_ZERO_GRAPH).setEnabled(true);

                    //Enable tools
                    if (selectionCombo != null) {
                        enableToolsPanel();
                        // The new panel takes the dragging state of the tool still selected.
                        grapheController.getToolManager().activateTool(grapheController.getToolManager().getCurrentTool());
                    }
                }
                break;
        }
    }

    /**
     * On workspace disable, remove the graph panel and disable all tools and actions
     */
    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case DISABLE:
                // DISABLE reverses INIT: it removes the component, detaches the drawable from
                // space events, destroys it and disables the same four actions.
                globalGraphePanel.remove(graphePanel.getGraphComponent());
                Application.instance.getSpaceController().removeSpaceListener(graphePanel);
                graphePanel.destroy();

                final ActionMap actions = getActionMap();
                actions.get(ActionType.DISPLAY_ALL).setEnabled(false);
                actions.get(ActionType.DISPLAY_NODES_ONLY).setEnabled(false);
                actions.get(ActionType.CENTER_GRAPH).setEnabled(false);
                actions.get(ActionType.CENTER_ZERO_GRAPH).setEnabled(false);

                if (selectionCombo != null) {
                    // INIT connects the combo again to the selection model.
                    selectionCombo.removePropertyChangeListener(grapheController.getToolManager().getSelectionModel());
                    disableToolsPanel();
                }

                // Clearing the field lets the next INIT pass its null check and build a fresh
                // drawable; repaint clears the vacated area.
                graphePanel = null;
                globalGraphePanel.repaint();
                break;
        }
    }

    /**
     * Disable tools (for initialization)
     */
    private void disableToolsPanel() {
        // Relies on createToolsPanel having put an action under every tool key and on
        // selectionCombo being set, which holds only when the UI preference is on.
        final ToolManager toolManager = grapheController.getToolManager();
        final ActionMap actions = this.getActionMap();

        for (Tool tool : toolManager.getTools()) {
            actions.get(tool.getKey()).setEnabled(false);
        }
        selectionCombo.setEnabled(false);
    }

    /**
     * Enable tools
     */
    private void enableToolsPanel() {
        // Counterpart of disableToolsPanel, called from INIT only when the combo exists, so the
        // per-tool actions are present.
        final ToolManager toolManager = grapheController.getToolManager();
        final ActionMap actions = this.getActionMap();

        for (Tool tool : toolManager.getTools()) {
            actions.get(tool.getKey()).setEnabled(true);
        }
        selectionCombo.setEnabled(true);
    }

    /**
     * Return the tool panel
     * Create the tool panel (for initialization)
     */
    private JPanel createToolsPanel() {

        // The white matte border is one pixel wide on each side, and the button grid sits in the
        // NORTH slot so it keeps its preferred height.
        JPanel toolsPanel = new JPanel(new BorderLayout());
        toolsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
        JPanel btnPanel = new JPanel(new GridBagLayout());
        final ButtonGroup toolsGroup = new ButtonGroup();
        final ActionMap actions = getActionMap();
        final ToolManager toolManager = grapheController.getToolManager();

        //Action listener for a tool activation
        final ActionListener toolActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The action command is the tool key set on the button below, so getTool maps the
                // click back to its tool.
                Tool selectTool = toolManager.getTool(e.getActionCommand());
                toolManager.activateTool(selectTool);

                //Update property bar
                toolAreaPropertiesPanel.removeAll();
                if (selectTool.getPropertiesBar() != null) {
                    toolAreaPropertiesPanel.add(selectTool.getPropertiesBar());
                }
                toolAreaPropertiesPanel.revalidate();
                toolAreaPropertiesPanel.repaint();

                //Disable combo if necessary
                if (selectTool.isNoSelectionCombo()) {
                    selectionCombo.setEnabled(false);
                } else {
                    selectionCombo.setEnabled(true);
                }
            }
        };

        //Create buttons for tools
        int line = 0;
        int column = 0;
        for (final Tool tool : toolManager.getTools()) {
            // Each tool key serves both as the ActionMap key and as the ResourceAction key, and
            // every tool action delegates to the shared listener above.
            actions.put(tool.getKey(), new ResourceAction(tool.getKey(), true) {

                public void actionPerformed(ActionEvent e) {
                    toolActionListener.actionPerformed(e);
                }
            });

            JToggleButton btn = new JToggleButton(actions.get(tool.getKey()));
            // Keeps the action command equal to the tool key so the shared listener can look up
            // the tool regardless of the button text.
            btn.setActionCommand(tool.getKey());
            btn.setPreferredSize(new Dimension(26, 26));

            //Contraints
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = column;
            gridBagConstraints.gridy = line;
            toolsGroup.add(btn);
            btnPanel.add(btn, gridBagConstraints);

            // The first tool is selected and activated while the panel is built, so a current tool
            // exists before INIT, which activates it again for the new drawable.
            if (column == 0 && line == 0) {
                toolsGroup.setSelected(btn.getModel(), true);
                toolManager.activateTool(tool);
            }

            // Lays the buttons out in two columns: the first tool goes to (0,0), the second to
            // (1,0), then column resets to 0 and line becomes 1, so the third goes to (0,1).
            if (column == 1) {
                column = 0;
                line++;
            } else {
                column++;
            }
        }

        // The 60 by 100 preferred size leaves room for two 26-pixel columns and a few rows.
        btnPanel.setPreferredSize(new Dimension(60, 100));
        toolsPanel.add(btnPanel, BorderLayout.NORTH);

        return toolsPanel;
    }

    /**
     * This view adds no entries to the main menu bar.
     */
    public void configureMenuBar(MenuBar menuBar) {
        //No specific menu bar
    }

    /**
     * This view adds no buttons to the main toolbar.
     */
    public void configureToolBar(ToolBar toolBar) {
        //No specific toolbar
    }

    /**
     * Returns null before the first space INIT and after each workspace DISABLE.
     */
    public GraphDrawable getGraphePanel() {
        return graphePanel;
    }

    public JPanel getGlobalGraphePanel() {
        return globalGraphePanel;
    }

    //All action types of the panel
    public enum ActionType {

        /**
         * Keys under which createActions stores the panel's actions in the ActionMap; tool actions
         * are stored separately under their string keys.
         */
        DISPLAY_ALL, DISPLAY_NODES_ONLY, MOVE_TO_NEW_SPACE, MOVE_TO_TRASH, SETTLE, FREE, PROPERTIES, CENTER_GRAPH, CENTER_ZERO_GRAPH
    }
}
