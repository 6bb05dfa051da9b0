/*
 * Stand-in for the JOGL 1.1 API (com.sun.opengl.util.texture.Texture): holds the image a texture
 * was made from; no OpenGL texture object exists in the stand-in, so enable/bind/disable/dispose
 * draw and free nothing.
 */
package com.sun.opengl.util.texture;

import java.awt.image.BufferedImage;

public class Texture {

    private final BufferedImage image;

    Texture(BufferedImage image) {
        this.image = image;
    }

    public void enable() { }
    public void disable() { }
    public void bind() { }
    public void dispose() { }
}
