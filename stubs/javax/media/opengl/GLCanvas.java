/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLCanvas): as nothing is drawn, the stand-in
 * GLJPanel under the canvas's name.
 */
package javax.media.opengl;

public class GLCanvas extends GLJPanel {

    public GLCanvas(GLCapabilities capabilities) {
        super(capabilities);
    }
}
