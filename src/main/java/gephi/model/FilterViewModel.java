/*
 * View model holding the list of filter box groups, with listener support from its parent and a
 * public clone.
 */
package gephi.model;

import gephi.ui.filter.FilterBoxGroup;

import java.util.List;

public class FilterViewModel extends AbstractViewModel implements Cloneable {

    List<FilterBoxGroup> filterBoxGroups;

    public List<FilterBoxGroup> getFilterBoxGroups() {
        return filterBoxGroups;
    }

    public void setFilterBoxGroups(List<FilterBoxGroup> filterBoxGroups) {
        this.filterBoxGroups = filterBoxGroups;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same group list and
        // listener list.
        return super.clone();
    }
}
