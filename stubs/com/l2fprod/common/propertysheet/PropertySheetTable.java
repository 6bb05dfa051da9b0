/*
 * Stand-in for the L2FProd property sheet (com.l2fprod.common.propertysheet.PropertySheetTable),
 * whose module no registry serves: a two-column table (name, value) over a PropertySheetTableModel.
 * Category rows show a +/- toggle and collapse or expand on click. Value cells are edited with the
 * property's editor from the PropertyEditorRegistry; read-only properties are shown greyed.
 */
package com.l2fprod.common.propertysheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditor;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * Clicks, rendering and editing all go through the sheet model: a mouse press on a category row
 * toggles that category, getCellRenderer and prepareRenderer choose and style a renderer by
 * whether the row holds a property, and each edit builds a fresh PropertyEditorCellEditor around
 * the editor that this table's own PropertyEditorRegistry gives for the row's property.
 */
public class PropertySheetTable extends JTable {

    private static final int INDENT = 14;
    private final PropertyEditorRegistry editorRegistry = new PropertyEditorRegistry();
    private final DefaultTableCellRenderer categoryRenderer = new DefaultTableCellRenderer();
    private final DefaultTableCellRenderer nameRenderer = new DefaultTableCellRenderer();
    private final DefaultCellRenderer valueRenderer = new DefaultCellRenderer() {

        @Override
        protected String convertToString(Object value) {
            return value instanceof Font ? DefaultEditors.fontToText((Font) value) : super.convertToString(value);
        }
    };
    private final BooleanCellRenderer booleanRenderer = new BooleanCellRenderer();

    public PropertySheetTable() {
        super(new PropertySheetTableModel());
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setSurrendersFocusOnKeystroke(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                if (row >= 0) {
                    String category = getSheetModel().getCategoryAt(row);
                    if (category != null) {
                        getSheetModel().toggleCategory(category);
                    }
                }
            }
        });
    }

    public PropertySheetTableModel getSheetModel() {
        return (PropertySheetTableModel) getModel();
    }

    PropertyEditorRegistry getEditorRegistry() {
        return editorRegistry;
    }

    /** The property at a row, null on a category row. */
    Property getPropertyAt(int row) {
        return getSheetModel().getPropertyAt(row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (!super.isCellEditable(row, column)) {
            return false;
        }
        PropertyEditor editor = editorRegistry.getEditor(getPropertyAt(row));
        return editor != null && editor.getCustomEditor() != null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        return new PropertyEditorCellEditor(editorRegistry.getEditor(getPropertyAt(row)));
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null) {
            return categoryRenderer;
        }
        if (column == PropertySheetTableModel.NAME_COLUMN) {
            return nameRenderer;
        }
        Class type = property.getType();
        if (type != null && DefaultEditors.wrapperOf(type) == Boolean.class) {
            return booleanRenderer;
        }
        return valueRenderer;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        Property property = getPropertyAt(row);
        if (property == null) {
            // Category row: "+ name" (collapsed) or "- name", bold, on a darker band.
            String category = getSheetModel().getCategoryAt(row);
            categoryRenderer.setText(column == PropertySheetTableModel.NAME_COLUMN ? (getSheetModel().isCategoryCollapsed(category) ? "+ " : "- ") + category : "");
            component.setEnabled(true);
            component.setFont(getFont().deriveFont(Font.BOLD));
            Color background = UIManager.getColor("Panel.background");
            component.setBackground(background == null ? Color.lightGray : background.darker());
            component.setForeground(getForeground());
        } else {
            component.setEnabled(property.isEditable());
            if (column == PropertySheetTableModel.NAME_COLUMN) {
                nameRenderer.setBorder(BorderFactory.createEmptyBorder(0, getSheetModel().isUnderCategory(property) ? INDENT : 2, 0, 0));
                nameRenderer.setToolTipText(property.getShortDescription());
            }
        }
        return component;
    }
}
