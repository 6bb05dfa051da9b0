package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.nodeinit.NodePanelInitializer;
import gephi.visualization.opengl.Object3d;

/**
 * Nodes as textured panels, transparent when the settings checkbox says so.
 */
public class CompatibilityNodePanelInitializer extends NodePanelInitializer {

    @Override
    public Object3d<Node> initNodeObject(Node n) {
        return new NodePanelTextureObject(n, transparent);
    }
}
