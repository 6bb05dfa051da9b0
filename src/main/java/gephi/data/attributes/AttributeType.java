package gephi.data.attributes;

import java.util.List;

/**
 * The types an attribute column can hold. getTypeString gives the constant name (stored in XML
 * and read back with valueOf); toString gives the Java type's simple name ("Float", "String"...),
 * which the filters match against their excluded types.
 */
public enum AttributeType {

    FLOAT(Float.class),
    DOUBLE(Double.class),
    INT(Integer.class),
    LONG(Long.class),
    BOOLEAN(Boolean.class),
    STRING(String.class),
    LIST_STRING(List.class);

    private final Class<?> type;

    AttributeType(Class<?> type) {
        this.type = type;
    }

    public String getTypeString() {
        return name();
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getSimpleName();
    }
}
