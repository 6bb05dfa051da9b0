/*
 * Stand-in for the JOGL 1.1 API (javax.media.opengl.GL): no native OpenGL library exists for this
 * API here, so this class keeps the JOGL names with the constants and gl* members the program calls
 * and draws nothing. Queries the program reads back answer truthfully where that is cheap: object
 * names are real counters, shader compile/link report success (nothing can fail here) with an
 * empty info log.
 * Add a member with one line in the matching section.
 */
package javax.media.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Unlike JOGL 1.1, where GL is an interface obtained from a GLAutoDrawable, this is a class that
 * only its own package can construct, and its single piece of state is the counter that numbers
 * every buffer, shader and program it creates.
 */
public class GL {

    // Constants (one per line)
    public static final int GL_TRUE = 1;
    public static final int GL_LINES = 0x0001;
    public static final int GL_LINE_LOOP = 0x0002;
    public static final int GL_TRIANGLES = 0x0004;
    public static final int GL_QUADS = 0x0007;
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_LIGHTING = 0x0B50;
    public static final int GL_COLOR_MATERIAL = 0x0B57;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_NORMALIZE = 0x0BA1;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_AMBIENT = 0x1200;
    public static final int GL_DIFFUSE = 0x1201;
    public static final int GL_POSITION = 0x1203;
    public static final int GL_UNSIGNED_INT = 0x1405;
    public static final int GL_FLOAT = 0x1406;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_LIGHT0 = 0x4000;
    public static final int GL_VERTEX_ARRAY = 0x8074;
    public static final int GL_NORMAL_ARRAY = 0x8075;
    public static final int GL_TEXTURE1 = 0x84C1;
    public static final int GL_ARRAY_BUFFER = 0x8892;
    public static final int GL_ELEMENT_ARRAY_BUFFER = 0x8893;
    public static final int GL_STATIC_DRAW = 0x88E4;
    public static final int GL_FRAGMENT_SHADER = 0x8B30;
    public static final int GL_VERTEX_SHADER = 0x8B31;
    public static final int GL_OBJECT_COMPILE_STATUS_ARB = 0x8B81;
    public static final int GL_LINK_STATUS = 0x8B82;
    public static final int GL_INFO_LOG_LENGTH = 0x8B84;
    public static final int GL_OBJECT_INFO_LOG_LENGTH_ARB = 0x8B84;

    // State read back by queries
    private int nextObjectName = 1;

    GL() {
    }

    /** Answer of the object queries: compile and link always succeed, the info log is empty. */
    private int objectParameter(int pname) {
        // Any other pname, such as GL_INFO_LOG_LENGTH or a shader-type query, answers 0 here,
        // whereas a real driver reports the actual value and reports a failed status for source
        // that does not compile or link.
        return (pname == GL_OBJECT_COMPILE_STATUS_ARB || pname == GL_LINK_STATUS) ? GL_TRUE : 0;
    }

    // Fixed-function state
    public void glViewport(int x, int y, int width, int height) { }
    public void glEnable(int cap) { }
    public void glDisable(int cap) { }
    public void glClearColor(float red, float green, float blue, float alpha) { }
    public void glClear(int mask) { }
    public void glBlendFunc(int sfactor, int dfactor) { }
    public void glShadeModel(int mode) { }
    public void glLightfv(int light, int pname, float[] params, int offset) { }

    // Matrices (the program computes its own projection; nothing is kept here)
    public void glMatrixMode(int mode) { }
    public void glLoadIdentity() { }
    public void glPushMatrix() { }
    public void glPopMatrix() { }
    public void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) { }
    public void glTranslatef(float x, float y, float z) { }
    public void glScalef(float x, float y, float z) { }

    // Immediate mode
    public void glBegin(int mode) { }
    public void glEnd() { }
    public void glVertex3f(float x, float y, float z) { }
    public void glColor4f(float red, float green, float blue, float alpha) { }
    public void glTexCoord2f(float s, float t) { }

    // Buffer objects and vertex arrays
    public void glGenBuffers(int n, int[] buffers, int offset) { for (int i = 0; i < n; i++) buffers[offset + i] = nextObjectName++; }
    public void glBindBuffer(int target, int buffer) { }
    public void glBufferData(int target, int size, Buffer data, int usage) { }
    public void glEnableClientState(int array) { }
    public void glDisableClientState(int array) { }
    public void glVertexPointer(int size, int type, int stride, long offset) { }
    public void glNormalPointer(int type, int stride, long offset) { }
    public void glDrawElements(int mode, int count, int type, long offset) { }

    // Multitexture
    public void glMultiTexCoord4fv(int target, float[] v, int offset) { }

    // Shaders (core)
    public int glCreateShader(int type) { return nextObjectName++; }
    public void glShaderSource(int shader, int count, String[] strings, int[] lengths, int offset) { }
    public void glCompileShader(int shader) { }
    public void glGetShaderiv(int shader, int pname, IntBuffer params) { params.put(params.position(), objectParameter(pname)); }
    /**
     * Only a length of 0 is written and infoLog is left untouched, whereas a real driver writes
     * the compiler's messages into it.
     */
    public void glGetShaderInfoLog(int shader, int bufSize, IntBuffer length, ByteBuffer infoLog) { length.put(length.position(), 0); }
    public int glCreateProgram() { return nextObjectName++; }
    public void glAttachShader(int program, int shader) { }
    public void glLinkProgram(int program) { }
    public void glValidateProgram(int program) { }
    public void glUseProgram(int program) { }
    public void glGetProgramiv(int program, int pname, IntBuffer params) { params.put(params.position(), objectParameter(pname)); }
    public void glGetProgramiv(int program, int pname, int[] params, int offset) { params[offset] = objectParameter(pname); }
    public void glGetProgramInfoLog(int program, int bufSize, IntBuffer length, ByteBuffer infoLog) { length.put(length.position(), 0); }

    // Shaders (ARB)
    public int glCreateShaderObjectARB(int type) { return nextObjectName++; }
    public void glShaderSourceARB(int shader, int count, String[] strings, int[] lengths, int offset) { }
    public void glCompileShaderARB(int shader) { }
    public int glCreateProgramObjectARB() { return nextObjectName++; }
    public void glAttachObjectARB(int container, int object) { }
    public void glLinkProgramARB(int program) { }
    public void glValidateProgramARB(int program) { }
    public void glUseProgramObjectARB(int program) { }
    public void glGetObjectParameterivARB(int object, int pname, IntBuffer params) { params.put(params.position(), objectParameter(pname)); }
    public void glGetObjectParameterivARB(int object, int pname, int[] params, int offset) { params[offset] = objectParameter(pname); }
    public void glGetProgramivARB(int program, int pname, int[] params, int offset) { params[offset] = objectParameter(pname); }
    public void glGetInfoLogARB(int object, int maxLength, IntBuffer length, ByteBuffer infoLog) { length.put(length.position(), 0); }
}
