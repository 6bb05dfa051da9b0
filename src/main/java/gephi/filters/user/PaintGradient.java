package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.ParameterType;
import gephi.filters.PropertyFilter;
import gephi.filters.ValueList;
import gephi.filters.ValueListEntry;
import gephi.ui.component.JColorButton;

import java.awt.Color;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;

/**
 * Colours the nodes along a gradient from the start colour (smallest value) to the end colour
 * (largest value). Values must be numbers. The value list passes through unchanged.
 */
@DeclaredFilter(name = "filters_PaintGradient_title", category = "filters_category_vizualisation")
@ParameterType(exclude = "String, Boolean")
public class PaintGradient extends Filter<ValueList, ValueList> implements FilterCustomizableUI {

    /** Packed RGB of the smallest value. */
    @PropertyFilter private Integer startColor = Color.BLUE.getRGB();
    /** Packed RGB of the largest value. */
    @PropertyFilter private Integer endColor = Color.RED.getRGB();

    public PaintGradient() {
        super(ValueList.class, ValueList.class);
    }

    /**
     * A value v gets t = (v - min) / (max - min) and each channel is start + t * (end - start).
     * When all values are equal t is 0, so every node gets the start colour.
     */
    @Override
    public void compute() {
        List<ValueListEntry<?>> list = input.getSortedList();

        NumberRange range = new NumberRange(list);
        Color start = new Color(startColor);
        Color end = new Color(endColor);
        for (ValueListEntry<?> entry : list) {
            float t = range.position(NumberRange.value(entry));
            Node n = entry.node;
            n.r = (start.getRed() + t * (end.getRed() - start.getRed())) / 255f;
            n.g = (start.getGreen() + t * (end.getGreen() - start.getGreen())) / 255f;
            n.b = (start.getBlue() + t * (end.getBlue() - start.getBlue())) / 255f;
        }

        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));

        final JColorButton startButton = new JColorButton();
        final JColorButton endButton = new JColorButton();
        // The current colours are shown before the listeners are attached, so this fires nothing.
        startButton.setColor(startColor);
        endButton.setColor(endColor);
        startButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (startButton.getColor() != null) {
                    startColor = startButton.getColor();
                    compute();
                    afterCompute();
                }
            }
        });
        endButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (endButton.getColor() != null) {
                    endColor = endButton.getColor();
                    compute();
                    afterCompute();
                }
            }
        });
        panel.add(startButton);
        panel.add(endButton);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        refreshNodes();
    }
}
