/*
 * Shows a node set's name, description and node count in a small panel and passes the set on
 * unchanged. getPanel creates the two text areas and the label that afterCompute writes into, so
 * getPanel has to run before afterCompute. compute does no work of its own.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.ui.UserPreferences;
import gephi.ui.filter.FilterUIUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

@DeclaredFilter(name = "filters_GeneralNodeSetInfo_title", category = "filters_category_information")
public class GeneralNodeSetInfo extends Filter<NodeSet, NodeSet> implements FilterCustomizableUI {

    private JTextArea nameArea;
    private JTextArea descriptionArea;
    private JLabel countLabel;

    public GeneralNodeSetInfo() {
        super(NodeSet.class, NodeSet.class);
    }

    @Override
    public void compute() {
        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        nameArea = new JTextArea();
        descriptionArea = new JTextArea();
        countLabel = new JLabel();

        FilterUIUtils.makeMultilineLabel(nameArea);
        FilterUIUtils.makeMultilineLabel(descriptionArea);

        panel.add(nameArea, BorderLayout.NORTH);
        panel.add(descriptionArea, BorderLayout.CENTER);
        panel.add(countLabel, BorderLayout.SOUTH);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        nameArea.setText(input.getName());
        descriptionArea.setText(input.getDescription());
        // An empty name or description hides its area instead of leaving a blank line. Both
        // strings must be non-null, because isEmpty is called on them.
        nameArea.setVisible(!input.getName().isEmpty());
        descriptionArea.setVisible(!input.getDescription().isEmpty());

        final UserPreferences prefs = Application.instance.getUserPreferences();
        // The localized text is a prefix with the size appended directly after it, so a set of 12
        // nodes shows that prefix followed by 12.
        countLabel.setText(prefs.getStringLocale("filters_GeneralNodeSetInfo_countNode") + input.getNodeSet().size());
    }
}
