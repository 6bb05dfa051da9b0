/*
 * Draws one graph edge as a line between the current positions of its two node objects, and files
 * the edge in the octree by where both ends lie. Display reads the graph config from the engine on
 * every call, so colour, transparency and arrow drawing follow the config without rebuilding the
 * object. When the graph is directed, the line is shortened to the target's border as reported by
 * the target's getCollisionDistance, and a filled triangle is drawn there. The inherited octant
 * field lets the octree record where the edge was placed.
 */
package gephi.visualization.opengl.compatibility;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.model.GraphConfig;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.octree.Octant;

import java.awt.Color;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Edge drawn as a line between its node objects, with an arrow at the target border when the
 * graph is directed. {@link #object} is the source node. Of NodeObject it keeps only the octant.
 */
public class Edge3dObject extends NodeObject {

    /**
     * Arrow sizes are in graph units, the same units as node coordinates, so arrows scale with the
     * view like the nodes do.
     */
    private static final float ARROW_LENGTH = 3f;
    private static final float ARROW_HALF_WIDTH = 1.2f;
    public Edge edge;
    private Object3d<Node> source;
    private Object3d<Node> target;
    private CompatibilityEngine engine;

    public Edge3dObject(Edge edge, Object3d<Node> source, Object3d<Node> target, CompatibilityEngine engine) {
        super(edge.getNodeFrom());
        this.edge = edge;
        this.source = source;
        this.target = target;
        this.engine = engine;
    }

    public Object3d<Node> getSource() {
        return source;
    }

    public Object3d<Node> getTarget() {
        return target;
    }

    /**
     * Builds a child index from three bits: 4 when below the centre on y, 2 when beyond it on z, 1
     * when left of it on x. For example, a node with x < centerX, y >= centerY and z > centerZ
     * gives 2 + 1 = 3.
     */
    private static int position(Node n, float centerX, float centerY, float centerZ) {
        int index = 0;
        if (n.y < centerY) {
            index += 4;
        }
        if (n.z > centerZ) {
            index += 2;
        }
        if (n.x < centerX) {
            index++;
        }
        return index;
    }

    /**
     * The children holding each end.
     */
    @Override
    public int[] octreePosition(float centerX, float centerY, float centerZ, float size) {
        // Both ends may land in the same child, in which case the two entries are equal.
        return new int[]{position(source.object, centerX, centerY, centerZ), position(target.object, centerX, centerY, centerZ)};
    }

    private static boolean inside(Node n, Octant leaf) {
        // The octant is a cube of side getSize around its position, so a node is inside when it is
        // within half a side on every axis, borders included.
        float half = leaf.getSize() / 2f;
        return Math.abs(n.x - leaf.getPosX()) <= half && Math.abs(n.y - leaf.getPosY()) <= half && Math.abs(n.z - leaf.getPosZ()) <= half;
    }

    @Override
    public boolean isInOctreeLeaf(Octant leaf) {
        // An edge fits a leaf only when both ends do.
        return inside(source.object, leaf) && inside(target.object, leaf);
    }

    @Override
    public void display(GL gl, GLU glu) {
        Node from = source.object;
        Node to = target.object;
        GraphConfig config = engine.getGraphConfig();
        // The config alpha is read as a percentage, so 50 gives 0.5.
        float alpha = config.getAlpha() / 100f;
        Color edgesColor = config.getEdgesColor();
        if (edgesColor != null) {
            gl.glColor4f(edgesColor.getRed() / 255f, edgesColor.getGreen() / 255f, edgesColor.getBlue() / 255f, alpha);
        } else {
            // With no edge colour set in the config, the edge takes the source node's colour.
            gl.glColor4f(from.r, from.g, from.b, alpha);
        }

        float dx = to.x - from.x;
        float dy = to.y - from.y;
        // Length is measured in the x-y plane only; z is ignored for the arrow geometry.
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // A plain line is drawn for undirected graphs, self-loops and ends at the same x-y point;
        // the last case would otherwise divide by a zero length below.
        if (!config.isDirected() || from == to || length == 0f) {
            gl.glBegin(GL.GL_LINES);
            gl.glVertex3f(from.x, from.y, from.z);
            gl.glVertex3f(to.x, to.y, to.z);
            gl.glEnd();
            return;
        }

        // Arrow tip on the border of the target, base one arrow length before it.
        double angle = Math.atan2(-dy, -dx);
        // The angle points from the target back toward the source. For a source at (0,0), a target
        // at (10,0) and a cube of radius 2, the angle is pi, the border is 2, the tip lands at
        // (8,0) and the base at (5,0).
        float border = target.getCollisionDistance(angle);
        float ux = dx / length;
        float uy = dy / length;
        float tipX = to.x - ux * border;
        float tipY = to.y - uy * border;
        float baseX = tipX - ux * ARROW_LENGTH;
        float baseY = tipY - uy * ARROW_LENGTH;

        gl.glBegin(GL.GL_LINES);
        gl.glVertex3f(from.x, from.y, from.z);
        // The line stops at the arrow base, at the target's depth, so it does not run under the
        // triangle.
        gl.glVertex3f(baseX, baseY, to.z);
        gl.glEnd();

        gl.glBegin(GL.GL_TRIANGLES);
        gl.glVertex3f(tipX, tipY, to.z);
        // (-uy, ux) is the unit direction perpendicular to the edge, so these two corners sit half
        // an arrow width on each side of the base.
        gl.glVertex3f(baseX - uy * ARROW_HALF_WIDTH, baseY + ux * ARROW_HALF_WIDTH, to.z);
        gl.glVertex3f(baseX + uy * ARROW_HALF_WIDTH, baseY - ux * ARROW_HALF_WIDTH, to.z);
        gl.glEnd();
    }

    /**
     * Edges are not selectable.
     */
    @Override
    public boolean selectionTest(Point3d distanceFromMouse, float selectionSize) {
        return false;
    }

    @Override
    public float getCollisionDistance(double angle) {
        // A zero distance means anything aimed at an edge stops at the edge's own position.
        return 0f;
    }

    @Override
    public String toSVG(String color) {
        return null;
    }
}
