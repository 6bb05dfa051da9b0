/*
 * Shows a ready label and a hidden progress bar, 100 pixels wide, in the status bar, and drives
 * them from the main progress manager's events. One listener keeps two pointers, progressBar and
 * noteLabel, that name whichever bar and label currently receive updates. START points them at the
 * status bar's own widgets, and START_MODAL points them at the widgets of a newly built dialog.
 * PROGRESS, SET_NOTE and STOP then act on whatever those pointers last named, so those events rely
 * on an earlier START or START_MODAL.
 */
package gephi.ui.mainframe;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.utils.progress.JProgressDialog;
import gephi.utils.progress.ProgressEvent;
import gephi.utils.progress.ProgressListener;
import gephi.utils.progress.ProgressManager;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXStatusBar;

public class StatusBar extends JXStatusBar {

    //Components
    private JLabel statusBarLabel;
    
    //State
    private JLabel noteLabel;
    /**
     * The bar embedded in the status bar, kept hidden until a non-modal task starts.
     */
    private JProgressBar statusProgressBar;
    /**
     * Current target of progress updates; null until the first START or START_MODAL event.
     */
    private JProgressBar progressBar;

    public StatusBar() {
        UserPreferences prefs = Application.instance.getUserPreferences();

        //Ready Label
        this.statusBarLabel = new JLabel(prefs.getStringLocale("statusBar_ready"));
        // FILL lets the label take whatever width the fixed-width progress bar leaves.
        Constraint c1 = new Constraint(Constraint.ResizeBehavior.FILL);
        add(statusBarLabel, c1);

        //Progress Bar
        Constraint c2 = new Constraint();
        c2.setFixedWidth(100);
        statusProgressBar = new JProgressBar();
        statusProgressBar.setMinimum(0);
        statusProgressBar.setVisible(false);
        add(statusProgressBar, c2);

        //String Stop
        final String stopString = new StringBuilder(" ").append(prefs.getStringLocale("progressManagement_endtask")).toString();

        //Progress Manager
        ProgressManager manager = MainFrame.getInstance().getMainProgressManager();
        manager.addProgressListener(new ProgressListener() {

            public void progressChanged(ProgressEvent event) {
                switch (event.getType()) {
                    case START:
                        // Re-aims both pointers at the embedded widgets, because an earlier modal
                        // task may have left them on a dialog.
                        if (progressBar != statusProgressBar) {
                            progressBar = statusProgressBar;
                        }
                        if (noteLabel != statusBarLabel) {
                            noteLabel = statusBarLabel;
                        }
                        // The visibility change is queued to run on the Swing event thread.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                progressBar.setVisible(true);
                            }
                        });
                        // Later PROGRESS values are absolute against this maximum; for example,
                        // with max 200, a progress of 50 fills a quarter of the bar.
                        progressBar.setMaximum(event.getTask().getMax());
                        progressBar.setValue(0);

                        break;
                    case PROGRESS:
                        progressBar.setValue(event.getTask().getProgress());
                        break;
                    case STOP:
                        // Skips the reset when no task has started yet, because progressBar is
                        // still null then.
                        if (progressBar != null) {
                            progressBar.setValue(0);
                            // String.valueOf turns a null note into the text "null" instead of
                            // throwing, and the localized end-task text follows after a space.
                            noteLabel.setText(new StringBuilder(String.valueOf(event.getTask().getNote())).append(stopString).toString());

                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    progressBar.setVisible(false);
                                }
                            });
                        }
                        break;
                    case SET_NOTE:
                        noteLabel.setText(event.getTask().getNote());
                        break;
                    case START_MODAL:
                        // Each modal task gets its own dialog, whose bar and label stay the
                        // targets until the next START.
                        final JProgressDialog progressDialog = new JProgressDialog(prefs.getStringLocale("progressManagement_dialog_title"));
                        progressBar = progressDialog.getProgressBar();
                        noteLabel = progressDialog.getNoteLabel();
                        progressBar.setMaximum(event.getTask().getMax());
                        progressBar.setValue(0);

                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                progressDialog.setVisible(true);
                            }
                        });
                        break;
                }
            }
        });
    }
}
