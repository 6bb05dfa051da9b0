package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of changes in node details
 * 
 *
 */
public interface NodeDetailsListener extends EventListener {
    /**
     * Receives the column-to-values map and the workspace it belongs to.
     */
    public void nodeDetailsChanged(NodeDetailsEvent ev);
}
