package gephi.ui.component.SelectionStyleCombo;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * UI d'une SelectionStyleCombo.
 */
class SelectionStyleComboUI extends BasicComboBoxUI {

    private SelectionStyleComboPopup popup;

    /**
     * Construit une SelectionStyleComboUI pour la combo donnée.
     * @param combo la combo
     */
    public SelectionStyleComboUI(SelectionStyleCombo combo) {
        // Built once, so createPopup returns the same popup on every install. Swapping the UI back
        // in keeps the same slider and its value.
        popup = new SelectionStyleComboPopup(combo);
    }

    /**
     * Crée le UI d'une SelectionStyleCombo.
     * @param composant le composant à créer en tant que SelectionStyleCombo
     * @return le UI de la SelectionStyleCombo
     */
    public static ComponentUI createUI(JComponent composant) {
        // Only works for SelectionStyleCombo; any other component fails the cast.
        return new SelectionStyleComboUI((SelectionStyleCombo) composant);
    }

    @Override
    protected ComboPopup createPopup() {
        return popup;
    }

    /**
     * @return the popup
     */
    public SelectionStyleComboPopup getPopup() {
        return popup;
    }
}
