/*
 * Stand-in for the JOGL 1.1 API (com.sun.opengl.util.j2d.TextRenderer): keeps the names and the
 * members the program calls. It draws nothing; getBounds measures the text truly with the font
 * (Java2D, FontRenderContext built from the antialiasing/fractional-metrics flags).
 */
package com.sun.opengl.util.j2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextRenderer {

    /** How text is turned into images; the stand-in renders none, so it has no members. */
    public static interface RenderDelegate {
    }

    private final Font font;
    private final FontRenderContext frc;

    public TextRenderer(Font font, boolean antialiased, boolean useFractionalMetrics, RenderDelegate renderDelegate, boolean mipmap) {
        this.font = font;
        this.frc = new FontRenderContext(null, antialiased, useFractionalMetrics);
    }

    /** The logical bounds of the text in this renderer's font, y up from the baseline being negative. */
    public Rectangle2D getBounds(String str) {
        return font.getStringBounds(str, frc);
    }

    public void beginRendering(int width, int height) {
    }

    public void endRendering() {
    }

    public void begin3DRendering() {
    }

    public void end3DRendering() {
    }

    public void setColor(Color color) {
    }

    public void setColor(float r, float g, float b, float a) {
    }

    public void draw(String str, int x, int y) {
    }

    public void draw3D(String str, float x, float y, float z, float scaleFactor) {
    }
}
