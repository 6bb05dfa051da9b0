package gephi.visualization.swing;

import gephi.data.Space;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Overview of the displayed space: a square image of the whole graph, drawn in Java2D from the
 * node positions and colours, and the rectangle of the graph part seen by the camera.
 */
public class Minimap {

    /**
     * Side of the minimap image, in pixels.
     */
    public static int MINIMAP_SIZE = 150;
    private MinimapComponent minimapComponent;
    /**
     * Graph square shown by the image: {minX, minY, side}; null before the first image.
     */
    private float[] area;
    private int imageSize;

    /**
     * The component showing the view rectangle; may be null.
     */
    public void setMinimapComponent(MinimapComponent minimapComponent) {
        this.minimapComponent = minimapComponent;
    }

    /**
     * Draws edges and nodes of the space in a MINIMAP_SIZE square around the graph limits.
     */
    public BufferedImage buildImage(Space space) {
        imageSize = MINIMAP_SIZE;
        BufferedImage image = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, imageSize, imageSize);

        List<Node> nodes = new ArrayList<Node>(space.getNodes());
        List<Edge> edges = new ArrayList<Edge>(space.getEdges());
        float[] limits = space.getGraphLimits();
        if (nodes.isEmpty() || limits[0] > limits[1]) {
            area = new float[]{-100f, -100f, 200f};
        } else {
            float margin = 0f;
            for (Node n : nodes) {
                margin = Math.max(margin, n.getRadius());
            }
            float side = Math.max(limits[1] - limits[0], limits[3] - limits[2]) + 2 * margin;
            side = Math.max(side * 1.1f, 1f);
            float centerX = (limits[0] + limits[1]) / 2f;
            float centerY = (limits[2] + limits[3]) / 2f;
            area = new float[]{centerX - side / 2f, centerY - side / 2f, side};
        }
        float scale = imageSize / area[2];

        g.setStroke(new BasicStroke(0.5f));
        g.setColor(Color.LIGHT_GRAY);
        for (Edge e : edges) {
            Node from = e.getNodeFrom();
            Node to = e.getNodeTo();
            if (from != null && to != null) {
                g.draw(new Line2D.Float(toImageX(from.x), toImageY(from.y), toImageX(to.x), toImageY(to.y)));
            }
        }
        for (Node n : nodes) {
            float radius = Math.max(1f, n.getRadius() * scale);
            g.setColor(new Color(clamp(n.r), clamp(n.g), clamp(n.b)));
            g.fill(new Ellipse2D.Float(toImageX(n.x) - radius, toImageY(n.y) - radius, 2 * radius, 2 * radius));
        }
        g.dispose();
        return image;
    }

    private static float clamp(float c) {
        return Math.max(0f, Math.min(1f, c));
    }

    private float toImageX(float x) {
        return (x - area[0]) / area[2] * imageSize;
    }

    private float toImageY(float y) {
        // Image rows go down, graph y goes up.
        return imageSize - (y - area[1]) / area[2] * imageSize;
    }

    /**
     * Graph point {x, y} under the image point (x, y); null before the first image.
     */
    public float[] toGraph(float x, float y) {
        if (area == null) {
            return null;
        }
        return new float[]{area[0] + x / imageSize * area[2], area[1] + (imageSize - y) / imageSize * area[2]};
    }

    /**
     * Sets the graph area seen by the camera, {minX, maxX, minY, maxY}, as the rectangle of the
     * minimap component.
     */
    public void setViewArea(float[] visibleArea) {
        if (minimapComponent == null || area == null || visibleArea == null) {
            return;
        }
        int x1 = Math.round(toImageX(visibleArea[0]));
        int x2 = Math.round(toImageX(visibleArea[1]));
        int y1 = Math.round(toImageY(visibleArea[3]));
        int y2 = Math.round(toImageY(visibleArea[2]));
        minimapComponent.setViewRectangle(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }
}
