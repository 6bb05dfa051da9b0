package gephi.controller.eventlistener;

import java.util.EventListener;

/**
 * Listener of an action from the timeline
 * 
 *
 */
public interface TimelineListener extends EventListener {
	/**
	 * Handles new commits, sent envelops and new entries, told apart by ev.getType().
	 */
	public void timelineEventHandler(TimelineEvent ev);
}
