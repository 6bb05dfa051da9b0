package gephi.controller;

import gephi.controller.eventlistener.ProjectListener;
import gephi.data.Project;

/**
 * Holds the current project.
 */
public interface ProjectController {

	public void addProjectListener(ProjectListener listener);

	/** The current project, null when none is open */
	public Project getCurrentProject();
}
