/*
 * Base link of a filter chain. Each filter holds an input and an output of the given classes, at
 * most one child fed from its output, and a link back to its father. Setting a child pushes the
 * current output into it at once, and transferToChilds repeats that after the output changes.
 * hasChild and nextChild give a one-child iteration. Events go to a single FilterListener, and
 * computeFilter hands the work to the FilterGroup, which must be set first.
 */
package gephi.filters;

import gephi.Application;
import gephi.controller.eventlistener.FilterEvent;
import gephi.controller.eventlistener.FilterListener;
import gephi.io.ErrorLogManager;

import javax.swing.JPanel;

public abstract class Filter<Input, Output> implements FilterCustomizableUI {

    protected Class<Input> inputClass;
    protected Class<Output> outputClass;
    /**
     * Toggles so that hasChild answers true once and then false.
     */
    private boolean childIterator = false;
    private Filter<Output, ?> child;
    private FilterListener filterListener;
    protected FilterGroup filterGroup;
    protected Input input;
    protected Output output;
    protected Filter<?, Input> father;
    protected int position = 0;

    public Filter(Class<Input> inputClass, Class<Output> outputClass) {
        this.inputClass = inputClass;
        this.outputClass = outputClass;
    }

    public Class<Input> getInputClass() {
        return inputClass;
    }

    public Class<Output> getOutputClass() {
        return outputClass;
    }

    public boolean isFilterValid(Filter<?, ?> father) {
        // Checks the father's current output object, so that output must not be null.
        return inputClass.isAssignableFrom(father.getOutput().getClass());
    }

    public boolean isChildCompatible(Class<?> childInput) {
        // Tests this filter's own output object, which must not be null.
        return childInput.isAssignableFrom(output.getClass());
    }

    public void transferToChilds() {
        if (child != null) {
            // Hands over the same output object, not a copy.
            child.setInput(this.output);
        }
    }

    public boolean hasChild() {
        // With a child, calls return true, false, true and so on, so a loop of while (hasChild())
        // nextChild() visits the child once and leaves the flag reset; without a child it always
        // returns false.
        if (!childIterator && this.child != null) {
            childIterator = true;
            return true;
        } else {
            childIterator = false;
            return false;
        }
    }

    public Filter<Output, ?> nextChild() {
        return this.child;
    }

    public int getChildsCount() {
        // Only 0 or 1, because a filter holds at most one child.
        if (this.child != null) {
            return 1;
        }
        return 0;
    }

    public abstract void compute();

    @Override
    public JPanel getPanel() {
        // Logs a severe error and returns null; filters with a settings panel override this.
        ErrorLogManager.getInstance().severe("Pas de Panel dans le filtre");
        return null;
    }

    public Input getInput() {
        return input;
    }

    public void setInput(Input input) {
        this.input = input;
    }

    public Output getOutput() {
        return output;
    }

    public Output getOutput(int position) {
        // position is ignored; the single output is returned.
        return output;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void setChild(Filter<Output, ?> child) {
        // The current output goes to the child right away, so later output changes need
        // transferToChilds. The child's father is not set here.
        this.child = child;
        transferToChilds();
    }

    public void addChild(Filter<Output, ?> child) {
        this.setChild(child);
    }

    public void removeChild(Filter<?, ?> child) {
        // Clears the child whatever argument is passed.
        this.child = null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Filter<Output, ?> getChildAtPosition(int position) {
        // position is ignored; this returns the single child or null.
        if (this.child != null) {
            return this.child;
        }
        return null;
    }

    public int countOutput() {
        return 1;
    }

    public FilterListener getFilterListener() {
        return filterListener;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void fireFilterEvent(Object obj, FilterEvent.Type eventType) {
        // Without a listener the event is dropped.
        if (this.filterListener != null) {
            this.filterListener.filtersChanged(new FilterEvent(this, obj, eventType));
        }
    }

    public void setBusy(boolean busy) {
        if (this.filterListener == null) {
            return;
        }
        // busy sends a BUSY event and false sends DONE, both with a null payload.
        if (busy) {
            this.filterListener.filtersChanged(new FilterEvent(this, null, FilterEvent.Type.BUSY));
        } else {
            this.filterListener.filtersChanged(new FilterEvent(this, null, FilterEvent.Type.DONE));
        }
    }

    public void refreshNodes() {
        // Asks the application's graph engine scheduler for a single redraw.
        Application.instance.getGraphController().getEngine().getScheduler().displayOnce();
    }

    public void computeFilter() {
        // Needs setFilterGroup first, otherwise filterGroup is null and this throws.
        filterGroup.computeFilter(this);
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void setFilterGroup(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    public Filter<?, Input> getFather() {
        return father;
    }

    public void setFather(Filter<?, Input> father) {
        this.father = father;
    }
}
