/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.JPopupPanel): a
 * panel a JCommandButton shows as its popup content.
 */
package org.jvnet.flamingo.common;

import javax.swing.JPanel;

public class JPopupPanel extends JPanel {

    public JPopupPanel() {
    }
}
