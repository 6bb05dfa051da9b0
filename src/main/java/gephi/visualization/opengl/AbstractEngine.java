package gephi.visualization.opengl;

import gephi.data.Space;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.model.GraphConfig;
import gephi.visualization.NodeInitializer;
import gephi.visualization.Renderable;
import gephi.visualization.swing.GraphDrawable;
import gephi.visualization.swing.Minimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Engine drawing one space in a {@link GraphDrawable}. The selection, the minimap and the
 * projection of objects to the window are kept here; drawing and mouse handling are left to
 * subclasses.
 */
public abstract class AbstractEngine {

    protected GraphDrawable graphDrawable;
    /**
     * The displayed space, set when a space is selected.
     */
    protected Space space;
    protected Minimap minimap;
    /**
     * Live selection: node objects only.
     */
    protected List<Object3d> selectedObjects = new ArrayList<Object3d>();
    protected float[] graphLimits;
    /**
     * True while selected nodes follow the mouse.
     */
    protected boolean dragging = false;

    public enum DisplayConfig {

        DISPLAY_ALL, DISPLAY_NODES_ONLY
    }

    protected AbstractEngine(GraphDrawable graphDrawable) {
        this.graphDrawable = graphDrawable;
        this.minimap = new Minimap();
    }

    //Abstract
    public abstract void setDisplayMode(DisplayConfig mode);

    public abstract void setDisplayEnable(boolean enable);

    public abstract List<? extends NodeInitializer> getNodeInitializers();

    public abstract NodeInitializer getCurrentNodeInitializer();

    public abstract void updateNodesPosition();

    /**
     * Displayed node objects.
     */
    public abstract Iterator<Object3d> getNodes();

    public abstract void initLights(GL gl);

    public abstract void buildMinimap();

    public abstract void moveFromMinimap(float x, float y);

    public abstract void refreshMinimapRectangle();

    public abstract void addNode(Node node);

    public abstract void removeNode(Node node);

    public abstract void addEdge(Edge edge);

    public abstract void removeEdge(Edge edge);

    /**
     * Rebuilds every object of the space, now or at the next frame.
     */
    public abstract void reinit3DObjects(boolean immediately);

    public abstract void init3DObjects();

    public abstract void initEngine(GL gl, GLU glu);

    public abstract void beforeDisplay(GL gl, GLU glu);

    public abstract void display(GL gl, GLU glu);

    public abstract void afterDisplay(GL gl, GLU glu);

    public abstract void cameraHasBeenMoved();

    public abstract void mouseMove();

    public abstract void mouseDrag();

    public abstract void startDrag();

    public abstract void stopDrag();

    public abstract void mouseClick();

    public abstract void setGraphConfig(GraphConfig graphConfig);

    public abstract void reinitGraphConfig();

    public abstract void setDynamicFlag();

    public abstract void refreshGraphLimits();

    //Concrete
    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public GraphDrawable getGraphDrawable() {
        return graphDrawable;
    }

    public GraphDrawable.DisplayScheduler getScheduler() {
        return graphDrawable.getScheduler();
    }

    public Minimap getMinimap() {
        return minimap;
    }

    public Collection<Object3d> getSelectedObjects() {
        return selectedObjects;
    }

    /**
     * The only selected node object, or null when none or several are selected.
     */
    @SuppressWarnings("unchecked")
    public synchronized Object3d<Node> getUniqueSelectedNode() {
        if (selectedObjects.size() == 1) {
            return (Object3d<Node>) selectedObjects.get(0);
        }
        return null;
    }

    public synchronized void clearNodesSelection() {
        for (Object3d obj : selectedObjects) {
            obj.selected = false;
        }
        selectedObjects.clear();
        writeSelectionToSpace();
    }

    /**
     * Adds the displayed objects of these nodes to the selection.
     */
    public synchronized void selectNodes(List<Node> nodes) {
        for (Node n : nodes) {
            Object3d obj = getNodeObject(n);
            if (obj != null && !obj.selected) {
                obj.selected = true;
                selectedObjects.add(obj);
            }
        }
        writeSelectionToSpace();
    }

    /**
     * Replaces the selection by these objects. Returns true if the selection changed.
     */
    protected synchronized boolean setSelection(List<Object3d> objects) {
        if (objects.size() == selectedObjects.size() && selectedObjects.containsAll(objects)) {
            return false;
        }
        for (Object3d obj : selectedObjects) {
            obj.selected = false;
        }
        selectedObjects.clear();
        for (Object3d obj : objects) {
            obj.selected = true;
            selectedObjects.add(obj);
        }
        writeSelectionToSpace();
        return true;
    }

    /**
     * The space's selected nodes follow the selected objects.
     */
    protected void writeSelectionToSpace() {
        if (space == null) {
            return;
        }
        List<Node> nodes = new ArrayList<Node>();
        for (Object3d obj : selectedObjects) {
            nodes.add((Node) obj.object);
        }
        space.setSelectedNodes(nodes);
    }

    /**
     * The displayed object of a node, or null.
     */
    protected Object3d getNodeObject(Node node) {
        if (node.getNodeContext() == null) {
            return null;
        }
        return node.getNodeContext().getObject3d();
    }

    /**
     * True when the mouse is over one of the selected objects.
     */
    public synchronized boolean isMouseOverSelection() {
        float[] mouse = graphDrawable.getMouseViewportPosition();
        for (Object3d obj : selectedObjects) {
            Point3d distance = new Point3d(obj.object.getViewportX() - mouse[0], obj.object.getViewportY() - mouse[1], 0f);
            if (obj.selectionTest(distance, 0f)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * {minX, maxX, minY, maxY} of the displayed space.
     */
    public float[] getGraphLimits() {
        if (graphLimits == null && space != null) {
            graphLimits = space.getGraphLimits();
        }
        return graphLimits;
    }

    /**
     * Projects the object's position and radius to window coordinates (origin at the bottom
     * left, depth in 0..1), computed from the camera and the viewport size.
     */
    protected void setViewportPosition(Renderable object) {
        float[] p = graphDrawable.project(object.getX(), object.getY(), object.getZ(), object.getRadius());
        object.setViewportX(p[0]);
        object.setViewportY(p[1]);
        object.setViewportZ(p[2]);
        object.setViewportRadius(p[3]);
    }
}
