package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.meshes.Mesh;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Node drawn as a sphere of the node's radius.
 */
public class NodeSphereObject extends NodeObject {

    private Mesh mesh;

    public NodeSphereObject(Node node, Mesh mesh) {
        super(node);
        this.mesh = mesh;
    }

    @Override
    public void display(GL gl, GLU glu) {
        float radius = object.getRadius();
        gl.glPushMatrix();
        gl.glTranslatef(object.x, object.y, object.z);
        gl.glScalef(radius, radius, radius);
        setColor(gl);
        mesh.setState(gl);
        mesh.render(gl);
        mesh.unsetState(gl);
        gl.glPopMatrix();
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
