package gephi.io;

import gephi.data.Project;

import java.io.File;
import java.io.InputStream;

/**
 * This class is used to read and write a Gephi project file.
 *
 */
public interface ProjectRecorder {

    /**
     * Writes the specified project to disk.
     * @param project	The project to write
     */
    public void writeProject(Project project);

    /**
     * Reads project from a InputStream
     * @param is    The InputStream
     * @return	    The read project
     */
    public Project readProject(InputStream is);

    /**
     * Reads project from a File
     * @param file  The File to read
     * @return	The read project
     */
    public Project readProject(File file);

    /**
     * Tells whether a file exists at the given path.
     * @param filePath	The path to check
     * @return	true if the file exists
     */
    public boolean exists(String filePath);
}
