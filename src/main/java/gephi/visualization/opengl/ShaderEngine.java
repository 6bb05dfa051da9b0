/*
 * Draws graph nodes as instanced spheres through a GLSL program. initEngine compiles
 * vertexShader.glsl and fragmentShader.glsl, links them, makes the program current, uploads the
 * sphere's VBO and creates the octree. It must therefore run before init3DObjects, beforeDisplay,
 * display or cameraHasBeenMoved, which all use the octree. init3DObjects wraps every node of the
 * space in a Node3dObject with the sphere model and stores it in octree list LIST_0. Each frame,
 * beforeDisplay refreshes the frustum if the camera moved and clears the marks, and then display
 * draws each unmarked object once. Most other engine callbacks do nothing here.
 */
package gephi.visualization.opengl;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.ErrorLogManager;
import gephi.model.GraphConfig;
import gephi.visualization.NodeInitializer;
import gephi.visualization.opengl.meshes.Cube;
import gephi.visualization.opengl.meshes.Sphere;
import gephi.visualization.opengl.octree.Octree;
import gephi.visualization.opengl.shaders.Node3dObject;
import gephi.visualization.opengl.shaders.Shader;
import gephi.visualization.opengl.shaders.ShaderUtils;
import gephi.visualization.swing.GraphDrawable;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class ShaderEngine extends AbstractEngine {

    /**
     * Shared by every engine: true selects the ARB extension entry points for creating, linking
     * and using the program, and false selects the core GL 2.0 ones.
     */
    public static boolean useARB = false;
    //Rendering
    private Octree octree;
    private int instanceProgram;
    //Shapes
    private Sphere sphere;
    private Sphere sphere1;
    private Sphere sphere2;
    private Cube cube;
    //Camera
    private boolean cameraHasBeenMoved = false;
    //Shaders
    int mViewMatrixLocation;
    int mDecalMapLocation;
    int mLightPositionViewLocation;
    FloatBuffer viewMatrix;

    public ShaderEngine(GraphDrawable graphePanel) {
        super(graphePanel);

        //Shapes
        sphere = new Sphere(8, 16);
    }

    @Override
    public void setDisplayEnable(boolean enable) {
    }

    @Override
    public List<? extends NodeInitializer> getNodeInitializers() {
        return null;
    }

    @Override
    public void updateNodesPosition() {
    }

    @Override
    public Iterator<Object3d> getNodes() {
        return null;
    }

    @Override
    public void initLights(GL gl) {
    }

    @Override
    public void buildMinimap() {
    }

    @Override
    public void moveFromMinimap(float x, float y) {
    }

    @Override
    public void addNode(Node node) {
    }

    @Override
    public void addEdge(Edge edge) {
    }

    @Override
    public void removeEdge(Edge edge) {
    }

    @Override
    public void refreshMinimapRectangle() {
    }

    @Override
    public void reinit3DObjects(boolean immediately) {
    }

    @Override
    public void beforeDisplay(GL gl, GLU glu) {

        if (cameraHasBeenMoved) {
            //Compute Camera Frustum
            octree.computeFrustum(gl);

            //Compute Lights
            initLights(gl);

            cameraHasBeenMoved = false;
        }

        //Reinit marks
        octree.reinitObjectsMark(octree.LIST_0);
    }

    @Override
    public void display(GL gl, GLU glu) {

        /*
         * GLSL sends vertex coordinates, color, normal & texture to vertex shader automatically
         * Others user-defined variables must be sent by user
         * */

        sphere.setState(gl);

        Iterator<Object3d> itr = octree.getObjectIterator(octree.LIST_0);
        while (itr.hasNext()) {
            Node3dObject obj = (Node3dObject) itr.next();

            // The mark stops an object that the iterator returns more than once in a frame from
            // being drawn twice; beforeDisplay resets the marks.
            if (!obj.mark) {
                float[] pos = {obj.object.x, obj.object.y, obj.object.z, obj.object.getSize()};
                // Position in xyz and node size in w go to the vertex shader as texture coordinate
                // set 1, one value per drawn sphere, since only built-in attributes reach the
                // shader automatically.
                gl.glMultiTexCoord4fv(GL.GL_TEXTURE1, pos, 0);
                sphere.render(gl);
                obj.mark = true;
            }

        }

        sphere.unsetState(gl);
    }

    @Override
    public void afterDisplay(GL gl, GLU glu) {
    }

    @Override
    public void cameraHasBeenMoved() {
        cameraHasBeenMoved = true;

        // Each node's viewport position is recomputed right away, while the frustum waits for the
        // next beforeDisplay.
        Iterator<Object3d> itr = octree.getObjectIterator(octree.LIST_0);
        while (itr.hasNext()) {
            Node3dObject obj = (Node3dObject) itr.next();
            setViewportPosition(obj.object);
        }
    }

    @Override
    public void mouseMove() {
    }

    @Override
    public void mouseDrag() {
    }

    @Override
    public void startDrag() {
    }

    @Override
    public void setGraphConfig(GraphConfig graphConfig) {
    }

    @Override
    public void stopDrag() {
    }

    @Override
    public void mouseClick() {
    }

    @Override
    public void reinitGraphConfig() {
    }

    @Override
    public void setDynamicFlag() {
    }

    @Override
    public NodeInitializer getCurrentNodeInitializer() {
        return null;
    }

    @Override
    public void removeNode(Node node) {
    }

    @Override
    public void refreshGraphLimits() {
    }

    @Override
    public void initEngine(GL gl, GLU glu) {
        //Compile and create GLSL shaders
        int vertexShader = Shader.createShader(gl, GL.GL_VERTEX_SHADER, "vertexShader.glsl");
        int fragmentShader = Shader.createShader(gl, GL.GL_FRAGMENT_SHADER, "fragmentShader.glsl");

        //Create the shader program and bind it to the vertex shader and fragment
        int instanceProgram;
        if (useARB) {
            instanceProgram = gl.glCreateProgramObjectARB();
        } else {
            instanceProgram = gl.glCreateProgram();
        }
        if (useARB) {
            gl.glAttachObjectARB(instanceProgram, vertexShader);
            gl.glAttachObjectARB(instanceProgram, fragmentShader);
            gl.glLinkProgramARB(instanceProgram);
        } else {
            gl.glAttachShader(instanceProgram, vertexShader);
            gl.glAttachShader(instanceProgram, fragmentShader);
            gl.glLinkProgram(instanceProgram);
        }

        //Display the shaderprogram's link errors/warnings (if any)
        ShaderUtils.checkProgramLogInfo(gl, instanceProgram);

        //check if link was successful.
        int[] temp = new int[1];
        // The link status lands in temp[0], where 0 means the link failed.
        if (useARB) {
            gl.glGetProgramivARB(instanceProgram, GL.GL_LINK_STATUS, temp, 0);
        } else {
            gl.glGetProgramiv(instanceProgram, GL.GL_LINK_STATUS, temp, 0);
        }
        // A failed link is only logged, not thrown, so validation, program use and VBO creation
        // still run.
        if (temp[0] == 0) { //Check link result
            RuntimeException ex = new RuntimeException("ShaderProgram failed to link correctly");
            ErrorLogManager.getInstance().throwing("ShaderEngine", "initEngine", ex);
        }

        if (useARB) {
            // Validation follows linking, and the program is then made current for all later
            // draws.
            gl.glValidateProgramARB(instanceProgram);
            gl.glUseProgramObjectARB(instanceProgram);
        } else {
            gl.glValidateProgram(instanceProgram);
            gl.glUseProgram(instanceProgram);
        }

        //VBO creations
        sphere.createVBO(gl);

        octree = new Octree(this, 3, 3000, 2);

    }

    @Override
    public void init3DObjects() {
        // Every node of space gets a new unselected wrapper, so this needs initEngine to have
        // built the octree first.
        Iterator<Node> nodes = space.getNodes().iterator();
        while (nodes.hasNext()) {
            Node n = nodes.next();

            Node3dObject obj = new Node3dObject();
            obj.object = n;
            obj.selected = false;

            chooseModel(obj);

            octree.addObject(octree.LIST_0, obj);
        }
    }

    @Override
    public void setDisplayMode(DisplayConfig mode) {
    }

    private void chooseModel(Node3dObject obj) {
        // Every node gets the same sphere mesh that display renders.
        obj.modelType = sphere;
    }
}
