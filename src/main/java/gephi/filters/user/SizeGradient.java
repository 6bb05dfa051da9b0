package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.ParameterType;
import gephi.filters.PropertyFilter;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;
import gephi.ui.UserPreferences;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sizes the nodes along min size (smallest value) to max size (largest value). Values must be
 * numbers. Sizes are left alone until a spinner is changed. The value list passes through
 * unchanged.
 */
@DeclaredFilter(name = "filters_SizeGradient_title", category = "filters_category_vizualisation")
@ParameterType(exclude = "String, Boolean")
public class SizeGradient extends SizeFilter<ValueList> {

    /** Size of the smallest value, null while none is set. */
    @PropertyFilter private Float minSize;
    /** Size of the largest value, null while none is set. */
    @PropertyFilter private Float maxSize;

    public SizeGradient() {
        super(ValueList.class);
    }

    /**
     * A value v gets t = (v - min) / (max - min) and the size minSize + t * (maxSize - minSize).
     * When all values are equal t is 0, so every node gets minSize.
     */
    @Override
    public void compute() {
        if (minSize != null && maxSize != null) {
            List<ValueListEntry<?>> list = input.getSortedList();

            NumberRange range = new NumberRange(list);
            for (ValueListEntry<?> entry : list) {
                float t = range.position(NumberRange.value(entry));
                entry.node.size = minSize + t * (maxSize - minSize);
            }
        }
        setOutput(input);
    }

    public JPanel getPanel() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        JPanel panel = new JPanel(new GridLayout(2, 2));

        // The spinners start from the saved sizes, or else from the smallest and largest sizes of
        // the input nodes.
        float smallest = 1f;
        float largest = 1f;
        List<Node> nodes = input.getNodeSet();
        if (!nodes.isEmpty()) {
            smallest = Float.MAX_VALUE;
            largest = -Float.MAX_VALUE;
            for (Node n : nodes) {
                smallest = Math.min(smallest, n.size);
                largest = Math.max(largest, n.size);
            }
        }
        if (minSize != null) {
            smallest = minSize;
        }
        if (maxSize != null) {
            largest = maxSize;
        }

        final JSpinner minSpinner = createSizeSpinner(smallest);
        final JSpinner maxSpinner = createSizeSpinner(largest);
        ChangeListener listener = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                minSize = ((Number) minSpinner.getValue()).floatValue();
                maxSize = ((Number) maxSpinner.getValue()).floatValue();
                compute();
                afterCompute();
            }
        };
        minSpinner.addChangeListener(listener);
        maxSpinner.addChangeListener(listener);

        panel.add(new JLabel(prefs.getStringLocale("filters_SizeGradient_minSize")));
        panel.add(minSpinner);
        panel.add(new JLabel(prefs.getStringLocale("filters_SizeGradient_maxSize")));
        panel.add(maxSpinner);

        return panel;
    }
}
