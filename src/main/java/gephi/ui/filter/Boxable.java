/*
 * Contract for nodes of the filter tree that FilterBox lays out: absolute x, y and width setters,
 * minimum size, slot index in the father, and children.
 */
package gephi.ui.filter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

public interface Boxable {

    public void setNewPositionX(int x);

    public void setNewPositionY(int y);

    public void setNewMinimumWidth(int width);

    public void addChild(Boxable node, int childPosition);

    public void setFather(FilterBox father);

    public void setNewPreferredWidth(int width);

    public Dimension getMinimumSize();

    public int getWidth();

    public int getHeight();

    public int getPosition();

    public Rectangle getBounds();

    public void setBounds(int x, int y, int width, int height);
    
    /**
     * Null when the node has no child list, as tongues always do.
     */
    public List<Boxable> getChilds();
}
