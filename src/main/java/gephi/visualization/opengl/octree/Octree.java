/*
 * Keeps, for each list index, a flat list of every added object beside a tree of octants that
 * files the same objects by position. addObject and removeObject update both, while refile and
 * clear replace the tree with a fresh root. getObjectIterator reads the tree once computeFrustum
 * has stored planes, else the flat list. insert records each object's octant through setOctant,
 * and removeObject tries that octant before searching from the root.
 */
package gephi.visualization.opengl.octree;

import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Plane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.opengl.GL;

/**
 * Spatial index of the displayed objects. An object goes down to the deepest octant that
 * contains it whole; objects not contained in the root stay in the root. Iterators only visit
 * octants inside the view frustum.
 */
public class Octree {

    public static final int LIST_0 = 0;
    public static final int LIST_1 = 1;
    private AbstractEngine engine;
    private int maxDepth;
    private float size;
    private int nbLists;
    private Octant root;
    private List<Object3d>[] objects;
    private Plane[] frustum;

    @SuppressWarnings("unchecked")
    public Octree(AbstractEngine engine, int maxDepth, float size, int nbLists) {
        this.engine = engine;
        this.maxDepth = maxDepth;
        this.size = size;
        this.nbLists = nbLists;
        objects = new List[nbLists];
        for (int i = 0; i < nbLists; i++) {
            objects[i] = new ArrayList<Object3d>();
        }
        root = new Octant(0f, 0f, 0f, size, 0, nbLists);
    }

    public void addObject(int list, Object3d obj) {
        objects[list].add(obj);
        insert(root, list, obj);
    }

    private void insert(Octant octant, int list, Object3d obj) {
        if (octant.depth < maxDepth) {
            int[] indexes = obj.octreePosition(octant.getPosX(), octant.getPosY(), octant.getPosZ(), octant.getSize());
            // An object descends only when octreePosition gives one child index for every entry
            // and isInOctreeLeaf accepts that child; for example indexes {3,3,3} go on into child
            // 3, {3,5} keep the object here, as does reaching maxDepth.
            boolean sameChild = true;
            for (int i = 1; i < indexes.length; i++) {
                if (indexes[i] != indexes[0]) {
                    sameChild = false;
                }
            }
            if (sameChild) {
                Octant child = octant.getChild(indexes[0]);
                if (obj.isInOctreeLeaf(child)) {
                    insert(child, list, obj);
                    return;
                }
            }
        }
        octant.lists[list].add(obj);
        obj.setOctant(octant);
    }

    public void removeObject(int list, Object3d obj) {
        objects[list].remove(obj);
        // When no octant is recorded or the recorded one does not hold the object, a depth-first
        // search from the root removes its first occurrence.
        if (obj.getOctant() == null || !obj.getOctant().lists[list].remove(obj)) {
            remove(root, list, obj);
        }
    }

    private boolean remove(Octant octant, int list, Object3d obj) {
        if (octant.lists[list].remove(obj)) {
            return true;
        }
        for (Octant child : octant.children) {
            if (child != null && remove(child, list, obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Files every object again, after positions changed.
     */
    public void refile() {
        // The old tree is dropped whole; the flat lists still hold every object, and insert gives
        // each its new octant.
        root = new Octant(0f, 0f, 0f, size, 0, nbLists);
        for (int list = 0; list < nbLists; list++) {
            for (Object3d obj : objects[list]) {
                insert(root, list, obj);
            }
        }
    }

    public void clear() {
        for (int i = 0; i < nbLists; i++) {
            objects[i].clear();
        }
        // The stored frustum is kept, so iterators go on culling against it.
        root = new Octant(0f, 0f, 0f, size, 0, nbLists);
    }

    /**
     * Takes the frustum planes from the camera of the engine's drawable (computed in Java, the
     * GL is not queried).
     */
    public void computeFrustum(GL gl) {
        frustum = engine.getGraphDrawable().getFrustumPlanes();
    }

    public void reinitObjectsMark(int list) {
        for (Object3d obj : objects[list]) {
            // Clears the mark of every object of the list, whether or not its octant is in the
            // frustum.
            obj.mark = false;
        }
    }

    /**
     * Objects of the list in the octants inside the frustum (all objects before the first
     * frustum is computed).
     */
    public Iterator<Object3d> getObjectIterator(int list) {
        List<Object3d> result = new ArrayList<Object3d>();
        if (frustum == null) {
            result.addAll(objects[list]);
        } else {
            collect(root, list, result);
        }
        return result.iterator();
    }

    /**
     * Every object of the list.
     */
    public List<Object3d> getObjects(int list) {
        return objects[list];
    }

    private void collect(Octant octant, int list, List<Object3d> result) {
        // The root is never culled, so objects left in it are always returned; a culled octant
        // skips its whole subtree, since children lie inside it.
        if (octant != root && !isInFrustum(octant)) {
            return;
        }
        result.addAll(octant.lists[list]);
        for (Octant child : octant.children) {
            if (child != null) {
                collect(child, list, result);
            }
        }
    }

    private boolean isInFrustum(Octant octant) {
        float half = octant.getSize() / 2f;
        for (Plane plane : frustum) {
            // extent is the largest reach of the cube along the plane normal from its centre. With
            // normal (0,0,1) and size 10, extent is 5: a centre at distance -6 is culled, at -4
            // kept.
            float extent = half * (Math.abs(plane.normale.x) + Math.abs(plane.normale.y) + Math.abs(plane.normale.z));
            if (plane.distance(octant.getPosX(), octant.getPosY(), octant.getPosZ()) < -extent) {
                return false;
            }
        }
        return true;
    }
}
