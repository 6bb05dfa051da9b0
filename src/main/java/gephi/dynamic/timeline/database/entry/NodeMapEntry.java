package gephi.dynamic.timeline.database.entry;

import gephi.data.graph.Node;
import gephi.dynamic.envelop.NodeAttributes;

/**
 * History of one node: the node itself and its attribute snapshots ordered by comparable.
 */
public class NodeMapEntry extends MapEntry
{
	private Node	node;

	public NodeMapEntry(Node node)
	{
		this.node = node;
	}

	public Node getNode()
	{
		return node;
	}

	// the node attributes of the last entry not after the given comparable, null if none
	public NodeAttributes getNodeAttributesByComparable(Comparable<?> comparable)
	{
		return (NodeAttributes) getAttributesByComparable(comparable);
	}
}
