/*
 * Shows the undoable edits of the selected space as a list and lets the user step through them
 * with Undo and Redo buttons or by clicking a row. Each new edit goes into the space's
 * UndoManager, and its label is appended to the model. goTo walks the manager back or forward and
 * stores how many edits are now applied. refresh copies the state of the model and the manager,
 * then rebuilds the Swing list on the event thread. spaceChanged and workspaceChanged swap or
 * clear the space and model that all these methods share, so the callers check for null before
 * using them.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.GraphController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.model.UndoRedoViewModel;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * Dockable history of the undoable edits of the active space. Edits are kept in the space's
 * UndoManager and their labels in the space's UndoRedoViewModel, whose selectedIndex is the
 * number of edits currently applied. Clicking a row undoes or redoes up to and including it.
 */
public class UndoRedoView extends View implements UndoableEditListener, SpaceListener, WorkspaceListener {

    /**
     * Keys of the two actions stored in this view's ActionMap and shared by its buttons.
     */
    public enum ActionType {

        UNDO, REDO
    }
    private GraphController graphController;
    /**
     * The selected space, whose UndoManager holds the edits; null before any selection and after
     * the workspace is disabled.
     */
    private Space space;
    /**
     * The space's history model: the edit labels plus selectedIndex, the count of applied edits.
     * It is set and cleared together with space, so model is non-null exactly when space is.
     */
    private UndoRedoViewModel model;
    //Components
    private JPanel globalPanel;
    /**
     * Rows are the JLabels of the model; editsListModel is rebuilt only by refresh.
     */
    private JList editsList;
    private DefaultListModel editsListModel;

    /**
     * Actions are created before initView because initView builds its buttons from the ActionMap;
     * in the other order the buttons would get null actions.
     */
    public UndoRedoView(GraphController graphController) {
        this.graphController = graphController;
        createActions();
        initView();
    }

    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        // The title is also set as the component name, which is what View.getComponent matches
        // against.
        org.flexdock.view.View undoRedoView = new org.flexdock.view.View("bottom", prefs.getStringLocale("view_UndoRedo"));
        undoRedoView.setPreferredSize(new Dimension(200, 150));
        undoRedoView.setContentPane(globalPanel);
        undoRedoView.addAction("close");
        undoRedoView.setName(prefs.getStringLocale("view_UndoRedo"));
        componentsList.add(undoRedoView);
    }

    /**
     * Undo aims at one fewer applied edit and Redo at one more. For example, with selectedIndex 3,
     * Undo calls goTo(2). goTo stops at the ends, so a target of -1 or past the last edit does
     * nothing.
     */
    private void createActions() {
        ActionMap actions = getActionMap();
        actions.put(ActionType.UNDO, new ResourceAction("undoRedo_undo") {

            public void actionPerformed(ActionEvent ev) {
                if (model != null) {
                    goTo(model.getSelectedIndex() - 1);
                }
            }
        });
        actions.put(ActionType.REDO, new ResourceAction("undoRedo_redo") {

            public void actionPerformed(ActionEvent ev) {
                if (model != null) {
                    goTo(model.getSelectedIndex() + 1);
                }
            }
        });
        // Both stay disabled until refresh reports what the manager can undo or redo.
        actions.get(ActionType.UNDO).setEnabled(false);
        actions.get(ActionType.REDO).setEnabled(false);
    }

    private void initView() {
        editsListModel = new DefaultListModel();
        editsList = new JList(editsListModel);
        editsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows hold the edit labels; undone edits are shown greyed.
        editsList.setCellRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only the label's text reaches the default renderer, so the stored JLabel itself
                // is never returned as the cell component.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, ((JLabel) value).getText(), index, isSelected, cellHasFocus);
                // Rows at or after selectedIndex are undone edits. With 3 edits applied, rows 0 to
                // 2 keep their colour and row 3 onward are grey; a selected row keeps the
                // selection colours.
                if (model != null && index >= model.getSelectedIndex() && !isSelected) {
                    label.setForeground(Color.GRAY);
                }
                return label;
            }
        });
        editsList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicking row r applies edits up to and including r, which means r + 1 applied
                // edits; row 0 leaves only the first edit applied. An empty list gives -1, which
                // is ignored.
                int row = editsList.locationToIndex(e.getPoint());
                if (model != null && row != -1) {
                    model.setListSelectedIndex(row);
                    goTo(row + 1);
                }
            }
        });

        ActionMap actions = getActionMap();
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.add(new JButton(actions.get(ActionType.UNDO)));
        buttonsPanel.add(new JButton(actions.get(ActionType.REDO)));

        globalPanel = new JPanel(new BorderLayout());
        globalPanel.add(buttonsPanel, BorderLayout.NORTH);
        globalPanel.add(new JScrollPane(editsList), BorderLayout.CENTER);
    }

    /**
     * Undoes or redoes edits until position edits are applied.
     */
    private void goTo(int position) {
        // Undoes while above the target and redoes while below it, and each loop also stops when
        // the manager can go no further. For example, from 3 applied edits, goTo(1) makes two undo
        // calls and ends at 1.
        UndoManager undoManager = space.getUndoManager();
        int current = model.getSelectedIndex();
        while (current > position && undoManager.canUndo()) {
            undoManager.undo();
            current--;
        }
        while (current < position && undoManager.canRedo()) {
            undoManager.redo();
            current++;
        }
        // The list selection follows the last applied row; with none applied it becomes -1, which
        // refresh turns into a cleared selection.
        model.setSelectedIndex(current);
        model.setListSelectedIndex(current - 1);
        refresh();
    }

    /**
     * Rebuilds the list from the model and sets the actions' enabled state.
     */
    private void refresh() {
        // The labels and flags are copied on the calling thread and the Swing list is changed
        // later on the event thread, so later edits to the model's own list don't alter the queued
        // update.
        final LinkedList<JLabel> edits = model != null ? new LinkedList<JLabel>(model.getUndoableEdits()) : new LinkedList<JLabel>();
        final int listSelectedIndex = model != null ? model.getListSelectedIndex() : -1;
        final boolean canUndo = space != null && space.getUndoManager().canUndo();
        final boolean canRedo = space != null && space.getUndoManager().canRedo();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                editsListModel.clear();
                for (JLabel label : edits) {
                    editsListModel.addElement(label);
                }
                // An index outside the copied rows, such as -1 when nothing is applied, clears the
                // selection.
                if (listSelectedIndex >= 0 && listSelectedIndex < edits.size()) {
                    editsList.setSelectedIndex(listSelectedIndex);
                } else {
                    editsList.clearSelection();
                }
                getActionMap().get(ActionType.UNDO).setEnabled(canUndo);
                getActionMap().get(ActionType.REDO).setEnabled(canRedo);
            }
        });
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        // Edits posted while no space is selected are dropped and never reach any UndoManager.
        if (space == null) {
            return;
        }
        UserPreferences prefs = Application.instance.getUserPreferences();
        // The manager drops the undone edits when a new one is added; the labels follow.
        space.getUndoManager().addEdit(e.getEdit());
        LinkedList<JLabel> edits = model.getUndoableEdits();
        // Labels of undone edits are removed to match the manager. For example, with 5 labels and
        // 3 applied, two are removed; adding the new one gives 4 labels and selectedIndex 4.
        while (edits.size() > model.getSelectedIndex()) {
            edits.removeLast();
        }
        // The edit's presentation name is used as a key for a localized label.
        edits.add(new JLabel(prefs.getStringLocale(e.getEdit().getPresentationName())));
        model.setSelectedIndex(edits.size());
        model.setListSelectedIndex(edits.size() - 1);
        refresh();
    }

    public void spaceChanged(SpaceEvent event) {
        switch (event.getType()) {
            // Only SELECTED is handled. The model is created once per space and stored on it, so
            // each space keeps its own history across switches.
            case SELECTED:
                space = event.getSpace();
                if (space.getUndoRedoViewProperties() == null) {
                    space.setUndoRedoViewProperties(new UndoRedoViewModel());
                }
                model = space.getUndoRedoViewProperties();
                refresh();
                break;
        }
    }

    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            // Clearing both fields makes refresh show an empty list and disable both actions.
            case DISABLE:
                space = null;
                model = null;
                refresh();
                break;
        }
    }

    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }
}
