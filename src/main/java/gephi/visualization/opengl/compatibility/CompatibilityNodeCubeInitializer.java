/*
 * Supplies the node-to-object factory used when nodes are shown as cubes. Each call wraps the
 * given node in a NodeCubeObject that draws with the one mesh given to the constructor, so no
 * geometry is built per node.
 */
package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.nodeinit.NodeCubeInitializer;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.meshes.Mesh;

import javax.swing.JPanel;

/**
 * Nodes as cubes, all sharing the engine's cube mesh.
 */
public class CompatibilityNodeCubeInitializer extends NodeCubeInitializer {

    private Mesh cube;

    public CompatibilityNodeCubeInitializer(Mesh cube) {
        this.cube = cube;
    }

    @Override
    public Object3d<Node> initNodeObject(Node n) {
        return new NodeCubeObject(n, cube);
    }

    /**
     * No settings.
     */
    @Override
    public JPanel getPanel() {
        return null;
    }
}
