package gephi.visualization.opengl;

import gephi.visualization.Renderable;
import gephi.visualization.opengl.octree.Octant;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Displayed object of the graph view, wrapping the {@link Renderable} it draws.
 */
public abstract class Object3d<T extends Renderable> {

    /**
     * The wrapped node (for an edge object, its source node).
     */
    public T object;
    /**
     * Selection flag, kept in step with the engine's selection.
     */
    public boolean selected;
    /**
     * Per-frame mark: set once the object is drawn, cleared before each frame.
     */
    public boolean mark;

    /**
     * Indexes of the child octants (0 to 7) of the octant centred on (centerX, centerY,
     * centerZ) the object lies in: 4 when below centerY, 2 when beyond centerZ, 1 when below
     * centerX.
     */
    public abstract int[] octreePosition(float centerX, float centerY, float centerZ, float size);

    /**
     * True when the whole object lies inside the cube of the octant.
     */
    public abstract boolean isInOctreeLeaf(Octant leaf);

    public abstract void display(GL gl, GLU glu);

    /**
     * Hit test in window coordinates: distanceFromMouse is the projected centre minus the mouse
     * position, selectionSize the radius of the selection area in pixels.
     */
    public abstract boolean selectionTest(Point3d distanceFromMouse, float selectionSize);

    /**
     * Distance from the centre to the border of the object in the given direction (radians).
     */
    public abstract float getCollisionDistance(double angle);

    /**
     * SVG fragment drawing the object, or null for the default circle.
     */
    public abstract String toSVG(String color);

    public abstract Octant getOctant();

    public abstract void setOctant(Octant octant);
}
