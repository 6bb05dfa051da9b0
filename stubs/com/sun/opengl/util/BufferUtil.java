/*
 * Stand-in for the JOGL 1.1 API (com.sun.opengl.util.BufferUtil): makes real direct NIO buffers
 * in native byte order, as the JOGL utility does.
 */
package com.sun.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtil {

    public static final int SIZEOF_INT = 4;
    public static final int SIZEOF_FLOAT = 4;

    private BufferUtil() {
    }

    public static ByteBuffer newByteBuffer(int numElements) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(numElements);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    public static IntBuffer newIntBuffer(int numElements) {
        return newByteBuffer(numElements * SIZEOF_INT).asIntBuffer();
    }

    public static FloatBuffer newFloatBuffer(int numElements) {
        return newByteBuffer(numElements * SIZEOF_FLOAT).asFloatBuffer();
    }
}
