package gephi.dynamic.timeline;

import gephi.Application;
import gephi.controller.eventlistener.TimelineEvent;
import gephi.controller.eventlistener.TimelineListener;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.datasource.model.Datasource;
import gephi.dynamic.envelop.EdgeAttributes;
import gephi.dynamic.envelop.Envelop;
import gephi.dynamic.envelop.NodeAttributes;
import gephi.dynamic.operation.Operation;
import gephi.dynamic.timeline.database.Database;
import gephi.dynamic.timeline.database.entry.stored.StoredAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * <p>This class represent a timeline</p>
 * <p>A timeline belongs to a workspace and keeps its changes in a database</p>
 * <p>A timeline can send envelop to show the differents change at other differents
 * event time</p>
 */
public class Timeline {

    /**
     * <p>Kind of key to sort the time</p>
     */
    public static enum Key {

        KEY_LABEL,
        KEY_OBJECTID,
    }
    /**
     * Set while listeners handle an envelop. A listener that commits from inside its handler
     * re-enters the synchronized send on the same thread, and this flag stops a second envelop
     * being sent there.
     */
    private boolean envelopIsRunning = false;
    private Workspace parentWorkspace;
    public Database database;
    /**
     * Starts at -1, so after the first commit or setNode the revision is 0.
     */
    private long revision = -1;
    private List<TimelineListener> listeners;
    /**
     * Defaults to KEY_LABEL; within this class only setKey changes it.
     */
    Key currentKey = Key.KEY_LABEL;

    /**
     * <p>Constructor</p>
     * @param w parent workspace
     */
    public Timeline(Workspace w) {
        parentWorkspace = w;
        database = new Database(this);

        listeners = new ArrayList<TimelineListener>();
        // Every timeline starts with the application's dynamic data controller as a listener, so
        // dropping it needs an explicit removeTimelineListener.
        listeners.add(Application.instance.getDynamicDataController());
    }

    /**
     * <p>Add a timeline listener</p>
     * @param listener timeline listener to add
     */
    public void addTimelineListener(TimelineListener listener) {
        listeners.add(listener);
    }

    /**
     * <p>Remove a timeline listener</p>
     * @param listener timeline listener to remove
     */
    public void removeTimelineListener(TimelineListener listener) {
        listeners.remove(listener);
    }

    /**
     * <p>Set the current key used to simulate</p>
     * @param key current key
     */
    public void setKey(Key key) {
        currentKey = key;
    }

    /**
     * <p>Commit operations of a datasource</p>
     * @param datasource source to commit
     * @param operations the operation to commit
     */
    public void commit(Datasource datasource, List<Operation> operations) {
        // The database commit runs before the revision bump and before any listener hears of it;
        // the event carries the commit result.
        TimelineEvent te = new TimelineEvent(this, TimelineEvent.Type.NEW_COMMIT, database.commit(datasource.getFullName(), operations));

        revision++;

        for (TimelineListener listener : listeners) {
            listener.timelineEventHandler(te);
        }

        // Runs after the NEW_COMMIT listeners, so they see the commit before any pending changes
        // go out as an envelop.
        sendEnvelopIfNeeded();
    }

    /**
     * <p>Clear the timeline</p>
     */
    public void clear() {
        // Pending changes and history are both emptied before listeners receive the clean envelop.
        database.clearPending();
        database.clearHistory();

        // Keeps sendEnvelopIfNeeded from sending while the clean envelop is being delivered.
        envelopIsRunning = true;

        TimelineEvent te = new TimelineEvent(this, TimelineEvent.Type.SEND_ENVELOP, database.getCleanEnvelop());

         for (TimelineListener listener : listeners) {
            listener.timelineEventHandler(te);
        }

        envelopIsRunning = false;
    }

    /**
     * <p>Send envelop if needed</p>
     * <p>Send envelop when no envelop is running and the database has pending changes</p>
     */
    private synchronized void sendEnvelopIfNeeded() {
        // An envelop is already being delivered; pending changes stay queued for a later call.
        if (envelopIsRunning) {
            return;
        }

        // Nothing is pending, so no empty envelop is sent.
        if (database.pendingSize() == 0) {
            return;
        }

        envelopIsRunning = true;

        TimelineEvent te = new TimelineEvent(this, TimelineEvent.Type.SEND_ENVELOP, database.getEnvelopAndClean());

        for (TimelineListener listener : listeners) {
            listener.timelineEventHandler(te);
        }

        envelopIsRunning = false;
    }

    public Workspace getParentWorkspace() {
        return parentWorkspace;
    }

    /**
     * <p>Get envelop by comparable</p>
     * @param comp comparable to get the envelop
     * @return envelop at this comparable
     */
    public Envelop getEnvelopByComparable(Comparable<?> comp) {
        return database.getEnvelopByComparable(comp);
    }

    public int getPendingSize() {
        return database.pendingSize();
    }

    /**
     * <p>Get size between 1st and the last comparable</p>
     * @return size of the time
     */
    public int getSize() {
        int first, last;
        try {
            // The casts expect Integer comparables. Any exception counts that end as 0. For
            // example, first 3 and last 10 give 7; a failing first with last 10 gives 10.
            first = (Integer) database.getFirstComparable();
        } catch (Exception e) {
            first = 0;
        }
        try {
            last = (Integer) database.getLastComparable();
        } catch (Exception e) {
            last = 0;
        }
        return last - first;
    }

    /**
     * <p>Get the first comparable</p>
     * @return first comparable
     */
    public Comparable<?> getFirstComparable() {
        return database.getFirstComparable();
    }

    /**
     * <p>Set a node attributes by a comparable</p>
     * @param n node to set
     * @param c comparable where to set
     * @param na node attributes to set
     */
    public void setNode(Node n, Comparable<?> c, NodeAttributes na) {
        database.setNode(n, c, na);
        revision++;

        // Built before the loop, so every listener receives the same event object.
        final TimelineEvent te = new TimelineEvent(this, TimelineEvent.Type.NEW_ENTRY, n);

        // Warn listeners of new entry
        for (final TimelineListener listener : listeners) {
            // Listeners run later on the Swing event thread, possibly after further changes. The
            // list is read now, so a listener added afterwards misses this event.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    listener.timelineEventHandler(te);
                }
            });
        }
    }

    /**
     * <p>Get node attributes by comparable</p>
     * @param n node to get
     * @param c comparable where to take
     * @return node attributes
     */
    public NodeAttributes getNode(Node n, Comparable<?> c) {
        return database.getNode(n, c);
    }

    /**
     * <p>Set a edge attributes by comparable</p>
     * @param e edge where to set
     * @param c comparable where to set
     * @param ea edge attributes to set
     */
    public void setEdge(Edge e, Comparable<?> c, EdgeAttributes ea) {
        database.setEdge(e, c, ea);

        final TimelineEvent te = new TimelineEvent(this, TimelineEvent.Type.NEW_ENTRY, e);

        // Warn listeners of new entry
        for (final TimelineListener listener : listeners) {
            // Like setNode, listeners are notified later on the Swing event thread, but the
            // revision is left unchanged here.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    listener.timelineEventHandler(te);
                }
            });
        }
    }

    /**
     * <p>Get edge attributes by comparable</p>
     * @param e edge to get
     * @param c comparable where to take
     * @return edge attributes mapped to edge and comparable
     */
    public EdgeAttributes getEdge(Edge e, Comparable<?> c) {
        return database.getEdge(e, c);
    }

    /**
     * <p>Get last comparable</p>
     * @return last comparable in database
     */
    public Comparable<?> getLastComparable() {
        return database.getLastComparable();
    }

    /**
     * <p>Get List of nodes from Database</p>
     * @return list of nodes
     */
    public List<Node> getNodes() {
        return database.getNodes();
    }

    /**
     * <p>Get node attributes by node of database</p>
     * @param n node to search to
     * @return set of StoredAttributes mapped to the node
     */
    public Set<StoredAttributes> getNodeAttributes(Node n) {
        return database.getNodeAttributes(n);
    }

    /**
     * <p>Get first node comparable by node</p>
     * @param n node
     * @return first comparable mapped to node
     */
    public Comparable<?> getFirstNodeComparable(Node n) {
        return database.getFirstNodeComparable(n);
    }

    /**
     * <p>Get last node comparable by node</p>
     * @param n node
     * @return last comparable mapped to node
     */
    public Comparable<?> getLastNodeComparable(Node n) {
        return database.getLastNodeComparable(n);
    }

    /**
     * <p>Get List of edges from Database</p>
     * @return list of edges
     */
    public List<Edge> getEdges() {
        return database.getEdges();
    }

    /**
     * <p>Get edge attributes by edge of database</p>
     * @param e edge to search to
     * @return set of StoredAttributes mapped to edge
     */
    public Set<StoredAttributes> getEdgeAttributes(Edge e) {
        return database.getEdgeAttributes(e);
    }

    /**
     * <p>Get first edge comparable by edge of database</p>
     * @param o edge
     * @return first comparable mapped to edge
     */
    public Comparable<?> getFirstEdgeComparable(Edge o) {
        return database.getFirstEdgeComparable(o);
    }

    /**
     * <p>Get last edge comparable by edge of database</p>
     * @param o edge
     * @return last comparable mapped to edge
     */
    public Comparable<?> getLastEdgeComparable(Edge o) {
        return database.getLastEdgeComparable(o);
    }
    
    /**
     * <p>Get the revision of this timeline</p>
     * @return revision of timeline
     */
    public long getRevision(){
        return revision;
    }
}
