package gephi.visualization;

import gephi.data.graph.Node;
import gephi.visualization.opengl.Object3d;

import javax.swing.JPanel;

/**
 * A classe implementing this interface represents the initializer of a graph component. It contains:
 * <ul>
 * <li>The {@link String} name of the initializer as a metamodel (a class initializer).</li>
 * <li>The method that create the graphic model for the given node (a class initializer).</li>
 * <li>The optional graphic component linked to the initializer.</li>
 * </ul>
 * @see gephi.data.graph.Node
 * @see gephi.visualization.opengl.Object3d
 * @see javax.swing.JPanel
 */
public interface NodeInitializer {

    /**
     * Returns the {@link gephi.visualization.opengl.Object3d} created by the initializer for the given node.
     * @param n the node to initialize
     * @return a {@link gephi.visualization.opengl.Object3d}
     */
    public Object3d<Node> initNodeObject(Node n);

    /**
     * Returns The initializer name as a metamodel (a class initializer).
     * @return The initializer name as a metamodel (a class initializer).
     */
    public String getName();
    /**
     * Returns the {@link javax.swing.JPanel} of the initializer, or null if there is none.
     * @return the {@link javax.swing.JPanel} of the initializer, or null if there is none
     */
    public JPanel getPanel();

    /**
     * Returns The initializer name as an instance.
     * @return The initializer name as an instance.
     */
    public String toString();
}
