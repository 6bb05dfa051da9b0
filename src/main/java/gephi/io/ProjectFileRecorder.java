/*
 * Saves and loads projects as a zip archive whose single entry, named "Project", holds the project
 * as an XML document. Writing builds a DOM with GephiWriter and stores it uncompressed in that
 * entry. Reading copies the incoming bytes to a temp file, opens it as a zip, parses the first
 * entry with external entities disabled, and hands the root element to GephiReader. Both paths
 * report their steps to the task set by setProgressManager, and they log failures through
 * ErrorLogManager instead of throwing.
 */
package gephi.io;

import gephi.data.Project;
import gephi.io.fileformat.GephiReader;
import gephi.io.fileformat.GephiWriter;
import gephi.utils.progress.ProgressManager;
import gephi.utils.progress.Progressable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class ProjectFileRecorder implements ProjectRecorder, Progressable {

    /**
     * Stays null until setProgressManager is called, and the same task is reused by every later
     * read and write.
     */
    protected ProgressManager.ProgressTask progressTask;

    @Override
    public boolean exists(String filePath) {
        return true;	//Under implemented
    }

    @Override
    public void setProgressManager(ProgressManager progressManager) {
        // Each call replaces the previous task, so only the newest one receives progress.
        this.progressTask = progressManager.createTask();
    }

    @Override
    public Project readProject(InputStream is) {
        // Any exception while reading leaves project null, so null is what callers get for an
        // unreadable stream.
        ProjectInputStream in = null;
        Project project = null;
        try {
            in = new ProjectInputStream(is);
            project = in.readProject(progressTask);
        } catch (Exception ex) {
            ErrorLogManager.getInstance().throwing("ProjectFileRecorder", "readProject", ex);
        } finally {
            //Close resources
            try {
                if (in != null) {
                    // Closing the FilterInputStream also closes the caller's stream, so the stream
                    // cannot be reused after this method.
                    in.close();
                }
            } catch (IOException ex) {
                ErrorLogManager.getInstance().throwing("ProjectFileRecorder", "readProject", ex);
            }
        }
        return project;
    }

    @Override
    public Project readProject(File file) {
        try {
            // The opened FileInputStream is closed by the stream overload's finally block, because
            // ProjectInputStream wraps it.
            return readProject(new FileInputStream(file));
        } catch (FileNotFoundException ex) {
            ErrorLogManager.getInstance().throwing("ProjectFileRecorder", "readProject", ex);
            return null;
        }
    }

    /**
     * When the target already exists, the project is written to a temp file beside it first. Only
     * once the project is completely written is the original deleted and the temp file moved onto
     * its path.
     */
    @Override
    public void writeProject(Project project) {
        ProjectOutputStream out = null;
        File file = project.getFile();
        // outFile stays the same object as file unless a temp file is chosen, and the identity
        // test in the finally block relies on that.
        File outFile = file;
        boolean written = false;

        try {
            //If file exist, create a temp file in the same folder, so that it can be renamed
            if (file.exists()) {
                // The temp file is created in the target's own folder, so the move is a rename
                // within one folder. Its name is, for example, "graph.gf_temp" followed by random
                // digits and ".gf".
                outFile = File.createTempFile(file.getName() + "_temp", ".gf", file.getAbsoluteFile().getParentFile());
                // Any temp file that is never moved onto the target is removed when the JVM exits.
                outFile.deleteOnExit();
            }

            //Initialize stream
            out = new ProjectOutputStream(new FileOutputStream(outFile));

            //Write project
            out.writeProject(project, progressTask);
            // Set only after the whole archive is written, so a failed write never deletes the
            // existing file.
            written = true;
        } catch (IOException ex) {
            ErrorLogManager.getInstance().throwing("ProjectFileRecorder", "writeProject", ex);
        } finally {
            //Close resources and if necessary, move temp file to real file
            try {
                if (out != null) {
                    out.close();
                    // The stream is closed first so every zip byte is on disk before the swap. The
                    // old file must be deleted because moveFile refuses a destination that exists.
                    if (outFile != file && written) {
                        file.delete();
                        if (!moveFile(outFile, file)) {
                            // Thrown only so that the catch below logs it like any other I/O
                            // failure.
                            throw new IOException("The project could not be moved from " + outFile + " to " + file);
                        }
                    }
                }
            } catch (IOException ex) {
                ErrorLogManager.getInstance().throwing("ProjectFileRecorder", "writeProject", ex);
            }
        }
    }

    private static class ProjectOutputStream extends FilterOutputStream {

        public ProjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        public void writeProject(Project project, ProgressManager.ProgressTask progressTask) throws IOException {

            // The zip stream is never closed here. finish() completes the archive, and the
            // caller's close() closes the underlying file stream. Level 0 stores the XML without
            // compression.
            ZipOutputStream zipOut = new ZipOutputStream(out);
            zipOut.setLevel(0);
            
            // Three steps: the entry is opened, the XML is serialized, and the archive is
            // finished.
            ProgressManager.setTaskMax(progressTask, 3);
            ProgressManager.startTask(progressTask);

            ZipEntry entry = new ZipEntry("Project");
            zipOut.putNextEntry(entry);
            GephiWriter gephiWriter = new GephiWriter();
            gephiWriter.setProgressTask(progressTask);
            ProgressManager.incTaskProgress(progressTask);

            try {

                Document doc = gephiWriter.writeEverything(project);

                Source source = new DOMSource(doc);
                Result result = new StreamResult(zipOut);
                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer transformer = factory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
                transformer.transform(source, result);
                ProgressManager.incTaskProgress(progressTask);

            } catch (Exception e) {
                // A project that could not be built or written is no project file; its task ends
                // here, as a failed read's does.
                ProgressManager.cancelTask(progressTask);
                // Wrapped so that the caller's IOException handler logs it.
                throw new IOException(e);
            }
            zipOut.closeEntry();

            zipOut.finish();
            ProgressManager.incTaskProgress(progressTask);
        }
    }

    private static class ProjectInputStream extends FilterInputStream {

        /**
         * Holds the full copy of the input, which is read back as a zip below.
         */
        private File tempFile;

        public ProjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        public Project readProject(ProgressManager.ProgressTask progressTask) throws IOException, ClassNotFoundException {
            // Four steps: the copy, opening the entry, parsing, and building the project.
            ProgressManager.setTaskMax(progressTask, 4);
            ProgressManager.startTask(progressTask);

            // Created in the default temp folder. An IOException during the copy is not caught
            // here, so it reaches the outer readProject and is logged there.
            tempFile = File.createTempFile("open", ".gf");
            tempFile.deleteOnExit();

            OutputStream out = null;
            try {
                out = new FileOutputStream(tempFile);
                // Each read copies at most 8096 bytes, and the loop runs until the stream reports
                // end of input.
                byte[] buffer = new byte[8096];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            ProgressManager.incTaskProgress(progressTask);
            ZipInputStream zipIn = null;
            Project project = null;
            try {
                zipIn = new ZipInputStream(new FileInputStream(tempFile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                //Do not resolve external entities from the project file
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // If the parser does not support one of these features, setFeature throws, and the
                // catch below returns a null project.
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // Only the first entry is read, and its name is not checked. With no entry, the
                // stream reads as empty, so parsing fails into the catch.
                zipIn.getNextEntry();
                ProgressManager.incTaskProgress(progressTask);
                Document doc = builder.parse(zipIn);
                ProgressManager.incTaskProgress(progressTask);
                GephiReader gephiReader = new GephiReader();
                gephiReader.setProgressTask(progressTask);
                project = gephiReader.readEverything(doc.getDocumentElement());
                ProgressManager.incTaskProgress(progressTask);
            } catch (Exception e) {
                // Failures here are printed rather than logged, and project stays null.
                e.printStackTrace();
                // A file that is no project ends its task here, as a full read does.
                ProgressManager.cancelTask(progressTask);
            } finally {
                if (zipIn != null) {
                    zipIn.close();
                }
            }
            return project;
        }
    }

    /**
     * Copies the whole file in one transferTo call. Returns false on any exception and true
     * otherwise. Failures while closing either channel are ignored.
     */
    private static boolean copyFile(File source, File destination) {
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;

        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destinationChannel = new FileOutputStream(destination).getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sourceChannel != null) {
                try {
                    sourceChannel.close();
                } catch (IOException ioe) {
                }
            }
            if (destinationChannel != null) {
                try {
                    destinationChannel.close();
                } catch (IOException ioe) {
                }
            }
        }
        return true;
    }

    /**
     * Returns false without touching anything when the destination exists. Otherwise it tries a
     * rename, and if that fails it copies the file and then deletes the source. The result is true
     * only when both of those steps succeed.
     */
    private static boolean moveFile(File source, File destination) {
        if (!destination.exists()) {
            boolean result = source.renameTo(destination);
            if (!result) {
                result = true;
                result &= copyFile(source, destination);
                if (result) {
                    result &= source.delete();
                }
            }
            return result;
        }
        return false;
    }
}
