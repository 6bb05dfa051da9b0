package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.PropertyFilter;
import gephi.ui.component.JColorButton;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Paints every input node with the colour chosen on the panel. Nothing is painted until a colour
 * is chosen. The node set passes through unchanged.
 */
@DeclaredFilter(name = "filters_PaintAllColors_title", category = "filters_category_vizualisation")
public class PaintAllColors extends Filter<NodeSet, NodeSet> implements FilterCustomizableUI {

    /** Packed RGB as given by JColorButton, null while no colour is chosen. */
    @PropertyFilter private Integer color;

    public PaintAllColors() {
        super(NodeSet.class, NodeSet.class);
    }

    @Override
    public void compute() {
        if (color != null) {
            Color c = new Color(color);
            for (Node n : input.getNodeSet()) {
                n.r = c.getRed() / 255f;
                n.g = c.getGreen() / 255f;
                n.b = c.getBlue() / 255f;
            }
        }
        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel();

        final JColorButton colorButton = new JColorButton();
        // The saved colour is shown before the listener is attached, so this fires nothing.
        colorButton.setColor(color);
        colorButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (colorButton.getColor() != null) {
                    color = colorButton.getColor();
                    compute();
                    afterCompute();
                }
            }
        });
        panel.add(colorButton);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        refreshNodes();
    }
}
