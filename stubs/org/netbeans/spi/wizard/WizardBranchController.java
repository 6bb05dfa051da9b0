/*
 * Stand-in for the small standalone wizard library (org.netbeans.spi.wizard.WizardBranchController),
 * which no registry serves: a wizard whose base provider's steps come first; when the user presses
 * Next on the base's last step, getPanelProviderForStep chooses the provider of the following steps
 * (null: the wizard cannot go on from there).
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public abstract class WizardBranchController {

    final WizardPanelProvider base;

    protected WizardBranchController(WizardPanelProvider base) {
        this.base = base;
    }

    /** The provider of the steps that follow the given step, chosen from the settings; null if none. */
    protected WizardPanelProvider getPanelProviderForStep(String step, Map settings) {
        return null;
    }

    public final Wizard createWizard() {
        return new Wizard(base, this);
    }
}
