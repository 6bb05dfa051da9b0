/*
 * Prints the GL info log of a program or a shader object to standard output. Each method picks the
 * ARB or the core query by ShaderEngine.useARB. It first reads the log length into a one-int
 * buffer and returns when that length is at most 1. Otherwise it reuses the buffer for the written
 * length, fetches the log into a byte buffer and prints it. Shader.createShader calls
 * checkShaderLogInfo after every compile.
 */
package gephi.visualization.opengl.shaders;

import com.sun.opengl.util.BufferUtil;

import gephi.visualization.opengl.ShaderEngine;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;

/**
 * Class with useful functions for creating shaders programs
 */
public class ShaderUtils {

    /**
     * Prints the info log of the program
     *
     * @param gl
     * @param program to check
     */
    public static void checkProgramLogInfo(GL gl, int program) {
        boolean useARB = ShaderEngine.useARB;
        IntBuffer iVal = BufferUtil.newIntBuffer(1);
        if (useARB) {
            gl.glGetObjectParameterivARB(program, GL.GL_OBJECT_INFO_LOG_LENGTH_ARB, iVal);
        } else {
            gl.glGetProgramiv(program, GL.GL_INFO_LOG_LENGTH, iVal);
        }
        int length = iVal.get();
        // The reported length includes the terminating NUL, so 1 means an empty log and 0 means no
        // log at all.
        if (length <= 1) {
            return;
        }
        ByteBuffer infoLog = BufferUtil.newByteBuffer(length);
        // get() moved the position to 1; flip sets the limit to 1 and the position to 0, so GL can
        // write the returned length into the same buffer.
        iVal.flip();
        if (useARB) {
            gl.glGetInfoLogARB(program, length, iVal, infoLog);
        } else {
            gl.glGetProgramInfoLog(program, length, iVal, infoLog);
        }
        // All length bytes are copied, including the trailing NUL, so the printed text can end
        // with a NUL character.
        byte[] infoBytes = new byte[length];
        infoLog.get(infoBytes);
        System.out.println("Program Info >> " + new String(infoBytes));
    }

    /**
     * Prints the info log of the shader
     *
     * @param gl
     * @param obj shader object
     */
    public static void checkShaderLogInfo(GL gl, int obj) {
        boolean useARB = ShaderEngine.useARB;
        IntBuffer iVal = BufferUtil.newIntBuffer(1);
        if (useARB) {
            gl.glGetObjectParameterivARB(obj, GL.GL_OBJECT_INFO_LOG_LENGTH_ARB, iVal);
        } else {
            gl.glGetShaderiv(obj, GL.GL_INFO_LOG_LENGTH, iVal);
        }


        int length = iVal.get();
        if (length <= 1) {
            return;
        }
        ByteBuffer infoLog = BufferUtil.newByteBuffer(length);
        // Same reset of the one-int buffer as in checkProgramLogInfo, before it receives the
        // written length.
        iVal.flip();
        if (useARB) {
            gl.glGetInfoLogARB(obj, length, iVal, infoLog);
        } else {
            gl.glGetShaderInfoLog(obj, length, iVal, infoLog);
        }
        byte[] infoBytes = new byte[length];
        infoLog.get(infoBytes);

        System.out.println("GLSL Validation >> " + new String(infoBytes));
    }
}
