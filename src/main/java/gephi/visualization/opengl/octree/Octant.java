package gephi.visualization.opengl.octree;

import gephi.visualization.opengl.Object3d;

import java.util.ArrayList;
import java.util.List;

/**
 * Cube of the octree, with its own object lists and up to eight children.
 */
public class Octant {

    private float posX;
    private float posY;
    private float posZ;
    private float size;
    int depth;
    Octant[] children = new Octant[8];
    List<Object3d>[] lists;

    @SuppressWarnings("unchecked")
    Octant(float posX, float posY, float posZ, float size, int depth, int nbLists) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.size = size;
        this.depth = depth;
        lists = new List[nbLists];
        for (int i = 0; i < nbLists; i++) {
            lists[i] = new ArrayList<Object3d>();
        }
    }

    /**
     * The child of this index (bits: 4 below posY, 2 beyond posZ, 1 below posX), created when
     * first asked for.
     */
    Octant getChild(int index) {
        if (children[index] == null) {
            float quarter = size / 4f;
            float x = (index & 1) != 0 ? posX - quarter : posX + quarter;
            float z = (index & 2) != 0 ? posZ + quarter : posZ - quarter;
            float y = (index & 4) != 0 ? posY - quarter : posY + quarter;
            children[index] = new Octant(x, y, z, size / 2f, depth + 1, lists.length);
        }
        return children[index];
    }

    /**
     * X of the centre.
     */
    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    /**
     * Edge length of the cube.
     */
    public float getSize() {
        return size;
    }
}
