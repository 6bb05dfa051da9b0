package gephi.dynamic.commit;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Tree of the log files of a folder: the folder is the root and its files, sorted by name, are
 * the children. A null folder gives an empty tree. Same four read-only String columns as
 * CommitSessionTableModel.
 */
public class CommitArchiveTableModel implements TreeTableModel {

	protected EventListenerList listenerList;
	private File root;

	public CommitArchiveTableModel(File folder) {
		this.root = folder;
		listenerList = new EventListenerList();
	}

	private File[] getFiles(Object parent) {
		if (!(parent instanceof File)) {
			return new File[0];
		}
		File[] files = ((File) parent).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return getFiles(parent)[index];
	}

	@Override
	public int getChildCount(Object parent) {
		return getFiles(parent).length;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return Arrays.asList(getFiles(parent)).indexOf(child);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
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
		if (node instanceof File) {
			File file = (File) node;
			switch (column) {
				case 0:
					return file.getName();
				case 1:
					return new Date(file.lastModified()).toString();
				case 2:
					return file.isDirectory() ? "Folder" : "Log";
				case 3:
					return file.getPath();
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
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		return !(node instanceof File) || !((File) node).isDirectory();
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
}
