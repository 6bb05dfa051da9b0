/*
 * Swing table model listing running datasources, one row each, with name, task, status text and a
 * raw-status cell in the DELETE column. add subscribes each datasource so that its change events
 * refresh only its own row, and remove also stops the removed datasource's thread. Row count and
 * cell values come from the DatasourceController, while updated row indexes come from the local
 * list. Rows therefore line up only if both hold the same datasources in the same order.
 */
package gephi.datasource.running;

import gephi.controller.DatasourceController;
import gephi.controller.eventlistener.DatasourceEvent;
import gephi.controller.eventlistener.DatasourceListener;
import gephi.datasource.model.Datasource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RunningDatasourceList extends AbstractTableModel implements DatasourceListener {

    private static final long serialVersionUID = 1L;

    private static final int NAME = 0;
    private static final int TASK = 1;
    private static final int STATUS = 2;
    private static final int DELETE = 3;
    /**
     * ENUMSTAT lies past the four entries of columns, so getColumnCount never exposes it;
     * getValueAt still answers it with the raw status value.
     */
    private static final int ENUMSTAT = 4;
    
    private String[] columns = {"Name", "Task", "Status", ""};
    private DatasourceController controller;
    private List<RunningDatasource> containers = new ArrayList<RunningDatasource>();

    public RunningDatasourceList(DatasourceController controller) {
        this.controller = controller;
    }

    public void remove(int index) {
        // get throws for an index outside the list. The container is then removed by reference and
        // stopped, and stop can block for up to 500 ms.
        RunningDatasource container = containers.get(index);
        containers.remove(container);
        container.stop();
        fireTableDataChanged();
    }

    public void stopAll() {
        for(RunningDatasource container : containers) {
            container.stop();
        }
    }

    public int size() {
        return containers.size();
    }

    public void add(RunningDatasource container) {
        containers.add(container);
        container.getDatasource().addDatasourceListener(this);
        fireTableDataChanged();
    }

    public RunningDatasource get(int index) {
        // An index outside the list, such as -1 or one equal to size, returns null instead of
        // throwing.
        if(index>-1 && index < containers.size()) {
            return containers.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int index) {
        // Only negative indexes are guarded. An index of 4 or more still indexes past the four
        // headers.
        if(index>-1) {
            return columns[index];
        } else {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        return controller.datasourceCount();
    }

    @Override
    public Object getValueAt(int row, int column) {
        RunningDatasource entry =   controller.getRunningDatasource(row);
        switch(column){
            case NAME: return entry.getDatasource().getFullName();
            case TASK: return entry.getDatasource().getTask();
            // This cell holds the raw status value rather than text, and it is the only column
            // that isCellEditable allows.
            case DELETE: return entry.getDatasource().getStatus();
            case STATUS:
                String status = "";
                // A null status yields an empty string, and any status other than the four mapped
                // ones also shows as empty.
                if(entry.getDatasource().getStatus()!=null ){
                    switch(entry.getDatasource().getStatus()){
                        case OK: status = "Ok"; break;
                        case WORKING: status = "In progress.."; break;
                        case ALERT: status = "Warning"; break;
                        case ERROR: status = "Error"; break;
                        default: status = ""; break;
                    }
                }
                return status;
            case ENUMSTAT:
                return entry.getDatasource().getStatus();
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
       if(column == DELETE) {
            return true;
       }else {
            return false;
       }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Every column reports String.class, including DELETE, whose value is the status value
        // itself.
        switch(col) {
            default: return String.class;
        }
    }

    private void runnableDatasourceUpdated(Datasource source) {
        // Linear search for the row of the changed datasource. With three containers and no match,
        // i ends at 3, equals size, and no event fires.
        int i=0;
        for(RunningDatasource e : containers) {
            if(e.getDatasource().equals(source)) {
                break;
            }
            i++;
        }
        if(i>=containers.size()) {
            return;
        }
        fireTableRowsUpdated(i, i);
    }

    @Override
    public void datasourceChanged(DatasourceEvent event) {
        // The event source is cast to Datasource; add registers this listener only on datasources.
        runnableDatasourceUpdated((Datasource) event.getSource());
    }


}
