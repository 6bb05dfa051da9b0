/*
 * Options page that lets the user pick the interface language from UserPreferences.languages.
 * open() fills the combo box with one display name per entry, in array order, and selects the
 * entry equal to the current language. The combo index is then used directly as an index back into
 * that array. Picking a different language tells the owning OptionDialog that a restart is needed,
 * and save() writes the chosen locale to the preferences.
 */
package gephi.ui.dialog.OptionDialog;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

@OptionPanelAnnotation(key = "optionDialog_general_name")
public class GeneralOptionPanel extends JPanel implements OptionPanel {

    private UserPreferences prefs;
    private OptionDialog optionDialog;
    /**
     * False until the first open() completes, and the listener ignores events while it is false.
     * OptionDialog creates its panels before it builds restartLabel, so selection events fired
     * while the model is first filled must not reach setNeedRestart.
     */
    private boolean opened = false;
    //Gui
    private JComboBox langComboBox;
    private JLabel langLabel;
    private JPanel languagesPanel;

    public GeneralOptionPanel(OptionDialog optionDialog) {
        prefs = Application.instance.getUserPreferences();
        this.optionDialog = optionDialog;
        initComponents();
        initEvents();
        // Loads the stored language into the combo box before the dialog is shown.
        open();
    }

    private void initComponents() {

        languagesPanel = new JPanel();
        langLabel = new JLabel();
        langComboBox = new JComboBox();

        languagesPanel.setBorder(BorderFactory.createTitledBorder(prefs.getStringLocale("optionDialog_general_lang")));

        langLabel.setText(prefs.getStringLocale("optionDialog_general_lang_lang")); // NOI18N

        langComboBox.setModel(new DefaultComboBoxModel());

        GroupLayout languagesPanelLayout = new GroupLayout(languagesPanel);
        languagesPanel.setLayout(languagesPanelLayout);
        languagesPanelLayout.setHorizontalGroup(
            languagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(languagesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(langLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(langComboBox, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(137, Short.MAX_VALUE))
        );
        languagesPanelLayout.setVerticalGroup(
            languagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(languagesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(languagesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(langLabel)
                        .addComponent(langComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(35, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(languagesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(languagesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(195, Short.MAX_VALUE))
        );
    }

    private void initEvents() {
        langComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!opened) {
                    return;
                }
                // While open() has just cleared the model, the count is zero and the selected
                // index would be -1, so nothing is looked up.
                if (langComboBox.getItemCount() > 0) {
                    // The combo index equals the array index because open() adds exactly one item
                    // per entry, in array order. Element 0 is the language code and element 1 the
                    // country code.
                    String[] selectedLang = UserPreferences.languages[langComboBox.getSelectedIndex()];
                    Locale l = new Locale(selectedLang[0], selectedLang[1]);
                    // Compares Locale strings case-insensitively: an entry {"fr","FR"} becomes
                    // "fr_fr" and matches a current language whose string lowercases to the same
                    // value. Choosing the current language again sends false, which lowers the
                    // dialog's restart count.
                    if (l.toString().toLowerCase().equals(prefs.getLanguage().toString().toLowerCase())) {
                        optionDialog.setNeedRestart(false);
                    } else {
                        optionDialog.setNeedRestart(true);
                    }
                }
            }
        });
    }

    public void open() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) langComboBox.getModel();
        // Clears the items first so that repeated calls, such as after Restore defaults, do not
        // append duplicates.
        model.removeAllElements();
        for (String[] l : UserPreferences.languages) {
            Locale locale = new Locale(l[0], l[1]);
            // The display name is rendered in the JVM's default locale.
            String lang = locale.getDisplayName();
            model.addElement(lang);
            // If no entry matches, the selection stays where the model put it; a
            // DefaultComboBoxModel selects the first element added to an empty model.
            if (prefs.getLanguage().toString().toLowerCase().equals(locale.toString().toLowerCase())) {
                model.setSelectedItem(lang);
            }
        }
        // Set only after the model is filled, so the fill itself never triggers a restart request
        // on the first call.
        opened = true;
    }

    public void save() {
        // Uses the same index-to-array mapping as the listener and stores the entry as a Locale
        // built from its language and country codes.
        String[] selectedLang = UserPreferences.languages[langComboBox.getSelectedIndex()];
        prefs.setLanguage(new Locale(selectedLang[0], selectedLang[1]));
    }
}
