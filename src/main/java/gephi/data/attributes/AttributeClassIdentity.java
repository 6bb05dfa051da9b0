package gephi.data.attributes;

/**
 * The set of the different classes of the model.
 */
public enum AttributeClassIdentity{
    /** Identity of the AttributeClass that defines the attributes of all nodes */
    NODE("attributeIdentity_node"),

    /** Identity of the AttributeClass that defines the attributes of all edges */
    EDGE("attributeIdentity_edge");

    /**
     * AttributeClass.writeXML stores the constant name, not this label.
     */
    final String label;

    AttributeClassIdentity(String label){
        this.label = label;
    }
}
