package gephi.filters.user;

import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.ParameterType;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows how the values are distributed: a histogram of the node count per value interval, from the
 * smallest value on the left to the largest on the right. Values must be numbers. The value list
 * passes through unchanged.
 */
@DeclaredFilter(name = "filters_ViewDistribution_title", category = "filters_category_information")
@ParameterType(exclude = "String, Boolean")
public class ViewDistribution extends Filter<ValueList, ValueList> implements FilterCustomizableUI {

    private static final int BAR_COUNT = 10;
    /** Node count of each interval, null before the first compute. */
    private int[] counts;
    private double minValue;
    private double maxValue;
    private JPanel chartPanel;
    private JLabel minLabel;
    private JLabel maxLabel;

    public ViewDistribution() {
        super(ValueList.class, ValueList.class);
    }

    /**
     * The range [min, max] is cut into BAR_COUNT equal intervals; the largest value falls in the
     * last one. When all values are equal, every node is in the first interval.
     */
    @Override
    public void compute() {
        List<ValueListEntry<?>> list = input.getSortedList();

        NumberRange range = new NumberRange(list);
        int[] newCounts = new int[BAR_COUNT];
        for (ValueListEntry<?> entry : list) {
            double v = NumberRange.value(entry);
            int bar = 0;
            if (range.max > range.min) {
                bar = Math.min(BAR_COUNT - 1, (int) ((v - range.min) / (range.max - range.min) * BAR_COUNT));
            }
            newCounts[bar]++;
        }
        counts = newCounts;
        minValue = range.min;
        maxValue = range.max;

        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        chartPanel = new JPanel() {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (counts == null) {
                    return;
                }
                int highest = 0;
                for (int c : counts) {
                    highest = Math.max(highest, c);
                }
                if (highest == 0) {
                    return;
                }
                int barWidth = getWidth() / counts.length;
                int height = getHeight() - 2;
                g.setColor(Color.GRAY);
                for (int i = 0; i < counts.length; i++) {
                    int barHeight = counts[i] * height / highest;
                    g.fillRect(i * barWidth + 1, getHeight() - barHeight, barWidth - 2, barHeight);
                }
                g.setColor(Color.DARK_GRAY);
                g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
            }
        };
        chartPanel.setPreferredSize(new Dimension(150, 60));
        chartPanel.setBackground(Color.WHITE);

        minLabel = new JLabel();
        maxLabel = new JLabel();
        JPanel axisPanel = new JPanel(new BorderLayout());
        axisPanel.add(minLabel, BorderLayout.WEST);
        axisPanel.add(maxLabel, BorderLayout.EAST);

        panel.add(chartPanel, BorderLayout.CENTER);
        panel.add(axisPanel, BorderLayout.SOUTH);

        return panel;
    }

    public void beforeCompute() {
    }

    /**
     * Redraws the chart and the bounds under it, so getPanel must have run first.
     */
    public void afterCompute() {
        if (!input.getSortedList().isEmpty()) {
            NumberFormat formater = new DecimalFormat("0.##");
            minLabel.setText(formater.format(minValue));
            maxLabel.setText(formater.format(maxValue));
        } else {
            minLabel.setText("");
            maxLabel.setText("");
        }
        chartPanel.repaint();
    }
}
