package gephi.datasource.running;

import gephi.dynamic.operation.Operation;

import java.util.List;

/**
 * This facade is used by datasources to send operations to the view.
 * No read / write from the view. Only send operations.
 *
 */

public class DatasourceOutput {

	private RunningDatasource container;

	public DatasourceOutput(RunningDatasource container){
        this.container  = container;
	}

	/**
	 * Clears the view
	 */
	public void clear(){
        container.clearView();
	}

	/**
	 * Pushes the operations to the view.
	 * @param operations a list of ops to transmit
     * @return true if committed, false if there was nothing to send or no workspace to send to
	 */
	public boolean send(List<Operation> operations) {
        // An empty list returns false here, so no workspace ever receives an empty commit.
        if(operations.isEmpty()) return false;
        return container.broadcast(operations);
	}

}
