/*
 * Keeps the nodes of the input set whose value in a chosen node attribute column does not match a
 * text value, compared exactly or as a regular expression. Over the same input it returns the
 * complement of the equality filter, except when the settings are unusable: then every input node
 * passes through instead of none. A Swing panel from getPanel edits the column, text and regex
 * flag held in fields, and it calls computeFilter after each change. compute reads those fields
 * and sets the output.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeUtils;
import gephi.data.graph.Node;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DeclaredFilter;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.ui.UserPreferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

@DeclaredFilter(name = "filters_AttributeNotEqual_title",category = "filters_category_attributes")
public class AttributeNotEqual extends Filter<NodeSet,NodeSet> implements FilterCustomizableUI{
    /**
     * Empty by default, which makes compute pass every node through. The panel's button only ever
     * replaces it with non-empty text.
     */
    private String textValue = "";
    /**
     * Column whose per-node attribute values are compared; null means no filtering takes place.
     */
    private AttributeColumn column;
    /**
     * Chooses compareRegexValue over compareExactValue; the result of either is negated.
     */
    private boolean useRegex = false;

    public AttributeNotEqual() {
        super(NodeSet.class,NodeSet.class);
    }

    public void beforeCompute() {
    }

    public void compute() {
        NodeSet nodeSet = new AbstractNodeSet();
        List<Node> nodeList = new ArrayList<Node>();
        // Validity is decided once, outside the loop, because it depends only on the settings and
        // not on the node. testTypeMatching is reached only when the column is non-null and the
        // text non-empty.
        boolean valid = column != null && !textValue.equals("") && AttributeUtils.testTypeMatching(column, textValue);

        // Example: five input nodes, two of whose values match red exactly, give three output
        // nodes. With empty text, all five are output.
        for(Node n : input.getNodeSet()) {
            // Invalid settings keep each node, so an unconfigured filter leaves the set as it was.
            if(valid) {
                if(useRegex) {
                    if(!AttributeUtils.compareRegexValue(column, n.getAttributes(),textValue))
                        nodeList.add(n);
                } else {
                    if(!AttributeUtils.compareExactValue(column, n.getAttributes(),textValue))
                        nodeList.add(n);
                }
            } else
                nodeList.add(n);
        }

        // A new list is built on each run, so the output holds the kept nodes in input order.
        nodeSet.setNodeSet(nodeList);

        setOutput(nodeSet);
    }

    public void afterCompute() {
    }

    /**
     * Each call builds new components and listeners bound to this filter's fields. The combo box
     * is filled from the node columns of the workspace that is current at that moment.
     */
    public JPanel getPanel() {
        final UserPreferences prefs = Application.instance.getUserPreferences();

        JPanel panel = new JPanel();
        panel.setMinimumSize(new Dimension(180,90));

        final JComboBox attributeCombo = new JComboBox();
        final JLabel label = new JLabel();
        final JTextField textField = new JTextField();
        final JButton button = new JButton();
        final JCheckBox regexCheckBox = new JCheckBox();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(panel);
        panel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(attributeCombo, 0, 170, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(regexCheckBox)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(button)))))
                .addContainerGap())

        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(attributeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(regexCheckBox)
                .addContainerGap(252, Short.MAX_VALUE))
        );


        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        for(AttributeColumn column : workspace.getAttributeManager().getNodeClass().getColumnsList()) {
            attributeCombo.addItem(column);
        }
        attributeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null selection is ignored, leaving the previous column in place.
                if(attributeCombo.getSelectedItem()!=null) {
                    column = (AttributeColumn)attributeCombo.getSelectedItem();
                    computeFilter();
                }
            }
        });

        // The first added item, or a column already set, is selected, but no listener saw it.
        // Copying it here makes that column active without recomputing.
        if(column != null) {
            attributeCombo.setSelectedItem(column);
        }
        if(attributeCombo.getSelectedItem() != null) {
            column = (AttributeColumn)attributeCombo.getSelectedItem();
        }

        label.setText(prefs.getStringLocale("filters_AttributeNotEqual_value"));
        regexCheckBox.setText(prefs.getStringLocale("filters_AttributeNotEqual_regex"));
        // Switching between regex and exact mode recomputes immediately.
        regexCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useRegex = regexCheckBox.isSelected();
                computeFilter();
            }
        });
        button.setText(prefs.getStringLocale("filters_AttributeNotEqual_button"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Blank input is ignored without recomputing, so the text field cannot clear the
                // value once it is set. Non-empty text is stored untrimmed.
                if(!textField.getText().equals("")) {
                    textValue = textField.getText();
                    computeFilter();
                }
            }
        });

        return panel;
    }

    public String getTextValue() {
        return textValue;
    }

    /**
     * The setters change state only; the next compute uses the new values.
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public AttributeColumn getColumn() {
        return column;
    }

    public void setColumn(AttributeColumn column) {
        this.column = column;
    }

    public boolean isUseRegex() {
        return useRegex;
    }

    public void setUseRegex(boolean useRegex) {
        this.useRegex = useRegex;
    }
}
