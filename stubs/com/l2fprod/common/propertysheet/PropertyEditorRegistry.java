/*
 * Stand-in for the L2FProd property sheet
 * (com.l2fprod.common.propertysheet.PropertyEditorRegistry), whose module no registry serves:
 * gives the java.beans.PropertyEditor of a property: the one registered for that property, else
 * the default editor of its type (text for String, numbers, Font; a check box for boolean).
 * A property without either is shown read-only.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PropertyEditorRegistry {

    private final Map<Property, PropertyEditor> propertyEditors = new WeakHashMap<Property, PropertyEditor>();
    private final Map<Class, PropertyEditor> typeEditors = new HashMap<Class, PropertyEditor>();

    public void registerEditor(Property property, PropertyEditor editor) {
        propertyEditors.put(property, editor);
    }

    /** The editor for the property, or null if it has none. Default editors are shared per type. */
    public PropertyEditor getEditor(Property property) {
        PropertyEditor editor = propertyEditors.get(property);
        if (editor != null) {
            return editor;
        }
        Class type = property.getType();
        if (type == null) {
            return null;
        }
        editor = typeEditors.get(type);
        if (editor == null) {
            editor = DefaultEditors.createEditor(type);
            if (editor != null) {
                typeEditors.put(type, editor);
            }
        }
        return editor;
    }
}
