/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.icon.ArrowResizableIcon):
 * a square icon of the given size showing a filled arrow pointing in a SwingConstants direction
 * (NORTH, SOUTH or EAST), in the component's foreground colour (grey when disabled).
 */
package org.jvnet.flamingo.common.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

public class ArrowResizableIcon implements ResizableIcon {

    private final int size;
    private final int direction;

    public ArrowResizableIcon(int size, int direction) {
        this.size = size;
        this.direction = direction;
    }

    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Polygon arrow = new Polygon();
        int mid = size / 2;
        switch (direction) {
            case SwingConstants.NORTH:
                arrow.addPoint(x, y + size);
                arrow.addPoint(x + size, y + size);
                arrow.addPoint(x + mid, y);
                break;
            case SwingConstants.EAST:
                arrow.addPoint(x, y);
                arrow.addPoint(x, y + size);
                arrow.addPoint(x + size, y + mid);
                break;
            default:
                // SOUTH
                arrow.addPoint(x, y);
                arrow.addPoint(x + size, y);
                arrow.addPoint(x + mid, y + size);
                break;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color color = (c == null) ? Color.black : (c.isEnabled() ? c.getForeground() : Color.gray);
        g2.setColor(color);
        g2.fillPolygon(arrow);
        g2.dispose();
    }
}
