package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of changes in datasource
 * 
 */
public interface DatasourceListener extends EventListener {
    /**
     * Called with an event whose source is the changed datasource.
     */
    public void datasourceChanged(DatasourceEvent ev);
}
