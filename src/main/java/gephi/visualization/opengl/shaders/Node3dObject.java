/*
 * Wraps a graph node as a 3D object that an octree can place, using the node's coordinates and
 * radius. octreePosition picks a child octant for the node, and isInOctreeLeaf checks whether the
 * node's whole sphere fits in a leaf; both use the same radius from getExtent. Drawing, selection,
 * collision, SVG export and octant tracking are empty or return fixed defaults.
 */
package gephi.visualization.opengl.shaders;

import gephi.data.graph.Node;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.meshes.Mesh;
import gephi.visualization.opengl.octree.Octant;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class Node3dObject extends Object3d<Node> {

    public Node3dObject() {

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
        //index=ddd
        //first d=top or down
        //second d=back or front
        //third d=right or left
        int index = 0;
        // A bit is set only when the whole sphere lies past the centre on that axis, so a
        // straddling node gets the 0 side. With centre (0,0,0), node (-5,3,2) and radius 1: y+1=4
        // is not below 0, z-1=1 is above 0 (+2), and x+1=-4 is below 0 (+1), giving index 3.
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
        // On each axis the offset from the leaf centre must be at most half the size minus the
        // extent. With size 10 and extent 1 the limit is 4, so an offset of 4 fits and 4.1 does
        // not.
        return !(Math.abs(object.x - leaf.getPosX()) > leaf.getSize() / 2.0F - getExtent()
                || Math.abs(object.y - leaf.getPosY()) > leaf.getSize() / 2.0F - getExtent()
                || Math.abs(object.z - leaf.getPosZ()) > leaf.getSize() / 2.0F - getExtent());
    }

    @Override
    public void display(GL gl, GLU glu) {
    }

    @Override
    public boolean selectionTest(Point3d distanceFromMouse, float selectionSize) {
        return false;
    }

    @Override
    public float getCollisionDistance(double angle) {
        return 0.0F;
    }

    @Override
    public String toSVG(String color) {
        return null;
    }

    public Mesh modelType;

    @Override
    public Octant getOctant() {
        return null;
    }

    @Override
    public void setOctant(Octant octant) {
    }
}
