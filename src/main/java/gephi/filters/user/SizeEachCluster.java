package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.PropertyFilter;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives each cluster a size the user sets. Sizes are kept by cluster label (the value, or "null"),
 * so they still fit when the clusters come back in another order. A cluster without a size keeps
 * its nodes' sizes. The clustering set passes through unchanged.
 */
@DeclaredFilter(name = "filters_SizeEachCluster_title", category = "filters_category_vizualisation")
public class SizeEachCluster extends SizeFilter<ClusteringSet> {

    /** Size of each cluster, keyed by its label. */
    @PropertyFilter private HashMap<String, Float> sizeMap = new HashMap<String, Float>();

    public SizeEachCluster() {
        super(ClusteringSet.class);
    }

    private static String getLabel(ClusteringSetEntry<?> entry) {
        String labelStr = "null";
        if (entry.data != null) {
            labelStr = entry.data.toString();
        }
        return labelStr;
    }

    @Override
    public void compute() {
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        for (ClusteringSetEntry<?> entry : cs) {
            Float size = sizeMap.get(getLabel(entry));
            if (size != null) {
                for (Node n : entry.cluster) {
                    n.size = size;
                }
            }
        }

        setOutput(input);
    }

    public JPanel getPanel() {
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        JPanel panel = new JPanel(new GridLayout(cs.size(), 2));

        for (ClusteringSetEntry<?> entry : cs) {
            final String labelStr = getLabel(entry);
            panel.add(new JLabel(labelStr));

            // Each row starts from the saved size of its cluster, or else from the size of the
            // cluster's first node.
            Float start = sizeMap.get(labelStr);
            if (start == null) {
                start = entry.cluster.get(0).size;
            }
            final JSpinner sizeSpinner = createSizeSpinner(start);
            sizeSpinner.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    sizeMap.put(labelStr, ((Number) sizeSpinner.getValue()).floatValue());
                    compute();
                    afterCompute();
                }
            });
            panel.add(sizeSpinner);
        }

        return panel;
    }
}
