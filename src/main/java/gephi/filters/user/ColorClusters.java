/*
 * Gives every cluster of a clustering set its own colour, writes that colour into the r, g and b
 * fields of the cluster's nodes, and passes the same set on unchanged as output. compute asks
 * ColorUtils for one colour per cluster and walks the clusters and the colours in step. The
 * panel's single button reruns compute and then afterCompute on demand, and afterCompute ends with
 * refreshNodes.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.ui.UserPreferences;
import gephi.utils.ColorUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_ColorClusters_title", category = "filters_category_vizualisation")
public class ColorClusters extends Filter<ClusteringSet, ClusteringSet> implements FilterCustomizableUI {

    public ColorClusters() {
        super(ClusteringSet.class, ClusteringSet.class);
    }

    @Override
    public void compute() {
        List<ClusteringSetEntry<?>> cs = input.getClusterList();

        // next is called once per cluster, so the returned list needs at least cs.size() colours
        // or the iterator throws NoSuchElementException.
        List<Color> colorTab = ColorUtils.getOppositeColors(cs.size());
        Iterator<Color> itr = colorTab.iterator();

        for (ClusteringSetEntry<?> entry : cs) {
            Color color = itr.next();
            for (Node n : entry.cluster) {
                // Each channel is scaled from 0..255 to 0..1, so red 255 gives 1.0 and 128 gives
                // about 0.502. A node that sits in two clusters keeps the colour of the later one.
                n.r = color.getRed() / 255f;
                n.g = color.getGreen() / 255f;
                n.b = color.getBlue() / 255f;
            }
        }

        setOutput(input);
    }

    public JPanel getPanel() {
        final UserPreferences prefs = Application.instance.getUserPreferences();
        JPanel panel = new JPanel();

        JButton genButton = new JButton(prefs.getStringLocale("filters_ColorClusters_generate"));
        genButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                compute();
                afterCompute();
            }
        });
        panel.add(genButton);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        refreshNodes();
    }
}
