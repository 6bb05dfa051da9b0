package gephi.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A project: named workspaces, saved to and read from one file.
 */
public class Project {

    private String name;
    /** The file the project was read from or last saved to, null until then */
    private File file;
    private List<Workspace> workspaces = new ArrayList<Workspace>();

    public Project() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void addWorkspace(Workspace workspace) {
        workspaces.add(workspace);
    }

    /** The live list of workspaces */
    public List<Workspace> getWorkspaces() {
        return workspaces;
    }
}
