/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLJPanel): a JPanel that drives its
 * GLEventListeners' init/reshape/display from its own paintComponent and resize, with the
 * stand-in GL, and draws nothing besides the panel's own background.
 */
package javax.media.opengl;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GLJPanel extends JPanel implements GLAutoDrawable {

    private final GLDrawableHelper helper = new GLDrawableHelper();
    private final GL gl = new GL();

    public GLJPanel(GLCapabilities capabilities) {
    }

    public void addGLEventListener(GLEventListener listener) {
        helper.addGLEventListener(listener);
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

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        helper.invoke(this);
    }
}
