package gephi.ui.component;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose selection can only be one of its elements (or null). Anything else, such
 * as typed text, is ignored.
 */
public class StrictComboBoxModel extends DefaultComboBoxModel {

    public StrictComboBoxModel() {
        super();
    }

    @Override
    public void setSelectedItem(Object anObject) {
        if (anObject == null || getIndexOf(anObject) != -1) {
            super.setSelectedItem(anObject);
        }
    }
}
