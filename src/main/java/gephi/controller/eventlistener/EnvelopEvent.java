/*
 * Event for EnvelopListener carrying its source and a Type whose only value is NEW; the source is
 * also kept in its own field for getSource.
 */
package gephi.controller.eventlistener;

import java.util.EventObject;

public class EnvelopEvent extends EventObject {
    
    private static final long serialVersionUID = 1L;
    
    public enum Type {
		NEW
	}
    
    private Type type;
    private Object source;
	
	public EnvelopEvent(Object source, Type t) {
		super(source);
		this.type = t;
        this.source = source;
	}

	public Type getType() {
		return type;
	}
    
	public Object getSource() {
		return source;
	}
}
