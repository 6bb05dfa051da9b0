/*
 * Builds and compiles one GL shader object from a classpath resource. It uses the ARB or the core
 * entry points according to ShaderEngine.useARB, reads the resource bytes into a source string,
 * compiles, prints the info log through ShaderUtils, and then checks the compile status. Errors
 * are passed to ErrorLogManager instead of being thrown out of createShader.
 */
package gephi.visualization.opengl.shaders;

import gephi.io.ErrorLogManager;
import gephi.visualization.opengl.ShaderEngine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.media.opengl.GL;

/**
 * Class for creating shaders
 */
public class Shader {

    /**
     * Creates the shader
     *
     * @param gl
     * @param type the shader type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER)
     * @param path path of file with shader description
     * @return shader object
     */
    public static int createShader(GL gl, int type, String path) {
        // The flag is read once, so every call in one invocation uses the same API family.
        boolean useARB = ShaderEngine.useARB;
        try {
            int shader;
            if (useARB) {
                shader = gl.glCreateShaderObjectARB(type);
            } else {
                shader = gl.glCreateShader(type);
            }
            // Class.getResource resolves a path without a leading '/' against this class's package
            // and returns null when nothing is found. A null here makes openStream throw, and the
            // catch below then yields 0.
            URL pathURL = Shader.class.getResource(path);
            InputStream stream = pathURL.openStream();
            DataInputStream dis = new DataInputStream(stream);
            // The buffer length comes from available(), and readFully fills exactly that many
            // bytes.
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            dis.close();
            // The bytes are decoded with the platform default charset.
            String shaderString = new String(data);
            if (useARB) {
                gl.glShaderSourceARB(shader, 1, new String[]{shaderString}, null, 0);
            } else {
                gl.glShaderSource(shader, 1, new String[]{shaderString}, null, 0);
            }
            if (useARB) {
                gl.glCompileShaderARB(shader);
            } else {
                gl.glCompileShader(shader);
            }
            ShaderUtils.checkShaderLogInfo(gl, shader);
            int[] compileStatus = new int[1];
            // The compile status is always read with the ARB query, whichever path was used to
            // compile.
            gl.glGetObjectParameterivARB(shader, GL.GL_OBJECT_COMPILE_STATUS_ARB, compileStatus, 0);
            if (compileStatus[0] == 0) {
                RuntimeException ex = new RuntimeException("ShaderObject failed to compile, type="
                        + (type == GL.GL_VERTEX_SHADER ? "GL_VERTEX_SHADER" : "GL_FRAGMENT_SHADER") + ": \n");
                // On a failed compile the exception is logged and the shader handle is still
                // returned below.
                ErrorLogManager.getInstance().throwing("Shader", "createShader", ex);
            }
            return shader;
        } catch (Exception e) {
            ErrorLogManager.getInstance().throwing("Shader", "createShader", e);
        }
        // This is reached only when the try block threw, so 0 marks a shader that was never built.
        return 0;
    }
}
