/*
 * Event for TimelineListener carrying the timeline, a Type of action and an associated object.
 */
package gephi.controller.eventlistener;

import gephi.dynamic.timeline.Timeline;

import java.util.EventObject;

/**
 * It represents an event from the timeline, like new commit
 * 
 * 
 *
 */
public class TimelineEvent extends EventObject {
	
    private static final long serialVersionUID = 1L;
    
    public enum Type{
		NEW_COMMIT,
		SEND_ENVELOP,
		NEW_ENTRY
	}
	private Timeline timeline;
	private Type type;
	private Object object;
        
	public TimelineEvent(Timeline timeline, Type type, Object object) {
		// The payload object, not the timeline, becomes the EventObject source, so getSource
		// equals getObject, and EventObject rejects a null object.
		super(object);
		this.timeline = timeline;
		this.object = object;
		this.type = type;
	}

	public Timeline getTimeline() {
		return timeline;
	}

	public Type getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}
	
	
}
