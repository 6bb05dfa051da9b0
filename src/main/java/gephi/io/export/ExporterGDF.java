package gephi.io.export;

import gephi.data.Space;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Writes spaces as GDF text files (UTF-8). The node section holds name (the node id), label,
 * x, y, z, color ('r,g,b' from 0 to 255), width (the node size) and then one column per node
 * attribute. The edge section holds node1, node2, weight (the edge cardinal) and directed.
 * Text values are written between single quotes, with inner quotes doubled; a missing value is an
 * empty field.
 */
public class ExporterGDF extends SpaceExporter {

    public ExporterGDF() {
        this(null, null);
    }

    /**
     * The file is a directory (one "space name".gdf file per leaf space) or a file path, which
     * gets the ".gdf" suffix if it lacks it.
     */
    public ExporterGDF(File file, List<Space> spaces) {
        super("GDF", ".gdf", file, spaces);
    }

    @Override
    public void export(Space space, File file) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            export(space, writer);
        } finally {
            writer.close();
        }
    }

    private void export(Space space, Writer writer) throws IOException {
        List<AttributeColumn> columns = getNodeColumns(space.getNodes());

        //Nodes
        StringBuilder header = new StringBuilder("nodedef>name VARCHAR,label VARCHAR,x DOUBLE,y DOUBLE,z DOUBLE,color VARCHAR,width DOUBLE");
        for (AttributeColumn column : columns) {
            header.append(',').append(quoteName(column.getTitle())).append(' ').append(gdfType(column));
        }
        writer.write(header.toString());
        writer.write('\n');
        for (Node n : space.getNodes()) {
            StringBuilder line = new StringBuilder();
            line.append(n.getId()).append(',');
            line.append(quote(n.getLabel())).append(',');
            line.append(n.x).append(',').append(n.y).append(',').append(n.z).append(',');
            line.append('\'').append(channel(n.r)).append(',').append(channel(n.g)).append(',').append(channel(n.b)).append('\'').append(',');
            line.append(n.size);
            for (AttributeColumn column : columns) {
                line.append(',');
                Object value = getValue(n, column);
                if (value != null) {
                    if (isNumberOrBoolean(column)) {
                        line.append(value.toString());
                    } else {
                        line.append(quote(value.toString()));
                    }
                }
            }
            writer.write(line.toString());
            writer.write('\n');
        }

        //Edges
        writer.write("edgedef>node1 VARCHAR,node2 VARCHAR,weight DOUBLE,directed BOOLEAN\n");
        for (Edge e : space.getEdges()) {
            writer.write(e.getNodeFrom().getId() + "," + e.getNodeTo().getId() + "," + e.getCardinal() + ",true\n");
        }
    }

    private static int channel(float c) {
        return Math.round(255 * c);
    }

    private static boolean isNumberOrBoolean(AttributeColumn column) {
        switch (column.getAttributeType()) {
            case FLOAT:
            case DOUBLE:
            case INT:
            case LONG:
            case BOOLEAN:
                return true;
            default:
                return false;
        }
    }

    private static String gdfType(AttributeColumn column) {
        switch (column.getAttributeType()) {
            case FLOAT:
                return "FLOAT";
            case DOUBLE:
                return "DOUBLE";
            case INT:
                return "INTEGER";
            case LONG:
                return "BIGINT";
            case BOOLEAN:
                return "BOOLEAN";
            default:
                return "VARCHAR";
        }
    }

    /**
     * Null gives an empty field; any other text is single quoted, with inner quotes doubled.
     */
    private static String quote(String s) {
        if (s == null) {
            return "";
        }
        return "'" + s.replace("'", "''") + "'";
    }

    /**
     * Column names are quoted only when they hold a separator or a quote.
     */
    private static String quoteName(String s) {
        if (s.indexOf(',') != -1 || s.indexOf('\'') != -1 || s.indexOf('"') != -1 || s.indexOf('\n') != -1) {
            return quote(s);
        }
        return s;
    }
}
