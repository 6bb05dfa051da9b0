package gephi.ui.component.PropertiesPanel;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

/**
 * Property sheet editor that offers a fixed list of values, given by setAvailableValues, in a
 * combo box.
 */
public class CustomComboBoxPropertyEditor extends ComboBoxPropertyEditor {

    public CustomComboBoxPropertyEditor() {
        super();
    }
}
