/*
 * Turns a node set into a value list keyed by each node's size field. It makes one entry per node,
 * sorts the entries by their natural ordering, and wraps them with the original node set and
 * computed statistics. Unlike the degree filters, its values are Float, and it has no options, so
 * its panel is empty.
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

@DeclaredFilter(name = "filters_OrderBySize_title", category = "filters_category_sort")
public class OrderBySize extends Filter<NodeSet, ValueList> implements FilterCustomizableUI {

    public OrderBySize() {
        super(NodeSet.class, ValueList.class);
    }

    @Override
    public void compute() {
        List<Node> nodeSet = getInput().getNodeSet();
        List<ValueListEntry<Float>> valueListList = new ArrayList<ValueListEntry<Float>>(nodeSet.size());

        for (Node n : nodeSet) {
            ValueListEntry<Float> v = new ValueListEntry<Float>();
            // The float size is autoboxed to Float, which is why this list is typed on Float
            // rather than Integer.
            v.data = n.size;
            v.node = n;
            valueListList.add(v);
        }

        Collections.sort(valueListList);

        IndependentValueList<Float> vl = new IndependentValueList<Float>();
        vl.setNodeSet(nodeSet);
        vl.setValueListList(valueListList);
        // computeStats runs after the node set and the sorted entries are both set.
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
