/*
 * Wraps one Datasource in a worker thread and routes the operations it sends to the workspaces
 * named in its configuration. The constructor gives the datasource a DatasourceOutput that points
 * back here, so the datasource's send and clear calls arrive at broadcast and clearView. start and
 * stop control the thread, and start replaces a terminated thread because a Thread object can run
 * only once.
 */
package gephi.datasource.running;

import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.datasource.model.Datasource;
import gephi.datasource.model.DefaultConfiguration;
import gephi.dynamic.operation.Operation;

import java.util.List;

public class RunningDatasource {

    private  Datasource datasource;
    private Thread thread;
    private RunningDatasourceConfig config;

    public RunningDatasource(Datasource datasource) {
        this.datasource = datasource;
        // The datasource itself is the Runnable, so every Thread created here or in start runs
        // this same instance.
        this.thread = new Thread(datasource);
        this.config = getDefaultConfiguration();
        datasource.setOutput(new DatasourceOutput(this));
    }

    public RunningDatasourceConfig getConfiguration(){
        return config;
    }

    public RunningDatasourceConfig getDefaultConfiguration(){
        // getAnnotation returns null when the class carries no DefaultConfiguration, and the
        // config constructor then sets clearOnCommit to false.
        return new RunningDatasourceConfig(datasource.getClass().getAnnotation(DefaultConfiguration.class));
    }

    public void setConfiguration(RunningDatasourceConfig config) {
        this.config = config;
    }


    public boolean start() {
        if(!thread.isAlive()){
            // a finished thread cannot be started again
            if(thread.getState() == Thread.State.TERMINATED){
                thread = new Thread(datasource);
            }
            thread.start();
            return true;
        }else{
            return false;
        }
    }

    public boolean stop() {
        thread.interrupt();
        try {
            // Waits at most 500 ms after the interrupt. A true result means the wait ended, not
            // that the thread finished, because join returns without an exception on timeout.
            thread.join(500);
            return true;
        } catch (InterruptedException err) {
            return false;
        }
    }

    public Datasource getDatasource(){
        return datasource;
    }
    public boolean broadcast(List<Operation> operations) {
        // With no target workspace nothing is committed, and the false result is what
        // DatasourceOutput.send returns.
        if(config.workspaces().isEmpty()) return false;
        for(Workspace workspace:config.workspaces()){
            // The timeline stores each node's row as it is now, so it must be of this workspace's class
            for(Operation operation:operations){
                if(operation.getObject() instanceof Node) workspace.giveNodeRow((Node) operation.getObject());
            }
            // A datasource set to clear on commit replaces what it sent before
            if(config.clearOnCommit()) workspace.getTimeline().clear();
            workspace.getTimeline().commit(datasource, operations);
        }
        return true;
    }

    public void clearView() {
        for(Workspace workspace:config.workspaces()){
            workspace.getTimeline().clear();
        }
    }

}
