package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.Controller;
import gephi.controller.ProjectController;
import gephi.controller.SpaceController;
import gephi.controller.WorkspaceController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Project;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.graph.NodeContext;
import gephi.io.ErrorLogManager;
import gephi.io.ImportContainer;
import gephi.io.ImportException;
import gephi.io.Importer;
import gephi.io.ImporterGDF;
import gephi.io.ProjectFileRecorder;
import gephi.io.export.ExporterGDF;
import gephi.io.export.ExporterGEXF;
import gephi.io.export.ExporterSVG;
import gephi.io.graphGenerator.DropGraphGenerator;
import gephi.ui.ExportWizard.ExportWizard;
import gephi.ui.ExportWizard.ExportWizardDisplayer;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.ProjectView;
import gephi.utils.progress.Progressable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.netbeans.api.wizard.WizardDisplayer;

/**
 * Holds the current project: new, open, close, save, import, generate and export. It is the only
 * source of project events; MODIFIED is fired when workspaces or spaces change, SAVED once the
 * project matches its file.
 */
public class DesktopProjectController implements Controller, ProjectController, WorkspaceListener {

    private List<ProjectListener> projectListeners = new ArrayList<ProjectListener>();
    private Project currentProject;
    private ProjectView projectView;
    /** Numbers the names of new projects */
    private int projectCount = 0;

    @Override
    public void init() {
        projectView = new ProjectView(this);
        projectView.initDocking();
        addProjectListener(projectView);

        //Workspaces added or removed modify the project
        Application.instance.getWorkspaceController().addWorkspaceListener(this);
    }

    @Override
    public void configureMenuBar(MenuBar menubar) {
        projectView.configureMenuBar(menubar);
    }

    @Override
    public void configureToolBar(ToolBar toolbar) {
        projectView.configureToolBar(toolbar);
    }

    @Override
    public void onExiting() {
    }

    @Override
    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    @Override
    public Project getCurrentProject() {
        return currentProject;
    }

    /**
     * Sends the event about the given project to every listener, over a snapshot of the list.
     */
    public void fireProjectEvent(Project project, ProjectEvent.Type eventType) {
        ProjectEvent event = new ProjectEvent(this, project, eventType);
        ProjectListener[] listeners = projectListeners.toArray(new ProjectListener[projectListeners.size()]);
        for (ProjectListener listener : listeners) {
            listener.projectChanged(event);
        }
    }

    /** Closes the current project and makes a new, empty one current */
    public void newProject() {
        if (!closeProject()) {
            return;
        }
        Project project = new Project();
        project.setName("Project " + (++projectCount));
        currentProject = project;
        fireProjectEvent(project, ProjectEvent.Type.ADD);
    }

    /**
     * Chooses a project file and reads it on another thread. If it can be read, the current
     * project is closed and the read one, with its workspaces, becomes current; the last
     * workspace is selected, as its tool bar button is the active one.
     */
    public void openProject() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        JFileChooser chooser = new JFileChooser(prefs.getLastOpenProjectDirectory());
        if (chooser.showOpenDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File file = chooser.getSelectedFile();
        prefs.setLastOpenProjectDirectory(file.getParent());
        prefs.getRecentProjects().remove(file.getPath());
        prefs.getRecentProjects().add(0, file.getPath());

        new Thread(new Runnable() {

            public void run() {
                ProjectFileRecorder recorder = new ProjectFileRecorder();
                // The reader needs the progress task, so the manager is set before reading.
                recorder.setProgressManager(MainFrame.getInstance().getMainProgressManager());
                Project project = recorder.readProject(file);
                // A failed read is already logged by the recorder.
                if (project == null || !closeProject()) {
                    return;
                }
                project.setFile(file);
                currentProject = project;
                fireProjectEvent(project, ProjectEvent.Type.ADD);

                //Show the workspaces, then select one
                WorkspaceController workspaceController = Application.instance.getWorkspaceController();
                for (Workspace workspace : project.getWorkspaces()) {
                    workspaceController.fireWorkspaceEvent(workspace, WorkspaceEvent.Type.ADD);
                }
                if (!project.getWorkspaces().isEmpty()) {
                    workspaceController.selectWorkspace(project.getWorkspaces().get(project.getWorkspaces().size() - 1));
                }
                fireProjectEvent(project, ProjectEvent.Type.IMPORTED);
                fireProjectEvent(project, ProjectEvent.Type.SAVED);
            }
        }).start();
    }

    /**
     * Removes every workspace of the current project, then fires DELETE.
     *
     * @return true when the project is closed or none was open
     */
    public boolean closeProject() {
        if (currentProject == null) {
            return true;
        }
        WorkspaceController workspaceController = Application.instance.getWorkspaceController();
        for (Workspace workspace : new ArrayList<Workspace>(currentProject.getWorkspaces())) {
            workspaceController.removeWorkspace(workspace);
        }
        Project closed = currentProject;
        currentProject = null;
        fireProjectEvent(closed, ProjectEvent.Type.DELETE);
        return true;
    }

    /** Writes the project to its file, or asks for one first */
    public void save() {
        if (currentProject.getFile() == null) {
            saveAs();
        } else {
            writeProject(currentProject);
        }
    }

    /** Chooses the project file, then writes the project to it */
    public void saveAs() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        JFileChooser chooser = new JFileChooser(prefs.getLastSaveProjectDirectory());
        if (chooser.showSaveDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        prefs.setLastSaveProjectDirectory(file.getParent());
        currentProject.setFile(file);
        writeProject(currentProject);
    }

    /** Writes the project on another thread, then fires SAVED */
    private void writeProject(final Project project) {
        new Thread(new Runnable() {

            public void run() {
                ProjectFileRecorder recorder = new ProjectFileRecorder();
                recorder.setProgressManager(MainFrame.getInstance().getMainProgressManager());
                recorder.writeProject(project);
                fireProjectEvent(project, ProjectEvent.Type.SAVED);
            }
        }).start();
    }

    /** Chooses a GDF file and imports it */
    public void importFile() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        JFileChooser chooser = new JFileChooser(prefs.getLastImportFileDirectory());
        if (chooser.showOpenDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        prefs.setLastImportFileDirectory(file.getParent());
        ImporterGDF importer = new ImporterGDF();
        importer.setFile(file);
        importData(importer);
    }

    /** Imports a random hierarchical graph */
    public void generateDropGraph() {
        final DropGraphGenerator generator = new DropGraphGenerator();
        importData(new Importer() {

            public void importData(ImportContainer container) {
                generator.importData(container);
            }
        });
    }

    /**
     * Runs the importer on another thread. The data goes to the current workspace, in a new
     * space; with no current workspace, to a new workspace, in its first space, and that
     * workspace is selected. Either way SELECTED is fired, so that the views built from the
     * workspace's columns are rebuilt.
     */
    private void importData(final Importer importer) {
        new Thread(new Runnable() {

            public void run() {
                WorkspaceController workspaceController = Application.instance.getWorkspaceController();
                SpaceController spaceController = Application.instance.getSpaceController();
                Workspace workspace = workspaceController.getCurrentWorkspace();
                ImportContainer container = new ImportContainer(workspace == null ? ImportContainer.DestinationMode.CURRENT_SPACE : ImportContainer.DestinationMode.NEW_SPACE);
                if (workspace == null) {
                    workspace = new Workspace();
                }
                ArrayList<Workspace> workspaces = new ArrayList<Workspace>();
                workspaces.add(workspace);
                container.setWorkspaces(workspaces);
                try {
                    importer.importData(container);
                } catch (ImportException ex) {
                    ErrorLogManager.getInstance().warning(ex.getMessage());
                    return;
                }
                workspaceController.addDatasToWorkspace(container);

                //Put the data in a space, so that it is drawn
                Space space;
                if (container.getDestinationMode() == ImportContainer.DestinationMode.NEW_SPACE) {
                    space = spaceController.addEmptySpace(workspace);
                } else {
                    space = workspace.getCurrentSpace();
                }
                for (Node node : container.getNodes()) {
                    NodeContext nodeContext = new NodeContext();
                    nodeContext.setNode(node);
                    nodeContext.setSpace(space);
                    node.setNodeContext(nodeContext);
                    space.getNodes().add(node);
                }
                for (Edge edge : container.getEdges()) {
                    EdgeContext edgeContext = new EdgeContext();
                    edgeContext.setSpace(space);
                    edge.setEdgeContext(edgeContext);
                    space.getEdges().add(edge);
                }
                for (Node node : container.getNodes()) {
                    node.getNodeContext().initSpaceEnvironment();
                }

                if (workspaceController.getCurrentWorkspace() != workspace) {
                    workspaceController.selectWorkspace(workspace);
                } else {
                    workspaceController.fireWorkspaceEvent(workspace, WorkspaceEvent.Type.SELECTED);
                }
                fireProjectEvent(currentProject, ProjectEvent.Type.IMPORTED);
                fireProjectEvent(currentProject, ProjectEvent.Type.MODIFIED);
            }
        }).start();
    }

    /**
     * Shows the export wizard over the spaces of the current workspace, then runs the exporter it
     * returns on another thread.
     */
    public void exportFile() {
        List<Space> spaces = Application.instance.getWorkspaceController().getCurrentWorkspace().getSpaces();
        // The wizard is shown by the displayer named in this property.
        System.setProperty("WizardDisplayer.default", ExportWizardDisplayer.class.getName());
        final Object exporter = WizardDisplayer.showWizard(new ExportWizard(spaces).createWizard());
        // Null when the wizard is cancelled.
        if (exporter == null) {
            return;
        }
        ((Progressable) exporter).setProgressManager(MainFrame.getInstance().getMainProgressManager());
        new Thread(new Runnable() {

            public void run() {
                try {
                    if (exporter instanceof ExporterSVG) {
                        ((ExporterSVG) exporter).exportData();
                    } else if (exporter instanceof ExporterGDF) {
                        ((ExporterGDF) exporter).exportData();
                    } else if (exporter instanceof ExporterGEXF) {
                        ((ExporterGEXF) exporter).exportData();
                    }
                } catch (IOException ex) {
                    ErrorLogManager.getInstance().throwing("DesktopProjectController", "exportFile", ex);
                }
            }
        }).start();
    }

    /** Workspaces added to or removed from the current project modify it */
    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case ADD:
            case REMOVE:
                if (currentProject != null) {
                    fireProjectEvent(currentProject, ProjectEvent.Type.MODIFIED);
                }
                break;
        }
    }
}
