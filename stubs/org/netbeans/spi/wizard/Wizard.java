/*
 * Stand-in for the small standalone wizard library (org.netbeans.spi.wizard.Wizard), which no
 * registry serves: the running wizard made by createWizard(). It holds the shared settings map,
 * the current provider and step, and each step's problem, and does the navigation that a
 * displayer (org.netbeans.api.wizard.WizardDisplayer) drives from its Back/Next/Finish buttons.
 */
package org.netbeans.spi.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class Wizard {

    private final WizardPanelProvider base;
    private final WizardBranchController branchController;
    private final Map settings = new HashMap();
    private final Map<WizardPanelProvider, Map<String, StepController>> controllers = new IdentityHashMap<WizardPanelProvider, Map<String, StepController>>();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private WizardPanelProvider current;
    private WizardPanelProvider branch;
    private int stepIndex;

    /** The controller of one step: it keeps that step's problem. */
    private class StepController implements WizardController {

        private String problem;

        public void setProblem(String problem) {
            this.problem = problem;
            fireChange();
        }
    }

    Wizard(WizardPanelProvider base, WizardBranchController branchController) {
        this.base = base;
        this.branchController = branchController;
        this.current = base;
    }

    public String getTitle() {
        return base.title;
    }

    /** Listeners are told when a step's problem changes. */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChange() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.stateChanged(event);
        }
    }

    private StepController controller(WizardPanelProvider provider, String step) {
        Map<String, StepController> byStep = controllers.get(provider);
        if (byStep == null) {
            byStep = new HashMap<String, StepController>();
            controllers.put(provider, byStep);
        }
        StepController controller = byStep.get(step);
        if (controller == null) {
            controller = new StepController();
            byStep.put(step, controller);
        }
        return controller;
    }

    private String currentStep() {
        return current.steps[stepIndex];
    }

    private boolean onLastStep() {
        return stepIndex == current.steps.length - 1;
    }

    /** Creates the panel of the current step. */
    public JComponent enterCurrentStep() {
        String step = currentStep();
        return current.createPanel(controller(current, step), step, settings);
    }

    public String getProblem() {
        return controller(current, currentStep()).problem;
    }

    public boolean canGoBack() {
        return stepIndex > 0 || current != base;
    }

    public boolean canGoNext() {
        return getProblem() == null && (!onLastStep() || current == base);
    }

    public boolean canFinish() {
        return getProblem() == null && onLastStep() && current != base;
    }

    /** Moves one step on, asking the branch controller when leaving the base's last step; false if there is no next step. */
    public boolean next() {
        if (!onLastStep()) {
            stepIndex++;
            return true;
        }
        if (current == base) {
            WizardPanelProvider provider = branchController.getPanelProviderForStep(currentStep(), settings);
            if (provider == null || provider.steps.length == 0) {
                return false;
            }
            branch = provider;
            current = provider;
            stepIndex = 0;
            return true;
        }
        return false;
    }

    public void back() {
        if (stepIndex > 0) {
            stepIndex--;
        } else if (current != base) {
            current = base;
            stepIndex = base.steps.length - 1;
        }
    }

    public Object finish() throws WizardException {
        return current.finish(settings);
    }

    /** Descriptions of the steps known so far: the base's, then the chosen branch's. */
    public List<String> getStepDescriptions() {
        List<String> result = new ArrayList<String>();
        for (String description : base.descriptions) {
            result.add(description);
        }
        if (branch != null) {
            for (String description : branch.descriptions) {
                result.add(description);
            }
        }
        return result;
    }

    /** Index of the current step in getStepDescriptions(). */
    public int getCurrentStepIndex() {
        return current == base ? stepIndex : base.steps.length + stepIndex;
    }
}
