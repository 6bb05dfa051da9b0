/*
 * Holds a mesh's vertices, normals and triangle indices as buffers. setGeometry fills the buffers
 * from plain arrays, and createVBO uploads them to three GL buffer objects. Drawing then goes
 * setState, render, unsetState: setState enables the vertex and normal arrays and binds the
 * buffers, render draws every index as triangles, and unsetState undoes the bindings. All GL calls
 * must run with the context current.
 */
package gephi.visualization.opengl.meshes;

import com.sun.opengl.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;

/**
 * Unit mesh (vertices, normals, triangle indices) held in vertex buffer objects. setState binds
 * the buffers, render draws the triangles, unsetState unbinds.
 */
public abstract class Mesh {

    protected FloatBuffer vertices;
    protected FloatBuffer normals;
    protected IntBuffer indices;
    /**
     * IDs of the vertex, normal and index buffer objects, in that order, filled by createVBO.
     */
    private int[] bufferIds = new int[3];

    /**
     * Fills the buffers from the coordinates, normals and triangle indices.
     */
    protected void setGeometry(float[] vertexArray, float[] normalArray, int[] indexArray) {
        vertices = BufferUtil.newFloatBuffer(vertexArray.length);
        vertices.put(vertexArray);
        // Rewound so that the upload in createVBO starts at the first element.
        vertices.rewind();
        normals = BufferUtil.newFloatBuffer(normalArray.length);
        normals.put(normalArray);
        normals.rewind();
        indices = BufferUtil.newIntBuffer(indexArray.length);
        indices.put(indexArray);
        indices.rewind();
    }

    public void createVBO(GL gl) {
        // Called once with the context current, after setGeometry and before any setState.
        gl.glGenBuffers(3, bufferIds, 0);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, bufferIds[0]);
        // Sizes are given in bytes: element count times four bytes for a float or an int.
        gl.glBufferData(GL.GL_ARRAY_BUFFER, vertices.capacity() * Float.BYTES, vertices, GL.GL_STATIC_DRAW);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, bufferIds[1]);
        gl.glBufferData(GL.GL_ARRAY_BUFFER, normals.capacity() * Float.BYTES, normals, GL.GL_STATIC_DRAW);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, bufferIds[2]);
        gl.glBufferData(GL.GL_ELEMENT_ARRAY_BUFFER, indices.capacity() * Integer.BYTES, indices, GL.GL_STATIC_DRAW);
        // Unbinding stops later client-side array calls from being read as offsets into these
        // buffers.
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void setState(GL gl) {
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, bufferIds[0]);
        // With a buffer bound, the 0 is a byte offset into that buffer, not an address in client
        // memory.
        gl.glVertexPointer(3, GL.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, bufferIds[1]);
        gl.glNormalPointer(GL.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, bufferIds[2]);
    }

    public void render(GL gl) {
        // Draws as many indices as the buffer holds; the cube's 36 give 12 triangles.
        gl.glDrawElements(GL.GL_TRIANGLES, indices.capacity(), GL.GL_UNSIGNED_INT, 0);
    }

    public void unsetState(GL gl) {
        // Unbinds the buffers, then disables the arrays, the reverse of setState, so later drawing
        // starts from the default state.
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
        gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
    }
}
