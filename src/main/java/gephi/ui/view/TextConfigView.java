/*
 * Binds the label controls in both directions to the TextConfigViewModel of the selected
 * workspace. A SELECTED event calls bind, which raises the updating flag, copies each model value
 * into its control, and refills the column list. It then reselects the model's columns and lowers
 * the flag. A DISABLE event drops the workspace and model and disables the controls. Each
 * control's listener writes only its own value back to the model, and only when updating is false
 * and a model is bound. Font family and font size share applyFont, and the column list goes
 * through applyTextFields.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.GraphController;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Node;
import gephi.model.TextConfigViewModel;
import gephi.ui.UserPreferences;
import gephi.ui.component.JColorButton;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dockable panel editing the node label settings (TextConfigViewModel) of the selected workspace:
 * font, shadow, alpha, colour, colour mode, display mode, mode and, when the preference allows
 * it, the node columns that make up the label.
 */
public class TextConfigView extends View implements WorkspaceListener {

    private GraphController graphController;
    /**
     * Workspace whose nodes get their label texts refreshed by applyTextFields; null after
     * DISABLE.
     */
    private Workspace workspace;
    /**
     * Null before the first selection and after DISABLE; every listener and applyFont check it
     * before writing.
     */
    private TextConfigViewModel model;
    /**
     * True while the controls are being filled from the model, so their listeners do not write
     * back.
     */
    private boolean updating = false;
    //Components
    private JPanel globalPanel;
    private JComboBox fontFamilyCombo;
    private JSpinner fontSizeSpinner;
    private JCheckBox shadowCheckBox;
    private JSlider alphaSlider;
    private JColorButton colorButton;
    private JComboBox colorModeCombo;
    private JComboBox displayModeCombo;
    private JComboBox modeCombo;
    private JList textFieldsList;
    /**
     * Holds the node columns of the bound workspace in the same order as the attribute manager's
     * list, so list indexes match that list's indexOf.
     */
    private DefaultListModel textFieldsModel;
    /**
     * Controls enabled and disabled together by setControlsEnabled; the column list joins only
     * when the preference shows it.
     */
    private List<JComponent> controls = new ArrayList<JComponent>();

    /**
     * Controls start disabled because no model is bound until a workspace is selected.
     */
    public TextConfigView(GraphController graphController) {
        this.graphController = graphController;
        initView();
        initEvents();
        setControlsEnabled(false);
    }

    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        org.flexdock.view.View textConfigView = new org.flexdock.view.View("right.middle", prefs.getStringLocale("view_TextConfig"));
        textConfigView.setPreferredSize(new Dimension(200, 200));
        // The panel sits in a scroll pane so every row stays reachable when the view is smaller
        // than the grid.
        textConfigView.setContentPane(new JScrollPane(globalPanel));
        textConfigView.addAction("close");
        textConfigView.setName(prefs.getStringLocale("view_TextConfig"));
        componentsList.add(textConfigView);
    }

    private void initView() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        fontFamilyCombo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // Size ranges from 1 to 200 in steps of 1 and starts at 20 until bind sets the model's
        // size.
        fontSizeSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 200, 1));
        shadowCheckBox = new JCheckBox();
        // Alpha spans 0 to 100, starts fully at 100, and is passed to the model as that integer.
        alphaSlider = new JSlider(0, 100, 100);
        colorButton = new JColorButton();
        colorButton.setColorDialogTitle(prefs.getStringLocale("textConfig_color"));
        colorModeCombo = new JComboBox(TextConfigViewModel.TextInfoColorMode.values());
        displayModeCombo = new JComboBox(TextConfigViewModel.TextInfoDisplayMode.values());
        modeCombo = new JComboBox(TextConfigViewModel.TextInfoMode.values());
        textFieldsModel = new DefaultListModel();
        textFieldsList = new JList(textFieldsModel);
        textFieldsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Four rows stay visible; the scroll pane added with the list handles longer column lists.
        textFieldsList.setVisibleRowCount(4);

        globalPanel = new JPanel(new GridBagLayout());
        // Each addRow takes the next grid row, so the order of these calls is the top-to-bottom
        // order on screen.
        int row = 0;
        JPanel fontPanel = new JPanel(new BorderLayout(2, 0));
        fontPanel.add(fontFamilyCombo, BorderLayout.CENTER);
        fontPanel.add(fontSizeSpinner, BorderLayout.EAST);
        addRow(prefs.getStringLocale("textConfig_font"), fontPanel, row++);
        addRow(prefs.getStringLocale("textConfig_shadow"), shadowCheckBox, row++);
        addRow(prefs.getStringLocale("textConfig_alpha"), alphaSlider, row++);
        addRow(prefs.getStringLocale("textConfig_color"), colorButton, row++);
        addRow(prefs.getStringLocale("textConfig_colorMode"), colorModeCombo, row++);
        addRow(prefs.getStringLocale("textConfig_displayMode"), displayModeCombo, row++);
        addRow(prefs.getStringLocale("textConfig_mode"), modeCombo, row++);
        controls.add(fontFamilyCombo);
        controls.add(fontSizeSpinner);
        controls.add(shadowCheckBox);
        controls.add(alphaSlider);
        controls.add(colorButton);
        controls.add(colorModeCombo);
        controls.add(displayModeCombo);
        controls.add(modeCombo);

        // The label columns are offered only when the preference enables them.
        if (prefs.isTextFieldsConfigEnable()) {
            addRow(prefs.getStringLocale("textConfig_textFields"), new JScrollPane(textFieldsList), row++);
            controls.add(textFieldsList);
        }

        // An empty panel with vertical weight 1 below the last row takes all spare height, which
        // keeps the rows packed at the top instead of spread over the panel.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        filler.weighty = 1;
        globalPanel.add(new JPanel(), filler);
    }

    /**
     * The label goes in column 0, anchored left at its natural width. The component goes in column
     * 1 with horizontal weight 1 and horizontal fill, so only the component column widens with the
     * panel.
     */
    private void addRow(String label, JComponent component, int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        globalPanel.add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 4, 2, 4);
        globalPanel.add(component, c);
    }

    private void initEvents() {
        // The combo box reports through an ActionListener and the spinner through a
        // ChangeListener, so the two separate listeners both end in applyFont.
        ActionListener fontListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyFont();
            }
        };
        fontFamilyCombo.addActionListener(fontListener);
        fontSizeSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                applyFont();
            }
        });
        shadowCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!updating && model != null) {
                    model.setShadow(shadowCheckBox.isSelected());
                }
            }
        });
        alphaSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (!updating && model != null) {
                    model.setAlpha(alphaSlider.getValue());
                }
            }
        });
        // Only the button's colour property event is heard, and a null colour is ignored. The
        // button holds an integer RGB, and new Color(int) keeps only its red, green and blue bits,
        // so the colour written back is opaque.
        colorButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (!updating && model != null && colorButton.getColor() != null) {
                    model.setColor(new Color(colorButton.getColor().intValue()));
                }
            }
        });
        colorModeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!updating && model != null) {
                    model.setColorMode((TextConfigViewModel.TextInfoColorMode) colorModeCombo.getSelectedItem());
                }
            }
        });
        displayModeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!updating && model != null) {
                    model.setDisplayMode((TextConfigViewModel.TextInfoDisplayMode) displayModeCombo.getSelectedItem());
                }
            }
        });
        modeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!updating && model != null) {
                    model.setMode((TextConfigViewModel.TextInfoMode) modeCombo.getSelectedItem());
                }
            }
        });
        textFieldsList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while a selection is being dragged are skipped; only the
                // final selection reaches the model.
                if (!updating && model != null && !e.getValueIsAdjusting()) {
                    applyTextFields();
                }
            }
        });
    }

    private void applyFont() {
        if (!updating && model != null) {
            String family = (String) fontFamilyCombo.getSelectedItem();
            int size = ((Number) fontSizeSpinner.getValue()).intValue();
            // The current model font's style is kept and only family and size come from the
            // controls, so this needs the model to hold a font.
            model.setFont(new Font(family, model.getFont().getStyle(), size));
        }
    }

    /**
     * The selected columns become the label of every node of the workspace.
     */
    private void applyTextFields() {
        // The model's own list is cleared and refilled, so the new selection lives in the model in
        // list order; e.g. selecting list rows 0 and 2 leaves exactly those two columns.
        ArrayList<AttributeColumn> selectedTextFields = model.getSelectedTextFields();
        selectedTextFields.clear();
        for (Object o : textFieldsList.getSelectedValues()) {
            selectedTextFields.add((AttributeColumn) o);
        }
        // Each node's label text is recomputed from the new column selection before the redraw is
        // triggered.
        for (Node n : workspace.getNodes()) {
            model.refreshTextAttributes(n);
        }
        // Setting the same display mode again makes the label code measure the new texts and
        // redraw.
        model.setDisplayMode(model.getDisplayMode());
    }

    /**
     * Fills the controls from the model of the given workspace.
     */
    private void bind(Workspace workspace) {
        this.workspace = workspace;
        this.model = workspace.getTextConfigViewModel();
        // Raised before any control changes, because setSelectedItem and setValue fire the
        // listeners. Otherwise, choosing the family first would call applyFont with the spinner's
        // previous size and overwrite the model's font size.
        updating = true;
        Font font = model.getFont();
        fontFamilyCombo.setSelectedItem(font.getFamily());
        fontSizeSpinner.setValue(font.getSize());
        shadowCheckBox.setSelected(model.isShadow());
        alphaSlider.setValue(model.getAlpha());
        // The button stores the integer from getRGB, which the colour listener turns back into a
        // Color.
        colorButton.setColor(model.getColor().getRGB());
        colorModeCombo.setSelectedItem(model.getColorMode());
        displayModeCombo.setSelectedItem(model.getDisplayMode());
        modeCombo.setSelectedItem(model.getMode());

        // Refilled on every bind because each workspace has its own node columns.
        textFieldsModel.clear();
        List<AttributeColumn> columns = workspace.getAttributeManager().getNodeClass().getColumnsList();
        for (AttributeColumn column : columns) {
            textFieldsModel.addElement(column);
        }
        // A model column missing from this workspace's list gets index -1 and is skipped. Each
        // found column is added as a one-row interval, building a multiple selection.
        textFieldsList.clearSelection();
        for (AttributeColumn column : model.getSelectedTextFields()) {
            int index = columns.indexOf(column);
            if (index != -1) {
                textFieldsList.addSelectionInterval(index, index);
            }
        }
        // From here on, control changes write to the model again.
        updating = false;
    }

    private void setControlsEnabled(boolean enabled) {
        for (JComponent c : controls) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Other workspace event types leave the binding unchanged.
     */
    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case SELECTED:
                bind(event.getWorkspace());
                setControlsEnabled(true);
                break;
            case DISABLE:
                // Controls keep their last values but become disabled, and with the model null
                // their listeners write nothing.
                workspace = null;
                model = null;
                setControlsEnabled(false);
                break;
        }
    }

    /**
     * This view adds nothing to the menu bar or the toolbar.
     */
    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }
}
