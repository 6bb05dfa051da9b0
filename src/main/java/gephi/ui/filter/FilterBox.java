/*
 * Node of the on-screen filter tree. Each box shows its filter's panel in the center, a top tongue
 * when it has a father, and one child per output slot, either a box or an ArrowTonguePanel. Boxes
 * and tongues are all added directly to the FilterBoxGroup and placed by absolute bounds, each
 * child row right under its father. Width changes climb through setNewMinimumWidth to the root,
 * which spreads widths and positions back down through setNewPreferredWidth. Filter events drive
 * the box: READY shows the panel and starts a computation, and DONE sets the slot count from the
 * filter's outputs.
 */
package gephi.ui.filter;

import gephi.controller.eventlistener.FilterEvent;
import gephi.controller.eventlistener.FilterListener;
import gephi.filters.Filter;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.FilterView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FilterBox extends JPanel implements FilterListener, Boxable {

    //Tree
    private List<Boxable> childs;
    /**
     * Null for a group's root box; the minimum-width request stops there.
     */
    private FilterBox father;
    //panels
    private FilterBoxPanel centerPanel;
    /**
     * Pixels between neighbouring children in a row; they also count toward this box's minimum
     * width.
     */
    private static final int WIDTH_GAP = 5;
    //filter
    private FilterBoxGroup filterBoxGroup;
    private Filter<?, ?> filter;
    /**
     * Number of output slots the box offers; DONE brings it in line with the filter's countOutput.
     */
    private int childDock = 0;
    /**
     * This box's slot index in its father's child list.
     */
    private int position = 0;

    public FilterBox() {
        super(new BorderLayout());
    }

    /**
     * Runs only when the count changes. It adds one tongue for each slot from 0 to dock-1 that the
     * list does not hold yet; slots already held keep their box or tongue. Tongues past the new
     * count are dropped from the end of the list, while boxes there keep their filters.
     */
    public void setChildDock(int dock) {
        if (dock != childDock) {
            childDock = dock;
            for (int i = 0; i < dock; i++) {
                if (childs == null || i >= childs.size()) {
                    this.addChild(new ArrowTonguePanel(this, i), i);
                }
            }
            while (childs != null && childs.size() > dock && childs.get(childs.size() - 1) instanceof ArrowTonguePanel) {
                // Each dropped tongue leaves both the child list and the group's display.
                filterBoxGroup.remove((JComponent) childs.remove(childs.size() - 1));
            }
            this.setNewMinimumWidth(0);
        }
    }

    public int getPosition() {
        return position;
    }

    public JPopupMenu getArrowMenu(int childPosition) {
        FilterView fv = MainFrame.getInstance().getFilterController().getFilterView();
        // The filter view builds the menu for this box and slot, so its entries act on this father
        // at that position.
        return fv.createArrowMenu(this, childPosition);
    }

    public void setContentPanel(FilterBoxPanel fb) {
        if (centerPanel != null) {
            this.remove(centerPanel);
        }
        if (fb == null) {
            // With no panel given, an empty untitled panel takes its place, so centerPanel is set
            // afterwards and setNewMinimumWidth can read it.
            centerPanel = new FilterBoxPanel(this, "", null);
        } else {
            centerPanel = fb;
        }
        this.add(centerPanel, BorderLayout.CENTER);
        this.setNewMinimumWidth(centerPanel.getMinimumSize().width);
    }

    public void setNewPreferredWidth(int width) {
        // Height is the minimum, so only the width stretches.
        this.setPreferredSize(new Dimension(width, this.getMinimumSize().height));
        this.setSize(width, this.getMinimumSize().height);

        //Size child boxe
        if (childs != null && childs.size() != 0) {
            int childsMin = 0;
            for (Boxable child : childs) {
                childsMin += child.getMinimumSize().width + WIDTH_GAP;
            }
            childsMin -= WIDTH_GAP;
            // Example: children with minimums 100 and 60 give childsMin 100 + 5 + 60 = 165. With
            // width 200, integer division splits the 35 spare pixels into 17 each. The children
            // get 117 and 77, and one pixel is left over.
            int diff = width - childsMin;
            diff = diff / childs.size();
            // Children start at this box's own x, because every box shares the group's
            // coordinates.
            int widthSum = this.getX();
            for (Boxable child : childs) {
                child.setNewPositionX(widthSum);
                child.setNewPositionY(this.getBounds().y + this.getHeight());
                child.setNewPreferredWidth(child.getMinimumSize().width + diff);
                // This uses the width the child just took, so the next child starts after it plus
                // the gap.
                widthSum += child.getWidth() + WIDTH_GAP;
            }
        } else {
            this.repaint();
        }

    }

    public void setTopTongue(boolean tongue) {
        if (tongue) {
            TonguePanel t = new TonguePanel();
            this.add(t, BorderLayout.NORTH);
        }
    }

    public void setNewPositionY(int y) {
        this.setBounds(this.getBounds().x, y, this.getWidth(), this.getHeight());

    }

    public void setNewPositionX(int x) {
        this.setBounds(x, this.getBounds().y, this.getWidth(), this.getHeight());
    }

    /**
     * The minimum width is the larger of the children's row (including gaps), the argument and the
     * center panel; it becomes the box's minimum size. The request climbs to the root, which then
     * resizes the whole tree top-down. Passing 0 just recomputes. setContentPanel must have run
     * first.
     */
    public void setNewMinimumWidth(int width) {
        //Check Child
        int childsMin = 0;
        if (childs != null) {
            for (Boxable child : childs) {
                childsMin += child.getMinimumSize().width + WIDTH_GAP;
            }
            childsMin -= WIDTH_GAP;
        }
        width = Math.max(childsMin, width);
        // Example: children of 100 and 60 give 165; with argument 0 and a center minimum of 150
        // the result is 165.
        width = Math.max(width, centerPanel.getMinimumSize().width);
        // Stored on the box, with the layout's own height, so a father counts this whole subtree.
        this.setMinimumSize(null);
        this.setMinimumSize(new Dimension(width, this.getMinimumSize().height));
        //Ask To Father
        if (father != null) {
            // The father recomputes its own minimum from all its children, including the minimum
            // this box just stored.
            father.setNewMinimumWidth(width);
        } else {
            // Only the root starts the top-down pass, so one change resizes the whole tree from
            // the top.
            setNewPreferredWidth(width);
        }
        this.revalidate();
        this.repaint();
    }

    public void addChild(Boxable node, int childPosition) {
        if (childs == null) {
            // The new list is empty, so childPosition must be 0 here, since ArrayList.add throws
            // for an index past the size.
            childs = new ArrayList<Boxable>();
        } else {
            //Si on tente d'ajouter a une position occupee par une ArrowTongue, on la remove avant
            if (childPosition < childs.size()) {
                // A slot held by a tongue is freed first so the new node takes its place. A box
                // already in that slot is pushed right instead.
                if (childs.get(childPosition) instanceof ArrowTonguePanel) {
                    filterBoxGroup.remove((JComponent) childs.get(childPosition));
                    childs.remove(childPosition);
                }
            }
        }
        childs.add(childPosition, node);
        node.setFather(this);
        // The new child starts right under this box at its minimum size and keeps its own x until
        // the layout pass places it.
        node.setBounds(node.getBounds().x, this.getBounds().y + this.getHeight(), node.getMinimumSize().width, node.getMinimumSize().height);
        //Si le node est une ArrowTongue, il faut l'afficher sur le group
        if (node instanceof ArrowTonguePanel) {
            // Boxes are not added to the group here; they join it later through
            // initParameterChoice or the READY event.
            filterBoxGroup.add((JComponent) node);
        }

        this.setNewMinimumWidth(0);
    }

    /**
     * Depth first: every descendant leaves the group's display before the node itself, while the
     * child lists stay as they are.
     */
    private void removeChildDescedency(Boxable node) {
        if (node.getChilds() != null) {
            for (Boxable box : node.getChilds()) {
                removeChildDescedency(box);
            }
        }
        filterBoxGroup.remove((JComponent) node);
    }

    public void removeChild(Boxable node, int childPosition, boolean withChild) {
        // The child taken is the one at childPosition in the list.
        Boxable child = childs.get(childPosition);
        if (withChild) {
            removeChildDescedency(child);
        }
        filterBoxGroup.remove((JComponent) child);
        childs.remove(childPosition);
        // A fresh tongue refills the freed slot, so the row keeps its count of slots.
        this.addChild(new ArrowTonguePanel(this, childPosition), childPosition);
        this.setNewMinimumWidth(0);
    }

    public void setFather(FilterBox father) {
        this.father = father;
        if (father != null) {
            // Only a box with a father gets a top tongue; passing false adds nothing.
            setTopTongue(true);
        } else {
            setTopTongue(false);
        }

    }

    public void initParameterChoice(JPanel choicePanel) {
        // centerPanel is used here, so setContentPanel must have run first.
        centerPanel.setFilterPanel(choicePanel);
        filterBoxGroup.add(this);
        this.setBounds(this.getBounds().x, this.getBounds().y, this.getMinimumSize().width, this.getMinimumSize().height);
        this.setNewMinimumWidth(0);

        this.revalidate();
        this.repaint();
    }

    public void filtersChanged(FilterEvent event) {
        switch (event.getType()) {
            case READY:
                // The event data must be the filter this box shows.
                filter = (Filter<?, ?>) event.getData();
                JPanel panel = filter.getPanel();
                centerPanel.setFilterPanel(panel);
                this.setBounds(this.getBounds().x, this.getBounds().y, this.getMinimumSize().width, this.getMinimumSize().height);

                filterBoxGroup.add(this);
                if (father != null) {
                    // A child box computes from its father's filter; the root computes from its
                    // own.
                    filterBoxGroup.computeFilter(father);
                } else {
                    filterBoxGroup.computeFilter(this);
                }
                break;
            case BUSY:
                centerPanel.setBusy(true);
                break;
            case DONE:
                //Check Child Dock
                if (childDock != filter.countOutput()) {
                    setChildDock(filter.countOutput());
                }
                centerPanel.setBusy(false);
                break;
            case INVALID:
                // An invalid filter only marks the panel; the busy state and slots stay as they
                // are.
                centerPanel.setRed(true);
                break;
            case BEFORE_COMPUTE:
                filter.beforeCompute();
                break;
            case AFTER_COMPUTE:
                filter.afterCompute();
                break;
        }

    }

    public Boxable getChildAtPosition(int position) {
        // Searches by slot index, not list index, and tongues match too since they report their
        // slot. Returns null when there are no children or no child has that slot.
        if (childs != null) {
            for (Boxable box : childs) {
                if (box.getPosition() == position) {
                    return box;
                }
            }
        }
        return null;
    }

    public FilterBoxGroup getFilterBoxGroup() {
        return filterBoxGroup;
    }

    public void setFilterBoxGroup(FilterBoxGroup filterBoxGroup) {
        this.filterBoxGroup = filterBoxGroup;
    }

    public Filter<?, ?> getFilter() {
        return filter;
    }

    public void setFilter(Filter<?, ?> filter) {
        this.filter = filter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getChildDock() {
        return childDock;
    }
    
    public FilterBox getFather(){
        return father;
    }

    public List<Boxable> getChilds() {
        return childs;
    }

    public void setChilds(List<Boxable> childs) {
        // The dock count follows the list size, but no tongues are created; a null list leaves the
        // count unchanged.
        this.childs = childs;
        if (childs != null) {
            childDock = childs.size();
        }
    }
}
