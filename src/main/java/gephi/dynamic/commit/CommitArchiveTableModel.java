/*
 * Answers each tree query by listing the parent folder again, so the tree follows the disk without
 * caching. Child indexes agree between calls because every listing is sorted the same way. Column
 * metadata comes from a session model built with null, while getValueAt reads each file directly.
 */
package gephi.dynamic.commit;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Tree of the log files of a folder: the folder is the root and its files, sorted by name, are
 * the children. A null folder gives an empty tree. Its four read-only String columns are those
 * of CommitSessionTableModel, which gives their count, class and headers.
 */
public class CommitArchiveTableModel implements TreeTableModel {

	protected EventListenerList listenerList;
	private File root;
	private CommitSessionTableModel sessionColumns = new CommitSessionTableModel(null);

	public CommitArchiveTableModel(File folder) {
		this.root = folder;
		listenerList = new EventListenerList();
	}

	/**
	 * A non-File parent, such as a null root, and a folder whose listing fails both give no
	 * children. Sorting matters because listFiles has no fixed order.
	 */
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
		// The index must be below getChildCount for the same parent. A file added between the two
		// calls can shift it.
		return getFiles(parent)[index];
	}

	@Override
	public int getChildCount(Object parent) {
		return getFiles(parent).length;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// File.equals compares paths, and a missing child gives -1.
		return Arrays.asList(getFiles(parent)).indexOf(child);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return sessionColumns.getColumnClass(column);
	}

	@Override
	public int getColumnCount() {
		return sessionColumns.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return sessionColumns.getColumnName(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// For example, a log file named a.log gives its name, its modification date, "Log" and its
		// path. A column outside 0..3 gives null.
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
		// Only directories can expand, so a null root is a leaf.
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
