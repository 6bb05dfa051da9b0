/*
 * Ordered list of commits that acts as the root of CommitSessionTableModel, which reads it through
 * get and size. The no-argument constructor sets a date pattern and the save folder name. The File
 * constructor instead starts the list with one empty commit named "new commit" and leaves those
 * fields unset.
 */
package gephi.dynamic.commit;

import gephi.dynamic.operation.Operation;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class CommitSession {
	
	private LinkedList<Commit> commits = new LinkedList<Commit>();
	String savePath;
	PrintWriter printWriter;
	SimpleDateFormat dateFormat;

	public CommitSession() {
		dateFormat = new SimpleDateFormat("/yyyy/MM/dd/HH-mm-ss-SS");
		printWriter = null;
		savePath = "logs";
	}
	
	public CommitSession(File file) {
		add(new Commit("new commit", new LinkedList<Operation>()));
	}
	
	public void add(Commit commit) {
		commits.add(commit);
	}
	
	public Commit get(int index) {
		return commits.get(index);
	}
	
	public int size() {
		return commits.size();
	}
	
	public void log(Commit commit) {
	}
	
	public void close() {
	}

}
