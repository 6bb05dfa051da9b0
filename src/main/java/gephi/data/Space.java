/*
 * Holds one graph view's nodes, edges, camera, undo history and view models, and can act as a
 * group whose node and edge lists are live merges of its children's lists. addChild turns a plain
 * space into a group by swapping its lists for MultiSourceArrayList instances. After that,
 * enableChild and removeChild add or drop child lists as sources. Deep copying runs through clone
 * and getORClone, which share a static original-to-copy map that startCloning creates and
 * stopCloning discards, so a space reached twice in one session maps to a single copy.
 */
package gephi.data;

import gephi.Application;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.statistics.GraphStats;
import gephi.layout.RunningAlgoInSpace;
import gephi.model.FilterViewModel;
import gephi.model.GraphConfig;
import gephi.model.UndoRedoViewModel;
import gephi.ui.component.SpaceScreenshotPane;
import gephi.utils.collection.MultiSourceArrayList;
import gephi.utils.progress.ProgressManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.UndoManager;

public class Space implements Cloneable {

    /**
     * Original-to-copy map for the current cloning session; null outside a
     * startCloning/stopCloning pair.
     */
    private static HashMap<Space, Space> cloningHelp;
    /**
     * Next id to hand out; the constructor and clone both take values from it.
     */
    private static int AUTOID = 0;
    //Groups
    private List<Space> childs;
    private Space father;
    //Params
    private boolean disabled = false;
    private boolean dynamic = false;
    //Values
    private List<Node> nodes = new ArrayList<Node>();
    private List<Edge> edges = new ArrayList<Edge>();
    private List<Node> selectedNodes;
    //Attr
    private String name;
    private int id;
    private float[] cameraLocation;
    private float[] cameraTarget;
    private SpaceScreenshotPane spaceScreenshotPane;
    //Undo
    private UndoManager undoManager = new UndoManager();
    //Models
    private UndoRedoViewModel undoRedoViewProperties;
    private GraphStats graphStats;
    private FilterViewModel filterViewProperties;
    private RunningAlgoInSpace runningAlgoInSpace;
    private GraphConfig graphConfig;
    //Dynamic
    private DynamicSpaceBuffer dynamicSpaceBuffer;


    //Groups Management
    public void enableChild(Space child, boolean enable) {
        // The casts assume this space is already a group, that is, addChild has run; on a plain
        // space the lists are ArrayLists and the cast fails.
        if (enable) {
            ((MultiSourceArrayList<Node>) nodes).addSource(child.nodes);
            ((MultiSourceArrayList<Edge>) edges).addSource(child.edges);
        } else {
            ((MultiSourceArrayList<Node>) nodes).removeSource(child.nodes);
            ((MultiSourceArrayList<Edge>) edges).removeSource(child.edges);
        }
    }

    public void addChild(Space space) {
        // The first child turns this space into a group: its node and edge lists are replaced by
        // merged lists whose first source is the child's, so nodes held before are no longer
        // reachable through getNodes.
        if (childs == null) {
            childs = new ArrayList<Space>();
            MultiSourceArrayList<Node> nodes = new MultiSourceArrayList<Node>();
            nodes.addSource(space.getNodes());
            this.nodes = nodes;
            MultiSourceArrayList<Edge> edges = new MultiSourceArrayList<Edge>();
            edges.addSource(space.getEdges());
            this.edges = edges;
        } else {
            ((MultiSourceArrayList<Node>) this.nodes).addSource(space.getNodes());
            ((MultiSourceArrayList<Edge>) this.edges).addSource(space.getEdges());
        }
        childs.add(space);
    }

    public void removeChild(Space space) {
        // Does nothing on a plain space; a group whose last child is removed keeps an empty childs
        // list, so isGroup still reports true.
        if (childs != null) {
            ((MultiSourceArrayList<Node>) nodes).removeSource(space.getNodes());
            ((MultiSourceArrayList<Edge>) edges).removeSource(space.getEdges());
            childs.remove(space);
        }
    }

    public boolean hasChild() {
        if (childs == null) {
            return false;
        } else {
            return true;
        }
    }

    public void clearChilds() {
        // Drops children and both lists, so getNodes and getEdges return null until addChild
        // creates new merged lists.
        childs = null;
        nodes = null;
        edges = null;
    }

    public boolean isGroup() {
        if (childs == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasThisChild(Space child) {
        if (childs != null && childs.contains(child)) {
            return true;
        } else {
            return false;
        }
    }

    //Compute leaf from a group list
    public static List<Space> getSpacesLeaf(List<Space> spacesWithPossibleSpaceGroup) {
        // Flattens depth first: for [G, D], where group G holds B and a group H containing C, the
        // result is [B, C, D]; plain spaces keep their input order.
        List<Space> spacesList = new LinkedList<Space>();
        for (int i = 0, count = spacesWithPossibleSpaceGroup.size(); i < count; i++) {
            Space s = spacesWithPossibleSpaceGroup.get(i);
            if (s.isGroup()) {
                spacesList.addAll(getSpacesLeaf(s.getChilds()));
            } else {
                spacesList.add(s);
            }
        }
        return spacesList;
    }

    //Graph Limits
    public float[] getGraphLimits() {
        // Starts from extremes so the first node with valid coordinates sets all four bounds;
        // nodes at (1, 2) and (-3, 5) give {-3, 1, 2, 5}. With no nodes, or only NaN coordinates,
        // it returns {MAX_VALUE, -Infinity, MAX_VALUE, -Infinity}.
        float[] graphLimits = new float[4];  //{minX,maxX,minY,maxY}
        graphLimits[0] = Float.MAX_VALUE;
        graphLimits[1] = Float.NEGATIVE_INFINITY;
        graphLimits[2] = Float.MAX_VALUE;
        graphLimits[3] = Float.NEGATIVE_INFINITY;
        for (Node n : this.getNodes()) {
            if (!Float.isNaN(n.x) && !Float.isNaN(n.y)) {
                graphLimits[0] = Math.min(graphLimits[0], n.x);
                graphLimits[1] = Math.max(graphLimits[1], n.x);
                graphLimits[2] = Math.min(graphLimits[2], n.y);
                graphLimits[3] = Math.max(graphLimits[3], n.y);
            }
        }
        return graphLimits;
    }

    public int getNodesCount() {
        return nodes.size();
    }

    //Getters-Setters
    public List<Node> getNodes() {
        return nodes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public List<Node> getSelectedNodes() {
        return selectedNodes;
    }

    public void setSelectedNodes(List<Node> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    public float[] getCameraLocation() {
        return cameraLocation;
    }

    public void setCameraLocation(float[] cameraLocation) {
        // Stores a copy, so later changes to the caller's array do not move this camera; the
        // getter, by contrast, hands out the stored array itself.
        this.cameraLocation = cameraLocation.clone();
    }

    public float[] getCameraTarget() {
        return cameraTarget;
    }

    public void setCameraTarget(float[] cameraTarget) {
        this.cameraTarget = cameraTarget.clone();
    }

    public SpaceScreenshotPane getSpaceScreenshotPane() {
        return spaceScreenshotPane;
    }

    public void setSpaceScreenshotPane(SpaceScreenshotPane spaceScreenshotPane) {
        this.spaceScreenshotPane = spaceScreenshotPane;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    public UndoRedoViewModel getUndoRedoViewProperties() {
        return undoRedoViewProperties;
    }

    public void setUndoRedoViewProperties(UndoRedoViewModel undoRedoViewProperties) {
        this.undoRedoViewProperties = undoRedoViewProperties;
    }

    public List<Space> getChilds() {
        return childs;
    }

    public GraphStats getGraphStats() {
        return graphStats;
    }

    public void setGraphStats(GraphStats graphStats) {
        this.graphStats = graphStats;
    }

    public FilterViewModel getFilterViewProperties() {
        return filterViewProperties;
    }

    public void setFilterViewProperties(FilterViewModel filterViewProperties) {
        this.filterViewProperties = filterViewProperties;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public Space getFather() {
        return father;
    }

    public void setFather(Space father) {
        this.father = father;
    }

    public RunningAlgoInSpace getRunningAlgoInSpace() {
        return runningAlgoInSpace;
    }

    public void setRunningAlgoInSpace(RunningAlgoInSpace runningAlgoInSpace) {
        this.runningAlgoInSpace = runningAlgoInSpace;
    }

    public static int getAUTOID() {
        return AUTOID;
    }

    public static void setAUTOID(int AUTOID) {
        Space.AUTOID = AUTOID;
    }

    //Constructor
    public Space() {
        selectedNodes = new ArrayList<Node>();
        // Needs Application.instance with its graph controller in place; every new space starts
        // with the default graph config and its own empty dynamic buffer.
        graphConfig = Application.instance.getGraphController().getDefaultGraphConfig();
        dynamicSpaceBuffer = new DynamicSpaceBuffer(this);

        // Ids rise by one per constructed space, starting from whatever setAUTOID last stored.
        id = AUTOID++;
    }

    //Clone
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Still needs an open cloning session, since it runs the same code with no progress task.
        return clone(null);
    }

    @SuppressWarnings({"unchecked"})
    public Object clone(ProgressManager.ProgressTask progressTask) throws CloneNotSupportedException {
        // Shallow copy first; every field that must not be shared with the original is reassigned
        // below.
        Space space = (Space) super.clone(); //Shallow

        // Registered before the father and children are copied, so when a child's clone reaches
        // back to this space through getORClone, it gets this copy instead of starting another
        // one, which ends the father-child cycle.
        cloningHelp.put(this, space);

        //Values
        this.id = AUTOID++;
        // The original and the copy both take fresh ids, so each clone advances AUTOID by two.
        space.id = AUTOID++;

        // Fresh lists sized like the original's; in a group's copy, addChild below replaces them.
        space.nodes = new ArrayList<Node>(nodes.size());
        space.edges = new ArrayList<Edge>(edges.size());

        if (father != null) {
            space.father = Space.getORClone(father, progressTask);
        }

        if (childs != null) {
            // The copy starts without children, so addChild gives it its own lists over theirs.
            space.childs = null;
            for (Space child : childs) {
                space.addChild(Space.getORClone(child, progressTask));
            }
        }

        //Nodes & Edges
        if (childs == null) {
            // Only plain spaces copy nodes and edges; a group's copy sees its children's copies
            // through its merged lists.
            for (Node n : nodes) {
                Node copy = Node.getORClone(n);
                space.nodes.add(copy);
                //Edges
                for (Edge e : n.getEdgesIn()) {
                    copy.getEdgesIn().add(Edge.getORClone(e));
                }
                for (Edge e : n.getEdgesOut()) {
                    copy.getEdgesOut().add(Edge.getORClone(e));
                }
                // Progress rises once per node here, once per edge below and once per node again
                // in the context pass, so a plain space with 10 nodes and 4 edges adds 24 steps.
                ProgressManager.incTaskProgress(progressTask);
            }

            for (Edge e : edges) {
                Edge copy = Edge.getORClone(e);
                space.edges.add(copy);
                ProgressManager.incTaskProgress(progressTask);
            }

            //Context
            for (Node n : space.nodes) {
                // Each copied node's context is bound to the copy and re-initialised, and each
                // copied edge then gets a brand-new context bound to the copy.
                n.getNodeContext().setSpace(space);
                n.getNodeContext().initSpaceEnvironment();
                ProgressManager.incTaskProgress(progressTask);
            }
            for (Edge e : space.edges) {
                EdgeContext ec = new EdgeContext();
                ec.setSpace(space);
                e.setEdgeContext(ec);
            }
        }

        //Not copied attributes
        space.selectedNodes = new ArrayList<Node>();
        // Selection, running algorithm, screenshot pane, statistics and undo history start empty
        // in the copy; camera arrays and the filter model are copied when present rather than
        // shared.
        space.cameraLocation = null;
        if (cameraLocation != null) {
            space.cameraLocation = Arrays.copyOf(cameraLocation, cameraLocation.length);
        }
        space.cameraTarget = null;
        if (cameraTarget != null) {
            space.cameraTarget = Arrays.copyOf(cameraTarget, cameraTarget.length);
        }
        space.runningAlgoInSpace = null;

        //Copy models
        space.filterViewProperties = null;
        if (filterViewProperties != null) {
            space.filterViewProperties = (FilterViewModel) filterViewProperties.clone();
        }

        //Non copy
        space.undoManager = new UndoManager();
        space.spaceScreenshotPane = null;
        space.graphStats = null;
        // The copy needs its own buffer, because the shallow-copied field points at a buffer
        // constructed with the original space.
        space.dynamicSpaceBuffer = new DynamicSpaceBuffer(space);
        space.graphConfig = Application.instance.getGraphController().getDefaultGraphConfig();

        return space;
    }

    public static Space getORClone(Space instance, ProgressManager.ProgressTask progressTask) throws CloneNotSupportedException {
        Space res;
        // Returns the session's existing copy of instance if there is one, otherwise clones it,
        // and clone itself records the new copy in the map.
        if ((res = cloningHelp.get(instance)) == null) {
            res = (Space) instance.clone(progressTask);
        }
        return res;
    }

    public static void startCloning() {
        // Must run before any clone call and be paired with stopCloning afterwards; calling it
        // again discards all earlier mappings.
        cloningHelp = new HashMap<Space, Space>();
    }

    public static void stopCloning() {
        cloningHelp = null;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public GraphConfig getGraphConfig() {
        return graphConfig;
    }

    public void setGraphConfig(GraphConfig graphConfig) {
        this.graphConfig = graphConfig;
    }

    public DynamicSpaceBuffer getDynamicSpaceBuffer() {
        return dynamicSpaceBuffer;
    }

    public void setDynamicSpaceBuffer(DynamicSpaceBuffer dynamicSpaceBuffer) {
        this.dynamicSpaceBuffer = dynamicSpaceBuffer;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
