package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.Controller;
import gephi.controller.DatasourceController;
import gephi.data.Workspace;
import gephi.datasource.model.Datasource;
import gephi.datasource.model.GeneratorDatasource;
import gephi.datasource.running.RunningDatasource;
import gephi.datasource.running.RunningDatasourceList;
import gephi.io.ErrorLogManager;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the DatasourceController interface for the GUI mode.
 * It holds the repository of datasource classes and the list of running datasources, which is
 * also the table model of the datasource dialog. An added datasource is sent to the current
 * workspace and started at once; all of them are stopped on exit.
 */
public class DesktopDatasourceController implements Controller, DatasourceController {

    private List<Class<?>> repository = new ArrayList<Class<?>>();
    private RunningDatasourceList runningDatasources;

    public DesktopDatasourceController() {
        runningDatasources = new RunningDatasourceList(this);
        repository.add(GeneratorDatasource.class);
    }

    @Override
    public void init() {
    }

    @Override
    public List<Class<?>> getRepository() {
        return repository;
    }

    @Override
    public void add(Class<?> datasourceClass) {
        Datasource datasource;
        try {
            datasource = (Datasource) datasourceClass.newInstance();
        } catch (Exception err) {
            ErrorLogManager.getInstance().error("Cannot create the datasource " + datasourceClass.getName() + " : " + err);
            return;
        }
        RunningDatasource runningDatasource = new RunningDatasource(datasource);
        Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        if (workspace != null) {
            runningDatasource.getConfiguration().workspaces().add(workspace);
        }
        runningDatasources.add(runningDatasource);
        runningDatasource.start();
    }

    @Override
    public RunningDatasourceList getTableModel() {
        return runningDatasources;
    }

    @Override
    public int datasourceCount() {
        return runningDatasources.size();
    }

    @Override
    public RunningDatasource getRunningDatasource(int index) {
        return runningDatasources.get(index);
    }

    @Override
    public void configureMenuBar(MenuBar menuBar) {
    }

    @Override
    public void configureToolBar(ToolBar toolBar) {
    }

    @Override
    public void onExiting() {
        runningDatasources.stopAll();
    }
}
