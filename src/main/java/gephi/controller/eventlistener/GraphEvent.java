package gephi.controller.eventlistener;

import java.util.EventObject;

/**
 * Represent an action from the graph (like node selection)
 * 
 * 
 *
 */
public class GraphEvent extends EventObject {
    private Type type;
    
    public enum Type{
        NODESELECTED,
        NODEDRAG,
        NODECLICK
    }
    
    /**
     * The event carries only its type. Any node detail must come from the source.
     */
    public GraphEvent(Object source, Type t){
        super(source);
        this.type=t;
    }
    
    public Type getType() {
        return type;
    }
    
}
