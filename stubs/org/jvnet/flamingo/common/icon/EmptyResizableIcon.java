/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.icon.EmptyResizableIcon):
 * a square icon of the given size that paints nothing.
 */
package org.jvnet.flamingo.common.icon;

import java.awt.Component;
import java.awt.Graphics;

public class EmptyResizableIcon implements ResizableIcon {

    private final int size;

    public EmptyResizableIcon(int size) {
        this.size = size;
    }

    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
