/*
 * Stand-in for the small standalone wizard library
 * (org.netbeans.api.wizard.displayer.WizardDisplayerImpl), which no registry serves: a modal
 * dialog with the subclass's side pane (createInstructionsPanel), the current step's panel, the
 * current problem text, and Back / Next / Finish / Cancel. Next and Finish are disabled while the
 * step has a problem. Next on a branch point asks the branch controller for the next provider.
 * Finish calls the provider's finish(settings); its result is returned by show (null on cancel).
 */
package org.netbeans.api.wizard.displayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;

public abstract class WizardDisplayerImpl extends WizardDisplayer {

    private Wizard wizard;
    private JDialog dialog;
    private final JPanel stepHolder = new JPanel(new BorderLayout());
    private final JLabel stepTitle = new JLabel();
    private final JLabel problemLabel = new JLabel(" ");
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private Object result;

    public WizardDisplayerImpl() {
    }

    /** The side pane. */
    protected abstract InstructionsPanel createInstructionsPanel();

    @Override
    protected Object show(final Wizard wizard) {
        if (EventQueue.isDispatchThread()) {
            return showOnEventThread(wizard);
        }
        final Object[] holder = new Object[1];
        try {
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    holder[0] = showOnEventThread(wizard);
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
        return holder[0];
    }

    private Object showOnEventThread(Wizard wizard) {
        this.wizard = wizard;
        this.result = null;
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        dialog = new JDialog(owner, wizard.getTitle(), Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout());
        Component side = createInstructionsPanel().getComponent();
        if (side != null) {
            content.add(side, BorderLayout.WEST);
        }

        stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD));
        stepTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        center.add(stepTitle, BorderLayout.NORTH);
        center.add(stepHolder, BorderLayout.CENTER);
        content.add(center, BorderLayout.CENTER);

        problemLabel.setForeground(Color.red.darker());
        problemLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(problemLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(content);

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                WizardDisplayerImpl.this.wizard.back();
                showCurrentStep();
            }
        });
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (WizardDisplayerImpl.this.wizard.next()) {
                    showCurrentStep();
                }
            }
        });
        finishButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    result = WizardDisplayerImpl.this.wizard.finish();
                    dialog.dispose();
                } catch (WizardException ex) {
                    problemLabel.setText(ex.getMessage());
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                result = null;
                dialog.dispose();
            }
        });
        wizard.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                updateState();
            }
        });

        showCurrentStep();
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return result;
    }

    private void showCurrentStep() {
        JComponent panel = wizard.enterCurrentStep();
        stepHolder.removeAll();
        if (panel != null) {
            stepHolder.add(panel, BorderLayout.CENTER);
        }
        stepTitle.setText(wizard.getStepDescriptions().get(wizard.getCurrentStepIndex()));
        updateState();
        stepHolder.revalidate();
        stepHolder.repaint();
        if (dialog.isVisible()) {
            Dimension preferred = dialog.getPreferredSize();
            if (preferred.width > dialog.getWidth() || preferred.height > dialog.getHeight()) {
                dialog.pack();
            }
        }
    }

    private void updateState() {
        String problem = wizard.getProblem();
        problemLabel.setText(problem == null ? " " : problem);
        backButton.setEnabled(wizard.canGoBack());
        nextButton.setEnabled(wizard.canGoNext());
        finishButton.setEnabled(wizard.canFinish());
        if (wizard.canFinish()) {
            dialog.getRootPane().setDefaultButton(finishButton);
        } else if (wizard.canGoNext()) {
            dialog.getRootPane().setDefaultButton(nextButton);
        }
    }
}
