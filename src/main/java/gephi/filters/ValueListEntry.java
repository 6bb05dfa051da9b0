/*
 * Pairs a node with a value and orders entries by casting that value to Comparable and comparing
 * it with the other entry's value.
 */
package gephi.filters;

import gephi.data.graph.Node;

public class ValueListEntry<T> implements Comparable<ValueListEntry<T>> {
    public Node node;
    public T data;

    @SuppressWarnings("unchecked")
	public int compareTo(ValueListEntry<T> o) {
        Comparable<T> c = (Comparable<T>) data;
        return c.compareTo(o.data);
    }
}
