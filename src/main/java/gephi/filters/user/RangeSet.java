package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.ParameterType;
import gephi.filters.PropertyFilter;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;
import gephi.ui.UserPreferences;

import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the nodes whose value lies in [low, high], bounds included. Values must be numbers. A bound
 * that is not set yet does not limit, so the filter starts by keeping every node.
 */
@DeclaredFilter(name = "filters_RangeSet_title", category = "filters_category_attributes")
@ParameterType(exclude = "String, Boolean")
public class RangeSet extends Filter<ValueList, NodeSet> implements FilterCustomizableUI {

    /** Lowest value kept, null for no lower bound. */
    @PropertyFilter private Double lowBound;
    /** Highest value kept, null for no upper bound. */
    @PropertyFilter private Double highBound;

    public RangeSet() {
        super(ValueList.class, NodeSet.class);
    }

    /**
     * The output is named after the range in force, e.g. "[2 ; 5.5]". An unset bound is shown as
     * the smallest or largest value.
     */
    @Override
    public void compute() {
        List<ValueListEntry<?>> list = input.getSortedList();

        NumberRange range = new NumberRange(list);
        double low = lowBound != null ? lowBound : range.min;
        double high = highBound != null ? highBound : range.max;

        List<Node> nodeList = new ArrayList<Node>();
        for (ValueListEntry<?> entry : list) {
            double v = NumberRange.value(entry);
            if (v >= low && v <= high) {
                nodeList.add(entry.node);
            }
        }

        NumberFormat formater = new DecimalFormat("0.##");
        NodeSet nodeSet = new AbstractNodeSet();
        nodeSet.setNodeSet(nodeList);
        nodeSet.setName("[" + formater.format(low) + " ; " + formater.format(high) + "]");
        setOutput(nodeSet);
    }

    public JPanel getPanel() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        JPanel panel = new JPanel(new GridLayout(2, 2));

        // The spinners start from the saved bounds, or else from the smallest and largest values.
        double low = 0.0;
        double high = 0.0;
        List<ValueListEntry<?>> list = input.getSortedList();
        if (!list.isEmpty()) {
            low = ((Number) input.getMinValue()).doubleValue();
            high = ((Number) input.getMaxValue()).doubleValue();
        }
        if (lowBound != null) {
            low = lowBound;
        }
        if (highBound != null) {
            high = highBound;
        }

        final JSpinner lowSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(low), null, null, Double.valueOf(1.0)));
        final JSpinner highSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(high), null, null, Double.valueOf(1.0)));
        ChangeListener listener = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // Both bounds are taken together, and the children see the new output.
                lowBound = ((Number) lowSpinner.getValue()).doubleValue();
                highBound = ((Number) highSpinner.getValue()).doubleValue();
                computeFilter();
            }
        };
        lowSpinner.addChangeListener(listener);
        highSpinner.addChangeListener(listener);

        panel.add(new JLabel(prefs.getStringLocale("filters_RangeSet_low")));
        panel.add(lowSpinner);
        panel.add(new JLabel(prefs.getStringLocale("filters_RangeSet_high")));
        panel.add(highSpinner);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
    }
}
