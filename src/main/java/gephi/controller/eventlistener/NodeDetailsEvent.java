/*
 * Event for NodeDetailsListener bundling a workspace with a map from attribute column to a set of
 * strings. The map is stored by reference, so later changes by the sender show through getMap.
 */
package gephi.controller.eventlistener;

import gephi.data.Workspace;
import gephi.data.attributes.AttributeColumn;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Set;

/**
 * It simply encapsulate data to give to node details component 
 * 
 * 
 *
 */
public class NodeDetailsEvent extends EventObject {
    private HashMap<AttributeColumn,Set<String>> map;
    private Workspace workspace;
    
    public NodeDetailsEvent(Object source,HashMap<AttributeColumn,Set<String>> map, Workspace workspace) {
        super(source);
        this.workspace=workspace;
        this.map=map;
    }

    

    public HashMap<AttributeColumn,Set<String>> getMap() {
        return map;
    }

    public Workspace getWorkspace() {
        return workspace;
    }
    
    
}
