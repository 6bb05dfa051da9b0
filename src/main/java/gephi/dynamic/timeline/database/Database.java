/*
 * Keeps a revision-indexed attribute history for each node and edge, and turns it into envelopes.
 * commit works out one revision for a batch of operations and sends each one through setNode or
 * setEdge. Those methods store a snapshot, or null for a deletion, and set the entry's pending
 * status. getEnvelopAndClean drains the pending statuses into an incremental envelope, while
 * getEnvelopByComparable rebuilds a full snapshot at a chosen revision. Both maps are synchronized
 * wrappers, and every loop over them holds that map's own lock, since the wrapper only guards
 * single calls.
 */
package gephi.dynamic.timeline.database;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.dynamic.commit.Commit;
import gephi.dynamic.envelop.EdgeAttributes;
import gephi.dynamic.envelop.EdgeEntry;
import gephi.dynamic.envelop.Entry;
import gephi.dynamic.envelop.Envelop;
import gephi.dynamic.envelop.NodeAttributes;
import gephi.dynamic.envelop.NodeEntry;
import gephi.dynamic.operation.Operation;
import gephi.dynamic.timeline.Timeline;
import gephi.dynamic.timeline.database.entry.EdgeMapEntry;
import gephi.dynamic.timeline.database.entry.MapEntry;
import gephi.dynamic.timeline.database.entry.NodeMapEntry;
import gephi.dynamic.timeline.database.entry.stored.StoredAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Database {

    /**
     * Supplies the current revision to commit and the workspace that every envelope built here is
     * attached to.
     */
    public final Timeline parentTimeline;
    //History db
    public final Map<Object, NodeMapEntry> nodeHistory;
    /**
     * Keyed by edge ID, while nodeHistory is keyed by whatever nodeKey returns for the current Key
     * mode; each value holds that object's stored revisions plus its pending status.
     */
    public final Map<Object, EdgeMapEntry> edgeHistory;
    /**
     * Only gates the console messages printed when getEnvelopByComparable drops an edge; it starts
     * false.
     */
    private boolean showAnomalies = false;
    //Enum
    private Key key = Key.ID;

    public Database(Timeline parentTimeline) {
        this.parentTimeline = parentTimeline;
        // Wrapped so single get, put and containsKey calls are atomic; the iterating methods still
        // lock the map itself.
        nodeHistory = Collections.synchronizedMap(new HashMap<Object, NodeMapEntry>());
        edgeHistory = Collections.synchronizedMap(new HashMap<Object, EdgeMapEntry>());
    }

    /**
     * Removes entries along with their pending statuses, so the next setNode or setEdge for any
     * object treats it as new and marks it ADD.
     */
    public void clearHistory() {
        nodeHistory.clear();
        edgeHistory.clear();
    }

    /**
     * Keeps all stored revisions but forgets what is pending, so pendingSize becomes 0 and
     * getEnvelopAndClean returns null until the next set call.
     */
    public void clearPending() {
        synchronized (nodeHistory) {
            for (NodeMapEntry e : nodeHistory.values()) {
                e.setStatus(null);
            }
        }
        synchronized (edgeHistory) {
            for (EdgeMapEntry e : edgeHistory.values()) {
                e.setStatus(null);
            }
        }
    }

    /**
     * Every operation in one commit is stored under the same revision, the one the timeline
     * reaches with this commit. ADD and UPDATE both store a snapshot of the attributes, and DELETE
     * stores null. Objects that are neither Node nor Edge are skipped.
     */
    public Commit commit(String source, List<Operation> operations) {

        Commit commit = new Commit(source, operations);
        // If the timeline is at revision 4, every operation in this batch is stored under revision
        // 5, so the whole batch shares one point in the history.
        Integer revision = (int) parentTimeline.getRevision() + 1;

        for (Operation op : operations) {
            if (op.getObject() instanceof Node) {
                Node node = (Node) op.getObject();
                NodeAttributes attributes = new NodeAttributes();
                // Node attributes are read from the node at commit time, so later changes to the
                // node do not alter what is stored for this revision.
                attributes.getFromNode(node);

                switch (op.getType()) {
                    case ADD:
                        setNode(node, revision, attributes);
                        break;
                    case UPDATE:
                        setNode(node, revision, attributes);
                        break;
                    case DELETE:
                        // Passing null is what makes setNode mark the entry DELETE; the revision
                        // still gets a stored record, with null attributes.
                        setNode(node, revision, null);
                        break;
                }
            } else if (op.getObject() instanceof Edge) {
                EdgeAttributes attributes = new EdgeAttributes();
                Edge edge = (Edge) op.getObject();
                switch (op.getType()) {
                    case ADD:
                        setEdge(edge, revision, attributes);
                        break;
                    case UPDATE:
                        setEdge(edge, revision, attributes);
                        break;
                    case DELETE:
                        setEdge(edge, revision, null);
                        break;
                }
            }
        }

        return commit;
    }

    /**
     * The status goes to ADD for an unknown key and UPDATE for a known one, and null attributes
     * then override either with DELETE. For example, with a new node and null attributes the
     * result is DELETE, not ADD. Calling this several times before a drain leaves only the last
     * status.
     */
    public void setNode(Node node, Comparable<?> comparable, NodeAttributes attributes) {
        Object k = nodeKey(node);
        synchronized (nodeHistory) {
            NodeMapEntry mapEntry;
            if (!nodeHistory.containsKey(k)) {
                mapEntry = new NodeMapEntry(node);
                mapEntry.setStatus(Entry.Action.ADD);
            } else {
                mapEntry = nodeHistory.get(k);
                mapEntry.setStatus(Entry.Action.UPDATE);
            }

            if (attributes == null) {
                mapEntry.setStatus(Entry.Action.DELETE);
            }

            // Stored under the given comparable, so a second call with the same revision goes to
            // the same slot in the entry's history.
            mapEntry.storeAttributes(comparable, attributes);
            // Needed for a new entry; for an existing one this re-puts the same object.
            nodeHistory.put(k, mapEntry);
        }
    }

    /**
     * Follows the same ADD, UPDATE and DELETE rules as setNode, but the key is always the edge ID,
     * whatever the Key mode.
     */
    public void setEdge(Edge edge, Comparable<?> comparable, EdgeAttributes attributes) {
        Object k = edgeKey(edge);
        synchronized (edgeHistory) {
            EdgeMapEntry mapEntry;

            if (!edgeHistory.containsKey(k)) {
                mapEntry = new EdgeMapEntry(edge);
                mapEntry.setStatus(Entry.Action.ADD);

            } else {
                mapEntry = edgeHistory.get(k);
                mapEntry.setStatus(Entry.Action.UPDATE);
            }
            if (attributes == null) {
                mapEntry.setStatus(Entry.Action.DELETE);

            }

            mapEntry.storeAttributes(comparable, attributes);
            edgeHistory.put(k, mapEntry);
        }
    }

    /**
     * The method lock keeps two drains, or a drain and a snapshot build, from interleaving on this
     * instance.
     */
    public synchronized Envelop getEnvelopAndClean() {

        List<NodeEntry> nodes = new LinkedList<NodeEntry>();
        List<EdgeEntry> edges = new LinkedList<EdgeEntry>();

        synchronized (nodeHistory) {
            Iterator<Map.Entry<Object, NodeMapEntry>> i = nodeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, NodeMapEntry> entry = i.next();
                NodeMapEntry mp = entry.getValue();
                if (mp.getStatus() != null) {
                    // Reports the last stored attributes, not each revision in between, so several
                    // commits between drains collapse into one entry.
                    nodes.add(new NodeEntry(mp.getStatus(), mp.getNode(), (NodeAttributes) mp.getLastStoredAttributes().getAttributes()));
                    // Resetting the status here makes sure each change is reported by only one
                    // drain.
                    mp.setStatus(null);
                }
            }
        }
        synchronized (edgeHistory) {
            Iterator<Map.Entry<Object, EdgeMapEntry>> i = edgeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, EdgeMapEntry> entry = i.next();
                EdgeMapEntry ep = entry.getValue();
                if (ep.getStatus() != null) {
                    edges.add(new EdgeEntry(ep.getStatus(), ep.getEdge(), (EdgeAttributes) ep.getLastStoredAttributes().getAttributes()));
                    ep.setStatus(null);
                }
            }
        }

        // Returns null rather than an empty envelope, so callers must check for null before use.
        if (nodes.size() + edges.size() == 0) {
            return null;
        }

        return new Envelop(parentTimeline.getParentWorkspace(), nodes, edges, false);
    }

    /**
     * Every object with attributes at the given revision is listed as ADD, because the envelope
     * describes the whole graph state rather than a change.
     */
    public synchronized Envelop getEnvelopByComparable(Comparable<?> comparable) {
        if (comparable == null) {
            // A null revision means the latest one stored in either map, as found by
            // getLastComparable.
            comparable = getLastComparable();
        }

        List<NodeEntry> nodes = new ArrayList<NodeEntry>();
        List<EdgeEntry> edges = new ArrayList<EdgeEntry>();

        synchronized (nodeHistory) {
            Iterator<Map.Entry<Object, NodeMapEntry>> i = nodeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, NodeMapEntry> entry = i.next();
                NodeMapEntry e = entry.getValue();
                NodeAttributes attributes = e.getNodeAttributesByComparable(comparable);
                if (attributes != null) {
                    Node node = e.getNode();
                    nodes.add(new NodeEntry(Entry.Action.ADD, node, attributes));
                }
            }
        }

        synchronized (edgeHistory) {
            Iterator<Map.Entry<Object, EdgeMapEntry>> i = edgeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, EdgeMapEntry> entry = i.next();
                EdgeMapEntry e = entry.getValue();
                EdgeAttributes attributes = e.getEdgeAttributesByComparable(comparable);
                if (attributes != null) {
                    //Connectivity checker
                    NodeEntry found1 = null;
                    NodeEntry found2 = null;
                    // Scans the node list gathered above for each edge, so an edge counts as
                    // connected only if both endpoints exist at this same revision.
                    for (NodeEntry nodentry : nodes) {
                        if (nodentry.getNode().getId() == e.getEdge().getNodeFrom().getId()) {
                            found1 = nodentry;
                        }
                        if (nodentry.getNode().getId() == e.getEdge().getNodeTo().getId()) {
                            found2 = nodentry;
                        }
                    }
                    // An edge is dropped when either endpoint is missing. The source endpoint is
                    // checked first, so when both are missing only the source is reported.
                    if (found1 == null) {
                        if (showAnomalies) {
                            System.out.println("Error, nodeFrom " + e.getEdge().getNodeFrom().getId() + " does not exist at revision " + comparable + " (needed by edge " + e.getEdge().getId() + ")");
                        }
                    } else if (found2 == null) {
                        if (showAnomalies) {
                            System.out.println("Error, nodeTo " + e.getEdge().getNodeTo().getId() + " does not exist at revision " + comparable + " (needed by edge " + e.getEdge().getId() + ")");
                        }
                    } else {
                        edges.add(new EdgeEntry(Entry.Action.ADD, e.getEdge(), attributes));
                    }

                }
            }
        }

        // Built with true as the final flag, the same as getCleanEnvelop and unlike the false used
        // by getEnvelopAndClean.
        return new Envelop(parentTimeline.getParentWorkspace(), nodes, edges, true);
    }

    public Key getKey() {
        return key;
    }

    public Timeline getParentTimeline() {
        return parentTimeline;
    }

    /**
     * LABEL mode keys nodes by label and every other mode keys them by ID. Two nodes with the same
     * label then share one history entry.
     */
    private Object nodeKey(Node n) {
        switch (key) {
            case LABEL:
                return n.getLabel();

        }
        return n.getId();
    }

    private Object edgeKey(Edge e) {
        return e.getId();
    }

    /**
     * Counts entries, not revisions: a node updated in three commits since the last drain still
     * counts once.
     */
    public int pendingSize() {
        int i = 0;
        synchronized (nodeHistory) {
            for (NodeMapEntry e : nodeHistory.values()) {
                if (e.getStatus() != null) {
                    i++;
                }
            }
        }

        synchronized (edgeHistory) {
            for (EdgeMapEntry e : edgeHistory.values()) {
                if (e.getStatus() != null) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Lookups after a switch use the new key form, so entries stored under the previous mode are
     * matched only if their old key happens to equal the new one.
     */
    public void setKey(Key key) {
        this.key = key;
    }

    /**
     * Adds up historySize over all node and edge entries, so one node stored at revisions 1, 2 and
     * 3 plus one edge stored at revision 2 gives 4.
     */
    public int size() {
        int size = 0;
        synchronized (nodeHistory) {
            for (NodeMapEntry n : nodeHistory.values()) {
                size += n.historySize();
            }
        }

        synchronized (edgeHistory) {
            for (EdgeMapEntry e : edgeHistory.values()) {
                size += e.historySize();
            }
        }
        return size;
    }

    /**
     * Returns null for an unknown node; for a known node it returns whatever the entry resolves
     * for that revision.
     */
    public NodeAttributes getNode(Node node, Comparable<?> revision) {
        if (nodeHistory.containsKey(nodeKey(node))) {
            return nodeHistory.get(nodeKey(node)).getNodeAttributesByComparable(revision);
        }
        return null;
    }

    public EdgeAttributes getEdge(Edge edge, Comparable revision) {
        if (edgeHistory.containsKey(edgeKey(edge))) {
            return edgeHistory.get(edgeKey(edge)).getEdgeAttributesByComparable(revision);
        }
        return null;
    }

    /**
     * Takes the smallest first revision across both maps. Entries starting at 3, 1 and 2 give 1.
     * With no entries it returns null.
     */
    public Comparable<?> getFirstComparable() {
        Comparable<?> older = null;
        synchronized (nodeHistory) {
            Iterator<Map.Entry<Object, NodeMapEntry>> i = nodeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, NodeMapEntry> entry = i.next();
                MapEntry e = entry.getValue();
                Comparable tested = e.getFirstComparable();
                if (older == null) {
                    older = tested;
                } else if (tested.compareTo(older) <= 0) {
                    older = tested;
                }
            }
        }

        synchronized (edgeHistory) {
            Iterator<Map.Entry<Object, EdgeMapEntry>> i = edgeHistory.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Object, EdgeMapEntry> entry = i.next();
                MapEntry e = entry.getValue();
                Comparable tested = e.getFirstComparable();
                if (older == null) {
                    older = tested;
                } else if (tested.compareTo(older) <= 0) {
                    older = tested;
                }
            }
        }

        return older;
    }

    /**
     * Takes the largest last revision across both maps, mirroring getFirstComparable.
     * getEnvelopByComparable relies on it when no revision is given.
     */
    public Comparable<?> getLastComparable() {
        Comparable<?> younger = null;
        synchronized (nodeHistory) {
            for (MapEntry e : nodeHistory.values()) {
                Comparable tested = e.getLastComparable();
                if (younger == null) {
                    younger = tested;
                } else if (tested.compareTo(younger) >= 0) {
                    younger = tested;
                }
            }
        }

        synchronized (edgeHistory) {
            for (MapEntry e : edgeHistory.values()) {
                Comparable tested = e.getLastComparable();
                if (younger == null) {
                    younger = tested;
                } else if (tested.compareTo(younger) >= 0) {
                    younger = tested;
                }
            }
        }

        return younger;
    }

    public Comparable<?> getFirstNodeComparable(Node node) {
        if (!nodeHistory.containsKey(nodeKey(node))) {
            return null;
        }
        return nodeHistory.get(nodeKey(node)).getFirstComparable();
    }

    /**
     * A node with one or zero stored revisions reports no last revision and gets null.
     * getFirstNodeComparable has no such check.
     */
    public Comparable<?> getLastNodeComparable(Node node) {
        if (!nodeHistory.containsKey(nodeKey(node))) {
            return null;
        }
        MapEntry e = nodeHistory.get(nodeKey(node));
        if (e.getStoredAttributes().size() <= 1) {
            return null;
        }
        return e.getLastComparable();
    }

    public Comparable<?> getFirstEdgeComparable(Edge edge) {
        if (!edgeHistory.containsKey(edgeKey(edge))) {
            return null;
        }
        MapEntry e = edgeHistory.get(edgeKey(edge));
        return e.getFirstComparable();
    }

    /**
     * Applies the same rule as getLastNodeComparable: it needs at least two stored revisions to
     * return a value.
     */
    public Comparable<?> getLastEdgeComparable(Edge edge) {
        if (!edgeHistory.containsKey(edgeKey(edge))) {
            return null;
        }
        MapEntry e = edgeHistory.get(edgeKey(edge));
        if (e.getStoredAttributes().size() <= 1) {
            return null;
        }
        return e.getLastComparable();
    }

    /**
     * Returns null instead of an empty list when no node history exists, so callers must handle
     * both.
     */
    public List<Node> getNodes() {
        List<Node> nodes = new ArrayList<Node>();
        synchronized (nodeHistory) {
            for (NodeMapEntry e : nodeHistory.values()) {
                nodes.add(e.getNode());
            }
        }
        if (nodes.size() < 1) {
            return null;
        }
        return nodes;
    }

    /**
     * Like getNodes, this returns null rather than an empty list when the edge map is empty.
     */
    public List<Edge> getEdges() {
        List<Edge> edges = new ArrayList<Edge>();
        synchronized (edgeHistory) {
            for (EdgeMapEntry e : edgeHistory.values()) {
                edges.add(e.getEdge());
            }
        }
        if (edges.size() < 1) {
            return null;
        }
        return edges;
    }

    /**
     * Returns null for an unknown node, otherwise the entry's stored set as given by
     * getStoredAttributes.
     */
    public Set<StoredAttributes> getNodeAttributes(Node node) {
        if (!nodeHistory.containsKey(nodeKey(node))) {
            return null;
        }
        MapEntry e = nodeHistory.get(nodeKey(node));
        return e.getStoredAttributes();
    }

    public Set<StoredAttributes> getEdgeAttributes(Edge edge) {
        if (!edgeHistory.containsKey(edgeKey(edge))) {
            return null;
        }
        MapEntry e = edgeHistory.get(edgeKey(edge));
        return e.getStoredAttributes();
    }
    
    /**
     * An envelope with no nodes or edges, built with the same final flag as
     * getEnvelopByComparable.
     */
    public Object getCleanEnvelop(){
        return new Envelop(parentTimeline.getParentWorkspace(), new LinkedList<NodeEntry>(), new LinkedList<EdgeEntry>(), true);
    }

    /**
     * Chooses how nodeKey identifies nodes; edges always use their ID.
     */
    public static enum Key {

        ID, LABEL
    }
}
