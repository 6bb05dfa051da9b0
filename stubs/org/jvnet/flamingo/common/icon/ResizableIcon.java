/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.icon.ResizableIcon):
 * the icon type of command buttons.
 */
package org.jvnet.flamingo.common.icon;

import javax.swing.Icon;

public interface ResizableIcon extends Icon {
}
