package gephi.visualization.opengl.meshes;

/**
 * Sphere of radius 1 centred on the origin.
 */
public class Sphere extends Mesh {

    /**
     * @param stacks number of slices along the vertical axis
     * @param slices number of slices around the vertical axis
     */
    public Sphere(int stacks, int slices) {
        float[] vertexArray = new float[(stacks + 1) * (slices + 1) * 3];
        int v = 0;
        for (int i = 0; i <= stacks; i++) {
            double phi = Math.PI * i / stacks;
            for (int j = 0; j <= slices; j++) {
                double theta = 2 * Math.PI * j / slices;
                vertexArray[v++] = (float) (Math.sin(phi) * Math.cos(theta));
                vertexArray[v++] = (float) Math.cos(phi);
                vertexArray[v++] = (float) (Math.sin(phi) * Math.sin(theta));
            }
        }
        int[] indexArray = new int[stacks * slices * 6];
        int k = 0;
        for (int i = 0; i < stacks; i++) {
            for (int j = 0; j < slices; j++) {
                int first = i * (slices + 1) + j;
                int second = first + slices + 1;
                indexArray[k++] = first;
                indexArray[k++] = second;
                indexArray[k++] = first + 1;
                indexArray[k++] = second;
                indexArray[k++] = second + 1;
                indexArray[k++] = first + 1;
            }
        }
        // On a unit sphere each normal is the vertex itself.
        setGeometry(vertexArray, vertexArray.clone(), indexArray);
    }
}
