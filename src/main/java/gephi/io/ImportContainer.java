/*
 * Holds the nodes and edges produced by an importer before they are placed in a graph, together
 * with the destination mode, attribute manager, target workspaces and duplicate strategy. Nodes
 * are also indexed by the string form of their id. This lets an importer find a node it has
 * already seen, including nodes from an earlier import that were added through importNodes.
 */
package gephi.io;

import gephi.data.Workspace;
import gephi.data.attributes.AttributeManager;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ImportContainer is the output of import action.
 * This object is a buffer a entities imported before inserted in the active graph.
 * 
 */
public class ImportContainer
{

    private List<Node> nodes;
    private List<Edge> edges;
    private ArrayList<Workspace> workspaces;
    private DestinationMode destinationMode;
    private AttributeManager attributeManager;
    /**
     * The key is String.valueOf of the node id. If a later node has the same id, it replaces the
     * earlier one here, while the nodes list keeps both.
     */
    protected HashMap<String, Node> nodesById;

    public static enum DestinationMode
    {

        NEW_SPACE, CURRENT_SPACE
    }

    public static enum DoubleStrategy
    {

        IGNORE, APPEND
    }
    ;
    /**
     * Starts as IGNORE. The container only stores the choice and leaves acting on it to whatever
     * reads it.
     */
    private DoubleStrategy doubleStrategy = DoubleStrategy.IGNORE;

    public ImportContainer(DestinationMode destinationMode)
    {
        // Both lists start empty. setNodes and setEdges later replace them without updating
        // nodesById.
        nodes = new ArrayList<Node>();
        edges = new ArrayList<Edge>();
        this.destinationMode = destinationMode;
        nodesById = new HashMap<String, Node>();
    }

    public void addNode(Node n)
    {
        nodes.add(n);
        nodesById.put(String.valueOf(n.getId()), n);
    }

    public void addEdge(Edge e)
    {
        edges.add(e);
    }

    /**
     * Adds the given nodes to the id index only, so getExistingNode finds them but getNodes does
     * not return them.
     */
    public void importNodes(List<Node> precedentNodes)
    {
        for (Node n : precedentNodes)
        {
            nodesById.put(String.valueOf(n.getId()), n);
        }
    }

    public void reset()
    {
    }

    public void setWorkspaces(ArrayList<Workspace> workspaces)
    {
        this.workspaces = workspaces;
    }

    public List<Node> getNodes()
    {
        return nodes;
    }

    public List<Edge> getEdges()
    {
        return edges;
    }

    public Node getExistingNode(int nodeId)
    {
        // Converts the int to the same string key used when indexing, and returns null when no
        // node has that id.
        return nodesById.get(String.valueOf(nodeId));
    }

    public Edge getExistingEdge(int sourceId, int targetId)
    {
        return null;
    }

    public ArrayList<Workspace> getWorkspaces()
    {
        return workspaces;
    }

    public DestinationMode getDestinationMode()
    {
        return destinationMode;
    }

    public void setNodes(List<Node> nodes)
    {
        this.nodes = nodes;
    }

    public void setEdges(List<Edge> edges)
    {
        this.edges = edges;
    }

    public AttributeManager getAttributeManager()
    {
        return attributeManager;
    }

    public void setAttributeManager(AttributeManager attributeManager)
    {
        this.attributeManager = attributeManager;
    }

    public HashMap<String, Node> getNodesById()
    {
        return nodesById;
    }

    public DoubleStrategy getDoubleStrategy()
    {
        return doubleStrategy;
    }

    public void setDoubleStrategy(DoubleStrategy doubleStrategy)
    {
        this.doubleStrategy = doubleStrategy;
    }
}
