/*
 * Computes the number of clusters in a clustering set and the smallest, largest and mean cluster
 * size, shows them in a text area, and passes the set on unchanged. compute fills the three
 * statistic fields. afterCompute formats them into the panel, but only once getPanel has created
 * it, so compute can run without any UI.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.ui.UserPreferences;
import gephi.ui.filter.FilterUIUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;

@DeclaredFilter(name = "filters_GeneralClusteringSetInfo_title", category = "filters_category_information")
public class GeneralClusteringSetInfo extends Filter<ClusteringSet, ClusteringSet> implements FilterCustomizableUI {

    private int minNodeNumber;
    private int maxNodeNumber;
    private float avgNodeNumber;
    private JPanel panel;
    private JTextArea textArea;

    public GeneralClusteringSetInfo() {
        super(ClusteringSet.class, ClusteringSet.class);
    }

    @Override
    public void compute() {
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        // The bounds start at the extreme ints so that the first cluster sets both of them. With
        // no clusters they stay at these extremes and the float division below gives NaN. For
        // sizes 3, 5 and 10 the result is min 3, max 10 and average 18 / 3 = 6.0.
        minNodeNumber = Integer.MAX_VALUE;
        maxNodeNumber = Integer.MIN_VALUE;
        int sum = 0;
        for (ClusteringSetEntry<?> entry : cs) {
            int size = entry.cluster.size();
            maxNodeNumber = Math.max(maxNodeNumber, size);
            minNodeNumber = Math.min(minNodeNumber, size);
            sum += size;
        }
        this.avgNodeNumber = (float) sum / (float) cs.size();

        setOutput(input);
    }

    private void updatePanel() {
        int numberSet = input.getClusterList().size();
        // The format keeps at most two decimals and forces no integer digit, so 6.0 prints as 6
        // and 0.333 as .33.
        NumberFormat formater = new DecimalFormat(".##");
        String avgFloat = formater.format(avgNodeNumber);

        final UserPreferences prefs = Application.instance.getUserPreferences();
        // The localized pattern receives the cluster count, minimum, maximum and formatted
        // average, in that order.
        String text = String.format(prefs.getStringLocale("filters_GeneralClusteringSetInfo_text"),
                numberSet, minNodeNumber, maxNodeNumber, avgFloat);

        textArea.setText(text);
    }

    public JPanel getPanel() {
        panel = new JPanel();
        textArea = new JTextArea();

        FilterUIUtils.makeMultilineLabel(textArea);

        panel.add(textArea);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        if (panel != null) {
            updatePanel();
        }
    }
}
