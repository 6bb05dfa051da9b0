/*
 * Stand-in for the L2FProd property sheet (com.l2fprod.common.propertysheet.Property), whose
 * module no registry serves: one named, typed, categorised value shown in a PropertySheetTable.
 * Changing its value fires a PropertyChangeEvent whose source is the property.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

public interface Property {

    String getName();

    String getDisplayName();

    String getShortDescription();

    Class getType();

    Object getValue();

    void setValue(Object value);

    String getCategory();

    boolean isEditable();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
