/*
 * Lays out groups without moving them: each child keeps its current position, and all sizes come
 * from the grandchildren. The minimum and preferred sizes both reach the furthest right and bottom
 * edge of any grandchild, and each group is resized to fit its own children. The width is also
 * recorded as the x where a next group can start.
 */
package gephi.ui.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class FilterManager implements LayoutManager{

    private int nextGroupAvailablePosition = 0;

    public int getNextGroupAvailablePosition(){
        return nextGroupAvailablePosition;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void layoutContainer(Container parent) {
        for(Component c : parent.getComponents()){
            c.setLocation(c.getBounds().x, c.getBounds().y);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        int width = 0;
        int height = 0;
        for(Component c : parent.getComponents()){
            Rectangle r = c.getBounds();
            // Every direct child must be a Container, or the cast throws. Example: a group at
            // x=100 holding a child at x=10 with width 50 makes the parent at least 160 wide and
            // the group 60 wide.
            Container group = (Container) c;
            int cWidth = 0, cHeight = 0;
            for(Component child : group.getComponents()){
                Rectangle childBounds = child.getBounds();
                width = Math.max(r.x+childBounds.x+childBounds.width, width);
                height = Math.max(r.y+childBounds.y+childBounds.height, height);

                cWidth = Math.max(childBounds.x+childBounds.width, cWidth);
                cHeight = Math.max(childBounds.y+childBounds.height, cHeight);
            }
            // Bounds are reset only when the fitted size differs, and the group keeps its x and y;
            // an empty group fits to 0×0.
            if(group.getMinimumSize().width!=cWidth || group.getMinimumSize().height!=cHeight){
                group.setMinimumSize(new Dimension(cWidth, cHeight));
                group.setBounds(group.getBounds().x, group.getBounds().y, cWidth, cHeight);
            }
        }
        nextGroupAvailablePosition=width;
        return new Dimension(width,height);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return minimumLayoutSize(parent);
    }

    public void removeLayoutComponent(Component comp) {
    }

}
