package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.meshes.Mesh;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Node drawn as a shared unit mesh, placed at the node and scaled by its radius.
 */
public abstract class NodeMeshObject extends NodeObject {

    private Mesh mesh;

    public NodeMeshObject(Node node, Mesh mesh) {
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
}
