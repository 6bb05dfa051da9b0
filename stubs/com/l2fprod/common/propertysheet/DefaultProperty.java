/*
 * Stand-in for the L2FProd property sheet (com.l2fprod.common.propertysheet.DefaultProperty),
 * whose module no registry serves: a plain Property holding its value. setValue fires a
 * PropertyChangeEvent ("value", old, new) with this property as source when the value changes.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DefaultProperty implements Property {

    private String name;
    private String displayName;
    private Class type;
    private Object value;
    private boolean editable = true;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name when no display name was set. */
    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getShortDescription() {
        return null;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        Object oldValue = this.value;
        this.value = value;
        if (value != oldValue && (value == null || !value.equals(oldValue))) {
            firePropertyChange(oldValue, value);
        }
    }

    public String getCategory() {
        return null;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(Object oldValue, Object newValue) {
        listeners.firePropertyChange("value", oldValue, newValue);
    }
}
