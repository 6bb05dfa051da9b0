/*
 * The project controller listens to its ADD and REMOVE events to fire MODIFIED, and removes every
 * workspace here when it closes a project.
 */
package gephi.controller;

import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Workspace;
import gephi.io.ImportContainer;
import gephi.model.TextConfigViewModel;

/**
 * Holds the workspaces of the current project and the current workspace.
 */
public interface WorkspaceController {

	public void addWorkspace(Workspace env, boolean select);

	/**
	 * Called after an importer fills the container, whose workspace list names the target; the
	 * nodes and edges are put into a space afterwards.
	 */
	public void addDatasToWorkspace(ImportContainer dataPipe);

	public void selectWorkspace(Workspace env);

	public void removeWorkspace(Workspace env);

	public void clearWorkspace(Workspace workspace);

	public int countSpaces(Workspace workspace);

	public void duplicateWorkspace(Workspace source);

	public TextConfigViewModel getTextConfigViewProperties();

	public void addWorkspaceListener(WorkspaceListener listener);

	public void removeWorkspaceListener(WorkspaceListener listener);

	public void fireWorkspaceEvent(Workspace workspace, WorkspaceEvent.Type eventType);

	/**
	 * Null when none is selected; an import then builds a new workspace and selects it.
	 */
	public Workspace getCurrentWorkspace();
}
