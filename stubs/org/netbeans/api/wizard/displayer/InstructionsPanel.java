/*
 * Stand-in for the small standalone wizard library
 * (org.netbeans.api.wizard.displayer.InstructionsPanel): the side pane of the wizard dialog.
 */
package org.netbeans.api.wizard.displayer;

import java.awt.Container;

public interface InstructionsPanel {

    Container getComponent();

    void setInSummaryPage(boolean inSummaryPage);
}
