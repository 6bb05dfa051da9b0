package gephi.io.export;

import gephi.data.Space;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeRow;
import gephi.data.graph.Node;
import gephi.utils.progress.ProgressManager;
import gephi.utils.progress.Progressable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes each leaf space of a list to a file of one format, with progress, and holds the node
 * attribute helpers the formats share.
 */
public abstract class SpaceExporter implements Progressable {

    private String format;
    private String extension;
    private File file;
    private List<Space> spaces;
    private ProgressManager.ProgressTask progressTask;

    /**
     * The file is a directory (one "space name" + extension file per leaf space) or a file path,
     * which gets the extension if it lacks it.
     */
    protected SpaceExporter(String format, String extension, File file, List<Space> spaces) {
        this.format = format;
        this.extension = extension;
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
            ProgressManager.setTaskNote(progressTask, "Export " + format + " " + space.getName());
            export(space, targetFile(file, directory, space, extension));
            ProgressManager.incTaskProgress(progressTask);
        }
    }

    /**
     * Writes the nodes and edges of one space to the given file.
     */
    public abstract void export(Space space, File file) throws IOException;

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
    private static File targetFile(File file, boolean directory, Space space, String extension) {
        if (directory) {
            return new File(file, space.getName() + extension);
        } else if (!file.getName().endsWith(extension)) {
            return new File(file.getAbsolutePath() + extension);
        }
        return file;
    }
}
