/*
 * A FlowLayout whose overridden methods each pass straight through to FlowLayout, so components
 * flow as in its default setup: centered rows with 5-pixel gaps. The FilterBoxPanel given at
 * construction is kept in a field.
 */
package gephi.ui.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

public class FilterBoxManager extends FlowLayout {

    private FilterBoxPanel filterBoxPanel;

    /**
     * The implicit no-argument FlowLayout constructor sets the centered, 5-pixel-gap defaults.
     */
    public FilterBoxManager(FilterBoxPanel filterBoxPanel) {
        this.filterBoxPanel = filterBoxPanel;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        super.addLayoutComponent(name, comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return super.minimumLayoutSize(parent);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return super.preferredLayoutSize(parent);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        super.removeLayoutComponent(comp);
    }
}
