package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.meshes.Mesh;

/**
 * Node drawn as a cube whose half side is the node's radius.
 */
public class NodeCubeObject extends NodeMeshObject {

    public NodeCubeObject(Node node, Mesh mesh) {
        super(node, mesh);
    }

    /**
     * Distance to the border of the square seen from the front.
     */
    @Override
    public float getCollisionDistance(double angle) {
        double max = Math.max(Math.abs(Math.cos(angle)), Math.abs(Math.sin(angle)));
        return (float) (object.getRadius() / max);
    }

    @Override
    public String toSVG(String color) {
        float half = object.getRadius();
        return "\t\t\t\t<rect id='n" + object.getId() + "' x='" + (-half) + "' y='" + (-half) + "' width='" + (2 * half) + "' height='" + (2 * half) + "' fill='#" + color + "'/>\n";
    }
}
