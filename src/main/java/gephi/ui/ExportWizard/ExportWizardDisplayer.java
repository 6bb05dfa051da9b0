/*
 * Wizard displayer whose instructions panel is an empty JPanel, so no instructions content is
 * shown, and whose summary-page switch does nothing.
 */
package gephi.ui.ExportWizard;

import java.awt.Container;

import javax.swing.JPanel;

import org.netbeans.api.wizard.displayer.InstructionsPanel;
import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;

public class ExportWizardDisplayer extends WizardDisplayerImpl {
    @Override
    protected InstructionsPanel createInstructionsPanel() {
        return new InstructionsPanel() {
            public Container getComponent() {
                return new JPanel();
            }

            public void setInSummaryPage(boolean inSummaryPage) {
            }
        };
    }
}
