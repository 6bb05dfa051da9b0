package gephi.data.graph;

import gephi.data.Space;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Display context of a node in the space that holds it: degrees within that space, the fixed
 * flag that layouts respect, the label info and the 3D object the engine built for it.
 */
public class NodeContext extends DisplayContext {

    private Node node;
    private TextInfo textInfo;
    public int inDegree;
    public int outDegree;
    /** Layouts do not move a fixed node. */
    public boolean fixed;

    public NodeContext() {
    }

    /**
     * Counts the node's distinct in and out edges that belong to the space (every edge of the
     * node when no space is set). The space must be set first.
     */
    public void initSpaceEnvironment() {
        Space space = getSpace();
        List<Edge> spaceEdges = (space != null) ? space.getEdges() : null;
        inDegree = countEdges(node.getEdgesIn(), spaceEdges);
        outDegree = countEdges(node.getEdgesOut(), spaceEdges);
    }

    private static int countEdges(List<Edge> edges, List<Edge> spaceEdges) {
        IdentityHashMap<Edge, Edge> counted = new IdentityHashMap<Edge, Edge>();
        for (Edge e : new ArrayList<Edge>(edges)) {
            if (spaceEdges == null || spaceEdges.contains(e)) {
                counted.put(e, e);
            }
        }
        return counted.size();
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    /**
     * Same space, degrees and fixed flag; no label info and no 3D object, which belong to the
     * original's display.
     */
    @Override
    public Object clone() {
        NodeContext context = (NodeContext) super.clone();
        context.textInfo = null;
        return context;
    }
}
