/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.glu.GLU): keeps the name so the program's
 * drawing code compiles and runs without a native OpenGL library; draws nothing. It computes
 * no projection or picking: the program does that in its own code. Add a member with one line.
 */
package javax.media.opengl.glu;

public class GLU {

    public GLU() {
    }

    public void gluPerspective(double fovy, double aspect, double zNear, double zFar) { }
    public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ, double upX, double upY, double upZ) { }
}
