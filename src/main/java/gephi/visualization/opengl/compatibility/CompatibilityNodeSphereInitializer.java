/*
 * Supplies the node-to-object factory used when nodes are shown as spheres. Each call wraps the
 * given node in a NodeSphereObject that draws with the one mesh given to the constructor, so no
 * geometry is built per node.
 */
package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.nodeinit.NodeSphereInitializer;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.meshes.Mesh;

import javax.swing.JPanel;

/**
 * Nodes as spheres, all sharing the engine's sphere mesh.
 */
public class CompatibilityNodeSphereInitializer extends NodeSphereInitializer {

    private Mesh sphere;

    public CompatibilityNodeSphereInitializer(Mesh sphere) {
        this.sphere = sphere;
    }

    @Override
    public Object3d<Node> initNodeObject(Node n) {
        return new NodeSphereObject(n, sphere);
    }

    /**
     * No settings.
     */
    @Override
    public JPanel getPanel() {
        return null;
    }
}
