/*
 * Holds the routing settings that RunningDatasource.broadcast and clearView read: the target
 * workspaces, and whether each commit first clears the timeline. The workspace list starts empty,
 * so a datasource commits nothing until workspaces are set.
 */
package gephi.datasource.running;

import gephi.data.Workspace;
import gephi.datasource.model.DefaultConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RunningDatasourceConfig {

    private List<Workspace> workspaces = new ArrayList<Workspace>();
    private boolean clearOnCommit;

    public RunningDatasourceConfig(DefaultConfiguration defaultConfig) {
        if(defaultConfig==null){
            clearOnCommit = false;
        }else{
          clearOnCommit = defaultConfig.clearOnCommit();
        }
    }

    public List<Workspace> workspaces() {
        return workspaces;
    }

    /**
     * The given list is stored by reference, so later changes the caller makes to that list change
     * the targets.
     */
    public void workspaces(List<Workspace> workspaces) {
        this.workspaces = workspaces;
    }

    public boolean clearOnCommit() {
        return clearOnCommit;
    }

    public void clearOnCommit(boolean clearOnCommit) {
        this.clearOnCommit = clearOnCommit;
    }

}
