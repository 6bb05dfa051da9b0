/*
 * Turns a node set into a value list keyed by each node's in-degree. It makes one entry per node
 * pairing the node with its degree, sorts the entries by their natural ordering, and then wraps
 * them together with the original node set and computed statistics. It has no options, so its
 * panel is empty.
 */
package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.IndependentValueList;
import gephi.filters.NodeSet;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

@DeclaredFilter(name = "filters_OrderByInDegree_title", category = "filters_category_sort.filters_category_degree")
public class OrderByInDegree extends Filter<NodeSet, ValueList> implements FilterCustomizableUI {

    public OrderByInDegree() {
        super(NodeSet.class, ValueList.class);
    }

    @Override
    public void compute() {
        List<Node> nodeSet = getInput().getNodeSet();
        List<ValueListEntry<Integer>> valueListList = new ArrayList<ValueListEntry<Integer>>(nodeSet.size());

        for (Node n : nodeSet) {
            Integer data = n.getNodeContext().inDegree;
            ValueListEntry<Integer> v = new ValueListEntry<Integer>();
            v.data = data;
            v.node = n;
            valueListList.add(v);
        }

        // The entries are ordered by ValueListEntry's own compareTo, and an empty node set yields
        // an empty list.
        Collections.sort(valueListList);

        IndependentValueList<Integer> vl = new IndependentValueList<Integer>();
        vl.setNodeSet(nodeSet);
        vl.setValueListList(valueListList);
        // computeStats runs last, once both the node set and the sorted entries are in place.
        vl.computeStats();
        setOutput(vl);

    }

    public JPanel getPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        return mainPanel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
    }
}
