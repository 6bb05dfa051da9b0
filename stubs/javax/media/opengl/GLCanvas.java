/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLCanvas): a plain AWT Canvas that drives its
 * GLEventListeners' init/reshape/display from its own paint and resize, with the stand-in GL, and
 * draws nothing.
 */
package javax.media.opengl;

import java.awt.Canvas;
import java.awt.Graphics;

public class GLCanvas extends Canvas implements GLAutoDrawable {

    private final GLDrawableHelper helper = new GLDrawableHelper();
    private GL gl = new GL();

    public GLCanvas() {
    }

    public GLCanvas(GLCapabilities capabilities) {
    }

    public void addGLEventListener(GLEventListener listener) {
        helper.addGLEventListener(listener);
    }

    public void removeGLEventListener(GLEventListener listener) {
        helper.removeGLEventListener(listener);
    }

    /** Like JOGL, nothing happens before the component is displayable (no context yet). */
    public void display() {
        if (isDisplayable()) {
            helper.display(this);
        }
    }

    public GL getGL() {
        return gl;
    }

    public void setGL(GL gl) {
        this.gl = gl;
    }

    @Override
    public void paint(Graphics g) {
        helper.invoke(this);
    }

    /** The background is not cleared first, as a GL canvas would not. */
    @Override
    public void update(Graphics g) {
        paint(g);
    }
}
