/*
 * Sorts the nodes of the inherited nodeSet by their value in the nodeParameter column and computes
 * statistics over that sorted list. sortList has to run before computeStats, getMaxValue or
 * getMinValue, since all of them read the list it builds. It also rewrites nodeSet in sorted
 * order.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DependentValueList<T> extends AbstractNodeSet implements ValueList<T>, DependentSet {

    protected AttributeColumn nodeParameter;
    private List<ValueListEntry<T>> valueListList;
    protected Double average;

    @Override
    public AttributeColumn getNodeParameter() {
        return nodeParameter;
    }

    @Override
    public void setNodeParameter(AttributeColumn nodeParameter) {
        this.nodeParameter = nodeParameter;
    }

    @Override
    public List<ValueListEntry<T>> getSortedList() {
        return valueListList;
    }

    @SuppressWarnings("unchecked")
    public void sortList(SortOrder order) {
        // Rebuilt from scratch on every call, with one entry per node.
        valueListList = new ArrayList<ValueListEntry<T>>(nodeSet.size());

        for (Node n : nodeSet) {
            T data = (T) n.getAttributes().getAttributeValue(nodeParameter);
            ValueListEntry<T> v = new ValueListEntry<T>();
            v.data = data;
            v.node = n;
            valueListList.add(v);
        }

        // Ordering comes from ValueListEntry's compareTo; for DESCEDENT the ascending result is
        // reversed.
        Collections.sort(valueListList);
        if (order == SortOrder.DESCEDENT) {
            Collections.reverse(valueListList);
        }

        // nodeSet is refilled from the sorted entries, so it follows the chosen order.
        nodeSet.clear();
        for (ValueListEntry<T> v : valueListList) {
            nodeSet.add(v.node);
        }
    }

    @Override
    public void computeStats() {
        // compute average
        average = new Double(0.0);
        // Each value is parsed from its string form, so 2, 4 and 9 average to 5.0. A non-numeric
        // value throws NumberFormatException, and an empty list gives 0/0, which is NaN.
        for (ValueListEntry<T> v : valueListList) {
            average += new Double(v.data.toString());
        }
        average /= valueListList.size();
    }

    @Override
    public Double getAverage() {
        return average;
    }

    @Override
    public T getMaxValue() {
        // Uses the same ordering as the sort; an empty list throws NoSuchElementException, as does
        // getMinValue.
        return Collections.max(valueListList).data;
    }

    @Override
    public Float getMedian() {
        return null;
    }

    @Override
    public T getMinValue() {
        return Collections.min(valueListList).data;
    }
}
