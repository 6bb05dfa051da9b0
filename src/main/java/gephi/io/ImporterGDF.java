/*
 * Parses a GDF file into an ImportContainer in a single pass over comma separated records. read
 * acts as a small state machine: a nodedef> header sets the node columns and registers the non
 * built-in ones in a fresh IndexedAttributeManager, later lines become nodes through readNode, and
 * an edgedef> header switches every following line to readEdge. Nodes are kept in a map by name so
 * that edges can find their ends, which is why the node section must come first. readRecord,
 * readHeader and value share the Field type, whose quoted flag keeps an empty quoted value apart
 * from a missing one.
 */
package gephi.io;

import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeManager;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.AttributeType;
import gephi.data.attributes.IndexedAttributeManager;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.graph.NodeContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a GDF text file (as written by ExporterGDF) into the container: one node per line of the
 * nodedef section, one edge per line of the edgedef section. The node columns name, label, x, y,
 * z, color ('r,g,b' from 0 to 255) and width (size) fill the node itself; any other node column
 * becomes a node attribute. Edge columns node1, node2 and weight are read; others are ignored.
 * Anything that does not follow this layout raises an ImportException.
 */
public class ImporterGDF implements Importer {

    /**
     * Must be set by setFile before importData; a null file fails inside the try block and so
     * surfaces as an ImportException.
     */
    private File file;

    public ImporterGDF() {
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void importData(ImportContainer container) throws ImportException {
        try {
            // The BufferedReader also gives readRecord the mark and reset it needs to look one
            // character ahead.
            Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                read(reader, container);
            } finally {
                // Closed in finally, so the file is released whether read succeeds or throws.
                reader.close();
            }
        } catch (Exception e) {
            // Every failure, including a NumberFormatException from a bad number and the
            // IOExceptions raised for layout errors, reaches the caller as this one exception
            // type.
            throw new ImportException(this, e);
        }
    }

    /**
     * One header column: its name and its attribute type.
     */
    private static class Column {

        String name;
        AttributeType type;
        /** The node attribute filled by this column, null for a built-in column */
        AttributeColumn attributeColumn;
    }

    private void read(Reader reader, ImportContainer container) throws IOException {
        AttributeManager attributeManager = new IndexedAttributeManager();
        AttributeClass nodeClass = attributeManager.getNodeClass();
        Map<String, Node> nodesByName = new HashMap<String, Node>();
        List<Column> nodeColumns = null;
        List<Column> edgeColumns = null;

        List<Field> record;
        while ((record = readRecord(reader)) != null) {
            // readRecord always adds the last field, so an empty line arrives as a single empty
            // unquoted field.
            if (record.size() == 1 && !record.get(0).quoted && record.get(0).text.trim().length() == 0) {
                continue; //Blank line
            }
            String first = record.get(0).text.trim();
            if (!record.get(0).quoted && first.toLowerCase().startsWith("nodedef>")) {
                // The prefix is cut from the first field so it parses like any other column, e.g.
                // "nodedef>name VARCHAR" becomes "name VARCHAR"; a quoted first field never counts
                // as a header.
                record.get(0).text = first.substring("nodedef>".length());
                nodeColumns = readHeader(record);
                for (Column column : nodeColumns) {
                    if (!isNodeBuiltin(column.name, nodeColumns, column)) {
                        nodeClass.addAttributeColumn(column.name, column.type);
                        column.attributeColumn = nodeClass.getColumn(column.name, column.type);
                    }
                }
                // Without a name column no node could be named, and readNode would reject every
                // line.
                if (indexOf(nodeColumns, "name") == -1) {
                    throw new IOException("GDF node section without a name column");
                }
            } else if (!record.get(0).quoted && first.toLowerCase().startsWith("edgedef>")) {
                // Edges find their ends through nodesByName, which only the node section fills.
                if (nodeColumns == null) {
                    throw new IOException("GDF edge section before the node section");
                }
                record.get(0).text = first.substring("edgedef>".length());
                edgeColumns = readHeader(record);
                if (indexOf(edgeColumns, "node1") == -1 || indexOf(edgeColumns, "node2") == -1) {
                    throw new IOException("GDF edge section without node1 and node2 columns");
                }
            } else if (edgeColumns != null) {
                readEdge(record, edgeColumns, nodesByName, container);
            } else if (nodeColumns != null) {
                readNode(record, nodeColumns, nodeClass, nodesByName, container);
            } else {
                throw new IOException("GDF data before the nodedef> header");
            }
        }
        if (nodeColumns == null) {
            throw new IOException("No nodedef> header in GDF file");
        }

        // The attribute list is bound to the container's nodes only after every line has been
        // read.
        nodeClass.setAttribuableList(container.getNodes());
        container.setAttributeManager(attributeManager);
    }

    private void readNode(List<Field> record, List<Column> columns, AttributeClass nodeClass, Map<String, Node> nodesByName, ImportContainer container) throws IOException {
        // Shorter lines are allowed, and their trailing columns read as missing; this check also
        // keeps columns.get(i) below in range.
        if (record.size() > columns.size()) {
            throw new IOException("GDF node line with more values than columns: " + record.size());
        }
        String name = value(record, columns, "name");
        if (name == null || name.length() == 0) {
            throw new IOException("GDF node without a name");
        }
        // A second node with the same name would replace the first in nodesByName, and edges could
        // no longer reach the first.
        if (nodesByName.containsKey(name)) {
            throw new IOException("GDF node name used twice: " + name);
        }
        String x = value(record, columns, "x");
        String y = value(record, columns, "y");
        String z = value(record, columns, "z");
        // A missing coordinate defaults to 0, and the label may be null.
        Node node = new Node(x != null ? Float.parseFloat(x) : 0f, y != null ? Float.parseFloat(y) : 0f, z != null ? Float.parseFloat(z) : 0f, value(record, columns, "label"));
        String color = value(record, columns, "color");
        if (color != null) {
            String[] rgb = color.split(",");
            if (rgb.length != 3) {
                throw new IOException("GDF colour is not 'r,g,b': " + color);
            }
            // Channels are scaled from 0..255 to 0..1, e.g. "255,128,0" gives 1.0, about 0.502 and
            // 0.0.
            node.setColor(Integer.parseInt(rgb[0].trim()) / 255f, Integer.parseInt(rgb[1].trim()) / 255f, Integer.parseInt(rgb[2].trim()) / 255f);
        }
        String width = value(record, columns, "width");
        if (width != null) {
            node.size = Float.parseFloat(width);
        }
        // Each node gets its own context, linked back to the node.
        node.setNodeContext(new NodeContext());
        node.getNodeContext().setNode(node);

        AttributeRow row = new AttributeRow(nodeClass, node);
        for (int i = 0; i < record.size(); i++) {
            Column column = columns.get(i);
            Field field = record.get(i);
            // Only attribute columns are stored; an empty unquoted field leaves the attribute
            // unset, an unquoted value is trimmed and a quoted one is kept as written.
            if (column.attributeColumn != null && (field.quoted || field.text.length() > 0)) {
                row.setValue(field.quoted ? field.text : field.text.trim(), column.attributeColumn);
            }
        }
        node.setAttributes(row);

        nodesByName.put(name, node);
        container.addNode(node);
    }

    private void readEdge(List<Field> record, List<Column> columns, Map<String, Node> nodesByName, ImportContainer container) throws IOException {
        if (record.size() > columns.size()) {
            throw new IOException("GDF edge line with more values than columns: " + record.size());
        }
        String name1 = value(record, columns, "node1");
        String name2 = value(record, columns, "node2");
        // HashMap.get(null) returns null, so a missing node1 or node2 value also ends in the
        // exception below.
        Node from = nodesByName.get(name1);
        Node to = nodesByName.get(name2);
        if (from == null || to == null) {
            throw new IOException("GDF edge between unknown nodes: " + name1 + ", " + name2);
        }
        Edge edge = new Edge(from, to);
        String weight = value(record, columns, "weight");
        if (weight != null) {
            // Without a weight column or value, the edge keeps whatever cardinal Edge gives it.
            edge.setCardinal(Float.parseFloat(weight));
        }
        edge.setEdgeContext(new EdgeContext());
        // As the graph generators do, the edge is added to both ends.
        from.addEdge(edge);
        // A self-loop is added to its node only once.
        if (to != from) {
            to.addEdge(edge);
        }
        container.addEdge(edge);
    }

    /**
     * Built-in node columns are filled into the node, not into attributes. Only the first column
     * of each built-in name counts as built-in.
     */
    private boolean isNodeBuiltin(String name, List<Column> columns, Column column) {
        String[] builtins = {"name", "label", "x", "y", "z", "color", "width"};
        for (String builtin : builtins) {
            if (builtin.equals(name)) {
                // An identity comparison, so of two columns named "x" only the first is built-in
                // and the second becomes an attribute.
                return columns.get(indexOf(columns, name)) == column;
            }
        }
        return false;
    }

    private static int indexOf(List<Column> columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            // Matching is exact and case-sensitive: a column "Name" is not the name column.
            if (columns.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value of the first column of that name: null when the column is absent, or the field is
     * missing or empty and unquoted.
     */
    private static String value(List<Field> record, List<Column> columns, String name) {
        int index = indexOf(columns, name);
        // A column the record is too short to reach reads as missing.
        if (index == -1 || index >= record.size()) {
            return null;
        }
        Field field = record.get(index);
        if (field.quoted) {
            return field.text;
        }
        String text = field.text.trim();
        return text.length() == 0 ? null : text;
    }

    /**
     * Header columns are "name TYPE"; a column without a type is text.
     */
    private static List<Column> readHeader(List<Field> record) throws IOException {
        List<Column> columns = new ArrayList<Column>();
        for (Field field : record) {
            String text = field.text.trim();
            Column column = new Column();
            // Splitting at the last blank lets names hold spaces, e.g. "my col INT" gives the name
            // "my col" with type INT; the catch is that "my col" alone gives the name "my" with
            // the unknown type "col", which becomes STRING.
            int space = Math.max(text.lastIndexOf(' '), text.lastIndexOf('\t'));
            if (space == -1) {
                column.name = text;
                column.type = AttributeType.STRING;
            } else {
                column.name = text.substring(0, space).trim();
                column.type = attributeType(text.substring(space + 1));
            }
            if (column.name.length() == 0) {
                throw new IOException("GDF header with an empty column name");
            }
            columns.add(column);
        }
        return columns;
    }

    private static AttributeType attributeType(String gdfType) {
        String type = gdfType.toUpperCase();
        // Size arguments are dropped, e.g. "int(11)" becomes INT.
        int parenthesis = type.indexOf('(');
        if (parenthesis != -1) {
            type = type.substring(0, parenthesis);
        }
        if (type.equals("BOOLEAN")) {
            return AttributeType.BOOLEAN;
        } else if (type.equals("INT") || type.equals("INTEGER") || type.equals("TINYINT") || type.equals("SMALLINT")) {
            return AttributeType.INT;
        } else if (type.equals("BIGINT")) {
            return AttributeType.LONG;
        } else if (type.equals("FLOAT")) {
            return AttributeType.FLOAT;
        } else if (type.equals("DOUBLE") || type.equals("REAL")) {
            return AttributeType.DOUBLE;
        }
        // Any other type, VARCHAR included, is read as text.
        return AttributeType.STRING;
    }

    /**
     * One comma separated value. quoted tells that it was written between quotes, so an empty
     * quoted value is an empty text rather than a missing value.
     */
    private static class Field {

        String text;
        boolean quoted;
    }

    /**
     * Reads one line of comma separated values. Values may be between single or double quotes,
     * with the quote doubled inside; a quoted value may hold commas and line breaks.
     *
     * @return the values, or null at the end of the input
     */
    private static List<Field> readRecord(Reader reader) throws IOException {
        // Read ahead so that end of input returns null instead of an empty record; a file ending
        // in a line break therefore yields no trailing record.
        int c = reader.read();
        if (c == -1) {
            return null;
        }
        List<Field> record = new ArrayList<Field>();
        StringBuilder text = new StringBuilder();
        boolean quoted = false;
        char quote = 0;
        // quoted records that the field had quotes, while inQuotes is true only between them.
        boolean inQuotes = false;
        while (true) {
            if (inQuotes) {
                if (c == -1) {
                    throw new IOException("GDF quoted value not closed");
                }
                if (c == quote) {
                    // Looks one character ahead to tell a doubled quote, which stands for the
                    // quote itself, from a closing one.
                    reader.mark(1);
                    int next = reader.read();
                    if (next == quote) {
                        text.append(quote);
                    } else {
                        inQuotes = false;
                        // The peeked character is put back and handled as outside the quotes, so a
                        // comma right after the closing quote still ends the field.
                        reader.reset();
                    }
                } else {
                    // Inside quotes, commas, \r and line breaks are kept as text.
                    text.append((char) c);
                }
            } else if (c == -1 || c == '\n') {
                break;
            } else if (c == '\r') {
                //Ignored, lines may end with \r\n
            } else if (c == ',') {
                record.add(field(text, quoted));
                text = new StringBuilder();
                quoted = false;
            } else if ((c == '\'' || c == '"') && text.toString().trim().length() == 0 && !quoted) {
                text = new StringBuilder();
                quoted = true;
                inQuotes = true;
                quote = (char) c;
            } else {
                text.append((char) c);
            }
            c = reader.read();
        }
        // The last field is always added, so "a," gives two fields, the second empty.
        record.add(field(text, quoted));
        return record;
    }

    private static Field field(StringBuilder text, boolean quoted) {
        Field field = new Field();
        field.text = text.toString();
        field.quoted = quoted;
        return field;
    }
}
