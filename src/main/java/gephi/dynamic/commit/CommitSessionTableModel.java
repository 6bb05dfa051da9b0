package gephi.dynamic.commit;

import gephi.Application;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.dynamic.operation.Operation;
import gephi.ui.UserPreferences;

import java.io.File;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class CommitSessionTableModel implements TreeTableModel {

	protected EventListenerList listenerList;
	private CommitSession root;

	public CommitSessionTableModel() {
		// The default root is an empty session built by the no-argument constructor.
		this(new CommitSession());
	}

	public CommitSessionTableModel(CommitSession root) {
		this.root = root;
		listenerList = new EventListenerList();
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof CommitSession)
			return ((CommitSession) parent).get(index);
		else if (parent instanceof Commit)
			return ((Commit) parent).get(index);
		// Any other parent, including an Operation, has no children.
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof CommitSession)
			return ((CommitSession) parent).size();
		else if (parent instanceof Commit)
			return ((Commit) parent).size();
		return 0;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Every branch returns String.class, even though column 1 holds a Date for commit rows.
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		default:
			return String.class;
		}
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {

		// Application.instance is dereferenced directly, so it must exist before the table asks
		// for headers. The keys are resolved to text through getStringLocale.
		UserPreferences prefs = Application.instance.getUserPreferences();
		switch (column) {
			case 0:
				return prefs.getStringLocale("dynamicView_historyDialog_tree_entries");
			case 1:
				return prefs.getStringLocale("dynamicView_historyDialog_tree_date");
			case 2:
				return prefs.getStringLocale("dynamicView_historyDialog_tree_type");
			case 3:
				return prefs.getStringLocale("dynamicView_historyDialog_tree_description");
			default:
				return "col " + column;
		}
	}

	@Override
	public Object getValueAt(Object node, int column) {
		UserPreferences prefs = Application.instance.getUserPreferences();
		if (node instanceof CommitSession) {
			CommitSession session = (CommitSession) node;
			switch (column) {
				case 0:
					// The root label shows the commit count; for example, three commits give the
					// localized session text followed by " (3)".
					return prefs.getStringLocale("dynamicView_historyDialog_tree_currentsession") + " (" + session.size() + ")";
				case 1:
					return "";
				case 2:
					return prefs.getStringLocale("dynamicView_historyDialog_tree_session");
				case 3:
					// The session row has no description, so column 3 is null.
					return null;
			}
		} else if (node instanceof Commit) {
			Commit commit = (Commit) node;
			switch (column) {
				case 0:
					return "commit (" + commit.size() + ")";
				case 1:
					return commit.getDate();
				case 2:
					return "Commit";
				case 3:
					return commit.getSource();
			}
		} else if (node instanceof Operation) {
			Operation operation = (Operation) node;
			// An operation whose object is neither a Node nor an Edge falls through to null in
			// every column.
			if (operation.getObject() instanceof Node) {
				Node n = (Node) operation.getObject();
				switch (column) {
					case 0:
						return prefs.getStringLocale("dynamicView_historyDialog_tree_node") + " " + n.getId();
					case 1:
						return "";
					case 2:
						return operation.getType();
					case 3:
						return n.getLabel();
				}
			} else if (operation.getObject() instanceof Edge) {
				// Edge rows have no description, so column 3 is an empty string.
				Edge e = (Edge) operation.getObject();
				switch (column) {
					case 0:
						return prefs.getStringLocale("dynamicView_historyDialog_tree_edge") + " " + e.getId();
					case 1:
						return "";
					case 2:
						return operation.getType();
					case 3:
						return "";
				}
			}
		}
		return null;
	}

	@Override
	public int getHierarchicalColumn() {
		return 0;
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {

	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Returns -1 for every parent and child, so no child is ever reported as found.
		return -1;
	}

	@Override
	public CommitSession getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		// A File counts as a branch even though getChildCount gives it 0 children. Any type not
		// listed here counts as a leaf.
		if (node instanceof File)
			return false;
		else if (node instanceof CommitSession)
			return false;
		else if (node instanceof Commit)
			return false;
		else if (node instanceof Operation)
			return true;
		return true;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Gives the registered listeners to callers; no method in this model fires events to them.
	 */
	public TreeModelListener[] getTreeModelListeners() {
		return listenerList.getListeners(TreeModelListener.class);
	}

}
