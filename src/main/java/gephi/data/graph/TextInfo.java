package gephi.data.graph;

import java.awt.Color;

/**
 * Label display info of one node: the text size (normalised by the text manager), the label
 * alpha (0 hides the label) and the label colour. A new info is drawable as it is: opaque black.
 */
public class TextInfo {

    private Node node;
    private double textWidth;
    private double textHeight;
    private float textAlpha = 1f;
    private Color labelColor = Color.BLACK;

    public TextInfo(Node node) {
        this.node = node;
    }

    /**
     * Takes the label colour from the node's colour, with the label alpha.
     */
    public void buildInfo() {
        labelColor = new Color(clamp(node.r), clamp(node.g), clamp(node.b), clamp(textAlpha));
    }

    private static float clamp(float c) {
        return Math.max(0f, Math.min(1f, c));
    }

    public double getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(double textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextHeight(double textHeight) {
        this.textHeight = textHeight;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public Color getLabelColor() {
        return labelColor;
    }
}
