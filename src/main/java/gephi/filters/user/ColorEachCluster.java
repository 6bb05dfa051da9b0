/*
 * Lets the user pick a colour for each cluster of a clustering set by hand, paints every node of
 * that cluster with it, and passes the set on unchanged. getPanel sizes colorTab to the current
 * cluster count, fills it with black and builds one label and one colour button per cluster. Each
 * button change stores the colour at its cluster's position in colorTab, then calls compute and
 * afterCompute so the nodes are repainted at once.
 */
package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.ui.component.JColorButton;

import java.awt.Color;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_ColorEachCluster_title", category = "filters_category_vizualisation")
public class ColorEachCluster extends Filter<ClusteringSet, ClusteringSet> implements FilterCustomizableUI {

    /**
     * Holds one colour per cluster, in the order of getClusterList, and stays null until getPanel
     * runs.
     */
    private Color[] colorTab;

    public ColorEachCluster() {
        super(ClusteringSet.class, ClusteringSet.class);
    }

    @Override
    public void compute() {
        // colorTab is only created in getPanel. A cluster without a colour there (no panel yet, or
        // more clusters than when it was built) is painted black, as every cluster starts.
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        int colorIndex = 0;

        for (ClusteringSetEntry<?> entry : cs) {
            Color color = colorTab != null && colorIndex < colorTab.length ? colorTab[colorIndex] : Color.BLACK;
            colorIndex++;
            for (Node n : entry.cluster) {
                // Each 0..255 channel is scaled into 0..1, so a picked colour of (255, 0, 128)
                // becomes r 1.0, g 0.0 and b about 0.502.
                n.r = color.getRed() / 255f;
                n.g = color.getGreen() / 255f;
                n.b = color.getBlue() / 255f;
            }
        }

        setOutput(input);
    }

    public JPanel getPanel() {

        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        // Rebuilding the panel replaces the array, so every earlier choice is reset to black.
        colorTab = new Color[input.getClusterList().size()];
        for (int i = 0; i < colorTab.length; i++) {
            colorTab[i] = Color.BLACK;
        }

        JPanel panel = new JPanel(new GridLayout(colorTab.length, 2));

        int j = 0;
        for (ClusteringSetEntry<?> entry : cs) {
            // Rows for clusters without data are labelled with the text null.
            String labelStr = "null";
            if (entry.data != null) {
                labelStr = entry.data.toString();
            }
            JLabel label = new JLabel(labelStr);
            panel.add(label);

            // j is copied into a final local so that each listener keeps its own row's index
            // rather than the value j has later.
            final int index = j;
            final JColorButton colorButton = new JColorButton();
            colorButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    // A null colour is ignored and leaves the cluster's stored colour as it was.
                    if (colorButton.getColor() != null) {
                        colorTab[index] = new Color(colorButton.getColor());
                        compute();
                        afterCompute();
                    }
                }
            });
            panel.add(colorButton);

            j++;
        }

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        refreshNodes();
    }
}
