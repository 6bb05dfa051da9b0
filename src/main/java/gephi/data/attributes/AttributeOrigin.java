package gephi.data.attributes;

/**
 * The origin of an AttributeValue in an AttributeColumn
 *
 * Only three states are allowed.
 */
public enum AttributeOrigin{
    /**
     * The AttributeValue allows a plugin to define his own value at a moment
     * he ask for it.
     */
    PROPERTY("attributeOrigin_property"),

    /**
     * The AttributeValue is a data of the dataset.
     */
    DATA("attributeIdentity_data"),

    /**
     * The AttributeValue has been computed by a plugin.
     */
    COMPUTED("attributeIdentity_computed");

    /**
     * Labels are not written; AttributeColumn reads every origin back as DATA.
     */
    final String label;

    AttributeOrigin(String label){
        this.label = label;
    }
}
