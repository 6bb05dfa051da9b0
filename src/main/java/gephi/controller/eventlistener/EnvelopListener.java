package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of changes in envelops
 * 
 *
 */
public interface EnvelopListener extends EventListener {
	/**
	 * Receives events whose type is always NEW, the only EnvelopEvent type.
	 */
	public void envelopChanged(EnvelopEvent event);	
}
