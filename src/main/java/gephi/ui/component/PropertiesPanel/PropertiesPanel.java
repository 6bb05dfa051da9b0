/*
 * Shows CustomProperty objects in a property sheet grouped by sorted category, with a description
 * area. It keeps its own list of them beside the table model, so it can refresh their values from
 * their objects and remove them again. Undo is optional: enableUndoable builds an UndoManager fed
 * by an UndoableEditSupport, hands that support to each property added afterwards, and adds undo
 * and redo buttons. The undo, redo and button-state code uses that manager, so enableUndoable must
 * run first.
 */
package gephi.ui.component.PropertiesPanel;

import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;

import gephi.model.customproperty.CustomProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

public class PropertiesPanel extends PropertySheetPanel implements PropertyChangeListener {

    private PropertySheetTableModel model;
    private ArrayList<CustomProperty> propertiesTab;
    private UndoableEditSupport undoableEditSupport;
    private UndoManager manager;
    private Action undo;
    private Action redo;

    /**
     * The table's own model is kept so that properties added later land in the table that setTable
     * installs.
     */
    public PropertiesPanel() {
        PropertySheetTable table = new PropertySheetTable();
        model = table.getSheetModel();
        model.setMode(PropertySheetTableModel.VIEW_AS_CATEGORIES);
        setDescriptionVisible(true);
        setSortingCategories(true);
        setSortingProperties(true);
        setRestoreToggleStates(true);

        propertiesTab = new ArrayList<CustomProperty>();

        setTable(table);

    }

    /**
     * Properties added before this call get no edit support, so their changes are not recorded;
     * the buttons show only their actions' icons, because their text is cleared.
     */
    public void enableUndoable(Action undo, Action redo) {
        undoableEditSupport = new UndoableEditSupport();
        manager = new UndoManager();
        undoableEditSupport.addUndoableEditListener(manager);

        this.undo = undo;
        this.redo = redo;
        JButton undoBtn = new JButton(undo);
        undoBtn.setUI(new BlueishButtonUI());
        undoBtn.setText(null);
        undoBtn.setOpaque(false);
        actionPanel.add(undoBtn);
        JButton reduBtn = new JButton(redo);
        reduBtn.setUI(new BlueishButtonUI());
        reduBtn.setText(null);
        reduBtn.setOpaque(false);
        actionPanel.add(reduBtn);

        addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent ev) {
        // The class test is exact, so events from a CustomProperty subclass, or events with a null
        // old value, leave the button states as they are.
        if (undoableEditSupport != null && ev.getSource().getClass() == CustomProperty.class && ev.getOldValue() != null) {
            redo.setEnabled(manager.canRedo());
            undo.setEnabled(manager.canUndo());
        }
    }

    public void addProperty(CustomProperty prop) {
        if (undoableEditSupport != null) {
            prop.setUndoableEditSupport(undoableEditSupport);
        }
        model.addProperty(prop);
        propertiesTab.add(prop);
    }

    public void reloadFromObject() {
        for (CustomProperty prop : propertiesTab) {
            prop.synchronizeFromObject();
        }
    }

    /**
     * @return the propertiesTab
     */
    public ArrayList<CustomProperty> getPropertiesTab() {
        return propertiesTab;
    }

    /**
     * Remove all properties
     */
    public void removeAllProperties() {
        // Edits recorded for the removed properties are dropped so they can no longer be undone,
        // and both buttons are disabled.
        if (undoableEditSupport != null) {
            manager.discardAllEdits();
            undo.setEnabled(false);
            redo.setEnabled(false);
        }
        // The table model and the list are emptied; a list given to setPropertiesTab is left as it is.
        for (CustomProperty d : propertiesTab) {
            model.removeProperty(d);
        }
        propertiesTab = new ArrayList<CustomProperty>();
    }

    /**
     * @param propertiesTab the propertiesTab to set
     */
    public void setPropertiesTab(ArrayList<CustomProperty> propertiesTab) {
        // The given list is kept by reference, so later addProperty calls append to the caller's
        // list.
        removeAllProperties();
        this.propertiesTab = propertiesTab;
        for (CustomProperty d : propertiesTab) {
            if (undoableEditSupport != null) {
                d.setUndoableEditSupport(undoableEditSupport);
            }
            model.addProperty(d);
        }
    }

    /**
     * manager is null until enableUndoable runs, and UndoManager throws CannotUndoException when
     * there is nothing to undo.
     */
    public void undo() {
        manager.undo();
        repaint();
    }

    public void redo() {
        manager.redo();
        repaint();
    }
}
