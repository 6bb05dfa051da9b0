/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLEventListener): the callbacks a drawable
 * (GLCanvas, GLJPanel) makes from its own paint and resize.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

    void init(GLAutoDrawable drawable);

    void display(GLAutoDrawable drawable);

    void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
