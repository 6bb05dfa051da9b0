/*
 * Contract for generators that fill an import container with nodes and edges.
 */
package gephi.io.graphGenerator;

import gephi.io.ImportContainer;

public interface GraphGenerator {

	public void importData(ImportContainer datapipe);
	
}
