/*
 * Splits the nodes of a value list into two named node sets: those whose numeric value is below
 * the mean of all values, and those at or above it. compute makes two passes over the sorted
 * entries. The first sums the values widened to double, and the second compares each value against
 * the mean. Both sets go into outputs, with the lower one first. afterCompute then writes the set
 * sizes and the rounded mean into labels that getPanel creates, so getPanel must have run first.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DeclaredFilter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.ParameterType;
import gephi.filters.PartitionFilter;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;
import gephi.ui.UserPreferences;
import gephi.ui.filter.FilterUIUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

@DeclaredFilter(name = "filters_AveragePartition_title", category = "filters_category_partition")
@ParameterType(exclude = "String, Boolean")
public class AveragePartition<K> extends PartitionFilter<ValueList,NodeSet> implements FilterCustomizableUI{
    
    /**
     * Kept in fields so afterCompute can label the sets that compute builds.
     */
    private NodeSet lowerM;
    private NodeSet upperM;
    private double average;

    private JLabel upperMLabel;
    private JLabel lowerMLabel;
    private JLabel averageLabel;

    public AveragePartition() {
        super(ValueList.class,NodeSet.class);
    }

    public void compute() {
        ValueList<K> vl = (ValueList<K>)getInput();
        UserPreferences prefs = Application.instance.getUserPreferences();

        lowerM = new AbstractNodeSet();
        lowerM.setNodeSet(new LinkedList<Node>());
        lowerM.setName(prefs.getStringLocale("filters_AveragePartition_lowerThanAverage"));
        upperM = new AbstractNodeSet();
        upperM.setNodeSet(new LinkedList<Node>());
        upperM.setName(prefs.getStringLocale("filters_AveragePartition_higherThanAverage"));

        // Reset so that a repeated compute starts from zero.
        average=0.0;
        Double edata;
        // Integer, Long and Float values are widened to double before being added to the running
        // sum.
        for(ValueListEntry<K> E : vl.getSortedList()) {
            if((E.data).getClass() == Integer.class || (E.data).getClass() == Integer.TYPE)
                edata = 1.0*(Integer)E.data;
            else if((E.data).getClass() == Long.class || (E.data).getClass() == Long.TYPE)
                edata = 1.0*(Long)E.data;
            else if((E.data).getClass() == Float.class || (E.data).getClass() == Float.TYPE)
                edata = 1.0*(Float)E.data;
            else if((E.data).getClass() == Double.class || (E.data).getClass() == Double.TYPE)
                edata = (Double)E.data;
            else
                edata = null;
            average += edata;
        }
        // Example: the values 1, 2, 3 and 6 sum to 12, so the mean is 3.0. An empty list gives
        // 0/0, which is NaN, and both sets stay empty.
        average = average/(double)vl.getSortedList().size();

        for(ValueListEntry<K> E : vl.getSortedList())
        {
           if((E.data).getClass() == Integer.class || (E.data).getClass() == Integer.TYPE)
                edata = 1.0*(Integer)E.data;
            else if((E.data).getClass() == Long.class || (E.data).getClass() == Long.TYPE)
                edata = 1.0*(Long)E.data;
            else if((E.data).getClass() == Float.class || (E.data).getClass() == Float.TYPE)
                edata = 1.0*(Float)E.data;
            else if((E.data).getClass() == Double.class || (E.data).getClass() == Double.TYPE)
                edata = (Double)E.data;
            else
                edata = null;
            // Ties go to the upper set: with mean 3.0, the values 1 and 2 land in lowerM, and 3
            // and 6 land in upperM.
            if (edata<average)
                lowerM.getNodeSet().add(E.node);
            else
                upperM.getNodeSet().add(E.node);
        }

        outputs = new ArrayList<NodeSet>();
        outputs.add(lowerM);
        outputs.add(upperM);
    }

    public void beforeCompute() {
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        upperMLabel = new JLabel();
        lowerMLabel = new JLabel();
        averageLabel = new JLabel();

        panel.add(upperMLabel, BorderLayout.NORTH);
        panel.add(lowerMLabel, BorderLayout.CENTER);
        panel.add(averageLabel, BorderLayout.SOUTH);

        return panel;
    }

    public void afterCompute() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        FilterUIUtils.setNodeSetLabel(upperM, upperMLabel);
        FilterUIUtils.setNodeSetLabel(lowerM, lowerMLabel);
        // The mean is rounded to two decimals through its hundredfold value; for example, 2.666
        // becomes 267 and then about 2.67.
        averageLabel.setText(prefs.getStringLocale("filters_AveragePartition_average")+(Math.round(100.0*average))*.01);
    }
}
