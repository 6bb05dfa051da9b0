package gephi.io.export;

import gephi.data.Space;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeRow;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.utils.progress.ProgressManager;
import gephi.utils.progress.Progressable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes spaces as GDF text files (UTF-8). The node section holds name (the node id), label,
 * x, y, z, color ('r,g,b' from 0 to 255), width (the node size) and then one column per node
 * attribute. The edge section holds node1, node2, weight (the edge cardinal) and directed.
 * Text values are written between single quotes, with inner quotes doubled; a missing value is an
 * empty field.
 */
public class ExporterGDF implements Progressable {

    private File file;
    private List<Space> spaces;
    private ProgressManager.ProgressTask progressTask;

    public ExporterGDF() {
    }

    /**
     * The file is a directory (one "space name".gdf file per leaf space) or a file path, which
     * gets the ".gdf" suffix if it lacks it.
     */
    public ExporterGDF(File file, List<Space> spaces) {
        this.file = file;
        this.spaces = spaces;
    }

    @Override
    public void setProgressManager(ProgressManager progressManager) {
        progressTask = progressManager.createTask();
    }

    /**
     * Writes each leaf space of the list given to the constructor.
     */
    public void exportData() throws IOException {
        List<Space> leafs = Space.getSpacesLeaf(spaces);
        ProgressManager.setTaskMax(progressTask, leafs.size());
        ProgressManager.startTask(progressTask);
        boolean directory = file.isDirectory();
        for (Space space : leafs) {
            ProgressManager.setTaskNote(progressTask, "Export GDF " + space.getName());
            export(space, targetFile(file, directory, space, ".gdf"));
            ProgressManager.incTaskProgress(progressTask);
        }
    }

    /**
     * Writes the nodes and edges of one space to the given file.
     */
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

    /**
     * The node columns of the nodes' attribute rows, each title and type once, in the order met.
     */
    static List<AttributeColumn> getNodeColumns(List<Node> nodes) {
        List<AttributeColumn> columns = new ArrayList<AttributeColumn>();
        List<Object> classesSeen = new ArrayList<Object>();
        for (Node n : nodes) {
            AttributeRow row = n.getAttributes();
            if (!classesSeen.contains(row.getAttributeClass())) {
                classesSeen.add(row.getAttributeClass());
                for (AttributeColumn column : row.getAttributeClass().getColumnsList()) {
                    if (!columns.contains(column)) {
                        columns.add(column);
                    }
                }
            }
        }
        return columns;
    }

    /**
     * The node's value for the column of that title and type, or null if its row has none.
     */
    static Object getValue(Node n, AttributeColumn column) {
        AttributeRow row = n.getAttributes();
        AttributeColumn rowColumn = row.getAttributeClass().getColumn(column.getTitle(), column.getAttributeType());
        if (rowColumn == null) {
            return null;
        }
        return row.getAttributeValue(rowColumn);
    }

    /**
     * A directory gives "directory/space name" + extension; a file gets the extension if it lacks
     * it.
     */
    static File targetFile(File file, boolean directory, Space space, String extension) {
        if (directory) {
            return new File(file, space.getName() + extension);
        } else if (!file.getName().endsWith(extension)) {
            return new File(file.getAbsolutePath() + extension);
        }
        return file;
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
