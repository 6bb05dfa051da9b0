package gephi.data.graph;

import java.util.HashMap;

/**
 * A directed edge between two nodes, with a weight (cardinal). Building an edge does not add it
 * to its endpoints' lists; callers do that.
 */
public class Edge implements Cloneable {

    /**
     * Maps each original to its copy during one cloning run. It is non-null only between
     * startCloning and stopCloning.
     */
    private static HashMap<Edge, Edge> cloningHelp;
    private static int AUTOID = 0;
    //Attr
    private int id;
    private Node nodeFrom;
    private Node nodeTo;
    private float cardinal = 1f;
    private EdgeContext edgeContext;

    public Edge(Node nodeFrom, Node nodeTo) {
        this.nodeFrom = nodeFrom;
        this.nodeTo = nodeTo;
        // Ids come from one static counter shared by every Edge.
        id = AUTOID++;
    }

    public Node getNodeFrom() {
        return nodeFrom;
    }

    public Node getNodeTo() {
        return nodeTo;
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
        Edge.AUTOID = AUTOID;
    }

    public float getCardinal() {
        return cardinal;
    }

    public void setCardinal(float cardinal) {
        this.cardinal = cardinal;
    }

    public EdgeContext getEdgeContext() {
        return edgeContext;
    }

    public void setEdgeContext(EdgeContext edgeContext) {
        this.edgeContext = edgeContext;
    }

    //Clone
    /**
     * The copy gets a new id, the copies of its endpoints (nodes are cloned first) and its own
     * context. During a cloning run the copy is registered, so getORClone returns it.
     */
    @Override
    public Object clone() {
        Edge edge;
        try {
            edge = (Edge) super.clone(); //Shallow
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
        if (cloningHelp != null) {
            cloningHelp.put(this, edge);
        }
        edge.id = AUTOID++;
        if (nodeFrom != null) {
            edge.nodeFrom = Node.getORClone(nodeFrom);
        }
        if (nodeTo != null) {
            edge.nodeTo = Node.getORClone(nodeTo);
        }
        if (edgeContext != null) {
            edge.edgeContext = (EdgeContext) edgeContext.clone();
        }
        return edge;
    }

    /**
     * Returns the copy made in the current cloning run, and clones only on the first request;
     * needs startCloning first (for nodes as well).
     */
    public static Edge getORClone(Edge instance) {
        Edge res;
        if ((res = cloningHelp.get(instance)) == null) {
            res = (Edge) instance.clone();
        }
        return res;
    }

    public static void startCloning() {
        cloningHelp = new HashMap<Edge, Edge>();
    }

    public static void stopCloning() {
        cloningHelp = null;
    }
}
