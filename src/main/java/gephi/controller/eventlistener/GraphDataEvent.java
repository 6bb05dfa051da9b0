package gephi.controller.eventlistener;

import java.util.EventObject;

/**
 * Represent a change of generic graph data, such as new statistics for a space.
 */
public class GraphDataEvent extends EventObject {

	public enum Type {
		STATS_AVAILABLE
	}
	private Type type;
	private Object data;

	/**
	 * The sender is the source. The meaning of data depends on the type: for STATS_AVAILABLE it is
	 * the computed GraphStats.
	 */
	public GraphDataEvent(Object source, Object data, Type t) {
		super(source);
		this.data = data;
		this.type = t;
	}

	public Type getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
