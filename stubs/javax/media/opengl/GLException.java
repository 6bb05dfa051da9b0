/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLException): the unchecked exception of the
 * OpenGL binding.
 */
package javax.media.opengl;

public class GLException extends RuntimeException {

    public GLException(Throwable cause) {
        super(cause);
    }
}
