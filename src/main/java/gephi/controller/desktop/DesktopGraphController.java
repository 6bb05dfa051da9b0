/*
 * Builds the desktop graph views, registers each with the shared dock factory and with the space
 * and workspace controllers, and then serves as the hub the views call back into. It holds the
 * graph actions, the tool manager and the list of graph styles found in the config/style folder,
 * with the default style kept first. It sends GraphEvent and GraphDataEvent to its two listener
 * lists. init must run first, because every view field and the default config are only assigned
 * there and most other methods read them.
 */
package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.Controller;
import gephi.controller.GraphController;
import gephi.controller.SpaceController;
import gephi.controller.eventlistener.GraphDataEvent;
import gephi.controller.eventlistener.GraphDataListener;
import gephi.controller.eventlistener.GraphEvent;
import gephi.controller.eventlistener.GraphListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.data.statistics.GraphStats;
import gephi.graphactions.GraphAction;
import gephi.graphactions.Randomize;
import gephi.io.ErrorLogManager;
import gephi.model.GraphConfig;
import gephi.plugins.PluginManager;
import gephi.tools.ToolManager;
import gephi.ui.IconLoader;
import gephi.ui.UserPreferences;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.ExploreView;
import gephi.ui.view.GraphActionView;
import gephi.ui.view.GraphPanelView;
import gephi.ui.view.NodeDetailsView;
import gephi.ui.view.StatsView;
import gephi.ui.view.TextConfigView;
import gephi.ui.view.UndoRedoView;
import gephi.visualization.Renderable;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.swing.GraphDrawable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Controller implementation for the GUI version of Gephi.
 */
public class DesktopGraphController implements Controller, GraphController {


    //listeners and views
    private List<GraphDataListener> graphDataListerners = new ArrayList<GraphDataListener>();
    /**
     * Receives the GraphEvent sent by fireGraphEvent; init registers nodeDetailsView here.
     */
    private List<GraphListener> graphListeners = new ArrayList<GraphListener>();
    private GraphPanelView grapheView;
    private TextConfigView textConfigView;
    private UndoRedoView undoRedoView;
    private NodeDetailsView nodeDetailsView;
    private StatsView statsView;
    private GraphActionView graphActionView;
    private ExploreView exploreView;
    /**
     * Keyed by action kind. init fills only RANDOMIZE, so getGraphAction returns null for any
     * other key.
     */
    private HashMap<GraphAction.Actions, GraphAction> graphActions = new HashMap<GraphAction.Actions, GraphAction>();
    private ToolManager toolManager;
    //config
    private GraphConfig defaultGraphConfig;
    /**
     * The default config is added first, then one entry for each extra style file found in
     * config/style.
     */
    private List<GraphConfig> graphConfigs = new ArrayList<GraphConfig>();

    /**
     * Initialize the DesktopGraphController and registers its views
     */
    @Override
    @PostConstruct
    public void init() {

        // The singleton factory collects the dockable components of each view below through
        // registerComponentsFromViews.
        MyDockableFactory df = MyDockableFactory.getInstance();

        // The tool manager is created and initialised before any view, with this controller passed
        // in.
        toolManager = new ToolManager(this);
        toolManager.init();

        // Each view follows the same sequence: construct with this controller, initDocking,
        // register with the dock factory, then subscribe to the space and workspace controllers it
        // needs.
        grapheView = new GraphPanelView(this);
        grapheView.initDocking();
        df.registerComponentsFromViews(grapheView);
        Application.instance.getSpaceController().addSpaceListener(grapheView);
        Application.instance.getWorkspaceController().addWorkspaceListener(grapheView);

        textConfigView = new TextConfigView(this);
        textConfigView.initDocking();
        df.registerComponentsFromViews(textConfigView);
        Application.instance.getWorkspaceController().addWorkspaceListener(textConfigView);

        statsView = new StatsView(this);
        statsView.initDocking();
        df.registerComponentsFromViews(statsView);
        Application.instance.getSpaceController().addSpaceListener(statsView);
        Application.instance.getWorkspaceController().addWorkspaceListener(statsView);
        // statsView receives the STATS_AVAILABLE event fired by computeGraphStats().
        addGraphDataListener(statsView);

        //Undo/redo
        undoRedoView = new UndoRedoView(this);
        undoRedoView.initDocking();
        df.registerComponentsFromViews(undoRedoView);

        //Explore
        exploreView = new ExploreView(this);
        exploreView.initDocking();
        df.registerComponentsFromViews(exploreView);
        Application.instance.getSpaceController().addSpaceListener(exploreView);

        //Details
        nodeDetailsView = new NodeDetailsView();
        nodeDetailsView.initDocking();
        df.registerComponentsFromViews(nodeDetailsView);
        // nodeDetailsView is the only graph listener added here, so it gets every event passed to
        // fireGraphEvent.
        addGraphListener(nodeDetailsView);
        Application.instance.getWorkspaceController().addWorkspaceListener(nodeDetailsView);

        //Actions
        graphActions.put(GraphAction.Actions.RANDOMIZE, new Randomize());

        // Created after the RANDOMIZE entry is put in graphActions, so the map is already filled
        // when the view is built.
        graphActionView = new GraphActionView(this);
        graphActionView.initDocking();
        df.registerComponentsFromViews(graphActionView);
        Application.instance.getSpaceController().addSpaceListener(graphActionView);
        Application.instance.getWorkspaceController().addWorkspaceListener(graphActionView);

        //Plugin listener
        PluginManager.instance.addGraphListeners(this);

        //Default GraphConfig
        UserPreferences prefs = Application.instance.getUserPreferences();
        // Named after the user's preferred style, so a style file with that name loads into this
        // object instead of creating a second one.
        defaultGraphConfig = new GraphConfig();
        defaultGraphConfig.setName(prefs.getDefaultStyle());
        graphConfigs.add(defaultGraphConfig);


        //Config discovery
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // Skips hidden names and keeps only .xml files: "dark.xml" passes, while
                // ".dark.xml" and "dark.txt" do not.
                if (!name.startsWith(".") && name.endsWith(".xml")) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        // A relative path, resolved against the process working directory.
        File styleDirectory = new File("config/style/");
        // File.list returns null when the path is not a readable directory, which the else branch
        // reports.
        String children[] = styleDirectory.list(filter);
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                String filename = children[i];
                // Cuts the four characters of ".xml", so "dark.xml" becomes the config name
                // "dark".
                filename = filename.substring(0, filename.length() - 4); //remove .xml

                GraphConfig graphConfig;
                // If the name matches the preferred style, the existing default object is reused,
                // so graphConfigs holds no duplicate of it.
                if (filename.equals(defaultGraphConfig.getName())) { //default config
                    graphConfig = defaultGraphConfig;
                } else {
                    graphConfig = new GraphConfig();
                    graphConfig.setName(filename);
                    graphConfigs.add(graphConfig);
                }
                // Every matched file, the default one included, loads its XML settings into its
                // config object.
                graphConfig.loadXML();
            }
        } else {
            // Logs an error when the style folder is missing; only the default config is then
            // available.
            ErrorLogManager.getInstance().error("Le repertoire config/style n'existe pas");
        }
    }

    /**
     * "Link" the views to the created graph panel 
     * 
     * @param gp the created graph panel
     */
    @Override
    public void initGraphePanelLinkedViews(GraphDrawable gp) {
        // Edits made in the graph panel are reported to undoRedoView, which also follows space and
        // workspace changes below.
        gp.getUndoableEditSupport().addUndoableEditListener(undoRedoView);
        Application.instance.getSpaceController().addSpaceListener(undoRedoView);
        Application.instance.getSpaceController().addSpaceListener(gp);

        Application.instance.getWorkspaceController().addWorkspaceListener(undoRedoView);

        //Minimap
        UserPreferences prefs = Application.instance.getUserPreferences();
        // The minimap is attached only when the preference is on; it uses the component of
        // exploreView, which init created.
        if (prefs.isMinimapEnable()) {
            gp.getEngine().getMinimap().setMinimapComponent(exploreView.getMinimapComponent());
        }
    }

    /**
     * Reuses the space's existing stats object, or creates one sourced from that space, then
     * recomputes it on the caller's thread. It stores the result back on the space and announces
     * STATS_AVAILABLE to graph data listeners such as statsView.
     */
    public void computeGraphStats(Space space) {
        GraphStats gs = null;
        if (space.getGraphStats() == null) {
            gs = new GraphStats();
            gs.setSource(space);
        } else {
            gs = space.getGraphStats();
        }
        gs.compute();
        space.setGraphStats(gs);
        fireGraphDataEvent(gs, GraphDataEvent.Type.STATS_AVAILABLE);
    }

    @Override
    public GraphAction getGraphAction(GraphAction.Actions action) {
        return graphActions.get(action);
    }

    /**
     * Runs the action on the active space, then rebuilds the 3D objects, rebuilds the minimap from
     * them and asks the scheduler for one redraw.
     */
    @Override
    public void doAction(GraphAction action) {
        Space currentSpace = Application.instance.getSpaceController().getActiveSpace();
        action.doAction(currentSpace);
        this.getGraphPanel().getEngine().reinit3DObjects(false);
        this.getGraphPanel().getEngine().buildMinimap();
        this.getGraphPanel().getScheduler().displayOnce();
    }

    @Override
    public void setFixedField(List<Node> nodesList, boolean fixed) {
        // Sets the fixed flag on the context of every given node; an empty list changes nothing.
        for (Node n : nodesList) {
            n.getNodeContext().fixed = fixed;
        }

    }

    /**
     * Builds a new popup on each call. Its items reuse the actions from grapheView's action map,
     * so the enabled flags set at the end also change those actions wherever else they are shown.
     */
    @Override
    public JPopupMenu getGraphContextMenu() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        final SpaceController spaceController = Application.instance.getSpaceController();
        Workspace currentWorkspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        final Space currentSpace = Application.instance.getSpaceController().getActiveSpace();

        JPopupMenu popupMenu = new JPopupMenu();

        popupMenu.add(new JXTitledSeparator(prefs.getStringLocale("graphPanel_rightClickMenu_selection")));

        JMenuItem moveToNewSpaceItem = new JMenuItem(grapheView.getActionMap().get(GraphPanelView.ActionType.MOVE_TO_NEW_SPACE));
        popupMenu.add(moveToNewSpaceItem);

        JMenu moveToExistingSpaceMenu = new JMenu(prefs.getStringLocale("graphPanel_rightClickMenu_moveToExistingSpace"));
        moveToExistingSpaceMenu.setIcon(IconLoader.getInstance().getIconResourcePNG("graphPanel_rightClickMenu_moveToExistingSpace"));
        // Offers each space of the workspace other than the current one, leaving out group spaces.
        for (final Space sp : currentWorkspace.getSpaces()) {
            if (sp != currentSpace && !sp.isGroup()) { //Cannot move to group space
                JMenuItem moveToSpace = new JMenuItem(sp.getName());
                moveToSpace.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // The move runs on a new thread, outside the Swing event thread, and the
                        // 3D objects are rebuilt after it finishes.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                spaceController.moveToSpace(currentSpace, sp);
                                getGraphPanel().getEngine().reinit3DObjects(false);
                            }
                        }).start();
                    }
                });
                moveToExistingSpaceMenu.add(moveToSpace);
            }
        }
        popupMenu.add(moveToExistingSpaceMenu);

        JMenuItem moveToTrashItem = new JMenuItem(grapheView.getActionMap().get(GraphPanelView.ActionType.MOVE_TO_TRASH));
        popupMenu.add(moveToTrashItem);

        JMenuItem settleItem = new JMenuItem(grapheView.getActionMap().get(GraphPanelView.ActionType.SETTLE));
        popupMenu.add(settleItem);

        JMenuItem freeItem = new JMenuItem(grapheView.getActionMap().get(GraphPanelView.ActionType.FREE));
        popupMenu.add(freeItem);

        popupMenu.addSeparator();

        JMenuItem propertiesItem = new JMenuItem(grapheView.getActionMap().get(GraphPanelView.ActionType.PROPERTIES));
        popupMenu.add(propertiesItem);

        //Check if selection is empty
        boolean selectionEmpty = currentSpace.getSelectedNodes().isEmpty();
        // Each selection action is enabled only when the active space has selected nodes.
        grapheView.getActionMap().get(GraphPanelView.ActionType.MOVE_TO_NEW_SPACE).setEnabled(!selectionEmpty);
        // Moving to the trash is also disabled when the current space is the trash space itself.
        grapheView.getActionMap().get(GraphPanelView.ActionType.MOVE_TO_TRASH).setEnabled(!selectionEmpty && currentWorkspace.getTrashSpace() != currentSpace);
        grapheView.getActionMap().get(GraphPanelView.ActionType.SETTLE).setEnabled(!selectionEmpty);
        grapheView.getActionMap().get(GraphPanelView.ActionType.FREE).setEnabled(!selectionEmpty);
        // The size counts every space in the workspace, group spaces and the current one included.
        moveToExistingSpaceMenu.setEnabled(!selectionEmpty && currentWorkspace.getSpaces().size() > 1);

        return popupMenu;
    }

    @Override
    public void centerOnObject(Object3d<Renderable> object) {
        // The view is centered on the x, y and z of the renderable that the 3D object wraps.
        float x = object.object.getX();
        float y = object.object.getY();
        float z = object.object.getZ();
        grapheView.getGraphePanel().centerOnCoordinate(x, y, z);
    }

    @Override
    public void addGraphListener(GraphListener listener) {
        graphListeners.add(listener);
    }

    @Override
    public void removeGraphListener(GraphListener listener) {
        graphListeners.remove(listener);
    }

    @Override
    public void fireGraphEvent(AbstractEngine engine, GraphEvent.Type eventType) {
        // The event is created only when at least one listener is registered. Listeners are called
        // in the order they were added, while the live list is being iterated.
        if (!graphListeners.isEmpty()) {
            GraphEvent gEvent = new GraphEvent(engine, eventType);
            for (GraphListener listener : graphListeners) {
                listener.graphChanged(gEvent);
            }
        }
    }

    @Override
    public void configureMenuBar(MenuBar menubar) {
        // Only graphActionView adds entries to the menu bar.
        graphActionView.configureMenuBar(menubar);
    }

    /**
     * Adds nothing to the toolbar.
     */
    @Override
    public void configureToolBar(ToolBar toolbar) {
    }

    @Override
    public void onExiting() {
    }

    /**
     * Delegates to grapheView, so it cannot be used before init.
     */
    @Override
    public GraphDrawable getGraphPanel() {
        return grapheView.getGraphePanel();
    }

    @Override
    public AbstractEngine getEngine() {
        return grapheView.getGraphePanel().getEngine();
    }

    public GraphPanelView getGrapheView() {
        return grapheView;
    }

    //Events
    @Override
    public void addGraphDataListener(GraphDataListener listener) {
        graphDataListerners.add(listener);
    }

    @Override
    public void removeGraphDataListener(GraphDataListener listener) {
        graphDataListerners.remove(listener);
    }

    /**
     * Copies the listeners to an array before notifying them, so a listener may add or remove
     * listeners during graphDataChanged without disturbing the loop.
     */
    private void fireGraphDataEvent(Object obj, GraphDataEvent.Type eventType) {
        if (!graphDataListerners.isEmpty()) {
            GraphDataEvent eEvent = new GraphDataEvent(this, obj, eventType);
            GraphDataListener[] listeners = graphDataListerners.toArray(new GraphDataListener[graphDataListerners.size()]);
            for (GraphDataListener listener : listeners) {
                listener.graphDataChanged(eEvent);
            }
        }
    }

    //Config
    /**
     * @return the defaultGraphConfig
     */
    @Override
    public GraphConfig getDefaultGraphConfig() {
        // The same object that was named from the preferences in init and may have loaded its XML
        // there.
        return defaultGraphConfig;
    }

    /**
     * @return the graphConfigs
     */
    public List<GraphConfig> getGraphConfigs() {
        // Returns the live list, so changes made by callers are seen by this controller.
        return graphConfigs;
    }

    @Override
    public ToolManager getToolManager() {
        return toolManager;
    }
}
