package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of changes of generic graph data.
 * 
 *
 */
public interface GraphDataListener extends EventListener {
    /**
     * Receives a GraphDataEvent on any change of generic graph data.
     */
    public void graphDataChanged(GraphDataEvent ev);
}
