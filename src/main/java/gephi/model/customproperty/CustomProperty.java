package gephi.model.customproperty;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;

import gephi.Application;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * A property of the property sheet. It can be bound to a public field of an object: each value
 * set is then written straight into that field, and, with an undo support, posted as an undoable
 * edit.
 */
public class CustomProperty extends DefaultProperty {

    private Field field;
    private Object connectedObject;
    private UndoableEditSupport undoableEditSupport;
    /* Listeners added from outside the sheet, removed together by destroy. */
    private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

    public CustomProperty() {
    }

    /**
     * The name is the key; the display name is the key's text in the resource file.
     */
    public static CustomProperty createCustomProperty(String key, Class<?> type) {
        CustomProperty property = new CustomProperty();
        property.setName(key);
        property.setDisplayName(Application.instance.getUserPreferences().getStringLocale(key));
        property.setType(type);
        return property;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setConnectedObject(Object connectedObject) {
        this.connectedObject = connectedObject;
    }

    public void setUndoableEditSupport(UndoableEditSupport undoableEditSupport) {
        this.undoableEditSupport = undoableEditSupport;
    }

    /**
     * Reads the field's current value into the property, without writing back or posting an
     * edit.
     */
    public void synchronizeFromObject() {
        if (field != null && connectedObject != null) {
            try {
                super.setValue(field.get(connectedObject));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Writes the value into the bound field, posts an undoable edit from the old value when an
     * undo support is set and the value changed, then stores it and notifies the listeners.
     */
    @Override
    public void setValue(Object value) {
        Object oldValue = getValue();
        writeToField(value);
        if (undoableEditSupport != null && !same(oldValue, value)) {
            undoableEditSupport.postEdit(new ValueEdit(oldValue, value));
        }
        super.setValue(value);
    }

    private void writeToField(Object value) {
        if (field != null && connectedObject != null) {
            try {
                field.set(connectedObject, value);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The sheet's table model, which registers itself here, is not recorded, so destroy keeps the
     * property shown and its changes passed on.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!(listener instanceof PropertySheetTableModel)) {
            listeners.add(listener);
        }
        super.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
        super.removePropertyChangeListener(listener);
    }

    /**
     * Removes every listener added with addPropertyChangeListener, except the sheet's table model.
     */
    public void destroy() {
        for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners)) {
            removePropertyChangeListener(listener);
        }
    }

    /**
     * Undo and redo restore the value and the field, without posting a new edit.
     */
    private class ValueEdit extends AbstractUndoableEdit {

        private final Object oldValue;
        private final Object newValue;

        ValueEdit(Object oldValue, Object newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public void undo() {
            super.undo();
            restore(oldValue);
        }

        @Override
        public void redo() {
            super.redo();
            restore(newValue);
        }

        private void restore(Object value) {
            writeToField(value);
            CustomProperty.super.setValue(value);
        }

        @Override
        public String getPresentationName() {
            return getDisplayName();
        }
    }
}
