/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLAutoDrawable): a drawable that calls its
 * GLEventListeners itself. Implemented by the stand-in GLCanvas and GLJPanel.
 */
package javax.media.opengl;

public interface GLAutoDrawable {

    void addGLEventListener(GLEventListener listener);

    void display();

    GL getGL();

    int getWidth();

    int getHeight();
}
