/*
 * Pairs a list of nodes with the value they share, and orders itself against ValueListEntry
 * objects by comparing that value.
 */
package gephi.filters;

import gephi.data.graph.Node;

import java.util.List;

public class ClusteringSetEntry<T> implements Comparable<ValueListEntry<T>> {

    public List<Node> cluster;
    public T data;

    @Override
    public int compareTo(ValueListEntry<T> o) {
        // data must be Comparable to the other entry's data type, otherwise a ClassCastException
        // is thrown; null data gives a NullPointerException.
        @SuppressWarnings("unchecked")
        Comparable<T> c = (Comparable<T>) data;
        return c.compareTo(o.data);
    }

    public List<Node> getCluster() {
        return this.cluster;
    }
}
