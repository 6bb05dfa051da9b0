package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of action from a project
 * 
 *
 */
public interface ProjectListener extends EventListener{
    /**
     * Called when a project is added, deleted, modified, saved or imported.
     */
    public void projectChanged(ProjectEvent ev);
}
