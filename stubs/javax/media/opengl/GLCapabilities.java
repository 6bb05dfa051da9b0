/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GLCapabilities): the requested pixel format.
 * The stand-in drawables create no OpenGL context, so the values are only kept.
 */
package javax.media.opengl;

public class GLCapabilities {

    private boolean doubleBuffered = true;
    private boolean hardwareAccelerated = true;
    private boolean sampleBuffers;
    private int numSamples = 2;

    public GLCapabilities() {
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }

    public void setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
    }

    public void setSampleBuffers(boolean sampleBuffers) {
        this.sampleBuffers = sampleBuffers;
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }
}
