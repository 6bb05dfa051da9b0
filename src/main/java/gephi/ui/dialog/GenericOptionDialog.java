/*
 * Builds a modal dialog around a panel supplied by the caller, with OK and Cancel labels from the
 * user preferences, right-aligned below it. Each button listener records its choice in
 * returnOption and disposes the window, which lets the blocking setVisible(true) call return. The
 * caller reads the choice afterwards. The constructor packs the window and centres it on the main
 * frame, and pressing Enter triggers OK.
 */
package gephi.ui.dialog;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Modal dialog owned by the main frame, showing a content panel above OK and Cancel buttons.
 * After setVisible(true) returns, getReturnOption() tells which button closed it; closing the
 * window counts as CANCEL.
 */
public class GenericOptionDialog extends JDialog {

    public enum ReturnOption {

        OK, CANCEL
    }
    /**
     * Starts as CANCEL because closing through the window decoration runs no button listener, so
     * that path must already hold the right answer.
     */
    private ReturnOption returnOption = ReturnOption.CANCEL;

    public GenericOptionDialog(JComponent content, String title) {
        // The third argument true makes the dialog modal, so setVisible(true) blocks until one of
        // the disposes below runs.
        super(MainFrame.getInstance(), title, true);
        UserPreferences prefs = Application.instance.getUserPreferences();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JButton okButton = new JButton(prefs.getStringLocale("common_ok"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                returnOption = ReturnOption.OK;
                dispose();
            }
        });
        JButton cancelButton = new JButton(prefs.getStringLocale("common_cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                returnOption = ReturnOption.CANCEL;
                dispose();
            }
        });

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        // Makes Enter inside the content panel act as a click on OK.
        getRootPane().setDefaultButton(okButton);
        // pack sizes the window to the preferred sizes of the content and buttons before it is
        // centred, because centring uses the window's current size.
        pack();
        setLocationRelativeTo(MainFrame.getInstance());
    }

    public ReturnOption getReturnOption() {
        return returnOption;
    }
}
