/*
 * Holds one filter group on screen as a white panel with no layout manager. The root FilterBox for
 * the group's start filter sits at its origin, and every box and tongue of the tree is added to it
 * directly, then placed by the boxes themselves. It links display and model: it sends compute
 * requests to the FilterGroup and builds the menu that moves, removes or replaces a filter.
 * setCompleteGroup rebuilds the boxes for an existing group. Dragging it moves it inside the main
 * panel, whose layout must be a FilterManager.
 */
package gephi.ui.filter;

import gephi.Application;
import gephi.controller.eventlistener.FilterEvent;
import gephi.filters.ClusteringSet;
import gephi.filters.DeclaredFilter;
import gephi.filters.DependentFilter;
import gephi.filters.Filter;
import gephi.filters.FilterGroup;
import gephi.filters.PartitionFilter;
import gephi.filters.StartFilter;
import gephi.ui.IconLoader;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.FilterView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FilterBoxGroup extends JPanel implements MouseMotionListener, MouseListener {

    /**
     * The container the group is dragged inside; its layout is read as the FilterManager.
     */
    private JPanel mainPanel;
    private FilterBox rootFilter;
    private FilterManager filterManager;
    private FilterGroup group;
    /**
     * Press point inside this panel, x then y, kept from press to drag so the grab offset stays
     * constant.
     */
    private int[] mousePressedLocation;

    public FilterBoxGroup(JPanel mainPanel) {
        this.setLayout(null);
        this.mainPanel = mainPanel;
        // Throws ClassCastException unless the main panel's layout is a FilterManager.
        filterManager = (FilterManager) mainPanel.getLayout();
        // Placed 10 pixels right of the next free position and 10 down, starting at 300 by 300.
        this.setBounds(filterManager.getNextGroupAvailablePosition() + 10, 10, 300, 300);

        this.setBackground(Color.WHITE);
        addMouseMotionListener(this);
        addMouseListener(this);
        mousePressedLocation = new int[2];
        init();
    }

    private void init() {
        //Create FilterGroup and StartFilterbox
        group = new FilterGroup(MainFrame.getInstance().getSpaceController().getActiveSpace());
        rootFilter = new FilterBox();
        rootFilter.setPreferredSize(rootFilter.getMinimumSize());
        // The group is set before any child can be added, since tongues register with it in
        // addChild.
        rootFilter.setFilterBoxGroup(this);
        rootFilter.setFilter(group.getStartFilter());
        FilterBoxPanel newFBPanel = new FilterBoxPanel(rootFilter, "StartFilter", null);
        // setContentPanel also computes the minimum width, so the bounds below use the sized root.
        rootFilter.setContentPanel(newFBPanel);
        rootFilter.setBounds(0, 0, rootFilter.getMinimumSize().width, rootFilter.getMinimumSize().height);
        this.add(rootFilter);
    }

    public void setCompleteGroup(FilterGroup group) {
        this.group = group;
        // The empty root box made by init() gives way to the loaded group's root box.
        this.remove(rootFilter);
        rootFilter = new FilterBox();
        rootFilter.setPreferredSize(rootFilter.getMinimumSize());
        rootFilter.setFilterBoxGroup(this);
        rootFilter.setFilter(group.getStartFilter());
        FilterBoxPanel newFBPanel = new FilterBoxPanel(rootFilter, "StartFilter", null);
        rootFilter.setContentPanel(newFBPanel);
        rootFilter.setBounds(0, 0, rootFilter.getMinimumSize().width, rootFilter.getMinimumSize().height);
        this.add(rootFilter);
        // Maps each placed filter to its box so a child can find its father's box; filters left
        // out never enter it.
        HashMap<Filter<?, ?>, FilterBox> filtersMap = new HashMap<Filter<?, ?>, FilterBox>();
        filtersMap.put(group.getStartFilter(), rootFilter);
        // The tree is taken apart and then rebuilt filter by filter, as the user would: each
        // filter joins its father only once the father is computed and its box shows the tongues.
        List<Filter<?, ?>> allFilters = group.getAllFilter();
        for (Filter<?, ?> filter : allFilters) {
            if (filter.getFather() != null) {
                filter.getFather().removeChild(filter);
            }
        }
        // From here on the root box receives the start filter's events.
        group.getStartFilter().setFilterListener(rootFilter);
        group.getStartFilter().fireFilterEvent(group.getStartFilter(), FilterEvent.Type.READY);
        // getAllFilter is breadth-first, so each filter's father comes before it.
        for (Filter<?, ?> filter : allFilters) {
            // The start filter is already shown by the root box.
            if (filter.getClass() != StartFilter.class) {
                FilterBox father = filtersMap.get(filter.getFather());
                // A filter whose slot the father does not offer on this space (fewer outputs), or
                // whose column this workspace lacks, is left out together with its subtree.
                if (father == null || filter.getPosition() >= filter.getFather().countOutput()
                        || (filter instanceof DependentFilter && ((DependentFilter) filter).getNodeParameter() == null)) {
                    continue;
                }
                ((Filter) filter.getFather()).addChild(filter);
                // The new box takes the father's slot at the filter's position and replaces the
                // tongue there.
                FilterBox newFB = addNewChildBox(father, filter.getPosition());
                newFB.setFilterBoxGroup(this);
                filter.setFilterListener(newFB);
                // Every filter class must carry DeclaredFilter; its name gives the panel title and
                // icon, as in the arrow menu.
                String key = filter.getClass().getAnnotation(DeclaredFilter.class).name();
                FilterBoxPanel newFBPanel2 = new FilterBoxPanel(newFB, Application.instance.getUserPreferences().getStringLocale(key), IconLoader.getInstance().getIconResourcePNG(key));
                newFB.setContentPanel(newFBPanel2);
                // READY shows the panel, adds the box to this group and computes from the father.
                filter.fireFilterEvent(filter, FilterEvent.Type.READY);
                filtersMap.put(filter, newFB);
            }
        }
    }

    public FilterBox addNewChildBox(FilterBox father, int position) {
        FilterBox newFB = new FilterBox();
        // Slot index and group are set first; the box joins this panel's display only later, on
        // READY or initParameterChoice.
        newFB.setPosition(position);
        newFB.setFilterBoxGroup(this);
        father.addChild(newFB, position);
        return newFB;
    }

    public void computeFilter(FilterBox fb) {
        // Computation starts in the model at the given box's filter.
        group.computeFilter(fb.getFilter());
    }

    public JPopupMenu getPlusMenu(final FilterBox node, JComponent source) {

        JPopupMenu popup = new JPopupMenu();
        JMenuItem moveSubSpaces = new JMenuItem(new ResourceAction("filters_MoveToSubSpaces") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // A partition filter's outputs each go to a space of their own.
                if (node.getFilter() instanceof PartitionFilter) {
                    group.splitIntoSpace((PartitionFilter) node.getFilter(), MainFrame.getInstance().getSpaceController().getActiveSpace());
                } else {
                    group.moveToSubSpace(node.getFilter());
                }
            }
        });
        JMenuItem moveSpace = new JMenuItem(new ResourceAction("filters_MoveToSpace") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // An empty box has no filter to move.
                if (node.getFilter() != null) {
                    group.moveToSpace(node.getFilter());
                }
            }
        });
        JMenuItem removeFilter = new JMenuItem(new ResourceAction("filters_RemoveFilter") {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // An empty box only leaves the display; a box with a filter is taken out of the
                // model first.
                if (node.getFilter() == null) {
                    node.getFather().removeChild(node, node.getPosition(), true);
                } else {
                    group.removeFilter(node.getFilter());
                    node.getFather().removeChild(node, node.getPosition(), true);
                }
            }
        });
        UserPreferences prefs = Application.instance.getUserPreferences();
        JMenu replaceFilter = new JMenu(prefs.getStringLocale("filters_ReplaceFilter"));


        //Disable All Items
        moveSubSpaces.getAction().setEnabled(false);
        moveSpace.getAction().setEnabled(false);
        removeFilter.getAction().setEnabled(false);
        replaceFilter.setEnabled(false);

        //Enable item depending State
        if (node.getFilter() != null && node.getFilter().getClass() != StartFilter.class) {
            //move action
            if (node.getFilter() instanceof PartitionFilter || node.getFilter().getOutput() instanceof ClusteringSet) {
                moveSubSpaces.getAction().setEnabled(true);
            } else {
                moveSpace.getAction().setEnabled(true);
            }
            removeFilter.getAction().setEnabled(true);
            replaceFilter.setEnabled(true);
            //replace action
            FilterView filterView = MainFrame.getInstance().getFilterController().getFilterView();
            // The replacement choices are the entries the father's arrow menu offers for this
            // slot; adding each to the submenu moves it out of that popup.
            JPopupMenu arrowPopup = filterView.createArrowMenu(node.getFather(), node.getPosition());
            for (Component item : arrowPopup.getComponents()) {
                replaceFilter.add(item);
            }
        } else if (node.getFilter() == null) {
            //remove and replace actions only
            removeFilter.getAction().setEnabled(true);
            replaceFilter.setEnabled(true);
            FilterView filterView = MainFrame.getInstance().getFilterController().getFilterView();
            JPopupMenu arrowPopup = filterView.createArrowMenu(node.getFather(), node.getPosition());
            for (Component item : arrowPopup.getComponents()) {
                replaceFilter.add(item);
            }
        }

        popup.add(moveSpace);
        popup.add(moveSubSpaces);
        popup.add(removeFilter);
        popup.add(replaceFilter);
        return popup;
    }

    //Mouse Listener
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Press point relative to this panel, taken from screen coordinates.
        int x = e.getLocationOnScreen().x - this.getLocationOnScreen().x;
        int y = e.getLocationOnScreen().y - this.getLocationOnScreen().y;
        mousePressedLocation[0] = x;
        mousePressedLocation[1] = y;
    }

    public void mouseReleased(MouseEvent e) {
        // After a drag the layout is queried and the main panel revalidated and repainted for the
        // group's new place.
        filterManager.minimumLayoutSize(mainPanel);
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    //Mouse Motion
    public void mouseDragged(MouseEvent e) {
        // New top-left is the cursor in the main panel minus the press offset. Pressed at (20, 15)
        // and dragged to (120, 40), the panel moves to (100, 25). A negative result is clamped to
        // 0, so the panel stays right of and below the main panel's origin.
        int x = e.getLocationOnScreen().x - mainPanel.getLocationOnScreen().x;
        int y = e.getLocationOnScreen().y - mainPanel.getLocationOnScreen().y;
        x -= mousePressedLocation[0];
        y -= mousePressedLocation[1];
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        this.setBounds(x, y, this.getBounds().width, this.getBounds().height);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public FilterGroup getGroup() {
        return group;
    }

    public void setGroup(FilterGroup group) {
        this.group = group;
    }

    public FilterBox getRootFilter() {
        return rootFilter;
    }
}
