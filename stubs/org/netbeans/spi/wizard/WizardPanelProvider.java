/*
 * Stand-in for the small standalone wizard library (org.netbeans.spi.wizard.WizardPanelProvider),
 * which no registry serves: a sequence of steps (ids and descriptions) whose panels it creates on
 * demand, and the finish action that turns the collected settings into the wizard's result.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

import javax.swing.JComponent;

public abstract class WizardPanelProvider {

    final String title;
    final String[] steps;
    final String[] descriptions;

    protected WizardPanelProvider(String title, String[] steps, String[] descriptions) {
        this.title = title;
        this.steps = steps.clone();
        this.descriptions = descriptions.clone();
    }

    protected WizardPanelProvider(String[] steps, String[] descriptions) {
        this(null, steps, descriptions);
    }

    /**
     * Called each time the step is entered. The controller is the same for every call on the same
     * step, and the map is the settings shared by every step of the wizard.
     */
    protected abstract JComponent createPanel(WizardController controller, String id, Map settings);

    /** Called when the user presses Finish on this provider's last step; the result is the wizard's result. */
    protected Object finish(Map settings) throws WizardException {
        return settings;
    }

    /** Index of the step id in this provider's steps, -1 if it is not one of them. */
    protected final int indexOfStep(String id) {
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
