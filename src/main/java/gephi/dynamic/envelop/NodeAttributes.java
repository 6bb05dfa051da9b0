package gephi.dynamic.envelop;

import gephi.data.attributes.AttributeRow;
import gephi.data.graph.Node;

/**
 * <p>This class represents a node attributes</p>
 */
public class NodeAttributes implements Cloneable {

    AttributeRow attributeRow;

    /**
     * <p>Overwrite all node attributes by node attributes in this object.
     * @param n node to overwrite
     */
    public void overwriteToNode(Node n) {
        // A null row means nothing was captured, so the node keeps its current attributes.
        if (attributeRow != null) {
            n.getAttributes().setValues(attributeRow);
        }
    }

    /**
     * <p>Fill a new attribute row with the attributes of the node</p>
     * @param n node to copy the attributes from
     */
    public void getFromNode(Node n) {
        // Always builds a fresh row, so a row given earlier through setAttributeRow is replaced
        // rather than written into.
        attributeRow = new AttributeRow(n.getAttributes().getAttributeClass(), n);
        attributeRow.setValues(n.getAttributes());
    }

    /**
     * <p>Return the attribute row</p>
     * @return attribute row
     */
    public AttributeRow getAttributeRow() {
        return attributeRow;
    }

    /**
     * <p>Set the attribute row</p>
     * @param attributeRow attribute row to set node attributes
     */
    public void setAttributeRow(AttributeRow attributeRow) {
        this.attributeRow = attributeRow;
    }

    /**
     * <p>Clone the object</p>
     * @return node attributes cloned
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        NodeAttributes na = (NodeAttributes) super.clone();
        // Copies the row so the clone and the original do not share it; throws
        // NullPointerException when no row is set.
        na.attributeRow = (AttributeRow) na.attributeRow.clone();
        return na;
    }
}
