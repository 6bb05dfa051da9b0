/*
 * Ranks the nodes of a set by how many of their outgoing links are returned, producing a sorted
 * value list with one entry per node. By default the value is the raw count of reciprocated links.
 * With the weighted checkbox set, it is the ratio of that count to the node's remaining edges, as
 * a whole percentage. Ticking the box stores the flag and then calls computeFilter, so compute
 * reads the new mode.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.IndependentValueList;
import gephi.filters.NodeSet;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;
import gephi.ui.UserPreferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_OrderByMututalLinks_title", category = "filters_category_sort.filters_category_degree")
public class OrderByMutualLinks extends Filter<NodeSet, ValueList> implements FilterCustomizableUI {

    /**
     * Chooses between the raw count and the percentage, and only the panel's checkbox changes it.
     */
    private boolean weighted = false;

    public OrderByMutualLinks() {
        super(NodeSet.class, ValueList.class);
    }

    public void beforeCompute() {
    }

    @Override
    public void compute() {
        List<Node> nodeSet = input.getNodeSet();
        List<ValueListEntry<Integer>> valueListList = new ArrayList<ValueListEntry<Integer>>(nodeSet.size());

        for (Node n1 : nodeSet) {
            int countLinks = 0;

            // For each edge from n1 to n2, every edge from n2 back to n1 adds one, so parallel
            // edges count once per pair and a self-loop counts too. With edges n1 to n2, n2 to n1
            // and n1 to n3, the count is 1. The cost grows with n1's out-degree times each
            // neighbour's out-degree.
            for (Edge e1 : n1.getEdgesOut()) {
                Node n2 = e1.getNodeTo();
                for (Edge e2 : n2.getEdgesOut()) {
                    if (e2.getNodeTo() == n1) {
                        countLinks++;
                    }
                }
            }

            Integer data = null;
            if (weighted) {
                //Compute weighted data, percentage between biderectional links and one way links.
                int nbL = n1.getEdges().size() - countLinks;
                float val = 0;
                if (nbL > 0) {
                    val = (float) countLinks / nbL;
                }
                // The cast truncates, so 2/3 becomes 66 rather than 67. A count larger than nbL
                // gives a value above 100, for example 2 against 1 gives 200.
                int round = (int) (100f * val);
                data = new Integer(round);
            } else {
                data = new Integer(countLinks);
            }

            ValueListEntry<Integer> v = new ValueListEntry<Integer>();
            v.data = data;
            v.node = n1;
            valueListList.add(v);
        }

        // The entries are ordered by ValueListEntry's own compareTo, as in the other degree
        // filters.
        Collections.sort(valueListList);

        IndependentValueList<Integer> vl = new IndependentValueList<Integer>();
        vl.setNodeSet(nodeSet);
        vl.setValueListList(valueListList);
        vl.computeStats();
        setOutput(vl);
    }

    public void afterCompute() {
    }

    public JPanel getPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        final UserPreferences prefs = Application.instance.getUserPreferences();

        final JCheckBox checkbox = new JCheckBox(prefs.getStringLocale("filters_OrderByMututalLinks_weighted"));
        checkbox.setSelected(weighted);
        checkbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                weighted = checkbox.isSelected();
                computeFilter();
            }
        });

        mainPanel.add(checkbox, BorderLayout.CENTER);

        return mainPanel;
    }
}
