/*
 * Reads a Wavefront OBJ mesh from disk into three GL-ready buffers: vertex positions, normals and
 * zero-based triangle indices. loadMesh opens the file and loadOBJ parses each line into growable
 * lists. buildBuffers then copies those lists into direct NIO buffers, rewinds them and drops the
 * lists. The getters return non-null buffers only after a successful loadMesh, and because the
 * lists are released once the buffers are built, an instance holds a single mesh.
 */
package gephi.visualization.opengl;

import com.sun.opengl.util.BufferUtil;

import gephi.io.ErrorLogManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class MeshLoader {

    private ArrayList<Float> verticesArray;
    private ArrayList<Float> normalsArray;
    private ArrayList<Integer> indexArray;
    private FloatBuffer verticesBuffer;
    private FloatBuffer normalsBuffer;
    private IntBuffer indicesBuffer;

    public MeshLoader() {
        verticesArray = new ArrayList<Float>();
        normalsArray = new ArrayList<Float>();
        indexArray = new ArrayList<Integer>();
    }

    public void loadMesh(String filename) {
        // Names without an .obj suffix, in any case, are ignored and all buffers stay null. Any
        // parse or I/O error, such as a non-numeric coordinate, is logged and the buffers are not
        // built.
        if (filename.toUpperCase().endsWith(".OBJ")) {
            try {
                InputStream in = new FileInputStream(filename);
                loadOBJ(in);
                in.close();
                buildBuffers();
            } catch (Exception e) {
                ErrorLogManager.getInstance().throwing(getClass().toString(),"loadMesh",e);
            }
        }

    }

    private void loadOBJ(InputStream in) throws Exception {
        InputStreamReader ipsr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(ipsr);
        String ligne = null;
        while ((ligne = br.readLine()) != null) {
            // Doubled spaces are merged so that "v  1 2 3" still splits into four tokens.
            ligne = ligne.replaceAll("  ", " ");
            String sp[] = ligne.split(" ");

            // Only four-token lines count, so comments, texture coordinates and faces with four or
            // more corners such as "f 1 2 3 4" are skipped.
            if (sp.length == 4) {
                if (sp[0].equals("v")) {
                    verticesArray.add(new java.lang.Float(sp[1]));
                    verticesArray.add(new java.lang.Float(sp[2]));
                    verticesArray.add(new java.lang.Float(sp[3]));
                } else if (sp[0].equals("vn")) {
                    normalsArray.add(new java.lang.Float(sp[1]));
                    normalsArray.add(new java.lang.Float(sp[2]));
                    normalsArray.add(new java.lang.Float(sp[3]));
                } else if (sp[0].equals("f")) {
                    for (int i = 1; i < 4; i++) {
                        // From "7/2/5" only the vertex index 7 is kept, made zero-based (6) as
                        // the file counts from one.
                        String sp2[] = sp[i].split("/");
                        indexArray.add(new java.lang.Integer(sp2[0]) - 1);
                    }
                }
            }
        }
        
        // Without any vn lines the vertex positions are reused as normals, so both buffers then
        // hold the same number of floats.
        if (normalsArray.size() == 0) {
            normalsArray.addAll(verticesArray);
        }
    }

    private void buildBuffers() {
        verticesBuffer = BufferUtil.newFloatBuffer(verticesArray.size());

        Iterator<Float> itr = verticesArray.iterator();
        while (itr.hasNext()) {
            Float fl = itr.next();
            verticesBuffer.put(fl.floatValue());
        }

        normalsBuffer = BufferUtil.newFloatBuffer(normalsArray.size());
        Iterator<Float> itrn = normalsArray.iterator();
        while (itrn.hasNext()) {
            Float fl = itrn.next();
            normalsBuffer.put(fl.floatValue());
        }

        indicesBuffer = BufferUtil.newIntBuffer(indexArray.size());
        Iterator<Integer> itru = indexArray.iterator();
        while (itru.hasNext()) {
            Integer in = itru.next();
            indicesBuffer.put(in.intValue());
        }

        // Rewinding sets each buffer's position back to zero after the puts; otherwise readers
        // would see no remaining elements.
        verticesBuffer.rewind();
        normalsBuffer.rewind();
        indicesBuffer.rewind();
        
        indexArray=null;
        verticesArray=null;
        normalsArray=null;
    }

    public FloatBuffer getVerticesBuffer() {
        return verticesBuffer;
    }

    public FloatBuffer getNormalsBuffer() {
        return normalsBuffer;
    }

    public IntBuffer getIndicesBuffer() {
        return indicesBuffer;
    }
}
