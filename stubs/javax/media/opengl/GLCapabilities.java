/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLCapabilities): the requested pixel format.
 * The stand-in drawables create no OpenGL context, so the values are dropped.
 */
package javax.media.opengl;

public class GLCapabilities {

    public GLCapabilities() {
    }

    public void setSampleBuffers(boolean sampleBuffers) {
    }

    public void setNumSamples(int numSamples) {
    }
}
