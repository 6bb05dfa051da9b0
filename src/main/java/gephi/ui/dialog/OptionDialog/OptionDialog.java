/*
 * Modal settings dialog, owned by the main frame, that hosts the General, Visualization and
 * Network option pages. A JButtonBar on top holds one button per page, labelled through that
 * page's OptionPanelAnnotation key, and clicking a button swaps the page shown in the centre of
 * mainPanel. OK saves every page and closes, Cancel closes without saving, and Restore defaults
 * resets the user preferences and reopens every page. Pages report language changes through
 * setNeedRestart, which counts pending requests and shows a restart notice while the count is
 * above zero.
 */
package gephi.ui.dialog.OptionDialog;

import com.l2fprod.common.swing.JButtonBar;

import gephi.Application;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class OptionDialog extends JDialog {

    /**
     * Keys for the three dialog actions stored in the actions map.
     */
    public enum ActionType {

        CANCEL, OK, DEFAULTS
    }
    private JButtonBar buttonBar;
    private OptionPanel currentPanel;
    protected ActionMap actions;
    /**
     * Count of outstanding restart requests, never below 0; restartLabel is visible while it is
     * positive.
     */
    private int needRestart = 0;
    private List<OptionPanel> optionPanels = new ArrayList<OptionPanel>();
    //Gui
    private JButton OKButton;
    private JButton cancelButton;
    private JButton defaultsButton;
    private JDialog graphConfigDialog;
    private JPanel mainPanel;
    private JLabel restartLabel;
    private JSeparator separator;

    public OptionDialog() {
        super(MainFrame.getInstance(), Application.instance.getUserPreferences().getStringLocale("optionDialog_title"), true);
        // Pages must exist before initContent, which builds a button for each page and shows the
        // first one. The list order sets the button order.
        optionPanels.add(new GeneralOptionPanel(this));
        optionPanels.add(new VisualizationOptionPanel(this));
        optionPanels.add(new NetworkOptionPanel(this));
        actions = new ActionMap();
        // Actions are created before initComponents because that method takes the buttons' actions
        // from this map; otherwise the buttons would receive null.
        createActions();
        initComponents();
        initContent();
        setResizable(false);
        pack();
        // pack sizes the dialog from its layout first; a null argument then centres it on the
        // screen.
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        graphConfigDialog = new JDialog();
        cancelButton = new JButton();
        OKButton = new JButton();
        mainPanel = new JPanel();
        defaultsButton = new JButton();
        restartLabel = new JLabel();
        separator = new JSeparator();

        restartLabel.setText(prefs.getStringLocale("optionDialog_restart"));

        OKButton.setAction(actions.get(ActionType.OK));
        cancelButton.setAction(actions.get(ActionType.CANCEL));
        defaultsButton.setAction(actions.get(ActionType.DEFAULTS));
        // Keeps Restore defaults from becoming the root pane's default button.
        defaultsButton.setDefaultCapable(false);
        // Stays hidden until setNeedRestart raises the count above zero.
        restartLabel.setVisible(false);

        GroupLayout graphConfigDialogLayout = new GroupLayout(graphConfigDialog.getContentPane());
        graphConfigDialog.getContentPane().setLayout(graphConfigDialogLayout);
        graphConfigDialogLayout.setHorizontalGroup(
                graphConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        graphConfigDialogLayout.setVerticalGroup(
                graphConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));

        mainPanel.setLayout(new BorderLayout());

        restartLabel.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        restartLabel.setForeground(new Color(0, 0, 204));

        GroupLayout layout = new GroupLayout(getContentPane());
        // JDialog forwards setLayout to its content pane, which matches the container this
        // GroupLayout was built for.
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(defaultsButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 243, Short.MAX_VALUE)
                .addComponent(OKButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                .addComponent(separator, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(211, Short.MAX_VALUE)
                .addComponent(restartLabel)
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addComponent(restartLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(OKButton)
                .addComponent(defaultsButton))
                .addContainerGap()));
    }

    private void createActions() {
        actions.put(ActionType.OK, new ResourceAction("common_ok") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // Every page saves, in list order, before the dialog is disposed. A new
                // OptionDialog builds new pages, and these read the preferences again in their
                // constructors.
                for (OptionPanel panel : optionPanels) {
                    panel.save();
                }
                OptionDialog.this.dispose();
            }
        });
        actions.put(ActionType.CANCEL, new ResourceAction("common_cancel") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // Closes without calling save(), so edits in the pages are not written to the
                // preferences.
                OptionDialog.this.dispose();
            }
        });
        actions.put(ActionType.DEFAULTS, new ResourceAction("common_restore_defaults") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // Resets the stored preferences, then open() on each page reloads its controls
                // from them. The pages do not save anything here.
                Application.instance.getUserPreferences().restoreDefaults();
                for (OptionPanel p : optionPanels) {
                    p.open();
                }
            }
        });
    }

    private void initContent() {
        // HORIZONTAL lays the panel buttons out in a row.
        buttonBar = new JButtonBar(SwingConstants.HORIZONTAL);

        for (final OptionPanel panel : optionPanels) {
            // Each page class must carry OptionPanelAnnotation, which is kept at runtime;
            // getAnnotation returns null otherwise and the key lookup fails.
            OptionPanelAnnotation annotation = panel.getClass().getAnnotation(OptionPanelAnnotation.class);
            String key = annotation.key();
            JButton newButton = new JButton(new ResourceAction(key) {

                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Every OptionPanel here is also a JPanel, which these casts require.
                    // revalidate and repaint make the new page lay out and draw, and clear the old
                    // one.
                    mainPanel.remove((JPanel) (currentPanel));
                    mainPanel.add((JPanel) (panel), BorderLayout.CENTER);
                    currentPanel = panel;
                    mainPanel.revalidate();
                    mainPanel.repaint();
                }
            });
            buttonBar.add(newButton);
        }
        mainPanel.add(buttonBar, BorderLayout.NORTH);
        // The first page in the list is shown initially and tracked as currentPanel, so the first
        // switch removes it.
        mainPanel.add((JPanel) (optionPanels.get(0)), BorderLayout.CENTER);
        currentPanel = optionPanels.get(0);
    }

    /**
     * Example: true, true, false leaves the count at 1 and the notice visible; one more false
     * brings it to 0 and hides the notice. A false at 0 changes nothing.
     */
    public void setNeedRestart(boolean needRestart) {
        if (needRestart) {
            this.needRestart++;
            restartLabel.setVisible(needRestart);
        } else if (this.needRestart > 0) {
            this.needRestart--;
            if (this.needRestart == 0) {
                restartLabel.setVisible(false);
            }
        }
    }
}
