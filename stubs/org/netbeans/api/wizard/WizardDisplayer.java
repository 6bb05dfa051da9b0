/*
 * Stand-in for the small standalone wizard library (org.netbeans.api.wizard.WizardDisplayer),
 * which no registry serves: shows a Wizard and returns its result. The displayer class is the one
 * named by the system property "WizardDisplayer.default" (a WizardDisplayerImpl subclass).
 */
package org.netbeans.api.wizard;

import org.netbeans.spi.wizard.Wizard;

public abstract class WizardDisplayer {

    protected WizardDisplayer() {
    }

    /** Shows the wizard modally; returns the result of finish, or null if the user cancelled. */
    public static Object showWizard(Wizard wizard) {
        return createDisplayer().show(wizard);
    }

    private static WizardDisplayer createDisplayer() {
        String className = System.getProperty("WizardDisplayer.default");
        try {
            return (WizardDisplayer) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the wizard displayer " + className, e);
        }
    }

    protected abstract Object show(Wizard wizard);
}
