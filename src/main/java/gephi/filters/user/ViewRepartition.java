package gephi.filters.user;

import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows how the nodes are spread over the clusters: one row per cluster with its label (the value,
 * or "null") and a bar giving its node count and its share of all nodes, e.g. "12 (30%)". The
 * clustering set passes through unchanged.
 */
@DeclaredFilter(name = "filters_ViewRepartition_title", category = "filters_category_information")
public class ViewRepartition extends Filter<ClusteringSet, ClusteringSet> implements FilterCustomizableUI {

    private JPanel panel;
    private JPanel rowsPanel;

    public ViewRepartition() {
        super(ClusteringSet.class, ClusteringSet.class);
    }

    @Override
    public void compute() {
        setOutput(input);
    }

    /**
     * Rebuilds one row per cluster, since the clusters may have changed since the last compute.
     */
    private void updatePanel() {
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        int total = 0;
        for (ClusteringSetEntry<?> entry : cs) {
            total += entry.cluster.size();
        }

        rowsPanel.removeAll();
        rowsPanel.setLayout(new GridLayout(cs.size(), 2));
        for (ClusteringSetEntry<?> entry : cs) {
            String labelStr = "null";
            if (entry.data != null) {
                labelStr = entry.data.toString();
            }
            rowsPanel.add(new JLabel(labelStr));

            int size = entry.cluster.size();
            JProgressBar bar = new JProgressBar(0, total);
            bar.setValue(size);
            bar.setStringPainted(true);
            bar.setString(size + " (" + Math.round(100f * size / total) + "%)");
            rowsPanel.add(bar);
        }
        rowsPanel.revalidate();
        rowsPanel.repaint();
    }

    public JPanel getPanel() {
        panel = new JPanel(new BorderLayout());
        rowsPanel = new JPanel();
        panel.add(rowsPanel, BorderLayout.CENTER);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        // rowsPanel only exists once getPanel has run.
        if (panel != null) {
            updatePanel();
        }
    }
}
