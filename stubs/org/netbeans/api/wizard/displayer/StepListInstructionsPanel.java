/*
 * Part of the stand-in for the small standalone wizard library: the default instructions pane,
 * listing the known steps' descriptions with the current one in bold, and "..." while the steps
 * after a branch are not known yet.
 */
package org.netbeans.api.wizard.displayer;

import java.awt.Container;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StepListInstructionsPanel implements InstructionsPanel {

    private final JPanel panel = new JPanel();

    StepListInstructionsPanel() {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 12));
    }

    public Container getComponent() {
        return panel;
    }

    /** This displayer shows no summary page, so the list stays as it is. */
    public void setInSummaryPage(boolean inSummaryPage) {
    }

    void setSteps(List<String> descriptions, int current, boolean morePending) {
        panel.removeAll();
        for (int i = 0; i < descriptions.size(); i++) {
            JLabel label = new JLabel((i + 1) + ". " + descriptions.get(i));
            label.setFont(label.getFont().deriveFont(i == current ? Font.BOLD : Font.PLAIN));
            panel.add(label);
        }
        if (morePending) {
            panel.add(new JLabel("..."));
        }
        panel.revalidate();
        panel.repaint();
    }
}
