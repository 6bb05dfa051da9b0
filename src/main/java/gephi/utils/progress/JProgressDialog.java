/*
 * Shows a modal progress dialog over the main frame, holding a progress bar and a note label that
 * callers update through the two getters. The user cannot close it. Hiding the progress bar
 * disposes of the dialog, so a worker thread can close it while the thread that made it visible is
 * still blocked by the modal dialog.
 */
package gephi.utils.progress;

import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Dialogue de progression.
 */
public class JProgressDialog extends JDialog
{

    private JProgressBar progressBar;
    private JLabel noteLabel;

    public JProgressDialog(String title)
    {
        // true makes the dialog modal, so setVisible(true) blocks the calling thread until the
        // dialog is disposed.
        super(MainFrame.getInstance(), title, true);

        setLayout(new BorderLayout());
        // The window close button does nothing; the dialog closes only through
        // progressBar.setVisible(false).
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel progressPanel = new JPanel(new BorderLayout());
        progressBar = new JProgressBar()
        {

            // Masquer la barre ferme le dialogue
            @Override
            public void setVisible(boolean flag)
            {
                if (!flag)
                {
                    JProgressDialog.this.dispose();
                }
                else
                {
                    super.setVisible(flag);
                }
            }
        };
        // Only the minimum is set; callers set the maximum through getProgressBar.
        progressBar.setMinimum(0);
        progressPanel.add(progressBar, BorderLayout.CENTER);
        // Placeholder text that callers replace through getNoteLabel.
        noteLabel = new JLabel("rien");
        progressPanel.add(noteLabel, BorderLayout.NORTH);

        add(progressPanel, BorderLayout.CENTER);

        // pack sizes the dialog first, so that setLocationRelativeTo can centre it on the main
        // frame.
        this.pack();

        this.setLocationRelativeTo(this.getParent());
    }

    public JProgressBar getProgressBar()
    {
        return progressBar;
    }

    public JLabel getNoteLabel()
    {
        return noteLabel;
    }
}
