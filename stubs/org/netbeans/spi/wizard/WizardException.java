/*
 * Stand-in for the small standalone wizard library (org.netbeans.spi.wizard.WizardException):
 * thrown by WizardPanelProvider.finish when the wizard cannot be finished; the displayer shows
 * its message and stays on the step.
 */
package org.netbeans.spi.wizard;

public class WizardException extends Exception {

    public WizardException(String message) {
        super(message);
    }
}
