/*
 * Event for WorkspaceListener pairing a workspace with a Type telling whether it was added,
 * removed, selected or disabled.
 */
package gephi.controller.eventlistener;

import gephi.data.Workspace;

import java.util.EventObject;

public class WorkspaceEvent extends EventObject {
	
	public enum Type{
		ADD,
		REMOVE,
		SELECTED,
		DISABLE
	}
	private Workspace workspace;
	private Type type;
	
	public WorkspaceEvent(Object source, Workspace e,Type t){
		super(source);
		this.workspace=e;
		this.type=t;
	}
	public Workspace getWorkspace() {
		return workspace;
	}
	public Type getType() {
		return type;
	}
	
}
