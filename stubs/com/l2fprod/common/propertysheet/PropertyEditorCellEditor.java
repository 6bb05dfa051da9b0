/*
 * Part of the stand-in for the L2FProd property sheet: a table cell editor showing a
 * java.beans.PropertyEditor's component. The edit ends when the editor fires a value change
 * (combo choice, check box click) or when the table stops it (Enter, focus lost); the table then
 * writes the editor's value back into the property.
 */
package com.l2fprod.common.propertysheet;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class PropertyEditorCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {

    private final PropertyEditor editor;

    PropertyEditorCellEditor(PropertyEditor editor) {
        this.editor = editor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editor.removePropertyChangeListener(this);
        editor.setValue(value);
        editor.addPropertyChangeListener(this);
        return editor.getCustomEditor();
    }

    public Object getCellEditorValue() {
        return editor.getValue();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        editor.removePropertyChangeListener(this);
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        editor.removePropertyChangeListener(this);
        super.cancelCellEditing();
    }
}
