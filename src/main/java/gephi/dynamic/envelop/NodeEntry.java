/*
 * Records one node change: the node, its NodeAttributes and the Action inherited from Entry.
 */
package gephi.dynamic.envelop;

import gephi.data.graph.Node;

public class NodeEntry extends Entry {

    private Node node;
    private NodeAttributes nodeAttributes;

    public NodeEntry(Action action, Node n, NodeAttributes na) {
        node = n;
        nodeAttributes = na;
        // Entry has no constructor that takes an action.
        this.action = action;
    }

    public Node getNode() {
        return node;
    }

    public NodeAttributes getNodeAttributes() {
        return nodeAttributes;
    }
}
