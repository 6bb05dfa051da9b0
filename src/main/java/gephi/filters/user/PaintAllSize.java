package gephi.filters.user;

import gephi.data.graph.Node;
import gephi.filters.DeclaredFilter;
import gephi.filters.NodeSet;
import gephi.filters.PropertyFilter;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives every input node the size set on the panel. Sizes are left alone until the spinner is
 * changed. The node set passes through unchanged.
 */
@DeclaredFilter(name = "filters_PaintAllSize_title", category = "filters_category_vizualisation")
public class PaintAllSize extends SizeFilter<NodeSet> {

    /** Size given to all nodes, null while none is set. */
    @PropertyFilter private Float size;

    public PaintAllSize() {
        super(NodeSet.class);
    }

    @Override
    public void compute() {
        if (size != null) {
            for (Node n : input.getNodeSet()) {
                n.size = size;
            }
        }
        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel();

        // Starts from the saved size, or else from the size of the first input node.
        float start = 1f;
        List<Node> nodes = input.getNodeSet();
        if (size != null) {
            start = size;
        } else if (!nodes.isEmpty()) {
            start = nodes.get(0).size;
        }
        final JSpinner sizeSpinner = createSizeSpinner(start);
        sizeSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                size = ((Number) sizeSpinner.getValue()).floatValue();
                compute();
                afterCompute();
            }
        });
        panel.add(sizeSpinner);

        return panel;
    }
}
