/*
 * Builds, for a workspace, a map from each string node column to its sorted distinct values,
 * dropping columns whose values are too varied, and sends it to listeners as a NodeDetailsEvent.
 * Work runs on one background thread, so scans run one at a time in the order requested and
 * listeners are called on that thread. isReady reports whether a scan is running.
 */
package gephi.model;

import gephi.controller.eventlistener.NodeDetailsEvent;
import gephi.controller.eventlistener.NodeDetailsListener;
import gephi.data.Workspace;
import gephi.data.attributes.Attribuable;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeType;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NodeDetailsModel {

    private Workspace workspace;
    private List<NodeDetailsListener> listeners;
    /**
     * Counts scans in progress; it is raised only when a scan starts running, so a scan still
     * waiting in the executor does not make isReady false.
     */
    private AtomicInteger processing;
    private Executor executor;

    public NodeDetailsModel() {
        // Listeners are added and removed on other threads than the one that notifies them.
        listeners = new CopyOnWriteArrayList<NodeDetailsListener>();
        processing = new AtomicInteger();
        executor = Executors.newSingleThreadExecutor();
    }

    public void initWorkspace(final Workspace workspace) {
        executor.execute(new Runnable() {

            public void run() {
                processing.incrementAndGet();
                HashMap<AttributeColumn, Set<String>> detailsMap = new HashMap();
                AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
                for (AttributeColumn column : nodeClass.getColumnsList()) {
                    // Only STRING columns are scanned; other types never appear in the map.
                    if (column.getAttributeType().equals(AttributeType.STRING)) {
                        Set<String> valueSet = detailsMap.get(column);
                        if (valueSet == null) {
                            valueSet = new TreeSet<String>();
                            detailsMap.put(column, valueSet);
                        }
                        for (Attribuable attribuable : nodeClass.getAttribuableList()) {
                            // Null values are skipped, so a column where every node has null ends
                            // with an empty set and is kept.
                            String s = (String) attribuable.getAttributes().getAttributeValue(column);
                            if (s != null) {
                                valueSet.add(s);
                            }
                        }
                        // Columns with too many distinct values are not kept as details
                        if (valueSet.size() > nodeClass.getAttribuableList().size() / 3f) {
                            detailsMap.remove(column);
                        }
                    }
                }
                // The count drops before listeners run, so isReady is already true while they
                // handle the event.
                processing.decrementAndGet();
                fireEvent(workspace, detailsMap);
            }
        });
    }

    public boolean isReady() {
        if (processing.get() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void addListener(NodeDetailsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NodeDetailsListener listener) {
        listeners.remove(listener);
    }

    private void fireEvent(Workspace workspace, HashMap<AttributeColumn, Set<String>> detailsMap) {
        NodeDetailsEvent event = new NodeDetailsEvent(this, detailsMap, workspace);
        for (NodeDetailsListener listener : listeners) {
            listener.nodeDetailsChanged(event);
        }
    }
}
