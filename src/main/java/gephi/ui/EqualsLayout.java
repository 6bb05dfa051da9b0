/*
 * preferredLayoutSize and layoutContainer both work out the cell size with maxPreferredSize under
 * the container's tree lock, so the row that is measured and the row that is placed agree unless a
 * child changes between the two calls. Children are read straight from the container each time,
 * which is why nothing is tracked when components are added or removed. Hidden children take
 * neither a cell nor a gap.
 */
package gephi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components in one row, each given the size of the largest preferred size,
 * separated by a gap in pixels.
 */
public class EqualsLayout implements LayoutManager {

    private int gap;

    public EqualsLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension max = maxPreferredSize(parent);
            int count = countVisible(parent);
            Insets insets = parent.getInsets();
            // Gaps fall only between cells: three visible children at most 80 wide with gap 5 give
            // 3*80 + 2*5 = 250. With no visible child, max(0, -1) keeps the width at 0 instead of
            // -gap.
            int width = count * max.width + Math.max(0, count - 1) * gap;
            return new Dimension(width + insets.left + insets.right, max.height + insets.top + insets.bottom);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so cells are never asked to shrink below the widest child.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension max = maxPreferredSize(parent);
            Insets insets = parent.getInsets();
            int x = insets.left;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    // Every cell has the same height and sits at the top inset; any extra parent
                    // height stays empty below the row.
                    c.setBounds(x, insets.top, max.width, max.height);
                    x += max.width + gap;
                }
            }
        }
    }

    private Dimension maxPreferredSize(Container parent) {
        Dimension max = new Dimension(0, 0);
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                max.width = Math.max(max.width, d.width);
                max.height = Math.max(max.height, d.height);
            }
        }
        return max;
    }

    private int countVisible(Container parent) {
        int count = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                count++;
            }
        }
        return count;
    }
}
