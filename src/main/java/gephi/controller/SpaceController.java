package gephi.controller;

import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.utils.progress.ProgressManager;

import java.util.List;

/**
 * Controls the spaces of the workspaces and the active space.
 */
public interface SpaceController extends Controller {

	public void addSpaceListener(SpaceListener listener);

	public void removeSpaceListener(SpaceListener listener);

	/** The selected space, null when none is */
	public Space getActiveSpace();

	/** Adds an empty space to the current workspace */
	public Space addEmptySpace();

	public Space addEmptySpace(Workspace workspace);

	public Space addEmptySpace(Workspace workspace, String name);

	/** Moves the selected nodes of source into dest */
	public void moveToSpace(Space source, Space dest);

	/** Moves the given nodes of source into dest; the task, if any, counts one step per node */
	public void moveToSpace(Space source, Space dest, List<Node> nodes, Workspace workspace, ProgressManager.ProgressTask progressTask);

	public void fireSpaceEvent(Space space, Object data, SpaceEvent.Type eventType);

	/** Shows the spaces of the newly selected workspace */
	public void workspaceSelected(Workspace workspace);

	/** Empties every space of the workspace, trash included */
	public void clearAllSpaces(Workspace workspace);

	/** Shows or hides a child space inside its group */
	public void setChildVisible(Space child, boolean visible);
}
