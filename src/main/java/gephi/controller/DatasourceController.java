package gephi.controller;

import gephi.datasource.running.RunningDatasource;

import javax.swing.table.TableModel;

/**
 * Holds the datasource classes that can be started and the running datasources.
 */
public interface DatasourceController {

	/** The datasource classes that can be added */
	public Iterable<Class<?>> getRepository();

	/** Starts a datasource of the given class */
	public void add(Class<?> datasourceClass);

	/** The table model of the running datasources */
	public TableModel getTableModel();

	public int datasourceCount();

	public RunningDatasource getRunningDatasource(int row);
}
