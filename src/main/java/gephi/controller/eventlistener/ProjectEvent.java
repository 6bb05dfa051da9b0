/*
 * Event for ProjectListener pairing the project concerned with a Type of change; the source given
 * to the constructor is separate from that project.
 */
package gephi.controller.eventlistener;

import gephi.data.Project;

import java.util.EventObject;

/**
 * Represent an action for a project (save)
 *
 */
public class ProjectEvent extends EventObject {
    public enum Type{
        ADD,
        DELETE,
        MODIFIED,
        SAVED,
        IMPORTED
    }
    private Project project;
    private Type type;
    
    public ProjectEvent(Object source, Project p,Type t){
        super(source);
        this.project=p;
        this.type=t;
    }

    

    public Project getProject() {
        return project;
    }
    
    public Type getType() {
        return type;
    }
}
