package gephi.datasource.model;

import gephi.controller.eventlistener.DatasourceEvent;
import gephi.controller.eventlistener.DatasourceListener;
import gephi.datasource.running.DatasourceOutput;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A source of graph operations. Its run method is the work loop of its own thread and must end
 * when that thread is interrupted. It pushes its operations through the output it is given, and
 * reports its status and current task to its listeners.
 * Concrete classes need a public no-arg constructor, and may carry the {@link Properties} and
 * {@link DefaultConfiguration} annotations.
 */
public abstract class Datasource implements Runnable {

    public enum Status {

        OK, WORKING, ALERT, ERROR
    }
    private Status status;
    private String task = "";
    private DatasourceOutput output;
    private List<DatasourceListener> listeners = new ArrayList<DatasourceListener>();

    public abstract String getFullName();

    public Status getStatus() {
        return status;
    }

    public String getTask() {
        return task;
    }

    public void setOutput(DatasourceOutput output) {
        this.output = output;
    }

    protected DatasourceOutput getOutput() {
        return output;
    }

    public void addDatasourceListener(DatasourceListener listener) {
        listeners.add(listener);
    }

    protected void setStatus(Status status) {
        this.status = status;
        fireDatasourceEvent();
    }

    protected void setTask(String task) {
        this.task = task;
        fireDatasourceEvent();
    }

    /**
     * Listeners are table models, so they are told on the Swing event thread.
     */
    private void fireDatasourceEvent() {
        final DatasourceEvent event = new DatasourceEvent(this);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (DatasourceListener listener : listeners) {
                    listener.datasourceChanged(event);
                }
            }
        });
    }
}
