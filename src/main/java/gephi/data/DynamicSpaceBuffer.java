/*
 * Queues node and edge changes for one Space and applies them in a single flushBuffer pass.
 * Producers fill the entry lists and set hasData, doClear and the permit counter through the
 * accessors. flushBuffer then optionally empties the space and applies node entries before edge
 * entries. It keeps the rendering engine in step only when this space is the one the engine shows,
 * re-initialises every node's context, and resets the buffer for the next batch.
 */
package gephi.data;

import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.graph.NodeContext;
import gephi.dynamic.envelop.EdgeEntry;
import gephi.dynamic.envelop.NodeEntry;
import gephi.visualization.opengl.AbstractEngine;

import java.util.ArrayList;
import java.util.List;

public class DynamicSpaceBuffer {

    private List<NodeEntry> nodeEntries;
    private List<EdgeEntry> edgeEntries;
    /**
     * Set by producers through setHasData; flushBuffer is the only code here that resets it to
     * false.
     */
    private boolean hasData;
    /**
     * When true, the next flush starts from an empty space and rebuilds the engine's 3D objects
     * once at the end, instead of adding each node and edge to the engine; every flush clears it.
     */
    private boolean doClear;
    /**
     * Optional; when set, each flush ends with one decPermit call on it.
     */
    private DesktopSpaceController.PermitCount permitCount;
    private Space space;

    public DynamicSpaceBuffer(Space space) {
        this.space = space;
        nodeEntries = new ArrayList<NodeEntry>();
        edgeEntries = new ArrayList<EdgeEntry>();
    }

    @SuppressWarnings({"unchecked"})
    public void flushBuffer() {
        System.out.println("flushbuffer");
        AbstractEngine engine = Application.instance.getGraphController().getEngine();

        // Clearing happens before any entry is applied, so ADD entries in the same batch refill
        // the space from nothing.
        if (doClear) {
            space.getNodes().clear();
            space.getEdges().clear();
        }

        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();

        //Nodes
        for (NodeEntry n : nodeEntries) {
            switch (n.getAction()) {
                case ADD:
                    Node node = n.getNode();
                    NodeContext nodeContext = new NodeContext();
                    nodeContext.setNode(node);
                    nodeContext.setSpace(space);
                    node.setNodeContext(nodeContext);
                    //Apply the entry's attributes
                    if (node.getAttributes() != n.getNodeAttributes().getAttributeRow()) {
                        n.getNodeAttributes().overwriteToNode(node);
                        if (space == engine.getSpace()) {
                            workspace.getTextConfigViewModel().refreshTextAttributes(node);
                        }
                    }
                    space.getNodes().add(node);
                    // Skipped under doClear because reinit3DObjects below rebuilds every object in
                    // one go.
                    if (!doClear && space == engine.getSpace()) {
                        engine.addNode(node);
                    }
                    break;
                case UPDATE:
                    Node nodeToUpdate = n.getNode();
                    // Rows are compared by identity, for ADD as well as UPDATE: the entry's values
                    // are written onto the node only when the node does not already hold that
                    // exact row object, and text labels are refreshed only for the space the
                    // engine displays.
                    if (nodeToUpdate.getAttributes() != n.getNodeAttributes().getAttributeRow()) {
                        n.getNodeAttributes().overwriteToNode(nodeToUpdate);
                        if (space == engine.getSpace()) {
                            workspace.getTextConfigViewModel().refreshTextAttributes(nodeToUpdate);
                        }
                    }
                    break;
                case DELETE:
                    Node nodeToDelete = n.getNode();
                    // A node DELETE removes the node from the engine (displayed space only), drops
                    // its 3D object and removes it from the node list; its edges are left alone
                    // here, so they need their own edge entries.
                    if (space == engine.getSpace()) {
                        engine.removeNode(nodeToDelete);
                    }
                    nodeToDelete.getNodeContext().setObject3d(null);
                    space.getNodes().remove(nodeToDelete);
                    break;
            }
        }

        //Edges
        for (EdgeEntry e : edgeEntries) {
            // Only ADD and DELETE are handled for edges; an entry with any other action is
            // skipped.
            switch (e.getAction()) {
                case ADD:
                    Edge edge = e.getEdge();
                    EdgeContext edgeContext = new EdgeContext();
                    edgeContext.setSpace(space);
                    edge.setEdgeContext(edgeContext);
                    space.getEdges().add(edge);
                    if (!doClear && space == engine.getSpace()) {
                        engine.addEdge(edge);
                    }
                    break;
                case DELETE:
                    Edge edgeToDelete = e.getEdge();
                    if (space == engine.getSpace()) {
                        engine.removeEdge(edgeToDelete);
                    }
                    edgeToDelete.getEdgeContext().setObject3d(null);
                    // Deleting an edge also unlinks it from its source node's out-list and its
                    // target node's in-list, so neither endpoint keeps a reference to it.
                    edgeToDelete.getNodeFrom().getEdgesOut().remove(edgeToDelete);
                    edgeToDelete.getNodeTo().getEdgesIn().remove(edgeToDelete);
                    space.getEdges().remove(edgeToDelete);
                    break;
            }
        }

        //Reload
        if (space == engine.getSpace() && doClear) {
            engine.reinit3DObjects(true);
        }
        doClear = false;

        //Init
        for (Node n : space.getNodes()) {
            // Runs over every node in the space, not only those touched by this batch.
            n.getNodeContext().initSpaceEnvironment();
        }

        //Clear
        nodeEntries.clear();
        // Clears the list objects themselves, so a list handed in through setNodeEntries or
        // setEdgeEntries is emptied for its owner too.
        edgeEntries.clear();

        hasData = false;

        if (permitCount != null) {
            permitCount.decPermit();
        }
    }

    public List<NodeEntry> getNodeEntries() {
        return nodeEntries;
    }

    public void setNodeEntries(List<NodeEntry> nodeEntries) {
        this.nodeEntries = nodeEntries;
    }

    public boolean hasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public List<EdgeEntry> getEdgeEntries() {
        return edgeEntries;
    }

    public void setEdgeEntries(List<EdgeEntry> edgeEntries) {
        this.edgeEntries = edgeEntries;
    }

    public boolean isDoClear() {
        return doClear;
    }

    public void setDoClear(boolean doClear) {
        this.doClear = doClear;
    }

    public DesktopSpaceController.PermitCount getPermitCount() {
        return permitCount;
    }

    public void setPermitCount(DesktopSpaceController.PermitCount permitCount) {
        this.permitCount = permitCount;
    }
}
