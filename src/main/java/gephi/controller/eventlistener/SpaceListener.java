package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of action from a space
 * 
 *
 */
public interface SpaceListener extends EventListener {
	/**
	 * One callback for all space changes, so dispatch on event.getType().
	 */
	public void spaceChanged(SpaceEvent event);
	
}
