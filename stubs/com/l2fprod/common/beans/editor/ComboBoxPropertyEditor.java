/*
 * Stand-in for the L2FProd property sheet's combo box editor
 * (com.l2fprod.common.beans.editor.ComboBoxPropertyEditor), whose module no registry serves: edits
 * a value by choosing it among the available values. Choosing fires the editor's "value" change,
 * which ends the table cell edit.
 */
package com.l2fprod.common.beans.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxPropertyEditor extends AbstractPropertyEditor {

    private final JComboBox combo;
    private Object oldValue;
    private boolean settingValue;

    public ComboBoxPropertyEditor() {
        combo = new JComboBox();
        // Arrow keys move in the list without choosing, as in a table cell.
        combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        combo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!settingValue) {
                    Object newValue = combo.getSelectedItem();
                    firePropertyChange(oldValue, newValue);
                    oldValue = newValue;
                }
            }
        });
        editor = combo;
    }

    public void setAvailableValues(Object[] values) {
        settingValue = true;
        combo.setModel(new DefaultComboBoxModel(values));
        settingValue = false;
    }

    @Override
    public Object getValue() {
        return combo.getSelectedItem();
    }

    @Override
    public void setValue(Object value) {
        oldValue = value;
        settingValue = true;
        combo.setSelectedItem(value);
        settingValue = false;
    }
}
