/*
 * Stand-in for the L2FProd property sheet
 * (com.l2fprod.common.propertysheet.PropertySheetTableModel), whose module no registry serves:
 * the rows of a PropertySheetTable. Mode 0 lists the properties flat; mode 1 groups them under
 * category rows that can be collapsed (properties without a category come first, with no header).
 * Properties and categories can be sorted by name. Editing a value cell sets the property's value;
 * each property's change events update its row and are passed on to this model's listeners.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class PropertySheetTableModel extends AbstractTableModel implements PropertyChangeListener {

    public static final int VIEW_AS_FLAT_LIST = 0;
    public static final int VIEW_AS_CATEGORIES = 1;
    static final int NAME_COLUMN = 0;
    static final int VALUE_COLUMN = 1;

    private final List<Property> properties = new ArrayList<Property>();
    /** One entry per row: a Property, or the String name of a category header. */
    private final List<Object> rows = new ArrayList<Object>();
    private final Set<String> collapsedCategories = new HashSet<String>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private int mode = VIEW_AS_FLAT_LIST;
    private boolean sortingCategories;
    private boolean sortingProperties;
    private boolean restoreToggleStates;

    private static final Comparator<Property> BY_DISPLAY_NAME = new Comparator<Property>() {

        public int compare(Property a, Property b) {
            String na = a.getDisplayName() == null ? "" : a.getDisplayName();
            String nb = b.getDisplayName() == null ? "" : b.getDisplayName();
            return na.compareToIgnoreCase(nb);
        }
    };

    public void setMode(int mode) {
        this.mode = mode;
        rebuild();
    }

    public void addProperty(Property property) {
        properties.add(property);
        property.addPropertyChangeListener(this);
        rebuild();
    }

    public void removeProperty(Property property) {
        if (properties.remove(property)) {
            property.removePropertyChangeListener(this);
            rebuild();
        }
    }

    void setSortingCategories(boolean sortingCategories) {
        this.sortingCategories = sortingCategories;
        rebuild();
    }

    void setSortingProperties(boolean sortingProperties) {
        this.sortingProperties = sortingProperties;
        rebuild();
    }

    /** When false, a category that disappears from the sheet forgets whether it was collapsed. */
    void setRestoreToggleStates(boolean restoreToggleStates) {
        this.restoreToggleStates = restoreToggleStates;
    }

    void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    /** The property shown at the row, null for a category row. */
    Property getPropertyAt(int row) {
        Object item = rows.get(row);
        return item instanceof Property ? (Property) item : null;
    }

    /** The category named by a category row, null for a property row. */
    String getCategoryAt(int row) {
        Object item = rows.get(row);
        return item instanceof String ? (String) item : null;
    }

    boolean isCategoryCollapsed(String category) {
        return collapsedCategories.contains(category);
    }

    void toggleCategory(String category) {
        if (!collapsedCategories.remove(category)) {
            collapsedCategories.add(category);
        }
        rebuild();
    }

    /** Whether the property row sits under a category header. */
    boolean isUnderCategory(Property property) {
        return mode == VIEW_AS_CATEGORIES && property.getCategory() != null;
    }

    private void rebuild() {
        rows.clear();
        if (mode == VIEW_AS_CATEGORIES) {
            List<Property> uncategorized = new ArrayList<Property>();
            Map<String, List<Property>> byCategory = new LinkedHashMap<String, List<Property>>();
            for (Property property : properties) {
                String category = property.getCategory();
                if (category == null) {
                    uncategorized.add(property);
                } else {
                    List<Property> list = byCategory.get(category);
                    if (list == null) {
                        list = new ArrayList<Property>();
                        byCategory.put(category, list);
                    }
                    list.add(property);
                }
            }
            addSorted(uncategorized);
            List<String> categories = new ArrayList<String>(byCategory.keySet());
            if (sortingCategories) {
                Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);
            }
            for (String category : categories) {
                rows.add(category);
                if (!collapsedCategories.contains(category)) {
                    addSorted(byCategory.get(category));
                }
            }
            if (!restoreToggleStates) {
                collapsedCategories.retainAll(byCategory.keySet());
            }
        } else {
            addSorted(new ArrayList<Property>(properties));
        }
        fireTableDataChanged();
    }

    private void addSorted(List<Property> list) {
        if (sortingProperties) {
            Collections.sort(list, BY_DISPLAY_NAME);
        }
        rows.addAll(list);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == NAME_COLUMN ? "Property" : "Value";
    }

    public Object getValueAt(int row, int column) {
        Object item = rows.get(row);
        if (item instanceof Property) {
            Property property = (Property) item;
            return column == NAME_COLUMN ? property.getDisplayName() : property.getValue();
        }
        return column == NAME_COLUMN ? item : null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Property property = getPropertyAt(row);
        return column == VALUE_COLUMN && property != null && property.isEditable();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Property property = getPropertyAt(row);
        if (column == VALUE_COLUMN && property != null) {
            property.setValue(value);
        }
    }

    /** A property's value changed: its row is redrawn and the event is passed on unchanged. */
    public void propertyChange(PropertyChangeEvent evt) {
        int row = rows.indexOf(evt.getSource());
        if (row >= 0) {
            fireTableRowsUpdated(row, row);
        }
        listeners.firePropertyChange(evt);
    }
}
