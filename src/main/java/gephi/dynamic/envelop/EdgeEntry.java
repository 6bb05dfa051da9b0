/*
 * Records one edge change: the edge, its attributes and the Action inherited from Entry.
 */
package gephi.dynamic.envelop;

import gephi.data.graph.Edge;

public class EdgeEntry extends Entry {

    private Edge edge;
    private EdgeAttributes edgeAttributes;

    public EdgeEntry(Action action, Edge e, EdgeAttributes ea) {
        edge = e;
        edgeAttributes = ea;
        // Entry has no constructor that takes an action.
        this.action = action;
    }

    public Edge getEdge() {
        return edge;
    }

    public EdgeAttributes getEdgeAttributes() {
        return edgeAttributes;
    }
}
