package gephi.data.attributes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * Attribute manager that converts each value to its column type and keeps one shared instance
 * per distinct value and type, so that equal values share one object.
 */
public class IndexedAttributeManager extends AttributeManager {

    /* Canonical instance of each value, per type. Shared by clones (values are immutable), so it is
       also the lock. */
    private EnumMap<AttributeType, HashMap<Object, Object>> index;

    /**
     * Creates the NODE and EDGE classes. The owner binds the NODE class to its node list; edges
     * hold no rows, so the EDGE class gets an empty list (merging columns into it walks the list).
     */
    public IndexedAttributeManager() {
        super();
        index = new EnumMap<AttributeType, HashMap<Object, Object>>(AttributeType.class);
        createAttributeClass(AttributeClassIdentity.NODE);
        createAttributeClass(AttributeClassIdentity.EDGE).setAttribuableList(new ArrayList<Attribuable>());
    }

    /**
     * Null gives null. Other values are converted to the Java type of the attribute type (text is
     * parsed, numbers are converted), then the shared instance of that value is returned.
     * LIST_STRING values are kept as they are.
     */
    @Override
    public Object getManagedValue(Object value, AttributeType type) {
        if (value == null) {
            return null;
        }
        Object converted = convert(value, type);
        if (type == AttributeType.LIST_STRING) {
            return converted;
        }
        synchronized (index) {
            HashMap<Object, Object> typeIndex = index.get(type);
            if (typeIndex == null) {
                typeIndex = new HashMap<Object, Object>();
                index.put(type, typeIndex);
            }
            Object shared = typeIndex.get(converted);
            if (shared == null) {
                typeIndex.put(converted, converted);
                shared = converted;
            }
            return shared;
        }
    }

    private static Object convert(Object value, AttributeType type) {
        if (type.getType().isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            switch (type) {
                case FLOAT:
                    return number.floatValue();
                case DOUBLE:
                    return number.doubleValue();
                case INT:
                    return number.intValue();
                case LONG:
                    return number.longValue();
                default:
                    break;
            }
        }
        switch (type) {
            case STRING:
                return String.valueOf(value);
            case BOOLEAN:
                return Boolean.parseBoolean(String.valueOf(value).trim());
            case LIST_STRING:
                return value;
            default:
                return AttributeUtils.parse(type, String.valueOf(value));
        }
    }
}
