/*
 * Builds the whole dialog in the constructor: the name label copies the main frame's title and
 * icon image, the text comes from the aboutDialog_text key, and the button disposes the dialog.
 * The dialog is packed and placed over the frame but not shown; showing it is left to the caller.
 */
package gephi.ui.dialog;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog owned by the main frame, showing the application name and icon, the about text
 * and a close button.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(String title) {
        // The third argument makes it modal, so setVisible(true) blocks until the dialog is
        // closed.
        super(MainFrame.getInstance(), title, true);
        UserPreferences prefs = Application.instance.getUserPreferences();
        MainFrame mainFrame = MainFrame.getInstance();

        JLabel nameLabel = new JLabel(mainFrame.getTitle(), SwingConstants.CENTER);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 18f));
        // Guarded because the frame may have no icon image.
        if (mainFrame.getIconImage() != null) {
            nameLabel.setIcon(new ImageIcon(mainFrame.getIconImage()));
        }
        // The html wrapper lets the label wrap the localized text and render its markup.
        JLabel textLabel = new JLabel("<html>" + prefs.getStringLocale("aboutDialog_text") + "</html>", SwingConstants.CENTER);

        JButton closeButton = new JButton(prefs.getStringLocale("common_ok"));
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(closeButton);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        content.add(nameLabel, BorderLayout.NORTH);
        content.add(textLabel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter closes the dialog through the default button.
        getRootPane().setDefaultButton(closeButton);
        setResizable(false);
        // pack comes before setLocationRelativeTo, which centres the dialog using the packed size.
        pack();
        setLocationRelativeTo(mainFrame);
    }
}
