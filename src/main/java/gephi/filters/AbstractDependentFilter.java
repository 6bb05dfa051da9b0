/*
 * Base for filters that depend on a node attribute column. It stores that column for the
 * DependentFilter getter and setter, passes the input and output classes on to Filter, and leaves
 * compute to subclasses.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;

public abstract class AbstractDependentFilter<Input, Output> extends Filter<Input, Output> implements DependentFilter {

    protected AttributeColumn nodeParameter;

    public AbstractDependentFilter(Class<Input> inputClass, Class<Output> outputClass) {
        super(inputClass, outputClass);
    }

    @Override
    public abstract void compute();

    @Override
    public AttributeColumn getNodeParameter() {
        return nodeParameter;
    }

    @Override
    public void setNodeParameter(AttributeColumn nodeParameter) {
        this.nodeParameter = nodeParameter;
    }
}
