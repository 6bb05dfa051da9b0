/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.PopupPanelManager):
 * keeps track of the popups shown by command buttons so they can be hidden together.
 */
package org.jvnet.flamingo.common;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

public class PopupPanelManager {

    private static final PopupPanelManager INSTANCE = new PopupPanelManager();
    private final List<JPopupMenu> shownPopups = new ArrayList<JPopupMenu>();

    private PopupPanelManager() {
    }

    public static PopupPanelManager defaultManager() {
        return INSTANCE;
    }

    /** Shows the popup under its invoker and tracks it until it is hidden. */
    void showPopup(Component invoker, final JPopupMenu popup) {
        popup.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                shownPopups.remove(popup);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        shownPopups.add(popup);
        popup.show(invoker, 0, invoker.getHeight());
    }

    /**
     * Hides the popups related to the given component: those it invoked (or a component inside
     * it invoked), and the popup it lies in. A null component hides every popup.
     */
    public void hidePopups(Component originator) {
        for (JPopupMenu popup : new ArrayList<JPopupMenu>(shownPopups)) {
            Component invoker = popup.getInvoker();
            if (originator == null
                    || (invoker != null && SwingUtilities.isDescendingFrom(invoker, originator))
                    || SwingUtilities.isDescendingFrom(originator, popup)) {
                popup.setVisible(false);
                shownPopups.remove(popup);
            }
        }
    }
}
