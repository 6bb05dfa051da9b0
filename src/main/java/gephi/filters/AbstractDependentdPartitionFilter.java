/*
 * Base for partition filters that depend on a node attribute column. It holds that column for the
 * DependentFilter accessors, hands the input and output classes to the PartitionFilter
 * constructor, and leaves compute to subclasses.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;

public abstract class AbstractDependentdPartitionFilter<Input, Output> extends PartitionFilter<Input, Output> implements DependentFilter {

    protected AttributeColumn nodeParameter;

    public AbstractDependentdPartitionFilter(Class<Input> inputClass, Class<Output> outputClass) {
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
