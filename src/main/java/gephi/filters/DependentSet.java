/*
 * Lets a node set expose and receive the node attribute column it reads.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;

public interface DependentSet {

    public abstract AttributeColumn getNodeParameter();

    public abstract void setNodeParameter(AttributeColumn nodeParameter);
}
