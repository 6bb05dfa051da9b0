/*
 * Shows a node as a textured quad made from a Swing panel with the node's text on its colour. The
 * panel is built and laid out in the constructor; the texture is made from it at the first
 * display, when a GL context is current. The panel's pixel size, divided by a fixed scale, sets
 * the quad size, which then drives the extent, the rectangular hit test and the border distance
 * used by edge arrows.
 */
package gephi.visualization.opengl.compatibility;

import com.sun.opengl.util.texture.Texture;

import gephi.data.graph.Node;
import gephi.visualization.GraphicsConverter;
import gephi.visualization.opengl.Point3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Node drawn as a texture of a Swing panel showing its text on its colour.
 */
public class NodePanelTextureObject extends NodeObject {

    /**
     * Panel pixels per graph unit.
     */
    private static final float PIXELS_PER_UNIT = 5f;
    /**
     * Kept after the texture is made so that getWidth and getHeight can keep reading its size.
     */
    private JPanel panel;
    private Texture texture;
    private boolean transparent;

    public NodePanelTextureObject(Node node, boolean transparent) {
        super(node);
        this.transparent = transparent;

        panel = new JPanel(new BorderLayout());
        // The node's colour channels are clamped to 0..1, the range the float Color constructor
        // accepts.
        panel.setBackground(new Color(clamp(node.r), clamp(node.g), clamp(node.b)));
        JLabel label = new JLabel(node.text);
        // Four pixels of padding on each side of the text.
        label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(label, BorderLayout.CENTER);

        // Laid out here, without a window, so that it can be painted into an image.
        Dimension size = panel.getPreferredSize();
        panel.setSize(size);
        panel.doLayout();
    }

    private static float clamp(float c) {
        return Math.max(0f, Math.min(1f, c));
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Width of the quad in graph units.
     */
    public float getWidth() {
        // For example, a panel 100 pixels wide gives a quad 20 units wide.
        return panel.getWidth() / PIXELS_PER_UNIT;
    }

    public float getHeight() {
        return panel.getHeight() / PIXELS_PER_UNIT;
    }

    @Override
    protected float getExtent() {
        // Half of the larger side, so a 20 by 8 quad gives 10.
        return Math.max(getWidth(), getHeight()) / 2f;
    }

    @Override
    public void display(GL gl, GLU glu) {
        // The texture needs the current GL context, so it is made at the first display.
        if (texture == null) {
            texture = GraphicsConverter.fromJPanelToTexture(panel);
        }
        float halfWidth = getWidth() / 2f;
        float halfHeight = getHeight() / 2f;
        // Half alpha only shows as transparency when blending is enabled in the GL state.
        float alpha = transparent ? 0.5f : 1f;
        if (selected) {
            gl.glColor4f(1f, 1f, 0.6f, alpha);
        } else {
            gl.glColor4f(1f, 1f, 1f, alpha);
        }
        texture.enable();
        texture.bind();
        gl.glBegin(GL.GL_QUADS);
        // Texture coordinate (0,0) is mapped to the quad's lower-left corner and (1,1) to its
        // upper-right corner.
        gl.glTexCoord2f(0f, 0f);
        gl.glVertex3f(object.x - halfWidth, object.y - halfHeight, object.z);
        gl.glTexCoord2f(1f, 0f);
        gl.glVertex3f(object.x + halfWidth, object.y - halfHeight, object.z);
        gl.glTexCoord2f(1f, 1f);
        gl.glVertex3f(object.x + halfWidth, object.y + halfHeight, object.z);
        gl.glTexCoord2f(0f, 1f);
        gl.glVertex3f(object.x - halfWidth, object.y + halfHeight, object.z);
        gl.glEnd();
        texture.disable();
    }

    /**
     * Hit test on the projected rectangle.
     */
    @Override
    public boolean selectionTest(Point3d distanceFromMouse, float selectionSize) {
        // The ratio of the projected radius to the graph radius gives screen pixels per graph
        // unit; a zero radius makes it 0, so only selectionSize counts. With radius 2, viewport
        // radius 10 and a width of 20 units, halfWidth is 5 * 10 = 50 pixels.
        float pixelsPerUnit = object.getRadius() > 0 ? object.getViewportRadius() / object.getRadius() : 0f;
        float halfWidth = getWidth() / 2f * pixelsPerUnit;
        float halfHeight = getHeight() / 2f * pixelsPerUnit;
        return Math.abs(distanceFromMouse.x) <= halfWidth + selectionSize && Math.abs(distanceFromMouse.y) <= halfHeight + selectionSize;
    }

    /**
     * Distance to the border of the rectangle.
     */
    @Override
    public float getCollisionDistance(double angle) {
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        // A zero cosine means the direction is straight up or down, so the sides are never
        // reached. For a width of 8 and height of 4 at angle 0, toSide is 4 and toTop is
        // unbounded, giving 4.
        double toSide = cos > 0 ? (getWidth() / 2f) / cos : Double.MAX_VALUE;
        double toTop = sin > 0 ? (getHeight() / 2f) / sin : Double.MAX_VALUE;
        return (float) Math.min(toSide, toTop);
    }

    @Override
    public String toSVG(String color) {
        return GraphicsConverter.fromJPanelToSVG(object);
    }
}
