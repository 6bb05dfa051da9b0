/*
 * Holds the state of an undo/redo list view: labels for the undoable edits and two selection
 * indices. All of these are plain fields whose setters fire no change event.
 */
package gephi.model;

import java.util.LinkedList;

import javax.swing.JLabel;

public class UndoRedoViewModel extends AbstractViewModel {
	
	/**
	 * setUndoableEdits swaps the reference, so a list obtained earlier from getUndoableEdits no
	 * longer reflects the model.
	 */
	private LinkedList <JLabel> undoableEdits = new LinkedList<>();
	/**
	 * Both indices start at 0 and are never checked against the list size.
	 */
	private int selectedIndex;
	private int listSelectedIndex;
	
	public UndoRedoViewModel(){}
	
	public LinkedList <JLabel> getUndoableEdits() {
		return undoableEdits;
	}
	public void setUndoableEdits(LinkedList <JLabel> undoableEdits){
		this.undoableEdits = undoableEdits;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public int getListSelectedIndex() {
		return listSelectedIndex;
	}
	public void setListSelectedIndex(int listSelectedIndex) {
		this.listSelectedIndex = listSelectedIndex;
	}
}
