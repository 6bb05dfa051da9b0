package gephi.ui.component.SelectionStyleCombo;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gephi.tools.SelectionModel;
import gephi.tools.SelectionType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;

/**
 * Lets the user pick one selection type from the list a SelectionModel supplies and set a size for
 * it on a slider in the popup. Picking a type fires a "selectionType" property change and fits the
 * slider to that type's range and current size, and releasing the slider fires "selectionSize".
 * The constructor only stores the list; init must run before any selection or slider call, since
 * those reach the slider through ui. The renderer records the row it last drew highlighted, and
 * the popup's list mouse handler selects that row through selectMouseOverIndex.
 */
public class SelectionStyleCombo extends JComboBox implements ChangeListener {

    private List<SelectionType> toolsTab;
    private SelectionStyleComboUI ui;
    private SelectionStyleRenderer renderer;
    /**
     * selectedType is the chosen type, while selectedIndex is only the popup row the renderer last
     * drew highlighted.
     */
    private SelectionType selectedType;
    private int selectedIndex;

    public SelectionStyleCombo(SelectionModel model) {
        this.toolsTab = model.getSelectionTypes();
    }

    /**
     * The renderer and UI are built before setSelectedIndex(0), which reads the slider through ui;
     * an empty type list makes get(0) throw.
     */
    public void init() {
        renderer = new SelectionStyleRenderer();
        ui = new SelectionStyleComboUI(this);
        setSelectedIndex(0);
        setPreferredSize(new Dimension(100, 25));
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean b) {
        // The custom renderer and UI are put back only when a disabled combo is enabled; disabling
        // installs a plain cell renderer and whatever UI the current look and feel gives this
        // combo.
        if (b) {
            if (!isEnabled()) {
                setRenderer(renderer);
                setUI(ui);
            }
        } else {
            setRenderer(new DefaultCellRenderer());
            UIDefaults uiDefaults = UIManager.getDefaults();
            setUI(uiDefaults.getUI(this));
        }
        super.setEnabled(b);
    }

    @Override
    public void setSelectedIndex(int anIndex) {
        // anIndex must lie within toolsTab; super.setSelectedIndex is not called, so the combo
        // model's own selection is left unchanged.
        selectedType = toolsTab.get(anIndex);
        // A null old value makes the event fire even when the same type is picked again. Fired
        // before the slider moves, so the size it sends goes to this type, not the previous one.
        firePropertyChange("selectionType", null, selectedType);
        if (selectedType.isSliderActive()) {
            ui.getPopup().getSizeSlider().setEnabled(true);
            // Value and range are set at once, so the size is not clamped to the previous type's range.
            ui.getPopup().getSizeSlider().getModel().setRangeProperties(selectedType.getCurrentSize(), 0, selectedType.getMinTick(), selectedType.getMaxTick(), false);
        } else {
            // Changing the slider model fires stateChanged, so these steps can also send a
            // "selectionSize" event, for example 0 when an inactive type replaces an active one.
            ui.getPopup().getSizeSlider().setEnabled(false);
            ui.getPopup().getSizeSlider().setValue(0);
        }

        // For an active type these repeat the range just set; for an inactive one they clamp the
        // zeroed value, so a minimum tick of 10 leaves the disabled slider at 10.
        ui.getPopup().getSizeSlider().setMaximum(selectedType.getMaxTick());
        ui.getPopup().getSizeSlider().setMinimum(selectedType.getMinTick());
        ui.getPopup().getList().updateUI();
    }

    public void selectMouseOverIndex() {
        setSelectedIndex(selectedIndex);
    }

    public int getSliderPosition() {
        return ui.getPopup().getSizeSlider().getValue();
    }

    /**
     * Fires only once a drag ends, and the null old value makes it fire even when the size is
     * unchanged.
     */
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        if (!source.getValueIsAdjusting()) {
            firePropertyChange("selectionSize", null, source.getValue());
        }
    }

    /**
     * One panel is reused for every cell and emptied on each call. The look-and-feel list colours
     * replace the defaults below; if a cast fails, the colours assigned before it stay and the
     * rest keep their defaults.
     */
    private class SelectionStyleRenderer extends JPanel implements ListCellRenderer {

        private ColorUIResource backColor = new ColorUIResource(Color.GRAY);
        private ColorUIResource textColor = new ColorUIResource(Color.BLACK);
        private ColorUIResource selectedBackColor = new ColorUIResource(Color.DARK_GRAY);
        private ColorUIResource selectedTextColor = new ColorUIResource(Color.WHITE);

        /**
         * Construit un SelectionStyleRenderer.
         */
        public SelectionStyleRenderer() {
            setLayout(new GridLayout(0, 1));
            try {
                selectedBackColor = (ColorUIResource) UIManager.get("List.selectionBackground");
                selectedTextColor = (ColorUIResource) UIManager.get("List.selectionForeground");
                backColor = (ColorUIResource) UIManager.get("List.background");
                textColor = (ColorUIResource) UIManager.get("List.foreground");
            } catch (Exception e) {
            }

        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            removeAll();
            // Index -1 is the closed combo's own display, which shows selectedType whatever value
            // is passed.
            if (index == -1) {
                final SelectionType t = selectedType;
                final JLabel lbl = new JLabel(t.getName(), t.getIcon(), JLabel.LEFT);
                lbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 0));
                add(lbl);
            } else {
                final SelectionType t = toolsTab.get(index);
                final JLabel lbl = new JLabel(t.getName(), t.getIcon(), JLabel.LEFT);
                lbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 0));
                lbl.setOpaque(true);

                if (isSelected) {
                    selectedIndex = index;
                    lbl.setBackground(selectedBackColor);
                    lbl.setForeground(selectedTextColor);
                } else {
                    // The chosen type, when it is not the highlighted row, gets a light blue
                    // background and keeps the label's default foreground.
                    if (selectedType == t) {
                        lbl.setBackground(new Color(193, 210, 238));
                    } else {
                        lbl.setBackground(backColor);
                        lbl.setForeground(textColor);
                    }
                }
                add(lbl);
            }
            return this;
        }
    }

    /**
     * @return the toolsTab
     */
    public List<SelectionType> getToolsTab() {
        return toolsTab;
    }

    /**
     * @param toolsTab the toolsTab to set
     */
    public void setToolsTab(ArrayList<SelectionType> toolsTab) {
        this.toolsTab = toolsTab;
        // The popup's list shows the new list too, once init has built it.
        if (ui != null) {
            ((SelectionStyleComboModel) ui.getPopup().getList().getModel()).setToolsTab(toolsTab);
            ui.getPopup().getList().updateUI();
        }
    }

}
