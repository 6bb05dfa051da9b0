/*
 * Builds the geometry of a cube from -1 to 1 on each axis, one face at a time. Each face gets its
 * own four corners, all carrying that face's normal, so lighting stays flat across each face. Six
 * indices per face form two triangles, and the arrays are passed to Mesh.setGeometry to become
 * buffers.
 */
package gephi.visualization.opengl.meshes;

/**
 * Cube centred on the origin, from -1 to 1 on each axis, with one normal per face.
 */
public class Cube extends Mesh {

    public Cube() {
        float[][] faceNormals = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        // 6 faces, 4 corners each, 3 coordinates per corner give 72 floats; 2 triangles of 3
        // indices per face give 36 indices.
        float[] vertexArray = new float[6 * 4 * 3];
        float[] normalArray = new float[6 * 4 * 3];
        int[] indexArray = new int[6 * 6];
        int v = 0;
        int k = 0;
        for (int f = 0; f < 6; f++) {
            float[] n = faceNormals[f];
            // Two unit vectors spanning the face, u x w = n.
            float[] u = {n[1], n[2], n[0]};
            // u is n with its components rotated, and w is n cross u. For n = (1,0,0), u = (0,0,1)
            // and w = (0,-1,0), and u cross w gives back (1,0,0), so corners listed
            // counter-clockwise in (u, w) wind counter-clockwise when seen from outside the face.
            float[] w = {n[1] * u[2] - n[2] * u[1], n[2] * u[0] - n[0] * u[2], n[0] * u[1] - n[1] * u[0]};
            // Index of this face's first vertex, since v counts floats, three per vertex.
            int first = v / 3;
            float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            for (float[] c : corners) {
                for (int a = 0; a < 3; a++) {
                    vertexArray[v + a] = n[a] + c[0] * u[a] + c[1] * w[a];
                    normalArray[v + a] = n[a];
                }
                v += 3;
            }
            // Two triangles share the diagonal from corner 0 to corner 2 and keep the corners'
            // winding.
            indexArray[k++] = first;
            indexArray[k++] = first + 1;
            indexArray[k++] = first + 2;
            indexArray[k++] = first;
            indexArray[k++] = first + 2;
            indexArray[k++] = first + 3;
        }
        setGeometry(vertexArray, normalArray, indexArray);
    }
}
