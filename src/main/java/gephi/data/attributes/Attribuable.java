package gephi.data.attributes;

/**
 * A class that implements the Attribuable interface offers a simple access to
 * it's AttributeRow.
 * <p>
 * Exemple of Attribuable classes :
 * NodeDataImpl, EdgeDataImpl
 * @see AttributeRow
 */
public interface Attribuable{

    AttributeRow getAttributes();
    
    /**
     * Replaces the row. AttributeManager.clone uses this to attach each element's cloned row.
     */
    void setAttributes(AttributeRow attributes);
}
