/*
 * Holds a workspace: its full node and edge lists, the spaces that view them, a trash space, the
 * current space, a timeline, and an attribute manager whose node class is bound to the node list.
 * getDynamicSpace returns the first space flagged dynamic or creates one through the space
 * controller. clone opens cloning sessions for nodes, edges and spaces. It copies the workspace's
 * nodes and edges, then every listed space, the trash and the current space, and finally clones
 * the attribute manager against the copied node list.
 */
package gephi.data;

import gephi.Application;
import gephi.controller.SpaceController;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeManager;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.IndexedAttributeManager;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.dynamic.timeline.Timeline;
import gephi.model.TextConfigViewModel;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;
import gephi.utils.progress.ProgressManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace (Espace de travail)
 *
 */
public class Workspace implements Cloneable {

    private static int AUTOID = 0;
    //Attr
    private int id;
    private String name;
    private List<Node> nodes = new ArrayList<Node>();   //This list is used in Attribute class
    private List<Edge> edges = new ArrayList<Edge>();
    private List<Space> spaces = new ArrayList<Space>();
    private Space trashSpace;
    private Space currentSpace;
    private Timeline timeline;  //Timeline object
    //ViewModel
    private TextConfigViewModel textConfigViewModel;
    //Attribute
    private AttributeManager attributeManager = new IndexedAttributeManager();

    //Attr
    public List<Space> getSpaces() {
        return spaces;
    }

    public void setSpaces(ArrayList<Space> spaces) {
        this.spaces = spaces;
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

    public static int getAUTOID() {
        return AUTOID;
    }

    public static void setAUTOID(int AUTOID) {
        Workspace.AUTOID = AUTOID;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public TextConfigViewModel getTextConfigViewModel() {
        return textConfigViewModel;
    }

    public void setTextConfigViewModel(TextConfigViewModel textConfigViewProperties) {
        this.textConfigViewModel = textConfigViewProperties;
    }

    public Space getCurrentSpace() {
        return currentSpace;
    }

    public Space getDynamicSpace() {
        // Only the first dynamic space is returned; a new one is made only when none of the listed
        // spaces is dynamic.
        for (Space s : spaces) {
            if (s.isDynamic()) {
                return s;
            }
        }

        //Create new Space
        UserPreferences prefs = Application.instance.getUserPreferences();
        // Creation is reported as a one-step task on the main frame's progress manager, noted with
        // the localised text for the dynamic space.
        ProgressManager.ProgressTask task = MainFrame.getInstance().getMainProgressManager().createTask();
        ProgressManager.setTaskMax(task, 1);
        ProgressManager.startTask(task);
        ProgressManager.setTaskNote(task, prefs.getStringLocale("spaceController_task_dynamicSpace"));
        SpaceController spaceController = Application.instance.getSpaceController();
        Space newSpace = spaceController.addEmptySpace(this, "Dynamic");
        newSpace.setDynamic(true);
        ProgressManager.incTaskProgress(task);
        return newSpace;
    }

    public void setCurrentSpace(Space currentSpace) {
        this.currentSpace = currentSpace;
    }

    public Space getTrashSpace() {
        return trashSpace;
    }

    public void setTrashSpace(Space trashSpace) {
        this.trashSpace = trashSpace;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    //Clone
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.clone(null);
    }

    @SuppressWarnings({"unchecked"})
    public Object clone(ProgressManager.ProgressTask progressTask) throws CloneNotSupportedException {
        Workspace workspace = (Workspace) super.clone(); //Shallow

        //Values
        workspace.id = AUTOID++;
        // The copy's timeline sends its changes to the copy, not to this workspace
        workspace.timeline = new Timeline(workspace);

        //ViewProperty
        workspace.textConfigViewModel = (TextConfigViewModel) this.textConfigViewModel.clone();

        //Progress
        int count = 0;
        // Progress total: three steps per workspace node (copy, edge wiring, closing loop) and one
        // per workspace edge. Each space adds two per node, one per edge and one for itself, and
        // the trash adds one per node and edge. For 5 nodes, 3 edges and one space of 4 nodes and
        // 2 edges, that is 15 + 3 + 11 = 29 before the trash.
        count += nodes.size() * 3;
        count += edges.size();
        for (Space space : spaces) {
            count += space.getNodes().size() * 2;
            count += space.getEdges().size();
            count++;
        }
        count += trashSpace.getNodes().size();
        count += trashSpace.getEdges().size();
        ProgressManager.setTaskMax(progressTask, count);
        ProgressManager.startTask(progressTask);
        ProgressManager.setTaskNote(progressTask, "Duplication d'espace de travail");

        //Clone nodes
        Node.startCloning();
        // Node and edge sessions stay open until every space is cloned, since Space.clone also
        // copies nodes and edges.
        Edge.startCloning();
        // The copy gets new lists; otherwise the shallow copy would share this workspace's node
        // and edge lists.
        workspace.nodes = new ArrayList<Node>(this.nodes.size());
        workspace.edges = new ArrayList<Edge>(this.edges.size());
        for (Node n : this.nodes) {
            workspace.nodes.add((Node) n.clone());
            ProgressManager.incTaskProgress(progressTask);
        }
        for (Edge e : this.edges) {
            workspace.edges.add(Edge.getORClone(e));
            ProgressManager.incTaskProgress(progressTask);
        }
        //Edges
        for (Node n : nodes) {
            // Second pass: the copy of each original node, found through Node.getORClone, receives
            // copies of its in and out edges.
            Node copy = Node.getORClone(n);
            //Edges
            for (Edge e : n.getEdgesIn()) {
                copy.getEdgesIn().add(Edge.getORClone(e));
            }
            for (Edge e : n.getEdgesOut()) {
                copy.getEdgesOut().add(Edge.getORClone(e));
            }
            ProgressManager.incTaskProgress(progressTask);
        }

        //Clone spaces
        Space.startCloning();
        // The space session opens only after nodes and edges. The spaces, then the trash, then the
        // current space are copied inside it. The trash is cloned directly, so trashSpace must be
        // non-null. The current space is looked up through the session, so if it is one of the
        // listed spaces it becomes that same copy; it must not be null.
        workspace.spaces = new ArrayList<Space>();
        for (Space space : spaces) {
            // getORClone returns the existing copy when a space was already copied as another's
            // father or child, so each listed space maps to one copy.
            workspace.spaces.add(Space.getORClone(space, progressTask));
            ProgressManager.incTaskProgress(progressTask);
        }
        //Trash
        workspace.trashSpace = (Space) this.trashSpace.clone(progressTask);
        //Current
        workspace.currentSpace = Space.getORClone(currentSpace, progressTask);

        //Remaining progress steps, one per node
        for (Node n : nodes) {
            ProgressManager.incTaskProgress(progressTask);
        }

        // Sessions are closed only after every space, the trash and the current space have been
        // cloned.
        Space.stopCloning();
        Node.stopCloning();
        Edge.stopCloning();

        //Attribute
        workspace.attributeManager = (AttributeManager) attributeManager.clone(workspace.getNodes());  //This call must be after nodes cloning
        workspace.attributeManager.getNodeClass().setAttribuableList(workspace.nodes);

        return workspace;
    }

    public AttributeManager getAttributeManager() {
        return attributeManager;
    }

    public void setAttributeManager(AttributeManager attributeManager) {
        this.attributeManager = attributeManager;
    }

    /** Gives a node that came without this workspace's node class (generated, datasource) a row of it */
    public void giveNodeRow(Node node) {
        AttributeClass nodeClass = attributeManager.getNodeClass();
        // Identity check: a node whose row already belongs to this workspace's node class keeps
        // its row and values.
        if (node.getAttributes().getAttributeClass() != nodeClass) {
            node.setAttributes(new AttributeRow(nodeClass, node));
        }
    }

    public Timeline getTimeline() {
        return timeline;
    }

    //Initialiser
    public Workspace() {
        textConfigViewModel = new TextConfigViewModel();
        // Each new workspace takes the next id; clone also takes one for its copy.
        id = AUTOID++;
        // The node attribute class is bound to this workspace's own node list; clone rebinds it
        // to the copied list.
        timeline = new Timeline(this);
        (attributeManager.getNodeClass()).setAttribuableList(nodes);
    }
}
