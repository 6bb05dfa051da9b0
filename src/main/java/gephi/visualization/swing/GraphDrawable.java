package gephi.visualization.swing;

import gephi.Application;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.data.Space;
import gephi.ui.UserPreferences;
import gephi.ui.view.GraphPanelView;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.MyTextRenderer;
import gephi.visualization.opengl.Plane;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.compatibility.CompatibilityEngine;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.undo.UndoableEditSupport;

/**
 * Component showing the active space through an engine. It keeps the camera (location, target,
 * perspective) and does all projections in Java: node positions in the window, the view frustum,
 * mouse positions in the graph. Each frame draws the engine, the labels and the tool overlay.
 */
public abstract class GraphDrawable implements SpaceListener {

    /**
     * Vertical field of view, in degrees.
     */
    public static final float FOVY = 30f;
    public static final float NEAR = 1f;
    public static final float FAR = 100000f;
    /**
     * Camera distance to its target at start.
     */
    private static final float DEFAULT_DISTANCE = 650f;
    protected GraphPanelView graphPanelView;
    protected AbstractEngine engine;
    protected DisplayScheduler scheduler;
    protected TextInfoManager textInfoManager;
    protected MyTextRenderer textRenderer;
    protected UndoableEditSupport undoableEditSupport = new UndoableEditSupport();
    protected GLAutoDrawable glDrawable;
    protected Component glComponent;
    protected GLU glu;
    /**
     * {x, y, width, height} of the window, from the last reshape.
     */
    protected IntBuffer viewport = IntBuffer.wrap(new int[]{0, 0, 1, 1});
    protected float[] cameraLocation = {0f, 0f, DEFAULT_DISTANCE};
    protected float[] cameraTarget = {0f, 0f, 0f};
    /**
     * Pixels per graph unit at the camera target, in x and y.
     */
    protected float[] draggingMarker = {1f, 1f};
    /**
     * Mouse position in the graph, on the plane z = 0.
     */
    protected float[] mouseDrag = new float[2];
    /**
     * Mouse position in window coordinates, origin at the bottom left.
     */
    protected float[] mouseViewport = new float[2];
    protected boolean mouseInside = false;
    protected boolean draggingEnable = false;
    private Set<Space> runningAlgoSpaces = new HashSet<Space>();

    public GraphDrawable(GraphPanelView graphPanelView) {
        this.graphPanelView = graphPanelView;
    }

    /**
     * Creates the GL component, which must be a {@link Component}.
     */
    protected abstract GLAutoDrawable createGLDrawable(GLCapabilities capabilities);

    /**
     * The component put in the graph view.
     */
    public abstract Component getGraphComponent();

    /**
     * Builds the GL component, the engine, the scheduler and the label manager, and shows the
     * active space.
     */
    public void init() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        glu = new GLU();
        GLCapabilities capabilities = new GLCapabilities();
        if (prefs.getAntialiasing() > 0) {
            capabilities.setSampleBuffers(true);
            capabilities.setNumSamples(prefs.getAntialiasing());
        }
        glDrawable = createGLDrawable(capabilities);
        glComponent = (Component) glDrawable;
        glDrawable.addGLEventListener(new GraphGLEventListener());

        engine = new CompatibilityEngine(this);
        scheduler = new DisplayScheduler();
        textInfoManager = new TextInfoManager(this);
        textInfoManager.setEngine(engine);
        Application.instance.getGraphController().getToolManager().getSelectionModel().setEngine(engine);

        GraphMouseListener mouseListener = new GraphMouseListener();
        glComponent.addMouseListener(mouseListener);
        glComponent.addMouseMotionListener(mouseListener);
        glComponent.addMouseWheelListener(mouseListener);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(glComponent, DnDConstants.ACTION_MOVE, mouseListener);

        // The INIT event that created this drawable may already be past the SELECTED one.
        Space activeSpace = Application.instance.getSpaceController().getActiveSpace();
        if (activeSpace != null) {
            showSpace(activeSpace);
        }
    }

    /**
     * Stops drawing and detaches the label manager; the drawable is dropped.
     */
    public void destroy() {
        scheduler.stopAnimation();
        saveCamera();
        textInfoManager.destroy();
        Application.instance.getWorkspaceController().removeWorkspaceListener(textInfoManager);
    }

    //Display
    private class GraphGLEventListener implements GLEventListener {

        public void init(GLAutoDrawable drawable) {
            engine.initEngine(drawable.getGL(), glu);
        }

        public void display(GLAutoDrawable drawable) {
            GL gl = drawable.getGL();
            engine.beforeDisplay(gl, glu);
            engine.display(gl, glu);
            textInfoManager.drawTexts();
            Application.instance.getGraphController().getToolManager().drawOnGraph(gl, glu);
            engine.afterDisplay(gl, glu);
        }

        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
            viewport = IntBuffer.wrap(new int[]{0, 0, width, height});
            drawable.getGL().glViewport(0, 0, width, height);
            refreshDraggingMarker();
            engine.cameraHasBeenMoved();
        }

        public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
        }
    }

    /**
     * Redraw requests. displayOnce may be called from any thread; requests made before the
     * redraw runs are merged. While a layout runs in the shown space (its rounds ask for the
     * redraws), the overview is rebuilt once a second.
     */
    public class DisplayScheduler {

        private final AtomicBoolean displayRequested = new AtomicBoolean(false);
        private final Timer animationTimer;

        DisplayScheduler() {
            animationTimer = new Timer(1000, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    engine.buildMinimap();
                }
            });
        }

        public void displayOnce() {
            if (displayRequested.compareAndSet(false, true)) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        displayRequested.set(false);
                        glDrawable.display();
                    }
                });
            }
        }

        void startAnimation() {
            if (!animationTimer.isRunning()) {
                animationTimer.start();
            }
        }

        void stopAnimation() {
            animationTimer.stop();
        }
    }

    //Spaces
    public void spaceChanged(final SpaceEvent event) {
        final Space eventSpace = event.getSpace();
        switch (event.getType()) {
            case SELECTED:
                if (SwingUtilities.isEventDispatchThread()) {
                    showSpace(eventSpace);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            showSpace(eventSpace);
                        }
                    });
                }
                break;
            case MODIFIED:
                if (eventSpace == engine.getSpace()) {
                    engine.reinit3DObjects(false);
                    engine.buildMinimap();
                }
                break;
            case LOCK:
                if (eventSpace == engine.getSpace()) {
                    engine.setDisplayEnable(false);
                }
                break;
            case UNLOCK:
                if (eventSpace == engine.getSpace()) {
                    engine.setDisplayEnable(true);
                }
                break;
            case ALGO_START:
                synchronized (runningAlgoSpaces) {
                    runningAlgoSpaces.add(eventSpace);
                }
                updateAnimation();
                break;
            case ALGO_STOP:
                synchronized (runningAlgoSpaces) {
                    runningAlgoSpaces.remove(eventSpace);
                }
                updateAnimation();
                if (isShown(eventSpace)) {
                    engine.updateNodesPosition();
                    engine.buildMinimap();
                }
                break;
            case REMOVE:
                synchronized (runningAlgoSpaces) {
                    runningAlgoSpaces.remove(eventSpace);
                }
                updateAnimation();
                break;
        }
    }

    /**
     * True when the space is the shown one or one of its descendants.
     */
    private boolean isShown(Space space) {
        for (Space s = space; s != null; s = s.getFather()) {
            if (s == engine.getSpace()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overview refresh while a layout moves nodes of the shown space.
     */
    private void updateAnimation() {
        boolean animate = false;
        synchronized (runningAlgoSpaces) {
            for (Space s : runningAlgoSpaces) {
                if (isShown(s)) {
                    animate = true;
                }
            }
        }
        if (animate) {
            scheduler.startAnimation();
        } else {
            scheduler.stopAnimation();
        }
    }

    private void saveCamera() {
        Space space = engine.getSpace();
        if (space != null) {
            space.setCameraLocation(cameraLocation);
            space.setCameraTarget(cameraTarget);
        }
    }

    /**
     * Shows a space: the camera of the previous space is kept in it and the new space's camera
     * restored, then its graph config, objects, labels and overview are set up.
     */
    protected void showSpace(Space space) {
        if (engine.getSpace() != space) {
            saveCamera();
        }
        if (space.getCameraLocation() != null && space.getCameraTarget() != null) {
            cameraLocation = space.getCameraLocation().clone();
            cameraTarget = space.getCameraTarget().clone();
        } else {
            cameraLocation = new float[]{0f, 0f, DEFAULT_DISTANCE};
            cameraTarget = new float[]{0f, 0f, 0f};
        }
        refreshDraggingMarker();

        engine.setSpace(space);
        engine.setGraphConfig(space.getGraphConfig());
        engine.reinitGraphConfig();
        engine.init3DObjects();
        engine.cameraHasBeenMoved();
        textInfoManager.setSpace(space);
        engine.buildMinimap();
        updateAnimation();
        scheduler.displayOnce();
    }

    /**
     * Applies the active space's graph config.
     */
    public void reinitGraphConfig() {
        Space space = Application.instance.getSpaceController().getActiveSpace();
        engine.setGraphConfig(space.getGraphConfig());
        engine.reinitGraphConfig();
        scheduler.displayOnce();
    }

    //Camera
    private static float[] normalize(float[] v) {
        float norm = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return new float[]{v[0] / norm, v[1] / norm, v[2] / norm};
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private float[] getForward() {
        return normalize(new float[]{cameraTarget[0] - cameraLocation[0], cameraTarget[1] - cameraLocation[1], cameraTarget[2] - cameraLocation[2]});
    }

    /**
     * Up vector of the camera: the y axis, unless the camera looks along it.
     */
    public float[] getCameraUp() {
        float[] forward = getForward();
        if (Math.abs(forward[1]) > 0.999f) {
            return new float[]{0f, 0f, -1f};
        }
        return new float[]{0f, 1f, 0f};
    }

    /**
     * {forward, right, up} unit vectors of the camera.
     */
    private float[][] getCameraBasis() {
        float[] forward = getForward();
        float[] right = normalize(cross(forward, getCameraUp()));
        float[] up = cross(right, forward);
        return new float[][]{forward, right, up};
    }

    private float getTanHalfFovy() {
        return (float) Math.tan(Math.toRadians(FOVY / 2.0));
    }

    private float getAspect() {
        return (float) getViewportWidth() / getViewportHeight();
    }

    private float getCameraDistance() {
        float[] d = {cameraTarget[0] - cameraLocation[0], cameraTarget[1] - cameraLocation[1], cameraTarget[2] - cameraLocation[2]};
        return (float) Math.sqrt(dot(d, d));
    }

    private void refreshDraggingMarker() {
        float pixelsPerUnit = (getViewportHeight() / 2f) / (getCameraDistance() * getTanHalfFovy());
        draggingMarker = new float[]{pixelsPerUnit, pixelsPerUnit};
    }

    /**
     * Window position {x, y, depth, radius} of a point of the graph with a radius: x and y in
     * pixels from the bottom left, depth in 0..1 (as the GL depth buffer), radius in pixels.
     * Points behind the camera are put far outside the window.
     */
    public float[] project(float x, float y, float z, float radius) {
        float[][] basis = getCameraBasis();
        float[] d = {x - cameraLocation[0], y - cameraLocation[1], z - cameraLocation[2]};
        float depth = dot(d, basis[0]);
        if (depth < NEAR) {
            return new float[]{-1000000f, -1000000f, 2f, 0f};
        }
        float tan = getTanHalfFovy();
        int width = getViewportWidth();
        int height = getViewportHeight();
        float ndcX = dot(d, basis[1]) / (depth * tan * getAspect());
        float ndcY = dot(d, basis[2]) / (depth * tan);
        float ndcZ = (FAR + NEAR) / (FAR - NEAR) - 2f * FAR * NEAR / ((FAR - NEAR) * depth);
        return new float[]{(ndcX + 1f) / 2f * width, (ndcY + 1f) / 2f * height, (ndcZ + 1f) / 2f, radius * (height / 2f) / (depth * tan)};
    }

    /**
     * Graph point {x, y} on the plane z = planeZ under the window point (x, y), or null when
     * the plane is not in front of the camera there.
     */
    public float[] unproject(float x, float y, float planeZ) {
        float[][] basis = getCameraBasis();
        float tan = getTanHalfFovy();
        float ndcX = 2f * x / getViewportWidth() - 1f;
        float ndcY = 2f * y / getViewportHeight() - 1f;
        float[] direction = new float[3];
        for (int i = 0; i < 3; i++) {
            direction[i] = basis[0][i] + basis[1][i] * ndcX * tan * getAspect() + basis[2][i] * ndcY * tan;
        }
        if (Math.abs(direction[2]) < 1e-6f) {
            return null;
        }
        float t = (planeZ - cameraLocation[2]) / direction[2];
        if (t <= 0) {
            return null;
        }
        return new float[]{cameraLocation[0] + t * direction[0], cameraLocation[1] + t * direction[1]};
    }

    /**
     * Graph area seen on the plane z = 0, {minX, maxX, minY, maxY}, or null.
     */
    public float[] getVisibleArea() {
        float[][] corners = {unproject(0, 0, 0f), unproject(getViewportWidth(), 0, 0f), unproject(0, getViewportHeight(), 0f), unproject(getViewportWidth(), getViewportHeight(), 0f)};
        float[] area = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] corner : corners) {
            if (corner == null) {
                return null;
            }
            area[0] = Math.min(area[0], corner[0]);
            area[1] = Math.max(area[1], corner[0]);
            area[2] = Math.min(area[2], corner[1]);
            area[3] = Math.max(area[3], corner[1]);
        }
        return area;
    }

    /**
     * The six planes of the view frustum, normals pointing inside.
     */
    public Plane[] getFrustumPlanes() {
        float[][] basis = getCameraBasis();
        float[] f = basis[0];
        float[] s = basis[1];
        float[] u = basis[2];
        float tanY = getTanHalfFovy();
        float tanX = tanY * getAspect();
        Point3d eye = new Point3d(cameraLocation[0], cameraLocation[1], cameraLocation[2]);
        Point3d near = new Point3d(eye.x + f[0] * NEAR, eye.y + f[1] * NEAR, eye.z + f[2] * NEAR);
        Point3d far = new Point3d(eye.x + f[0] * FAR, eye.y + f[1] * FAR, eye.z + f[2] * FAR);
        return new Plane[]{
                    new Plane(near, new Point3d(f[0], f[1], f[2])),
                    new Plane(far, new Point3d(-f[0], -f[1], -f[2])),
                    new Plane(new Point3d(eye), new Point3d(tanX * f[0] + s[0], tanX * f[1] + s[1], tanX * f[2] + s[2])),
                    new Plane(new Point3d(eye), new Point3d(tanX * f[0] - s[0], tanX * f[1] - s[1], tanX * f[2] - s[2])),
                    new Plane(new Point3d(eye), new Point3d(tanY * f[0] + u[0], tanY * f[1] + u[1], tanY * f[2] + u[2])),
                    new Plane(new Point3d(eye), new Point3d(tanY * f[0] - u[0], tanY * f[1] - u[1], tanY * f[2] - u[2]))
                };
    }

    /**
     * The camera changed: kept in the space, objects projected again, redrawn.
     */
    protected void cameraMoved() {
        refreshDraggingMarker();
        saveCamera();
        engine.cameraHasBeenMoved();
        scheduler.displayOnce();
    }

    /**
     * Frames the graph limits of the shown space, looking down the z axis.
     */
    public void centerOnGraph() {
        Space space = engine.getSpace();
        float[] limits = space != null ? space.getGraphLimits() : null;
        if (limits == null || limits[0] > limits[1]) {
            centerOnGraphZero();
            return;
        }
        float halfWidth = (limits[1] - limits[0]) / 2f;
        float halfHeight = (limits[3] - limits[2]) / 2f;
        float tan = getTanHalfFovy();
        float distance = Math.max(halfHeight / tan, halfWidth / (tan * getAspect())) * 1.1f;
        distance = Math.max(distance, 10f * NEAR);
        float centerX = (limits[0] + limits[1]) / 2f;
        float centerY = (limits[2] + limits[3]) / 2f;
        cameraTarget = new float[]{centerX, centerY, 0f};
        cameraLocation = new float[]{centerX, centerY, distance};
        cameraMoved();
    }

    /**
     * Moves the camera target to the origin, keeping the view direction and distance.
     */
    public void centerOnGraphZero() {
        centerOnCoordinate(0f, 0f, 0f);
    }

    /**
     * Moves the camera target to the point, keeping the view direction and distance.
     */
    public void centerOnCoordinate(float x, float y, float z) {
        for (int i = 0; i < 3; i++) {
            cameraLocation[i] -= cameraTarget[i];
        }
        cameraTarget = new float[]{x, y, z};
        for (int i = 0; i < 3; i++) {
            cameraLocation[i] += cameraTarget[i];
        }
        cameraMoved();
    }

    private void pan(int dx, int dy) {
        float[][] basis = getCameraBasis();
        float pixelsPerUnit = draggingMarker[0];
        for (int i = 0; i < 3; i++) {
            // The graph follows the mouse: the camera goes the other way. Window y goes down.
            float delta = (-basis[1][i] * dx + basis[2][i] * dy) / pixelsPerUnit;
            cameraLocation[i] += delta;
            cameraTarget[i] += delta;
        }
        cameraMoved();
    }

    private void zoom(int rotation) {
        float distance = getCameraDistance();
        float newDistance = Math.max(10f * NEAR, distance * (float) Math.pow(1.1, rotation));
        for (int i = 0; i < 3; i++) {
            cameraLocation[i] = cameraTarget[i] + (cameraLocation[i] - cameraTarget[i]) * newDistance / distance;
        }
        cameraMoved();
    }

    //Mouse
    private class GraphMouseListener extends MouseAdapter implements DragGestureListener {

        private int lastX;
        private int lastY;
        private boolean moved;
        private boolean pressOnSelection;

        private void updateMouse(MouseEvent e) {
            mouseViewport = new float[]{e.getX(), getViewportHeight() - e.getY()};
            float[] point = unproject(mouseViewport[0], mouseViewport[1], 0f);
            if (point != null) {
                mouseDrag = point;
            }
        }

        private void showContextMenu(MouseEvent e) {
            JPopupMenu menu = Application.instance.getGraphController().getGraphContextMenu();
            // Heavyweight, so that it shows over a GL canvas as well.
            menu.setLightWeightPopupEnabled(false);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }

        @Override
        public void mousePressed(MouseEvent e) {
            updateMouse(e);
            lastX = e.getX();
            lastY = e.getY();
            moved = false;
            pressOnSelection = engine.isMouseOverSelection();
            if (SwingUtilities.isLeftMouseButton(e) && draggingEnable) {
                engine.startDrag();
            }
            if (e.isPopupTrigger()) {
                showContextMenu(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            updateMouse(e);
            moved = true;
            if (engine.isDragging()) {
                engine.mouseDrag();
            } else if (SwingUtilities.isLeftMouseButton(e) && !pressOnSelection) {
                pan(e.getX() - lastX, e.getY() - lastY);
            }
            lastX = e.getX();
            lastY = e.getY();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            updateMouse(e);
            if (engine.isDragging()) {
                engine.stopDrag();
            }
            if (!moved && SwingUtilities.isLeftMouseButton(e)) {
                engine.mouseClick();
            }
            if (e.isPopupTrigger()) {
                showContextMenu(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            updateMouse(e);
            engine.mouseMove();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            mouseInside = true;
        }

        @Override
        public void mouseExited(MouseEvent e) {
            mouseInside = false;
            scheduler.displayOnce();
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            zoom(e.getWheelRotation());
        }

        /**
         * Dragging the selection (when nodes are not being moved) exports "nodesMove", which
         * the space tree and the trash accept.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            if (pressOnSelection && !engine.isDragging()) {
                try {
                    dge.startDrag(DragSource.DefaultMoveDrop, new StringSelection("nodesMove"));
                } catch (InvalidDnDOperationException e) {
                    //A drag is already running
                }
            }
        }
    }

    //Getters & setters
    public AbstractEngine getEngine() {
        return engine;
    }

    public DisplayScheduler getScheduler() {
        return scheduler;
    }

    public UndoableEditSupport getUndoableEditSupport() {
        return undoableEditSupport;
    }

    /**
     * Pressing the left button on the selection moves it instead of the camera.
     */
    public void setDraggingEnable(boolean draggingEnable) {
        this.draggingEnable = draggingEnable;
    }

    public float[] getMouseDrag() {
        return mouseDrag;
    }

    public float[] getMouseViewportPosition() {
        return mouseViewport;
    }

    public boolean isMouseInside() {
        return mouseInside;
    }

    public int getViewportWidth() {
        return Math.max(1, viewport.get(2));
    }

    public int getViewportHeight() {
        return Math.max(1, viewport.get(3));
    }

    public void setTextRenderer(MyTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    public MyTextRenderer getTextRenderer() {
        return textRenderer;
    }

    public float[] getCameraLocation() {
        return cameraLocation;
    }

    public float[] getCameraTarget() {
        return cameraTarget;
    }

    public float[] getDraggingMarker() {
        return draggingMarker;
    }
}
