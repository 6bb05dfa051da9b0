/*
 * Stand-in for the small standalone wizard library (org.netbeans.spi.wizard.WizardController),
 * which no registry serves: what a step panel uses to talk to its wizard. A non-null problem is
 * shown to the user and blocks Next and Finish until it is set back to null.
 */
package org.netbeans.spi.wizard;

public interface WizardController {

    void setProblem(String problem);
}
