/*
 * Holds one node's move, its old position array and new x, y, z, so the move can be undone or
 * redone.
 */
package gephi.visualization;

import gephi.data.graph.Node;

/**
 * Movement of a represented node.
 */
public class NodeMovement {

    public Node node;
    /**
     * Stored as given, not copied; indexes 0 to 2 are x, y, z.
     */
    public float[] oldPos;
    public float newX;
    public float newY;
    public float newZ;

    public NodeMovement(Node node, float[] oldPos, float newposX, float newposY, float newposZ) {
        this.node = node;
        newX = newposX;
        newY = newposY;
        newZ = newposZ;
        this.oldPos = oldPos;
    }
}
