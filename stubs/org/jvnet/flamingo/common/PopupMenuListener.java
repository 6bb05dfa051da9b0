/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.PopupMenuListener):
 * fills a command button's popup menu just before it is shown.
 */
package org.jvnet.flamingo.common;

import java.util.EventListener;

import javax.swing.JPopupMenu;

public interface PopupMenuListener extends EventListener {

    void menuAboutToShow(JPopupMenu popupMenu);
}
