package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.SpaceController;
import gephi.controller.eventlistener.EnvelopEvent;
import gephi.controller.eventlistener.EnvelopListener;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.data.DynamicSpaceBuffer;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.dynamic.envelop.Envelop;
import gephi.io.ErrorLogManager;
import gephi.io.export.ExporterGDF;
import gephi.layout.RunningAlgoInSpace;
import gephi.ui.ExportWizard.ExportGDFPanel;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.SpaceView;
import gephi.utils.progress.ProgressManager;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.swing.GraphDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Controls the spaces of the workspaces: the active space, adding, removing, grouping and moving
 * nodes between spaces. It keeps each workspace's trash and current space set, and applies the
 * envelops of the timeline to the workspace's dynamic space.
 */
public class DesktopSpaceController implements SpaceController, EnvelopListener {

    private List<SpaceListener> spaceListeners = new ArrayList<SpaceListener>();
    private Space activeSpace;
    private SpaceView spaceView;

    @Override
    public void init() {
        spaceView = new SpaceView(this);
        spaceView.initDocking();
        MyDockableFactory.getInstance().registerComponentsFromViews(spaceView);
        addSpaceListener(spaceView);
        Application.instance.getWorkspaceController().addWorkspaceListener(spaceView);

        //Envelops fill the dynamic spaces
        Application.instance.getDynamicDataController().addEnvelopListener(this);
    }

    @Override
    public void configureMenuBar(MenuBar menubar) {
        spaceView.configureMenuBar(menubar);
    }

    @Override
    public void configureToolBar(ToolBar toolbar) {
        spaceView.configureToolBar(toolbar);
    }

    @Override
    public void onExiting() {
    }

    @Override
    public void addSpaceListener(SpaceListener listener) {
        spaceListeners.add(listener);
    }

    @Override
    public void removeSpaceListener(SpaceListener listener) {
        spaceListeners.remove(listener);
    }

    /**
     * Dispatches over a snapshot, since listeners are added and removed while events run.
     */
    @Override
    public void fireSpaceEvent(Space space, Object data, SpaceEvent.Type eventType) {
        SpaceEvent event = new SpaceEvent(this, data, space, eventType);
        SpaceListener[] listeners = spaceListeners.toArray(new SpaceListener[spaceListeners.size()]);
        for (SpaceListener listener : listeners) {
            listener.spaceChanged(event);
        }
        if (eventType == SpaceEvent.Type.MODIFIED) {
            projectModified();
        }
    }

    @Override
    public Space getActiveSpace() {
        return activeSpace;
    }

    public void setActiveSpace(Space space) {
        this.activeSpace = space;
    }

    /**
     * Makes the space active and the current space of the current workspace, then fires SELECTED.
     */
    public void spaceSelected(Space space) {
        activeSpace = space;
        Application.instance.getWorkspaceController().getCurrentWorkspace().setCurrentSpace(space);
        fireSpaceEvent(space, null, SpaceEvent.Type.SELECTED);
    }

    /**
     * INIT with the trash, ADD for each space, GROUP for each group, then the workspace's current
     * space (or its first space) is selected.
     */
    @Override
    public void workspaceSelected(Workspace workspace) {
        if (workspace.getTrashSpace() == null) {
            workspace.setTrashSpace(createTrash());
        }
        activeSpace = null;
        fireSpaceEvent(workspace.getTrashSpace(), null, SpaceEvent.Type.INIT);
        for (Space space : workspace.getSpaces()) {
            if (!space.isGroup()) {
                fireSpaceEvent(space, null, SpaceEvent.Type.ADD);
            }
        }
        for (Space space : workspace.getSpaces()) {
            if (space.isGroup()) {
                fireSpaceEvent(space, null, SpaceEvent.Type.GROUP);
            }
        }
        Space current = workspace.getCurrentSpace();
        if (current == null && !workspace.getSpaces().isEmpty()) {
            current = workspace.getSpaces().get(0);
        }
        if (current != null) {
            spaceSelected(current);
        }
    }

    private Space createTrash() {
        Space trash = new Space();
        trash.setName(Application.instance.getUserPreferences().getStringLocale("spaceView_trash"));
        return trash;
    }

    @Override
    public Space addEmptySpace() {
        return addEmptySpace(Application.instance.getWorkspaceController().getCurrentWorkspace());
    }

    @Override
    public Space addEmptySpace(Workspace workspace) {
        return addEmptySpace(workspace, null);
    }

    /**
     * Appends a new space to the workspace; ADD is fired only when the workspace is the one shown.
     * The first space becomes the workspace's current space.
     */
    @Override
    public Space addEmptySpace(Workspace workspace, String name) {
        Space space = new Space();
        space.setName(name != null ? name : "Space " + space.getId());
        workspace.getSpaces().add(space);
        if (workspace.getTrashSpace() == null) {
            workspace.setTrashSpace(createTrash());
        }
        if (workspace.getCurrentSpace() == null) {
            workspace.setCurrentSpace(space);
        }
        if (workspace == Application.instance.getWorkspaceController().getCurrentWorkspace()) {
            fireSpaceEvent(space, null, SpaceEvent.Type.ADD);
        }
        projectModified();
        return space;
    }

    /**
     * Removes the space, with its children if it is a group, from the current workspace and from
     * its group, stopping their algorithms. Another space is selected if the active one was
     * removed.
     */
    public void removeSpace(Space space) {
        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        List<Space> removed = new ArrayList<Space>();
        removed.add(space);
        if (space.isGroup()) {
            removed.addAll(getDescendants(space));
        }
        for (Space s : removed) {
            if (s.getRunningAlgoInSpace() != null) {
                Application.instance.getAlgosController().stopAlgorithm(s.getRunningAlgoInSpace());
            }
        }
        if (space.getFather() != null) {
            space.getFather().removeChild(space);
        }
        workspace.getSpaces().removeAll(removed);

        fireSpaceEvent(space, null, SpaceEvent.Type.REMOVE);

        if (removed.contains(workspace.getCurrentSpace())) {
            workspace.setCurrentSpace(null);
        }
        if (activeSpace == null || removed.contains(activeSpace)) {
            for (Space s : workspace.getSpaces()) {
                if (s.getFather() == null) {
                    spaceSelected(s);
                    break;
                }
            }
        }
        projectModified();
    }

    private List<Space> getDescendants(Space group) {
        List<Space> descendants = new ArrayList<Space>();
        for (Space child : group.getChilds()) {
            descendants.add(child);
            if (child.isGroup()) {
                descendants.addAll(getDescendants(child));
            }
        }
        return descendants;
    }

    /**
     * Puts the spaces, which share the same father, in a new group space in their place.
     */
    public void groupSpaces(Space[] spaces) {
        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        Space father = spaces[0].getFather();
        Space group = new Space();
        group.setName("Group " + group.getId());
        for (Space space : spaces) {
            if (father != null) {
                father.removeChild(space);
            }
            group.addChild(space);
            space.setFather(group);
        }
        if (father != null) {
            father.addChild(group);
            group.setFather(father);
        }
        workspace.getSpaces().add(group);
        fireSpaceEvent(group, null, SpaceEvent.Type.GROUP);
        projectModified();
    }

    /**
     * Gives the children of the group back to the group's father and removes the group.
     */
    public void ungroupSpace(Space group) {
        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        Space father = group.getFather();
        List<Space> childs = new ArrayList<Space>(group.getChilds());
        for (Space child : childs) {
            child.setFather(father);
            if (father != null) {
                father.addChild(child);
            }
        }
        if (father != null) {
            father.removeChild(group);
        }
        group.clearChilds();
        workspace.getSpaces().remove(group);
        if (workspace.getCurrentSpace() == group) {
            workspace.setCurrentSpace(null);
        }

        fireSpaceEvent(group, null, SpaceEvent.Type.UNGROUP);

        if (activeSpace == group) {
            spaceSelected(childs.get(0));
        }
        projectModified();
    }

    /**
     * Moves the selected nodes of source, with their edges, into dest; the source selection is
     * emptied and the display rebuilt.
     */
    @Override
    public void moveToSpace(Space source, Space dest) {
        List<Node> nodes = new ArrayList<Node>(source.getSelectedNodes());
        source.setSelectedNodes(new ArrayList<Node>());
        AbstractEngine engine = getDisplayingEngine(source);
        if (engine != null) {
            engine.clearNodesSelection();
        }
        moveToSpace(source, dest, nodes, Application.instance.getWorkspaceController().getCurrentWorkspace(), null);
        refreshDisplay(source);
        refreshDisplay(dest);
    }

    /**
     * Takes the nodes out of the source (its leaf spaces if it is a group) and puts them in dest.
     * Edges touching a moved node leave the source; those whose both ends are now in dest are added
     * to it. The display is not rebuilt.
     */
    @Override
    public void moveToSpace(Space source, Space dest, List<Node> nodes, Workspace workspace, ProgressManager.ProgressTask progressTask) {
        Set<Node> moved = new HashSet<Node>(nodes);
        List<Space> leafs = source.isGroup() ? Space.getSpacesLeaf(source.getChilds()) : Collections.singletonList(source);
        for (Space leaf : leafs) {
            leaf.getNodes().removeAll(moved);
            for (Iterator<Edge> itr = leaf.getEdges().iterator(); itr.hasNext();) {
                Edge edge = itr.next();
                if (moved.contains(edge.getNodeFrom()) || moved.contains(edge.getNodeTo())) {
                    itr.remove();
                }
            }
        }

        Set<Node> destNodes = new HashSet<Node>(dest.getNodes());
        Set<Edge> edges = new LinkedHashSet<Edge>();
        for (Node node : nodes) {
            if (destNodes.add(node)) {
                dest.getNodes().add(node);
            }
            node.getNodeContext().setSpace(dest);
            edges.addAll(node.getEdgesOut());
            edges.addAll(node.getEdgesIn());
            ProgressManager.incTaskProgress(progressTask);
        }
        Set<Edge> destEdges = new HashSet<Edge>(dest.getEdges());
        for (Edge edge : edges) {
            if (destNodes.contains(edge.getNodeFrom()) && destNodes.contains(edge.getNodeTo()) && destEdges.add(edge)) {
                EdgeContext edgeContext = new EdgeContext();
                edgeContext.setSpace(dest);
                edge.setEdgeContext(edgeContext);
                dest.getEdges().add(edge);
            }
        }

        //Degrees follow the new edge lists
        for (Node node : dest.getNodes()) {
            node.getNodeContext().initSpaceEnvironment();
        }
        for (Node node : source.getNodes()) {
            node.getNodeContext().initSpaceEnvironment();
        }
        projectModified();
    }

    /**
     * Empties every leaf space of the workspace and its trash.
     */
    @Override
    public void clearAllSpaces(Workspace workspace) {
        List<Space> spaces = new ArrayList<Space>(workspace.getSpaces());
        spaces.add(workspace.getTrashSpace());
        for (Space space : spaces) {
            if (!space.isGroup()) {
                space.getNodes().clear();
                space.getEdges().clear();
                space.setSelectedNodes(new ArrayList<Node>());
            }
        }
        if (workspace == Application.instance.getWorkspaceController().getCurrentWorkspace()) {
            AbstractEngine engine = getDisplayingEngine(activeSpace);
            if (engine != null) {
                engine.clearNodesSelection();
            }
            refreshDisplay(activeSpace);
        }
        projectModified();
    }

    /**
     * Adds the child's nodes and edges to its group, or takes them out, and redraws the group if
     * it is shown.
     */
    @Override
    public void setChildVisible(Space child, boolean visible) {
        child.getFather().enableChild(child, visible);
        refreshDisplay(child.getFather());
    }

    /**
     * Writes the space as GDF to the path chosen in the panel.
     */
    public void exportGDF(ExportGDFPanel exportGDFPanel, Space space) {
        String path = exportGDFPanel.getSelectedPath();
        if (path == null || path.length() == 0) {
            return;
        }
        exportGDFPanel.storePathToPreferences();
        try {
            new ExporterGDF().export(space, new File(path));
        } catch (IOException ex) {
            ErrorLogManager.getInstance().throwing("DesktopSpaceController", "exportGDF", ex);
        }
    }

    /**
     * Copies the envelop's entries into the buffer of its workspace's dynamic space. The buffer is
     * flushed here unless an algorithm runs on that space, in which case the algorithm thread
     * flushes it between two iterations. The envelop is released once the buffer is flushed.
     */
    @Override
    public void envelopChanged(EnvelopEvent event) {
        Envelop envelop = (Envelop) event.getSource();
        Space space = envelop.getWorkspace().getDynamicSpace();
        DynamicSpaceBuffer buffer = space.getDynamicSpaceBuffer();
        buffer.getNodeEntries().addAll(envelop.getNodes());
        buffer.getEdgeEntries().addAll(envelop.getEdges());
        buffer.setDoClear(envelop.needClear());
        buffer.setPermitCount(new PermitCount(envelop, 1));
        RunningAlgoInSpace runningAlgo = space.getRunningAlgoInSpace();
        if (runningAlgo != null && runningAlgo.isRunning()) {
            buffer.setHasData(true);
        } else {
            buffer.flushBuffer();
            AbstractEngine engine = getDisplayingEngine(space);
            if (engine != null) {
                engine.getScheduler().displayOnce();
            }
        }
    }

    /**
     * The engine of the graph panel if it shows the space or a group holding it, else null.
     */
    private AbstractEngine getDisplayingEngine(Space space) {
        GraphDrawable graphPanel = Application.instance.getGraphController().getGraphPanel();
        if (graphPanel == null) {
            return null;
        }
        AbstractEngine engine = graphPanel.getEngine();
        for (Space s = space; s != null; s = s.getFather()) {
            if (engine.getSpace() == s) {
                return engine;
            }
        }
        return null;
    }

    /** Rebuilds the 3D objects and the overview and redraws, if the space is shown */
    private void refreshDisplay(Space space) {
        AbstractEngine engine = getDisplayingEngine(space);
        if (engine != null) {
            engine.reinit3DObjects(false);
            engine.buildMinimap();
            engine.getScheduler().displayOnce();
        }
    }

    private void projectModified() {
        DesktopProjectController projectController = MainFrame.getInstance().getProjectController();
        if (projectController.getCurrentProject() != null) {
            projectController.fireProjectEvent(projectController.getCurrentProject(), ProjectEvent.Type.MODIFIED);
        }
    }

    /**
     * Counts the buffers still to be flushed for one envelop; the last decPermit releases the
     * envelop, so the sender can go on with the next one.
     */
    public static class PermitCount {

        private Envelop envelop;
        private int permits;

        public PermitCount(Envelop envelop, int permits) {
            this.envelop = envelop;
            this.permits = permits;
        }

        public synchronized void decPermit() {
            permits--;
            if (permits == 0) {
                envelop.trash();
            }
        }
    }
}
