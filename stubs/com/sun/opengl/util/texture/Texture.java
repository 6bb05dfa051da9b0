/*
 * Stand-in for the JOGL 1.1 API (com.sun.opengl.util.texture.Texture): no OpenGL texture object
 * exists in the stand-in, so enable/bind/disable/dispose draw and free nothing.
 */
package com.sun.opengl.util.texture;

public class Texture {

    Texture() {
    }

    public void enable() { }
    public void disable() { }
    public void bind() { }
    public void dispose() { }
}
