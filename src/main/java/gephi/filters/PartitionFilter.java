package gephi.filters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cette classe est un filtre subdivisant l'entrée en plusieurs autres ensembles
 * de données. Ces derniers devront donc etre gérés par les classes filles
 */

public abstract class PartitionFilter<Input, Output> extends
        Filter<Input, Output> {

    /** Sorties du filtre */
    protected List<Output> outputs;
    /** Liste des enfants du filtre */
    private List<Filter<Output, ?>> childs;
    /** Iterateur sur les enfants du filtre */
    private Iterator<Filter<Output, ?>> childIterator;

    /** 
     * @param inputClass classe en entrée de filtre
     * @param outputClass classe en sortie du filtre
     */
    
    public PartitionFilter(Class<Input> inputClass, Class<Output> outputClass) {
        super(inputClass, outputClass);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#compute()
     */
    @Override
    public abstract void compute();

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#addChild(gephi.filters.Filter)
     */
    @Override
    public void addChild(Filter<Output, ?> child) {
        // Lists are created lazily. The new child is fed at once from outputs at its position
        // field when outputs already holds that index (not yet when a group is being loaded).
        if (childs == null)
            this.childs = new ArrayList<Filter<Output, ?>>();
        if (outputs == null)
            this.outputs = new ArrayList<Output>();
        childs.add(child);
        if (child.position < outputs.size())
            transferToChild(child, child.position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#removeChild(gephi.filters.Filter)
     */
    @Override
    public void removeChild(Filter<?, ?> child) {
        // A null child is ignored.
        if (child != null)
            childs.remove(child);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#transferToChilds()
     */
    @Override
    public void transferToChilds() {
        if (childs == null)
            return;
        // As in addChild, the child's position field selects the output. A child whose output is
        // gone (fewer outputs than before) keeps its last input.
        for (Filter<Output, ?> child : childs)
            if (child.position < outputs.size())
                transferToChild(child, child.position);
    }

    private void transferToChild(Filter<Output, ?> child, int position) {
        // Transmet la sortie de cette position comme entrée de l'enfant
        Output o = outputs.get(position);
        child.setInput(o);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#isChildCompatible(java.lang.Class)
     */
    @Override
    public boolean isChildCompatible(Class<?> childInput) {
        // Only the first output's class is checked, so at least one output must exist.
        return childInput.isAssignableFrom(outputs.get(0).getClass());
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#hasChild()
     */
    @Override
    public boolean hasChild() {
        // All walks share one iterator. Callers must call hasChild before each nextChild and keep
        // looping until it returns false, which resets it. Two interleaved walks over the same
        // filter share this state.
        if (childIterator == null) {
            if (childs == null) {
                return false;
            }
            childIterator = childs.iterator();
        }
        if (childIterator.hasNext()) {
            return true;
        } else {
            childIterator = null;
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#nextChild()
     */
    @Override
    public Filter<Output, ?> nextChild() {
        return childIterator.next();
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#getChildsCount()
     */
    @Override
    public int getChildsCount() {
        if (childs != null)
            return childs.size();
        else
            return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#getChildAtPosition(int)
     */
    @Override
    public Filter<Output, ?> getChildAtPosition(int position) {
        if (childs != null) {
            for (Filter<Output, ?> child : childs) {
                // Returns the first child with a matching position, or null.
                if (child.position == position) {
                    return child;
                }
            }
        }
        return null;

    }

    /**
     * @return toutes les sorties du filtre
     */
    public List<Output> getOutputs() {
        return outputs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#getOutput()
     */
    @Override
    public Output getOutput() {
        // Only the first output is returned.
        return outputs.get(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#getOutput(int)
     */
    @Override
    public Output getOutput(int position) {
        return outputs.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gephi.filters.Filter#countOutput()
     */
    @Override
    public int countOutput() {
        return outputs.size();
    }
}
