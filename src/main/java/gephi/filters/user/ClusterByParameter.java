/*
 * Groups the nodes of an input node set into clusters by the node parameter this filter depends
 * on, and outputs a dependent clustering set. compute builds the set, hands it the parameter and
 * the nodes, runs its clustering and publishes it. afterCompute then shows the cluster count in a
 * label that getPanel creates, so the panel must exist first.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.filters.AbstractDependentFilter;
import gephi.filters.DeclaredFilter;
import gephi.filters.DependentClusteringSet;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.ParameterDepedent;
import gephi.ui.UserPreferences;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_ClusterByParameter_title", category = "filters_category_clustering")
@ParameterDepedent
public class ClusterByParameter<K> extends AbstractDependentFilter<NodeSet, DependentClusteringSet> implements  FilterCustomizableUI {
    private JLabel nodeParamLabel;
    private JLabel nodeSetCount;

    public ClusterByParameter() {
        super(NodeSet.class, DependentClusteringSet.class);
    }

    public void compute() {
        NodeSet n = getInput();
        DependentClusteringSet<K> cs = new DependentClusteringSet<K>();
        cs.setNodeParameter(getNodeParameter());
        cs.setNodeSet(n.getNodeSet());
        cs.clustering();
        setOutput(cs);
    }

    public JPanel getPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // The label shows the parameter as it is when the panel is built, and it is not updated
        // afterwards.
        nodeParamLabel = new JLabel(getNodeParameter().toString());
        nodeSetCount = new JLabel();

        mainPanel.add(nodeParamLabel, BorderLayout.NORTH);
        mainPanel.add(nodeSetCount, BorderLayout.CENTER);

        return mainPanel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        nodeSetCount.setText(prefs.getStringLocale("filters_ClusterByParameter_clusterCount")+((DependentClusteringSet<K>)getOutput()).getClusterList().size());
    }
}
