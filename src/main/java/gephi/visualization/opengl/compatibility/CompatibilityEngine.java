/*
 * Draws a space with fixed-function OpenGL and handles selecting and dragging its nodes. It keeps
 * one object per node and per edge in identity maps and files them in an octree, with nodes in
 * LIST_0 and edges in LIST_1. Graph changes update the maps and the octree under the engine's
 * lock, then request one frame from the scheduler. Each frame runs beforeDisplay (deferred
 * rebuild, refiling, background, camera, frustum, mark reset), then display (edges, then nodes,
 * each drawn at most once), then afterDisplay (selection area outline). Mouse handlers select the
 * objects hit in window coordinates, move the selection through NODEDRAG events and post the
 * finished move as an undoable edit.
 */
package gephi.visualization.opengl.compatibility;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import gephi.Application;
import gephi.controller.eventlistener.GraphEvent;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.ErrorLogManager;
import gephi.model.GraphConfig;
import gephi.tools.SelectionModel;
import gephi.visualization.NodeInitializer;
import gephi.visualization.NodeMovement;
import gephi.visualization.UndoableNodesMovement;
import gephi.visualization.nodeinit.NodePanelInitializer;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.opengl.Point3d;
import gephi.visualization.opengl.meshes.Cube;
import gephi.visualization.opengl.meshes.Sphere;
import gephi.visualization.opengl.octree.Octree;
import gephi.visualization.selectionTools.SelectionArea;
import gephi.visualization.swing.GraphDrawable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Fixed-pipeline engine: one object per node (sphere, cube or panel, after the graph config's
 * node initializer) and per edge, filed in an octree. Projection, hit tests and camera are
 * computed in Java by the drawable; GL only receives the drawing.
 */
public class CompatibilityEngine extends AbstractEngine {

    /**
     * Spatial index of every object; display walks it rather than the maps.
     */
    private Octree octree;
    /**
     * Shared meshes, handed to the sphere and cube initializers and given their buffers in
     * initEngine.
     */
    private Sphere sphere;
    private Cube cube;
    /**
     * Fixed order; entry 0, the sphere initializer, is the fallback when no name matches.
     */
    private List<NodeInitializer> nodeInitializers = new ArrayList<NodeInitializer>();
    /**
     * Builds every node object in createNodeObject, so changing it only affects objects after the
     * next rebuild.
     */
    private NodeInitializer currentNodeInitializer;
    private GraphConfig graphConfig;
    /**
     * DISPLAY_NODES_ONLY makes display skip the edge list.
     */
    private DisplayConfig displayMode = DisplayConfig.DISPLAY_ALL;
    /**
     * When false, beforeDisplay, display and afterDisplay return at once, so even deferred
     * rebuilds wait.
     */
    private boolean displayEnable = true;
    //Objects
    private Map<Node, Object3d<Node>> nodeObjects = new IdentityHashMap<Node, Object3d<Node>>();
    /**
     * Identity keys keep two edges that are equal by equals as separate objects.
     */
    private Map<Edge, Edge3dObject> edgeObjects = new IdentityHashMap<Edge, Edge3dObject>();
    /**
     * Node objects drawn in the last frame; replaced, never changed, so iterators stay valid.
     */
    private List<Object3d> displayedNodes = new ArrayList<Object3d>();
    //Flags
    private boolean cameraMoved = true;
    /**
     * Set by setDynamicFlag and consumed by the next beforeDisplay, which refiles and reprojects
     * the nodes.
     */
    private boolean dynamicFlag = false;
    /**
     * Rebuild requested by reinit3DObjects(false); it runs at the start of the next beforeDisplay,
     * on the thread holding the GL context.
     */
    private boolean reinitRequested = false;
    //Background
    private BufferedImage backgroundImage;
    /**
     * Built from backgroundImage only in beforeDisplay, where a GL object is at hand;
     * backgroundChanged asks for that rebuild.
     */
    private Texture backgroundTexture;
    private boolean backgroundChanged = false;
    //Drag
    private Map<Object3d, float[]> dragOldPositions = new IdentityHashMap<Object3d, float[]>();

    public CompatibilityEngine(GraphDrawable graphDrawable) {
        super(graphDrawable);
        sphere = new Sphere(8, 16);
        cube = new Cube();
        octree = new Octree(this, 3, 3000, 2);

        nodeInitializers.add(new CompatibilityNodeSphereInitializer(sphere));
        nodeInitializers.add(new CompatibilityNodeCubeInitializer(cube));
        nodeInitializers.add(new CompatibilityNodePanelInitializer());
        // Spheres are used until reinitGraphConfig picks the configured initializer.
        currentNodeInitializer = nodeInitializers.get(0);
        // Starts from the controller's default config until setGraphConfig replaces it.
        graphConfig = Application.instance.getGraphController().getDefaultGraphConfig();
    }

    GraphConfig getGraphConfig() {
        return graphConfig;
    }

    //Config
    @Override
    public void setDisplayMode(DisplayConfig mode) {
        this.displayMode = mode;
        getScheduler().displayOnce();
    }

    @Override
    public void setDisplayEnable(boolean enable) {
        this.displayEnable = enable;
        // Disabling requests no frame; enabling requests one so the view catches up with changes
        // made meanwhile.
        if (enable) {
            getScheduler().displayOnce();
        }
    }

    @Override
    public List<? extends NodeInitializer> getNodeInitializers() {
        return nodeInitializers;
    }

    @Override
    public NodeInitializer getCurrentNodeInitializer() {
        return currentNodeInitializer;
    }

    @Override
    public void setGraphConfig(GraphConfig graphConfig) {
        this.graphConfig = graphConfig;
    }

    /**
     * Applies the graph config: node initializer of its key (sphere when none matches), background
     * image, lights. Node objects are rebuilt at the next frame.
     */
    @Override
    public void reinitGraphConfig() {
        // The loop keeps the last initializer whose name equals the config's key, and stays on the
        // sphere when none does.
        currentNodeInitializer = nodeInitializers.get(0);
        for (NodeInitializer initializer : nodeInitializers) {
            if (initializer.getName().equals(graphConfig.getNodeInitializerKey())) {
                currentNodeInitializer = initializer;
            }
        }

        File imageFile = graphConfig.getBackgroundImage();
        // Cleared first, so a missing file or a read error removes the previous background; read
        // errors are logged, not thrown.
        backgroundImage = null;
        if (imageFile != null) {
            try {
                backgroundImage = ImageIO.read(imageFile);
            } catch (IOException e) {
                ErrorLogManager.getInstance().throwing("CompatibilityEngine", "reinitGraphConfig", e);
            }
        }
        // The texture is remade at the next frame, and cameraMoved makes that frame redo the
        // frustum and lights for the new config.
        backgroundChanged = true;
        cameraMoved = true;
        // Deferred, so the node objects are rebuilt with the new initializer in the next
        // beforeDisplay.
        reinit3DObjects(false);
    }

    @Override
    public void setDynamicFlag() {
        dynamicFlag = true;
    }

    @Override
    public synchronized void refreshGraphLimits() {
        if (space != null) {
            graphLimits = space.getGraphLimits();
        }
    }

    //Objects
    @Override
    public Iterator<Object3d> getNodes() {
        // display replaces displayedNodes instead of changing it, so an iterator taken earlier
        // keeps walking the previous frame's objects.
        return displayedNodes.iterator();
    }

    @Override
    protected synchronized Object3d getNodeObject(Node node) {
        // Looks the object up in this engine's map instead of through the node's context.
        return nodeObjects.get(node);
    }

    @Override
    public void reinit3DObjects(boolean immediately) {
        if (immediately) {
            init3DObjects();
        } else {
            reinitRequested = true;
        }
        getScheduler().displayOnce();
    }

    /**
     * Builds one object per node and per edge of the space, sets them on the node and edge
     * contexts, and takes the selection back from the space.
     */
    @Override
    public synchronized void init3DObjects() {
        // The flag is cleared first, then every object and the selection flags are reset before
        // rebuilding.
        reinitRequested = false;
        octree.clear();
        nodeObjects.clear();
        edgeObjects.clear();
        for (Object3d obj : selectedObjects) {
            obj.selected = false;
        }
        selectedObjects.clear();
        if (space == null) {
            // With no space, the engine shows nothing until a space is set and a rebuild runs.
            displayedNodes = new ArrayList<Object3d>();
            return;
        }

        // The loops run over copies, so a change to the space's collections during the rebuild
        // does not affect them.
        for (Node n : new ArrayList<Node>(space.getNodes())) {
            createNodeObject(n);
        }
        // Edges come after nodes because createEdgeObject needs both end objects already in
        // nodeObjects.
        for (Edge e : new ArrayList<Edge>(space.getEdges())) {
            createEdgeObject(e);
        }

        // The selection is taken back from the space. Nodes without an object are skipped, and a
        // node listed twice is added once, through its selected flag. writeSelectionToSpace then
        // writes the filtered list back.
        if (space.getSelectedNodes() != null) {
            for (Node n : space.getSelectedNodes()) {
                Object3d<Node> obj = nodeObjects.get(n);
                if (obj != null && !obj.selected) {
                    obj.selected = true;
                    selectedObjects.add(obj);
                }
            }
        }
        writeSelectionToSpace();

        // Until the first frame draws, every node object counts as displayed.
        displayedNodes = new ArrayList<Object3d>(nodeObjects.values());
        refreshGraphLimits();
        cameraMoved = true;
    }

    private void createNodeObject(Node n) {
        // The new object is stored in the map, the octree and the node's context. The node is
        // projected at once so hit tests work before the camera moves.
        Object3d<Node> obj = currentNodeInitializer.initNodeObject(n);
        nodeObjects.put(n, obj);
        octree.addObject(Octree.LIST_0, obj);
        if (n.getNodeContext() != null) {
            n.getNodeContext().setObject3d(obj);
        }
        setViewportPosition(n);
    }

    private void createEdgeObject(Edge e) {
        Object3d<Node> from = nodeObjects.get(e.getNodeFrom());
        Object3d<Node> to = nodeObjects.get(e.getNodeTo());
        // An edge whose end node has no object gets no object of its own, and addEdge does not
        // retry later.
        if (from == null || to == null) {
            return;
        }
        Edge3dObject obj = new Edge3dObject(e, from, to, this);
        edgeObjects.put(e, obj);
        octree.addObject(Octree.LIST_1, obj);
        if (e.getEdgeContext() != null) {
            e.getEdgeContext().setObject3d(obj);
        }
    }

    @Override
    public void addNode(Node node) {
        synchronized (this) {
            // A node that already has an object is ignored, so a repeated add leaves its object
            // and selection unchanged.
            if (!nodeObjects.containsKey(node)) {
                createNodeObject(node);
            }
        }
        getScheduler().displayOnce();
    }

    @Override
    public void removeNode(Node node) {
        synchronized (this) {
            // Removing a node also removes it from the selection (and tells the space) and removes
            // every edge object attached to it.
            Object3d<Node> obj = nodeObjects.remove(node);
            if (obj != null) {
                octree.removeObject(Octree.LIST_0, obj);
                if (obj.selected) {
                    obj.selected = false;
                    selectedObjects.remove(obj);
                    writeSelectionToSpace();
                }
                // Edges hanging on the node go with it.
                for (Edge3dObject edgeObj : new ArrayList<Edge3dObject>(edgeObjects.values())) {
                    // The loop runs over a copy of the values because the map is changed inside
                    // it.
                    if (edgeObj.getSource() == obj || edgeObj.getTarget() == obj) {
                        edgeObjects.remove(edgeObj.edge);
                        octree.removeObject(Octree.LIST_1, edgeObj);
                    }
                }
            }
        }
        getScheduler().displayOnce();
    }

    @Override
    public void addEdge(Edge edge) {
        synchronized (this) {
            if (!edgeObjects.containsKey(edge)) {
                createEdgeObject(edge);
            }
        }
        getScheduler().displayOnce();
    }

    @Override
    public void removeEdge(Edge edge) {
        synchronized (this) {
            Edge3dObject obj = edgeObjects.remove(edge);
            if (obj != null) {
                octree.removeObject(Octree.LIST_1, obj);
            }
        }
        getScheduler().displayOnce();
    }

    /**
     * Files the moved objects again and projects them.
     */
    @Override
    public void updateNodesPosition() {
        // After nodes change their coordinates, the octree is refiled, every node is projected
        // again and the graph limits are read again.
        synchronized (this) {
            octree.refile();
            for (Object3d<Node> obj : nodeObjects.values()) {
                setViewportPosition(obj.object);
            }
            refreshGraphLimits();
        }
        getScheduler().displayOnce();
    }

    //Camera
    @Override
    public void cameraHasBeenMoved() {
        // Every node is projected again for the new camera, and the flag makes the next
        // beforeDisplay recompute the frustum and lights. The minimap rectangle is updated outside
        // the lock.
        synchronized (this) {
            cameraMoved = true;
            for (Object3d<Node> obj : nodeObjects.values()) {
                setViewportPosition(obj.object);
            }
        }
        refreshMinimapRectangle();
    }

    //Display
    @Override
    public void initEngine(GL gl, GLU glu) {
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glShadeModel(GL.GL_SMOOTH);
        // Spheres and cubes are scaled, so their normals are renormalized for lighting.
        gl.glEnable(GL.GL_NORMALIZE);
        // The vertex buffers need a GL context, so they are created here rather than in the
        // constructor.
        sphere.createVBO(gl);
        cube.createVBO(gl);
        // Forces the first frame to compute the frustum and lights and to build the background
        // texture.
        cameraMoved = true;
        backgroundChanged = true;
    }

    @Override
    public void initLights(GL gl) {
        // Only the light is set up here; GL_LIGHTING itself is switched on in display, and only
        // while nodes are drawn.
        if (graphConfig.isLighting()) {
            // The light sits at the camera.
            float[] location = graphDrawable.getCameraLocation();
            // A w of 1 makes a positional light at the camera location.
            gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, new float[]{location[0], location[1], location[2], 1f}, 0);
            gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, new float[]{0.3f, 0.3f, 0.3f, 1f}, 0);
            gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, new float[]{0.8f, 0.8f, 0.8f, 1f}, 0);
            gl.glEnable(GL.GL_LIGHT0);
            gl.glEnable(GL.GL_COLOR_MATERIAL);
        } else {
            gl.glDisable(GL.GL_LIGHTING);
        }
    }

    @Override
    public synchronized void beforeDisplay(GL gl, GLU glu) {
        if (!displayEnable) {
            return;
        }
        // The rebuild runs here, on the GL thread and under the lock, before anything else in the
        // frame is drawn.
        if (reinitRequested) {
            init3DObjects();
        }
        if (dynamicFlag) {
            dynamicFlag = false;
            octree.refile();
            for (Object3d<Node> obj : nodeObjects.values()) {
                setViewportPosition(obj.object);
            }
            refreshGraphLimits();
        }

        //Background
        Color background = graphConfig.getBackgroundColor();
        // Colour channels 0 to 255 are scaled to 0 to 1; for example, 128 becomes about 0.502.
        gl.glClearColor(background.getRed() / 255f, background.getGreen() / 255f, background.getBlue() / 255f, 1f);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        // The old texture is disposed before a new one is built, and a null image leaves no
        // texture.
        if (backgroundChanged) {
            backgroundChanged = false;
            if (backgroundTexture != null) {
                backgroundTexture.dispose();
                backgroundTexture = null;
            }
            if (backgroundImage != null) {
                backgroundTexture = TextureIO.newTexture(backgroundImage, false);
            }
        }
        // The image is drawn right after clearing and before the camera matrices are loaded,
        // because drawBackgroundImage replaces both matrices.
        if (backgroundTexture != null) {
            drawBackgroundImage(gl);
        }

        //Camera
        float[] location = graphDrawable.getCameraLocation();
        float[] target = graphDrawable.getCameraTarget();
        float[] up = graphDrawable.getCameraUp();
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // The aspect ratio is width over height; for example, an 800 by 600 viewport gives about
        // 1.333.
        glu.gluPerspective(GraphDrawable.FOVY, (double) graphDrawable.getViewportWidth() / graphDrawable.getViewportHeight(), GraphDrawable.NEAR, GraphDrawable.FAR);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        glu.gluLookAt(location[0], location[1], location[2], target[0], target[1], target[2], up[0], up[1], up[2]);

        //Blending
        if (graphConfig.isBlending()) {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            gl.glDisable(GL.GL_BLEND);
        }

        // Frustum and lights only change with the camera.
        if (cameraMoved) {
            octree.computeFrustum(gl);
            initLights(gl);
            cameraMoved = false;
        }

        // Resetting marks lets display draw each object at most once this frame, even if the
        // octree iterator returns it more than once.
        octree.reinitObjectsMark(Octree.LIST_0);
        octree.reinitObjectsMark(Octree.LIST_1);
    }

    /**
     * Background image stretched over the window, behind everything.
     */
    private void drawBackgroundImage(GL gl) {
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // An orthographic 0 to 1 range makes the unit quad cover the whole window.
        gl.glOrtho(0, 1, 0, 1, -1, 1);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        // With depth testing off the quad writes no depth, so the graph drawn later is never
        // hidden by it.
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glDisable(GL.GL_LIGHTING);
        gl.glColor4f(1f, 1f, 1f, 1f);
        backgroundTexture.enable();
        backgroundTexture.bind();
        gl.glBegin(GL.GL_QUADS);
        // TextureIO keeps the image's first row at the top.
        gl.glTexCoord2f(0f, 1f);
        gl.glVertex3f(0f, 0f, 0f);
        gl.glTexCoord2f(1f, 1f);
        gl.glVertex3f(1f, 0f, 0f);
        gl.glTexCoord2f(1f, 0f);
        gl.glVertex3f(1f, 1f, 0f);
        gl.glTexCoord2f(0f, 0f);
        gl.glVertex3f(0f, 1f, 0f);
        gl.glEnd();
        backgroundTexture.disable();
        // Depth testing is turned back on for the graph drawn after the image.
        gl.glEnable(GL.GL_DEPTH_TEST);
    }

    @Override
    public synchronized void display(GL gl, GLU glu) {
        if (!displayEnable) {
            return;
        }

        //Edges
        gl.glDisable(GL.GL_LIGHTING);
        if (displayMode == DisplayConfig.DISPLAY_ALL) {
            Iterator<Object3d> itr = octree.getObjectIterator(Octree.LIST_1);
            while (itr.hasNext()) {
                Object3d obj = itr.next();
                if (!obj.mark) {
                    obj.display(gl, glu);
                    obj.mark = true;
                }
            }
        }

        //Nodes
        if (graphConfig.isLighting() && !(currentNodeInitializer instanceof NodePanelInitializer)) {
            gl.glEnable(GL.GL_LIGHTING);
        }
        // Collects the nodes actually drawn; it becomes the new displayedNodes list, which
        // getNodes hands out.
        List<Object3d> drawn = new ArrayList<Object3d>();
        Iterator<Object3d> itr = octree.getObjectIterator(Octree.LIST_0);
        while (itr.hasNext()) {
            Object3d obj = itr.next();
            if (!obj.mark) {
                obj.display(gl, glu);
                obj.mark = true;
                drawn.add(obj);
            }
        }
        gl.glDisable(GL.GL_LIGHTING);
        displayedNodes = drawn;
    }

    /**
     * Draws the outline of the selection area around the mouse.
     */
    @Override
    public void afterDisplay(GL gl, GLU glu) {
        if (!displayEnable) {
            return;
        }
        SelectionModel selectionModel = getSelectionModel();
        // The outline is drawn only when selection is on, the default area is used, the mouse is
        // inside the window and an area is set.
        if (selectionModel.isSelectionEnable() && selectionModel.isDrawDefaultArea() && graphDrawable.isMouseInside()
                && selectionModel.getCurrentArea() != null) {
            selectionModel.getCurrentArea().drawArea(gl, glu);
        }
    }

    //Minimap
    /**
     * Draws the overview of the space and sends it to the minimap and space views as the space's
     * THUMBNAIL.
     */
    @Override
    public void buildMinimap() {
        if (space == null) {
            return;
        }
        // The image is sent as the space's THUMBNAIL event to listeners of the space controller.
        BufferedImage image = minimap.buildImage(space);
        Application.instance.getSpaceController().fireSpaceEvent(space, image, SpaceEvent.Type.THUMBNAIL);
        refreshMinimapRectangle();
    }

    /**
     * Centres the camera on the graph point under the minimap point (x, y).
     */
    @Override
    public void moveFromMinimap(float x, float y) {
        float[] point = minimap.toGraph(x, y);
        // A null from toGraph leaves the camera where it is; the target's depth is kept.
        if (point != null) {
            graphDrawable.centerOnCoordinate(point[0], point[1], graphDrawable.getCameraTarget()[2]);
        }
    }

    @Override
    public void refreshMinimapRectangle() {
        minimap.setViewArea(graphDrawable.getVisibleArea());
    }

    //Mouse
    private SelectionModel getSelectionModel() {
        return Application.instance.getGraphController().getToolManager().getSelectionModel();
    }

    private void fireGraphEvent(GraphEvent.Type type) {
        Application.instance.getGraphController().fireGraphEvent(this, type);
    }

    /**
     * Node objects in the current selection area around the mouse; only the nearest one for a
     * single-object area.
     */
    private synchronized List<Object3d> getObjectsUnderMouse() {
        List<Object3d> result = new ArrayList<Object3d>();
        SelectionArea area = getSelectionModel().getCurrentArea();
        // With no selection area, nothing is under the mouse.
        if (area == null) {
            return result;
        }
        float size = area.getSelectionSize();
        float[] mouse = graphDrawable.getMouseViewportPosition();
        Object3d nearest = null;
        double nearestDistance = 0;
        for (Object3d<Node> obj : nodeObjects.values()) {
            Point3d distance = new Point3d(obj.object.getViewportX() - mouse[0], obj.object.getViewportY() - mouse[1], 0f);
            if (obj.selectionTest(distance, size)) {
                result.add(obj);
                // At the same depth (a flat graph), the one whose centre is nearest the mouse.
                if (nearest == null || obj.object.getViewportZ() < nearest.object.getViewportZ()
                        || (obj.object.getViewportZ() == nearest.object.getViewportZ() && distance.norm() < nearestDistance)) {
                    nearest = obj;
                    nearestDistance = distance.norm();
                }
            }
        }
        // A single-selection area keeps only the nearest hit, while other areas keep every hit.
        if (area.isSingleSelection() && nearest != null) {
            result.clear();
            result.add(nearest);
        }
        return result;
    }

    /**
     * Redraws while the selection area follows the mouse.
     */
    @Override
    public void mouseMove() {
        SelectionModel selectionModel = getSelectionModel();
        // Redraws only when an outline is drawn and its size is above 0, since otherwise nothing
        // on screen follows the mouse.
        if (selectionModel.isSelectionEnable() && selectionModel.isDrawDefaultArea()
                && selectionModel.getCurrentArea() != null && selectionModel.getCurrentArea().getSelectionSize() > 0) {
            getScheduler().displayOnce();
        }
    }

    /**
     * The objects in the area around the mouse become the selection (none when clicking the
     * background); fires NODESELECTED when it changed, then NODECLICK.
     */
    @Override
    public void mouseClick() {
        // With selection disabled, the selection is left as it is, but NODECLICK is still fired.
        if (getSelectionModel().isSelectionEnable()) {
            if (setSelection(getObjectsUnderMouse())) {
                fireGraphEvent(GraphEvent.Type.NODESELECTED);
            }
        }
        fireGraphEvent(GraphEvent.Type.NODECLICK);
        getScheduler().displayOnce();
    }

    /**
     * Starts moving the selection when the mouse is over it; a press outside it first selects what
     * is under the mouse.
     */
    @Override
    public void startDrag() {
        // A press outside the selection first replaces the selection with what lies under the
        // mouse, which may be nothing.
        if (!isMouseOverSelection() && getSelectionModel().isSelectionEnable()) {
            if (setSelection(getObjectsUnderMouse())) {
                fireGraphEvent(GraphEvent.Type.NODESELECTED);
            }
        }
        synchronized (this) {
            // A drag starts only if, after that, the selection is non-empty and under the mouse.
            // Each node's offset from the mouse goes into its own drag-distance array; for
            // example, a node at (10, 5) with the mouse at (8, 4) stores (2, 1). Its old x, y, z
            // are kept for the undo edit.
            if (!selectedObjects.isEmpty() && isMouseOverSelection()) {
                dragging = true;
                float[] mouse = graphDrawable.getMouseDrag();
                dragOldPositions.clear();
                for (Object3d obj : selectedObjects) {
                    Node n = (Node) obj.object;
                    float[] distance = n.getDragDistanceFromMouse();
                    distance[0] = n.x - mouse[0];
                    distance[1] = n.y - mouse[1];
                    dragOldPositions.put(obj, new float[]{n.x, n.y, n.z});
                }
            }
        }
        getScheduler().displayOnce();
    }

    /**
     * The drag tool moves the selection on NODEDRAG; objects are then filed again and redrawn.
     */
    @Override
    public void mouseDrag() {
        // Without a started drag, mouse drags do nothing here.
        if (!dragging) {
            return;
        }
        // Listeners of NODEDRAG move the nodes; updateNodesPosition then refiles and projects
        // them.
        fireGraphEvent(GraphEvent.Type.NODEDRAG);
        updateNodesPosition();
    }

    /**
     * Ends the move and posts it as an undoable edit.
     */
    @Override
    public void stopDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        ArrayList<NodeMovement> movements = new ArrayList<NodeMovement>();
        synchronized (this) {
            for (Map.Entry<Object3d, float[]> entry : dragOldPositions.entrySet()) {
                Node n = (Node) entry.getKey().object;
                float[] old = entry.getValue();
                // Only nodes whose position changed are recorded, so a press and release without
                // moving posts no edit.
                if (old[0] != n.x || old[1] != n.y || old[2] != n.z) {
                    movements.add(new NodeMovement(n, old, n.x, n.y, n.z));
                }
            }
            dragOldPositions.clear();
        }
        if (!movements.isEmpty()) {
            // The edit is posted through the drawable's undoable edit support, and the minimap is
            // rebuilt to show the new positions.
            graphDrawable.getUndoableEditSupport().postEdit(new UndoableNodesMovement(graphDrawable, movements));
            buildMinimap();
        }
    }
}
