package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.AbstractDependentdPartitionFilter;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DeclaredFilter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.ParameterDepedent;
import gephi.ui.UserPreferences;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Splits the input into one node set per value of the node parameter, so every value gets its own
 * output. Outputs follow the order in which the values first appear in the input, and each is
 * named after its value ("null" for nodes without one).
 */
@DeclaredFilter(name = "filters_TotalPartition_title", category = "filters_category_partition")
@ParameterDepedent
public class TotalPartition extends AbstractDependentdPartitionFilter<NodeSet, NodeSet> implements FilterCustomizableUI {

    private JLabel nodeParamLabel;
    private JLabel partCount;

    public TotalPartition() {
        super(NodeSet.class, NodeSet.class);
    }

    @Override
    public void compute() {
        Map<Object, List<Node>> map = new LinkedHashMap<Object, List<Node>>();
        for (Node n : getInput().getNodeSet()) {
            Object data = n.getAttributes().getAttributeValue(getNodeParameter());
            List<Node> part = map.get(data);
            if (part == null) {
                part = new ArrayList<Node>();
                map.put(data, part);
            }
            part.add(n);
        }

        outputs = new ArrayList<NodeSet>();
        for (Map.Entry<Object, List<Node>> entry : map.entrySet()) {
            NodeSet nodeSet = new AbstractNodeSet();
            nodeSet.setNodeSet(entry.getValue());
            nodeSet.setName(String.valueOf(entry.getKey()));
            outputs.add(nodeSet);
        }
    }

    public JPanel getPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        nodeParamLabel = new JLabel(getNodeParameter().toString());
        partCount = new JLabel();

        mainPanel.add(nodeParamLabel, BorderLayout.NORTH);
        mainPanel.add(partCount, BorderLayout.CENTER);

        return mainPanel;
    }

    public void beforeCompute() {
    }

    /**
     * Shows the number of parts, which is also the number of output tongues.
     */
    public void afterCompute() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        partCount.setText(prefs.getStringLocale("filters_TotalPartition_partCount") + outputs.size());
    }
}
