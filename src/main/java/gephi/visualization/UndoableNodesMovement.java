package gephi.visualization;

import gephi.data.graph.Node;
import gephi.visualization.swing.GraphDrawable;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit restoring or reapplying the positions of moved nodes.
 */
public class UndoableNodesMovement extends AbstractUndoableEdit {

    private GraphDrawable graphePanel;
    private ArrayList<NodeMovement> nodesMovement;
    /**
     * getPresentationName returns this key unchanged.
     */
    private static final String key = "grapheUndoRedo_nodeMovement";
    /**
     * True from construction until the first undo or redo; setInstancing can change it in either
     * direction.
     */
    private boolean instancing = true;

    /**
     * Constructor of the undo/redo on node representation, on the specified {@link gephi.visualization.swing.GraphDrawable},
     * @param graphePanel The {@link gephi.visualization.swing.GraphDrawable} panel.
     * @param nodesMovement The movements of the nodes.
     */
    public UndoableNodesMovement(GraphDrawable graphePanel, ArrayList<NodeMovement> nodesMovement) {
        this.graphePanel = graphePanel;
        // The list is kept by reference, so later changes to it alter what undo and redo apply.
        this.nodesMovement = nodesMovement;
    }

    @Override
    public String getPresentationName() {
        return key;
    }

    @Override
    public void undo() throws CannotUndoException {
        // This is cleared before super.undo checks whether undoing is allowed, so a
        // CannotUndoException leaves it false with the positions untouched.
        instancing = false;
        super.undo();
        for (NodeMovement nm : nodesMovement) {
            Node n = nm.node;
            // Each oldPos needs at least three entries, or indexing fails after the edit is
            // already marked undone.
            n.x = nm.oldPos[0];
            n.y = nm.oldPos[1];
            n.z = nm.oldPos[2];
            
        }
        // Called once, after every node has been moved.
        graphePanel.getEngine().updateNodesPosition();
    }

    @Override
    public void redo() throws CannotUndoException {
        instancing = false;
        super.redo();
        for (NodeMovement nm : nodesMovement) {
            Node n = nm.node;
            n.x = nm.newX;
            n.y = nm.newY;
            n.z = nm.newZ;
        }
        graphePanel.getEngine().updateNodesPosition();
    }

    /**
     * Checks if the element is under instancing state. Undoing or redoing clears this state.
     * 
     * @return Instance state of the component.
     */
    public boolean isInstancing() {
        return instancing;
    }

    /**
     * Sets the instance state of the component.
     * @param instancing the new instance state.
     */
    public void setInstancing(boolean instancing) {
        this.instancing = instancing;
    }
}
