package gephi.controller.eventlistener;

import gephi.datasource.model.Datasource;

import java.util.EventObject;

/**
 * This class is an eventObject for
 *  DatasourceListener
 *  
 */
public class DatasourceEvent extends EventObject {
    
    private static final long serialVersionUID = 1L;
    
    
	/**
	 * The datasource is the event source, and EventObject rejects a null source.
	 */
	public DatasourceEvent(Datasource source){
		super(source);
	}
	
}
