/*
 * Declares a node set that also offers its entries as a sorted list, along with minimum, maximum,
 * average and median statistics.
 */
package gephi.filters;

import java.util.List;

public interface ValueList<Type> extends NodeSet {
    public enum SortOrder {ASCEDENT,DESCEDENT};
    public List<ValueListEntry<Type>> getSortedList();
    public void computeStats();
    public Type getMinValue();
    public Type getMaxValue();
    public Double getAverage();
    public Float getMedian();
}
