/*
 * Stand-in for the L2FProd property sheet (com.l2fprod.common.propertysheet.PropertySheetPanel),
 * whose module no registry serves: a PropertySheetTable in a scroll pane, with a tool bar on top
 * (actionPanel, where subclasses add their own buttons) and an optional description area under
 * the table showing the selected property's name and description. Every property change event
 * from the sheet's properties is passed on, with its source kept, to the PropertyChangeListeners
 * added to this panel without a property name.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertySheetPanel extends JPanel {

    /** Holds extra buttons at the right end of the tool bar. */
    protected JPanel actionPanel;

    private PropertySheetTable table;
    private final JScrollPane tableScroll = new JScrollPane();
    private final JPanel toolBar = new JPanel(new BorderLayout());
    private final JPanel descriptionPanel = new JPanel(new BorderLayout());
    private final JLabel descriptionTitle = new JLabel(" ");
    private final JTextArea descriptionText = new JTextArea(2, 20);
    private boolean sortingCategories;
    private boolean sortingProperties;
    private boolean restoreToggleStates;

    private final PropertyChangeListener forwarder = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            for (PropertyChangeListener listener : getPropertyChangeListeners()) {
                if (!(listener instanceof PropertyChangeListenerProxy)) {
                    listener.propertyChange(evt);
                }
            }
        }
    };

    private final ListSelectionListener selectionListener = new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
            updateDescription();
        }
    };

    public PropertySheetPanel() {
        super(new BorderLayout());
        actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        toolBar.add(actionPanel, BorderLayout.EAST);
        add(toolBar, BorderLayout.NORTH);

        add(tableScroll, BorderLayout.CENTER);

        descriptionTitle.setFont(descriptionTitle.getFont().deriveFont(Font.BOLD));
        descriptionText.setEditable(false);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.setOpaque(false);
        descriptionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        descriptionPanel.add(descriptionTitle, BorderLayout.NORTH);
        descriptionPanel.add(descriptionText, BorderLayout.CENTER);
        descriptionPanel.setVisible(false);
        add(descriptionPanel, BorderLayout.SOUTH);

        setTable(new PropertySheetTable());
    }

    /** Shows this table; the panel's sorting and toggle settings are applied to its model. */
    public void setTable(PropertySheetTable table) {
        if (this.table != null) {
            this.table.getSheetModel().removePropertyChangeListener(forwarder);
            this.table.getSelectionModel().removeListSelectionListener(selectionListener);
        }
        this.table = table;
        PropertySheetTableModel model = table.getSheetModel();
        model.setSortingCategories(sortingCategories);
        model.setSortingProperties(sortingProperties);
        model.setRestoreToggleStates(restoreToggleStates);
        model.addPropertyChangeListener(forwarder);
        table.getSelectionModel().addListSelectionListener(selectionListener);
        tableScroll.setViewportView(table);
        updateDescription();
    }

    /** 0: flat list, 1: by category. */
    public void setMode(int mode) {
        table.getSheetModel().setMode(mode);
    }

    public void setDescriptionVisible(boolean visible) {
        descriptionPanel.setVisible(visible);
        revalidate();
    }

    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
        revalidate();
    }

    public void setSortingCategories(boolean sortingCategories) {
        this.sortingCategories = sortingCategories;
        table.getSheetModel().setSortingCategories(sortingCategories);
    }

    public void setSortingProperties(boolean sortingProperties) {
        this.sortingProperties = sortingProperties;
        table.getSheetModel().setSortingProperties(sortingProperties);
    }

    /** Whether a category keeps its collapsed state when its properties are removed and added again. */
    public void setRestoreToggleStates(boolean restoreToggleStates) {
        this.restoreToggleStates = restoreToggleStates;
        table.getSheetModel().setRestoreToggleStates(restoreToggleStates);
    }

    public PropertyEditorRegistry getEditorRegistry() {
        return table.getEditorRegistry();
    }

    private void updateDescription() {
        int row = table.getSelectedRow();
        Property property = (row >= 0 && row < table.getRowCount()) ? table.getPropertyAt(row) : null;
        if (property == null) {
            descriptionTitle.setText(" ");
            descriptionText.setText("");
        } else {
            descriptionTitle.setText(property.getDisplayName());
            descriptionText.setText(property.getShortDescription() == null ? "" : property.getShortDescription());
        }
    }
}
