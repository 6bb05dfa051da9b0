/*
 * Bundles a list of operations with the name of its source and the time the object was built. It
 * exposes the list by index, so a tree model can treat a commit as a parent whose children are its
 * operations.
 */
package gephi.dynamic.commit;

import gephi.dynamic.operation.Operation;

import java.util.Date;
import java.util.List;

/**
 * A commit contains a list of operations from a datasource. 
 *
 */

public class Commit {

    private List<Operation> operations;
    private String source;
    private Date date;

    public Commit(String source, List<Operation> operations) {
        this.source = source;
        this.date = new Date();
        this.operations = operations;
	}

	public List<Operation> getOperations() {
		return operations;
	}

    public String getSource() {
        return source;
    }

    public Date getDate() {
		return date;
	}
	
	public int size() {
		return operations.size();
	}
	
	public Operation get(int index) {
		return operations.get(index);
	}

}
