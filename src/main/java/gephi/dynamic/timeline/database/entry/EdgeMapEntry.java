package gephi.dynamic.timeline.database.entry;

import gephi.data.graph.Edge;
import gephi.dynamic.envelop.EdgeAttributes;

/**
 * History of one edge: the edge itself and its attribute snapshots ordered by comparable.
 */
public class EdgeMapEntry extends MapEntry
{
	private Edge	edge;

	public EdgeMapEntry(Edge edge)
	{
		this.edge = edge;
	}

	public Edge getEdge()
	{
		return edge;
	}

	// the edge attributes of the last entry not after the given comparable, null if none
	public EdgeAttributes getEdgeAttributesByComparable(Comparable<?> comparable)
	{
		return (EdgeAttributes) getAttributesByComparable(comparable);
	}
}
