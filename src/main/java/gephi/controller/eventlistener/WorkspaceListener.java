/*
 * Callback interface receiving a WorkspaceEvent whenever a workspace changes.
 */
package gephi.controller.eventlistener;

import java.util.EventListener;

public interface WorkspaceListener extends EventListener {
	public void workspaceChanged(WorkspaceEvent ev);
}
