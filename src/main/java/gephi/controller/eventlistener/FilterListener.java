package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of any events of any filters
 * 
 * 
 *
 */
public interface FilterListener extends EventListener {
	/**
	 * One callback for every filter event, so dispatch on ev.getType().
	 */
	public void filtersChanged(FilterEvent ev);
}
