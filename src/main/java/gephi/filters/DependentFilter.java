/*
 * Lets a filter expose and receive the node attribute column it reads.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;

public interface DependentFilter {

    public abstract AttributeColumn getNodeParameter();

    public abstract void setNodeParameter(AttributeColumn nodeParameter);
}
