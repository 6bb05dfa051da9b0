package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.meshes.Mesh;

/**
 * Node drawn as a sphere of the node's radius.
 */
public class NodeSphereObject extends NodeMeshObject {

    public NodeSphereObject(Node node, Mesh mesh) {
        super(node, mesh);
    }

    @Override
    public float getCollisionDistance(double angle) {
        return object.getRadius();
    }

    /**
     * The default circle of the SVG export is the sphere's outline.
     */
    @Override
    public String toSVG(String color) {
        return null;
    }
}
