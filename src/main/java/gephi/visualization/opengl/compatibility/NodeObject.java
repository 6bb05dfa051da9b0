package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.octree.Octant;

import javax.media.opengl.GL;

/**
 * Node object bounded by the node's radius: octree filing and hit test on the projected disc.
 */
public abstract class NodeObject extends Object3d<Node> {

    private Octant octant;

    public NodeObject(Node node) {
        this.object = node;
    }

    /**
     * Half of the object's extent, in graph units.
     */
    protected float getExtent() {
        return object.getRadius();
    }

    @Override
    public int[] octreePosition(float centerX, float centerY, float centerZ, float size) {
        float radius = getExtent();
        int index = 0;
        if (object.getY() + radius < centerY) {
            index += 4;
        }
        if (object.getZ() - radius > centerZ) {
            index += 2;
        }
        if (object.getX() + radius < centerX) {
            index++;
        }
        return new int[]{index};
    }

    @Override
    public boolean isInOctreeLeaf(Octant leaf) {
        float radius = getExtent();
        return !(Math.abs(object.x - leaf.getPosX()) > leaf.getSize() / 2.0F - radius
                || Math.abs(object.y - leaf.getPosY()) > leaf.getSize() / 2.0F - radius
                || Math.abs(object.z - leaf.getPosZ()) > leaf.getSize() / 2.0F - radius);
    }

    @Override
    public boolean selectionTest(Point3d distanceFromMouse, float selectionSize) {
        double distance = Math.sqrt(distanceFromMouse.x * distanceFromMouse.x + distanceFromMouse.y * distanceFromMouse.y);
        return distance <= object.getViewportRadius() + selectionSize;
    }

    /**
     * Node colour, lightened when selected.
     */
    protected void setColor(GL gl) {
        if (selected) {
            gl.glColor4f(object.r + (1f - object.r) * 0.5f, object.g + (1f - object.g) * 0.5f, object.b + (1f - object.b) * 0.5f, 1f);
        } else {
            gl.glColor4f(object.r, object.g, object.b, 1f);
        }
    }

    @Override
    public Octant getOctant() {
        return octant;
    }

    @Override
    public void setOctant(Octant octant) {
        this.octant = octant;
    }
}
