package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of action from a graph component
 * 
 *
 */
public interface GraphListener extends EventListener {
    /**
     * Called for node selection, drag and click; tell them apart with ev.getType().
     */
    public void graphChanged(GraphEvent ev);
}
