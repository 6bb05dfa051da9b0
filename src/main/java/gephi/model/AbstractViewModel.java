/*
 * Keeps a list of property-change listeners for view models and passes each fired event to them in
 * the order they were added.
 */
package gephi.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class AbstractViewModel {

    private List<PropertyChangeListener> propertyChangeListeners;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The list is created on first add, so firing or removing before any add does nothing.
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new ArrayList();
        }
        propertyChangeListeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.remove(listener);
        }
    }

    protected void fireChangeEvent(PropertyChangeEvent event) {
        if (propertyChangeListeners != null) {
            // Dispatch runs over a copied array, so a listener may add or remove listeners during
            // the call without disturbing this loop.
            PropertyChangeListener[] listeners = propertyChangeListeners.toArray(new PropertyChangeListener[propertyChangeListeners.size()]);
            for (PropertyChangeListener listener : listeners) {
                listener.propertyChange(event);
            }
        }
    }
}
