/*
 * Base for node shapes that track the octree octant they are filed in and pick their own drawing
 * colour. Hit testing compares the mouse offset, measured in the screen plane, with the node's
 * projected radius.
 */
package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Node;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.octree.Octant;
import gephi.visualization.opengl.shaders.Node3dObject;

import javax.media.opengl.GL;

/**
 * Node object bounded by the node's radius: octree filing and hit test on the projected disc.
 */
public abstract class NodeObject extends Node3dObject {

    /**
     * Set by the octree when the object is placed, and returned to it through getOctant.
     */
    private Octant octant;

    public NodeObject(Node node) {
        this.object = node;
    }

    @Override
    public boolean selectionTest(Point3d distanceFromMouse, float selectionSize) {
        // Only x and y of the mouse offset count, so depth never affects selection.
        double distance = Math.sqrt(distanceFromMouse.x * distanceFromMouse.x + distanceFromMouse.y * distanceFromMouse.y);
        return distance <= object.getViewportRadius() + selectionSize;
    }

    /**
     * Node colour, lightened when selected.
     */
    protected void setColor(GL gl) {
        if (selected) {
            // Each channel moves halfway toward white; for example red 0.2 becomes 0.6.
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
