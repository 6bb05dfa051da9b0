package gephi.data.attributes;

import java.util.regex.PatternSyntaxException;

/**
 * Tests of text against attribute columns and values, used by the attribute filters.
 */
public final class AttributeUtils {

    private AttributeUtils() {
    }

    /**
     * True if the text parses as the column's type; always true for STRING and LIST_STRING.
     */
    public static boolean testTypeMatching(AttributeColumn column, String text) {
        try {
            parse(column.getAttributeType(), text);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * True if the row's value equals the text parsed to the column's type. A null value gives
     * false.
     */
    public static boolean compareExactValue(AttributeColumn column, AttributeRow row, String text) {
        Object value = row.getAttributeValue(column);
        if (value == null) {
            return false;
        }
        try {
            return value.equals(parse(column.getAttributeType(), text));
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * True if the row's value, as text, matches the regular expression. A null value or an
     * invalid expression gives false.
     */
    public static boolean compareRegexValue(AttributeColumn column, AttributeRow row, String text) {
        Object value = row.getAttributeValue(column);
        if (value == null) {
            return false;
        }
        try {
            return String.valueOf(value).matches(text);
        } catch (PatternSyntaxException ex) {
            return false;
        }
    }

    /**
     * The text converted to the Java type of the attribute type. Booleans must read "true" or
     * "false" (any case).
     */
    static Object parse(AttributeType type, String text) {
        String trimmed = text.trim();
        switch (type) {
            case FLOAT:
                return Float.parseFloat(trimmed);
            case DOUBLE:
                return Double.parseDouble(trimmed);
            case INT:
                return Integer.parseInt(trimmed);
            case LONG:
                return Long.parseLong(trimmed);
            case BOOLEAN:
                if (!trimmed.equalsIgnoreCase("true") && !trimmed.equalsIgnoreCase("false")) {
                    throw new NumberFormatException("Not a boolean: " + text);
                }
                return Boolean.parseBoolean(trimmed);
            default:
                return text;
        }
    }
}
