/*
 * Event passed to FilterListener, carrying the filter that fired it, a Type naming its lifecycle
 * stage, and an untyped data payload whose meaning varies by type.
 */
package gephi.controller.eventlistener;

import gephi.filters.Filter;

import java.util.EventObject;

/**
 * Represent an event where a filter is involved
 * 
 * 
 *
 */
public class FilterEvent extends EventObject{
	public enum Type{
		INIT,
		READY,
		BUSY,
		DONE,
		INVALID,
		BEFORE_COMPUTE,
		AFTER_COMPUTE
	}
	private Type type;
	private Object data;
	private Filter<?,?> source;
	
	public FilterEvent(Filter<?,?> source, Object data, Type t){
		super(source);
		this.type=t;
		this.data=data;
		this.source=source;
	}
	
	public Type getType() {
		return type;
	}
	public Object getData(){
		return data;
	}
	public Filter<?,?> getSource() {
		return source;
	}
	
}
