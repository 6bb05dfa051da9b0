/*
 * Builds a value list from a user-chosen node parameter over the input node set, sorted in
 * ascending order and with its statistics computed. The annotation lists Boolean and String as
 * excluded parameter types. The list itself reads and orders the values: compute only supplies the
 * parameter and the nodes, then sorts, then computes the statistics, in that order.
 */
package gephi.filters.user;

import gephi.filters.AbstractDependentFilter;
import gephi.filters.DeclaredFilter;
import gephi.filters.DependentValueList;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.ParameterDepedent;
import gephi.filters.ParameterType;
import gephi.filters.ValueList;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_OrderByParameter_title", category = "filters_category_sort")
@ParameterDepedent
@ParameterType(exclude = "Boolean, String")
public class OrderByParameter<K> extends AbstractDependentFilter<NodeSet, DependentValueList> implements FilterCustomizableUI {

    private JLabel nodeParamLabel;

    public OrderByParameter() {
        super(NodeSet.class, DependentValueList.class);
    }

    @Override
    public void compute() {
        NodeSet n = getInput();
        DependentValueList<K> vl = new DependentValueList<K>();
        vl.setNodeParameter(getNodeParameter());
        vl.setNodeSet(n.getNodeSet());
        vl.sortList(ValueList.SortOrder.ASCEDENT);
        vl.computeStats();
        setOutput(vl);
    }

    public JPanel getPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // getNodeParameter must be non-null when the panel is built, because its toString is shown
        // as the label.
        nodeParamLabel = new JLabel(getNodeParameter().toString());
        mainPanel.add(nodeParamLabel, BorderLayout.NORTH);

        return mainPanel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
    }
}
