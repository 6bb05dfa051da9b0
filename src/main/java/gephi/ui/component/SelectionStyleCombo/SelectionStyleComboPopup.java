package gephi.ui.component.SelectionStyleCombo;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Popup d'une SelectionStyleCombo.
 */
class SelectionStyleComboPopup extends BasicComboPopup implements PopupMenuListener {

    private SelectionStyleCombo combo;
    /** Le Mouse Listener */
    private SelectionStyleComboMouseListener mouseListener;
    /** La liste */
    private JList liste;
    /** Le slider de taille de selection */
    private JSlider sizeSlider;

    /**
     * Construit un SelectionStyleComboPopup.
     * @param combo
     */
    public SelectionStyleComboPopup(SelectionStyleCombo combo) {
        // The super constructor calls the overridden createList and createListMouseListener. The
        // fields therefore have no initializers; adding "= null" would wipe liste after super
        // returns.
        super(combo);
        this.combo = combo;

        setLayout(new BorderLayout());
        ((SelectionStyleComboModel) liste.getModel()).setToolsTab(combo.getToolsTab());
        addPopupMenuListener(this);

        final JPanel globalPanel = new JPanel(new BorderLayout());
        globalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        UserPreferences prefs = Application.instance.getUserPreferences();
        // SliderMenuItem registers the outer combo as change listener, so this.combo must be set
        // first.
        sizeSlider = new SliderMenuItem(prefs.getStringLocale("selectionPopup_pointerSize"));
        globalPanel.add(sizeSlider, BorderLayout.NORTH);
        // Returns the same list created during super.
        globalPanel.add(createList(), BorderLayout.SOUTH);
        add(globalPanel, BorderLayout.CENTER);
    }

    /**
     * The combo's UI builds this popup once and installs it again each time the combo is enabled,
     * so the popup keeps its list model and its listeners when the UI is swapped out.
     */
    @Override
    public void uninstallingUI() {
    }

    protected JList createList() {
        if (liste == null) {
            final SelectionStyleComboModel model = new SelectionStyleComboModel();
            liste = new JList(model);
            liste.setLayoutOrientation(JList.VERTICAL);
        }
        return liste;
    }

    @Override
    protected MouseListener createListMouseListener() {
        // A click in the list applies the last hovered row.
        return new SelectionStyleComboMouseListener2(this);
    }

    /**
     * The combo UI installs this listener on the combo, so each press on the combo toggles the
     * popup.
     */
    public MouseListener getMouseListener() {
        if (mouseListener == null) {
            mouseListener = new SelectionStyleComboMouseListener(this);
        }
        return mouseListener;
    }

    /**
     * getMouseListener must have been called first, or mouseListener is null.
     */
    public void setPopupVisible(boolean v) {
        mouseListener.visible = v;
    }

    /**
     * Ouvre ou ferme le popup à chaque clic sur la combo.
     */
    private class SelectionStyleComboMouseListener extends ListMouseHandler {

        private SelectionStyleComboPopup popup;
        private boolean visible = false;

        /**
         * Crée un <code>SelectionStyleComboMouseListener</code>.
         */
        public SelectionStyleComboMouseListener(SelectionStyleComboPopup popup) {
            super();
            this.popup = popup;
        }

        @Override
        public void mousePressed(MouseEvent evenement) {
            // Toggles on its own flag, not on isVisible(). If the popup closes another way, the
            // flag must be reset through setPopupVisible.
            if (!visible) {
                visible = true;
                popup.show();
            } else {
                visible = false;
                popup.setVisible(false);
            }
        }
    }

    private class SelectionStyleComboMouseListener2 extends MouseAdapter {

        private SelectionStyleComboPopup popup;

        /**
         * Crée un <code>SelectionStyleComboMouseListener2</code>.
         */
        public SelectionStyleComboMouseListener2(SelectionStyleComboPopup popup) {
            this.popup = popup;
        }

        @Override
        public void mousePressed(MouseEvent evenement) {
            //On traite le clic sur la liste.
            SelectionStyleComboPopup.this.combo.selectMouseOverIndex();
        }
    }

    /**
     *Un slider pour le menu.
     */
    private class SliderMenuItem extends JSlider implements MenuElement {

        /**
         * Crée un <code>SliderMenuItem</code> dont le titre est passé en paramètre.
         * @param title le titre du menu
         */
        public SliderMenuItem(String title) {
            super();
            //Met un titre au slider
            setBorder(new CompoundBorder(new TitledBorder(title),
                    new EmptyBorder(10, 10, 10, 10)));
            // Tick spacing is fixed; the range comes from the selected type.
            setMajorTickSpacing(100);
            setMinorTickSpacing(50);
            setPaintTicks(true);
            setPaintLabels(true);
            addChangeListener(combo);
        }

        /**
         * Empty so menu handling leaves the slider alone; the slider handles its own events.
         */
        public void processMouseEvent(MouseEvent e, MenuElement[] path, MenuSelectionManager manager) {
        }

        public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
        }

        public void menuSelectionChanged(boolean isIncluded) {
        }

        public MenuElement[] getSubElements() {
            return new MenuElement[0];
        }

        public Component getComponent() {
            return this;
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        setPopupVisible(false);
        //Réaffiche le type sélectionné dans la combo.
        combo.getRenderer().getListCellRendererComponent(list, null, -1, true, true);
        combo.repaint();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * @return the sizeSlider
     */
    public JSlider getSizeSlider() {
        return sizeSlider;
    }
}
