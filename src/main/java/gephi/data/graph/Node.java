package gephi.data.graph;

import gephi.data.attributes.Attribuable;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeClassIdentity;
import gephi.data.attributes.AttributeRow;
import gephi.visualization.Renderable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A node of the graph: position, colour, size, label and displayed text, its incident edges, its
 * display context and its attribute row. Nodes are compared by identity.
 */
public class Node implements Attribuable, Cloneable, Renderable {

    /**
     * Maps each original to its copy during one cloning run. It is non-null only between
     * startCloning and stopCloning.
     */
    private static HashMap<Node, Node> cloningHelp;
    private static int AUTOID = 0;
    /**
     * Class of the empty rows given to nodes built outside a workspace, so that getAttributes is
     * never null.
     */
    private static final AttributeClass NO_ATTRIBUTE_CLASS = new AttributeClass(AttributeClassIdentity.NODE);
    //Position
    public float x;
    public float y;
    public float z;
    //Colour, each channel in 0..1
    public float r = 0.5f;
    public float g = 0.5f;
    public float b = 0.5f;
    public float size = 1f;
    /** The displayed text, the label by default. Never null. */
    public String text = "";
    /** Scratch values of layouts and exporters. */
    public Temp temp = new Temp();
    //Attr
    private int id;
    private String label;
    private boolean visible = true;
    private boolean labelVisible = true;
    //Edges
    private List<Edge> edgesIn = new EdgeList();
    private List<Edge> edgesOut = new EdgeList();
    //Context
    private NodeContext nodeContext;
    private AttributeRow attributes;
    //Viewport
    private float viewportX;
    private float viewportY;
    private float viewportZ;
    private float viewportRadius;
    private float[] dragDistanceFromMouse = new float[2];

    /**
     * Per-node scratch values: layout displacement (dx, dy) and the closest node found by the
     * exporter.
     */
    public static class Temp {

        public float dx;
        public float dy;
        public Node closest;
        public double closestDistance;
    }

    /**
     * Adjacency list that holds each edge once, since the same edge may be added again (workspace
     * and space cloning, one file listing per space).
     */
    private static class EdgeList extends ArrayList<Edge> {

        @Override
        public boolean add(Edge e) {
            if (contains(e)) {
                return false;
            }
            return super.add(e);
        }
    }

    //Constructors
    public Node() {
        // Ids come from one static counter shared by every Node.
        id = AUTOID++;
        attributes = new AttributeRow(NO_ATTRIBUTE_CLASS, this);
    }

    public Node(float x, float y, float z, String label) {
        this();
        this.x = x;
        this.y = y;
        this.z = z;
        setLabel(label);
    }

    //Graph
    /**
     * Adds the edge to the out list if this node is its source, and to the in list if this node
     * is its target (both for a self-loop).
     */
    public void addEdge(Edge e) {
        if (e.getNodeFrom() == this) {
            edgesOut.add(e);
        }
        if (e.getNodeTo() == this) {
            edgesIn.add(e);
        }
    }

    public List<Edge> getEdgesIn() {
        return edgesIn;
    }

    public List<Edge> getEdgesOut() {
        return edgesOut;
    }

    /**
     * All incident edges, in then out, each once. The list is a new copy.
     */
    public List<Edge> getEdges() {
        LinkedHashSet<Edge> all = new LinkedHashSet<Edge>(edgesIn);
        all.addAll(edgesOut);
        return new ArrayList<Edge>(all);
    }

    /**
     * Number of distinct nodes linked to this one by an edge, in either direction, itself excluded.
     */
    public int getNeighboursCount() {
        LinkedHashSet<Node> neighbours = new LinkedHashSet<Node>();
        for (Edge e : edgesIn) {
            neighbours.add(e.getNodeFrom());
        }
        for (Edge e : edgesOut) {
            neighbours.add(e.getNodeTo());
        }
        neighbours.remove(this);
        return neighbours.size();
    }

    //Attr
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
        Node.AUTOID = AUTOID;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Also sets the displayed text, to the label or to "" when it is null.
     */
    public void setLabel(String label) {
        this.label = label;
        this.text = (label != null) ? label : "";
    }

    public void setColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public NodeContext getNodeContext() {
        return nodeContext;
    }

    public void setNodeContext(NodeContext nodeContext) {
        this.nodeContext = nodeContext;
    }

    public AttributeRow getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeRow attributes) {
        this.attributes = attributes;
    }

    //Colour codes
    /**
     * Six hex digits, without '#'. A channel under 1/255 becomes 0.
     */
    public String getColorHTMLCode() {
        return toHTMLCode(r, g, b);
    }

    public String getDarkerHTMLCode() {
        return toHTMLCode(r * 0.7f, g * 0.7f, b * 0.7f);
    }

    public String getLighterColorHTMLCode() {
        return toHTMLCode(1f - (1f - r) * 0.7f, 1f - (1f - g) * 0.7f, 1f - (1f - b) * 0.7f);
    }

    private static String toHTMLCode(float r, float g, float b) {
        int R = (255 * r < 1) ? 0 : Math.round(255 * r);
        int G = (255 * g < 1) ? 0 : Math.round(255 * g);
        int B = (255 * b < 1) ? 0 : Math.round(255 * b);
        String code = Integer.toHexString(R * 256 * 256 + G * 256 + B);
        while (code.length() < 6) {
            code = "0" + code;
        }
        return code;
    }

    //Renderable
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /**
     * The radius of the drawn sphere, which is scaled by the size.
     */
    public float getRadius() {
        return size;
    }

    public float getSize() {
        return size;
    }

    public float getR() {
        return r;
    }

    public float getG() {
        return g;
    }

    public float getB() {
        return b;
    }

    public float getViewportX() {
        return viewportX;
    }

    public float getViewportY() {
        return viewportY;
    }

    public float getViewportZ() {
        return viewportZ;
    }

    public float getViewportRadius() {
        return viewportRadius;
    }

    public void setViewportX(float x) {
        this.viewportX = x;
    }

    public void setViewportY(float y) {
        this.viewportY = y;
    }

    public void setViewportZ(float z) {
        this.viewportZ = z;
    }

    public void setViewportRadius(float r) {
        this.viewportRadius = r;
    }

    /**
     * The live node-to-mouse offset kept while dragging; the engine fills it at drag start.
     */
    public float[] getDragDistanceFromMouse() {
        return dragDistanceFromMouse;
    }

    //Clone
    /**
     * The copy gets a new id, empty edge lists, its own context, scratch values and drag offset.
     * The attribute row stays shared until AttributeManager.clone replaces it. During a cloning
     * run the copy is registered, so getORClone returns it.
     */
    @Override
    public Object clone() {
        Node node;
        try {
            node = (Node) super.clone(); //Shallow
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
        if (cloningHelp != null) {
            cloningHelp.put(this, node);
        }
        node.id = AUTOID++;
        node.edgesIn = new EdgeList();
        node.edgesOut = new EdgeList();
        node.temp = new Temp();
        node.dragDistanceFromMouse = new float[dragDistanceFromMouse.length];
        if (nodeContext != null) {
            node.nodeContext = (NodeContext) nodeContext.clone();
            node.nodeContext.setNode(node);
        }
        return node;
    }

    /**
     * Returns the copy made in the current cloning run, and clones only on the first request;
     * needs startCloning first.
     */
    public static Node getORClone(Node instance) {
        Node res;
        if ((res = cloningHelp.get(instance)) == null) {
            res = (Node) instance.clone();
        }
        return res;
    }

    public static void startCloning() {
        cloningHelp = new HashMap<Node, Node>();
    }

    public static void stopCloning() {
        cloningHelp = null;
    }
}
