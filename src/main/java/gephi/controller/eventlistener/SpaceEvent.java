/*
 * Event for SpaceListener naming the space concerned, the kind of change as a Type, and an untyped
 * data payload; the source is the firing object, not the space.
 */
package gephi.controller.eventlistener;

import gephi.data.Space;

import java.util.EventObject;

/**
 * Represent a change in a graph space (add, delete or select)
 * 
 * 
 *
 */
public class SpaceEvent extends EventObject {
	public enum Type{
		INIT,
		ADD,
		REMOVE,
		MODIFIED,
		SELECTED,
		GROUP,
		UNGROUP,
		THUMBNAIL,
		LOCK,
		UNLOCK,
		ALGO_START,
		ALGO_STOP
	}
	private Space space;
	private Type type;
	private Object data;
	
	public SpaceEvent(Object source, Object data, Space s,Type t){
		super(source);
		this.space=s;
		this.type=t;
		this.data=data;
	}
	public Space getSpace() {
		return space;
	}
	public Type getType() {
		return type;
	}
	public Object getData(){
		return data;
	}
}
