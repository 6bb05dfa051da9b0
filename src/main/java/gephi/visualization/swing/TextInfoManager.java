/*
 * Draws node labels over the OpenGL view and keeps each node's text-size info up to date. The
 * constructor attaches to the current workspace's TextConfigViewModel and installs a
 * MyTextRenderer built from its font on the GraphDrawable. propertyChange handles font, refresh,
 * mode and display-mode events by rebuilding the renderer, recomputing TextInfo rectangles and
 * scheduling one redisplay. setSpace and setEngine must be called before text work, because
 * createCustomizedInfo walks the space's nodes and the drawing methods walk the engine's nodes or
 * selection. drawTexts picks one drawing method from the mode, color mode and display mode, and
 * workspaceChanged moves the listener to the newly selected workspace's model.
 */
package gephi.visualization.swing;

import com.sun.opengl.util.j2d.TextRenderer;

import gephi.Application;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.data.graph.TextInfo;
import gephi.model.TextConfigViewModel;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.MyTextRenderer;
import gephi.visualization.opengl.Object3d;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * Manage node's text
 * Draw text
 * Compute text size relative to camera
 */
public class TextInfoManager implements PropertyChangeListener, WorkspaceListener {

    /**
     * Source of font, color, alpha (a percentage), shadow flag, mode, color mode and display mode.
     * It is replaced when a workspace is selected, and this manager is registered as its property
     * listener.
     */
    private TextConfigViewModel textConfigViewProperties;
    /**
     * Space whose nodes receive TextInfo objects in createCustomizedInfo. It stays null until
     * setSpace is called, so font or display-mode events arriving before then reach
     * space.getNodes() on null.
     */
    private Space space;
    /**
     * Provides the text renderer, camera target and location, viewport, dragging marker and
     * scheduler that every method here reads.
     */
    private GraphDrawable graphDrawable;
    /**
     * Supplies the displayed nodes and the selection walked by the drawing methods. It is null
     * until setEngine is called.
     */
    private AbstractEngine engine;
    /**
     * Alpha used for customized-label shadows. drawCustomized2DTexts caps the shadow at the
     * smaller of this value and the model alpha fraction.
     */
    private float shadowAlpha = 0.3f;
    /**
     * Workspace whose model is currently listened to. workspaceChanged reads it to unregister from
     * the old model before switching.
     */
    private Workspace workspace;

    /**
     * Registers as a workspace listener before reading the current workspace, so a later selection
     * can move the property listener. The renderer is installed here so drawing methods have one
     * even before setSpace runs.
     */
    public TextInfoManager(GraphDrawable graphDrawable) {
        this.graphDrawable = graphDrawable;
        Application.instance.getWorkspaceController().addWorkspaceListener(this);
        workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        textConfigViewProperties = workspace.getTextConfigViewModel();
        textConfigViewProperties.addPropertyChangeListener(this);
        graphDrawable.setTextRenderer(new MyTextRenderer(textConfigViewProperties.getFont()));
    }

    /**
     * Removes only the property listener on the current model. The workspace listener added in the
     * constructor remains registered.
     */
    public void destroy() {
        textConfigViewProperties.removePropertyChangeListener(this);
    }

    /**
     * Dispatches on the event's property name. Names that match none of the four branches are
     * ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        // Order matters here: reinit must replace the renderer first, because createCustomizedInfo
        // measures bounds with whatever renderer graphDrawable holds. Reversing the two calls
        // would size the rectangles with the old font.
        if (ev.getPropertyName().equals("changeFont")) {   //Right now, recompute everything and mark to redraw image
            reinit(); //Font change
            createCustomizedInfo(true); //Rectangle text size change, so recompute info
            graphDrawable.getScheduler().displayOnce(); //Text change, so redisplay and repaint (will draw text)

        } else if (ev.getPropertyName().equals("refresh")) {  //Just recompute image. There were an event, so recompute image
            graphDrawable.getScheduler().displayOnce(); //Display and repaint
        } else if (ev.getPropertyName().equals("changeMode")) { //Display mode change, 
            // Only entering CUSTOM rebuilds info. Passing false gives every node a fresh TextInfo
            // on which buildInfo runs, instead of keeping the one it holds.
            if (textConfigViewProperties.getMode() == TextConfigViewModel.TextInfoMode.CUSTOM) { //If custom mode, prepare info
                createCustomizedInfo(false); //Real text will change, so recompute info. Customized text mode.
                //Don't redisplay, wait for next repaint
            }
        } else if (ev.getPropertyName().equals("changeDisplayMode")) {
            // NONE skips the recomputation because nothing will be drawn. displayOnce still runs,
            // so the labels disappear from the next frame.
            if (textConfigViewProperties.getDisplayMode() != TextConfigViewModel.TextInfoDisplayMode.NONE) {
                createCustomizedInfo(true); //Rectangle text size change, so recompute info
            }
            graphDrawable.getScheduler().displayOnce(); //Text change, so redisplay and repaint (will draw text)
        }

    }

    /**
     * Builds a new MyTextRenderer from the model's current font and hands it to graphDrawable.
     * Text sizes already stored in TextInfo objects are not touched, so callers follow it with
     * createCustomizedInfo when sizes must match the new font.
     */
    public void reinit() {
        graphDrawable.setTextRenderer(new MyTextRenderer(textConfigViewProperties.getFont()));
    }

    /**
     * Stores the node's text bounds as fractions of the dragging marker, scaled by camera distance
     * in FIXED and PROPORTIONAL modes. Example FIXED: with target minus location of 0 on y and 100
     * on z, camDis is 100; a node at z 30 gives textScale 65/130 = 0.5. A 200-pixel-wide text with
     * a marker x of 400 then gets w = 200/400*0.5 = 0.25.
     */
    public void computeTextSize(Node node) {
        TextRenderer textRenderer = graphDrawable.getTextRenderer();
        Rectangle2D rect = textRenderer.getBounds(node.text);
        double w, h; //Text height & width in %

        if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.FIXED) {
            float camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));
            float textScale = 65.0f / (node.z + camDis);
            w = Math.abs((rect.getWidth() / graphDrawable.getDraggingMarker()[0]) * textScale);
            h = Math.abs((rect.getHeight() / graphDrawable.getDraggingMarker()[1]) * textScale);
        } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.PROPORTIONAL) {
            float camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));
            float textScale = 65.0f / (node.z + camDis);
            // The node size multiplies the FIXED scale. A node of size 2 in the example above gets
            // textScale 1.0 and w = 0.5.
            textScale *= node.size;
            w = Math.abs((rect.getWidth() / graphDrawable.getDraggingMarker()[0]) * textScale);
            h = Math.abs((rect.getHeight() / graphDrawable.getDraggingMarker()[1]) * textScale);
        } else {
            // In every other display mode the unscaled ratio is stored. Math.abs keeps w and h
            // non-negative even when a marker component is negative.
            w = Math.abs(rect.getWidth() / graphDrawable.getDraggingMarker()[0]);
            h = Math.abs(rect.getHeight() / graphDrawable.getDraggingMarker()[1]);
        }
        // The node must already hold a TextInfo, which createCustomizedInfo provides. If
        // getTextInfo returns null, the setters below throw NullPointerException.
        TextInfo textInfo = node.getNodeContext().getTextInfo();
        textInfo.setTextWidth(w);
        textInfo.setTextHeight(h);
    }

    /**
     * Gives every node in space a new TextInfo, or with onlyRectangle keeps the one it holds, and
     * stores its normalized text width and height. This needs setSpace to have been called so that
     * space is set.
     */
    private void createCustomizedInfo(boolean onlyRectangle) {
        // The renderer is read once, so every node in this pass is measured with the same font.
        TextRenderer textRenderer = graphDrawable.getTextRenderer();
        for (Node n : space.getNodes()) {
            // Passing true with an existing TextInfo reuses that object. Otherwise a new
            // TextInfo(n) is created, so repeated calls with true only resize the rectangles.
            TextInfo ti = onlyRectangle && n.getNodeContext().getTextInfo() != null ? n.getNodeContext().getTextInfo() : new TextInfo(n);

            // A new TextInfo is always built. With onlyRectangle true, a TextInfo the node holds
            // keeps the label it was built with and only its rectangle sizes change.
            if (ti != n.getNodeContext().getTextInfo()) {
                // The identity check is false only for a freshly created TextInfo. So buildInfo
                // runs once per new object and never on a reused one.
                ti.buildInfo();
            }

            //Compute text size
            Rectangle2D rect = textRenderer.getBounds(n.text); //Get rectangle text size
            // No camera scaling is applied here, whatever the display mode. Example: bounds of 120
            // by 20 with a marker of (400, 200) give w = 0.3 and h = 0.1.
            double w = Math.abs(rect.getWidth() / graphDrawable.getDraggingMarker()[0]);
            double h = Math.abs(rect.getHeight() / graphDrawable.getDraggingMarker()[1]);
            ti.setTextHeight(h);
            ti.setTextWidth(w);

            // A reused TextInfo is set back onto the node unchanged, while a new one replaces
            // whatever the node held.
            n.getNodeContext().setTextInfo(ti); //Set info to node drawer
        }
    }

    /**
     * Entry point for one frame of labels. Every branch except NONE opens and closes exactly one
     * renderer pass inside the method it calls.
     */
    public void drawTexts() {
        // NONE returns before any renderer pass is opened.
        if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.NONE) {
            return;
        }

        // CUSTOM ignores the color mode and display mode and always uses the 2D customized path.
        if (textConfigViewProperties.getMode() == TextConfigViewModel.TextInfoMode.CUSTOM) //Customized text
        {
            drawCustomized2DTexts();
            return;
        } else {
            // For ONE_COLOURED and NODE, the display mode selects a FIXED, SCALED, PROPORTIONAL or
            // MOUSE variant. A display mode outside these four draws nothing.
            if (textConfigViewProperties.getColorMode() == TextConfigViewModel.TextInfoColorMode.ONE_COLOURED) {
                if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.FIXED) {
                    drawGeneralOneColorFixedTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.SCALED) {
                    drawGeneralOneColorScaledTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.PROPORTIONAL) {
                    drawGeneralOneColorProportionnalTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.MOUSE) {
                    drawGeneralOneColorMouseTexts();
                }
            } else if (textConfigViewProperties.getColorMode() == TextConfigViewModel.TextInfoColorMode.NODE) {
                if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.FIXED) {
                    drawGeneralNodeColorFixedTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.SCALED) {
                    drawGeneralNodeColorScaledTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.PROPORTIONAL) {
                    drawGeneralNodeColorProportionnalTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.MOUSE) {
                    drawGeneralNodeColorMouseTexts();
                }
            } else if (textConfigViewProperties.getColorMode() == TextConfigViewModel.TextInfoColorMode.INVERSE_NODE) {
                // INVERSE_NODE sends all four display modes to the same method, so it applies no
                // camera scaling and no selection filter.
                if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.FIXED) {
                    drawGeneralInverseNodeColorTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.SCALED) {
                    drawGeneralInverseNodeColorTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.PROPORTIONAL) {
                    drawGeneralInverseNodeColorTexts();
                } else if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.MOUSE) {
                    drawGeneralInverseNodeColorTexts();
                }
            }
        }
    }

    private void draw3dGeneralOneColorTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Use color and alpha
        Color c = textConfigViewProperties.getColor();
        float cRed = c.getRed() / 255f;
        float cGreen = c.getGreen() / 255f;
        float cBlue = c.getBlue() / 255f;
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);

        //Distance between camera position and target position
        float camDis = Math.abs(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2]);

        //Rendering
        graphDrawable.getTextRenderer().begin3DRendering();

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                float textScale = 0.001f * camDis; //! 0.001f is a magic value :) Found it

                //Text scaling
                float posX = n.getX() + ((float) r.getWidth() / -2f) * textScale;
                float posY = n.getY() + ((float) r.getHeight() / -2f) * textScale;

                //Draw text
                if (textConfigViewProperties.isShadow()) //shadow
                {
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw3D(text, posX + 1.f * textScale, posY - 1.f * textScale, n.getZ() + n.size, textScale);
                }
                graphDrawable.getTextRenderer().setColor(cRed, cGreen, cBlue, cAlpha);
                graphDrawable.getTextRenderer().draw3D(text, posX, posY, n.getZ() + n.size, textScale);
            }
        }

        graphDrawable.getTextRenderer().end3DRendering();
    }

    private void drawCustomized3DTexts() {
        graphDrawable.getTextRenderer().begin3DRendering();
        float camDis = Math.abs(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2]);

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator

        Node n;
        TextInfo textInfo;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                textInfo = n.getNodeContext().getTextInfo();
                String text = n.text;
                if (textInfo.getTextAlpha() != 0.0f) {
                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    float textScale = 0.001f * camDis; //magic value 

                    //Text scaling
                    float posX = n.getX() + ((float) r.getWidth() / -2f) * textScale;
                    float posY = n.getY() + ((float) r.getHeight() / -2f) * textScale;

                    //Draw text
                    if (shadowAlpha != 0.0f) {
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, shadowAlpha);
                        graphDrawable.getTextRenderer().draw3D(text, posX + 1.f * textScale, posY - 1.f * textScale, n.getZ() + n.size, textScale);
                    }

                    graphDrawable.getTextRenderer().setColor(textInfo.getLabelColor());
                    graphDrawable.getTextRenderer().draw3D(text, posX, posY, n.getZ() + n.size, textScale);
                }
            }
        }
        graphDrawable.getTextRenderer().end3DRendering();
    }

    /**
     * Passing the viewport width and height (viewport indices 2 and 3) makes the draw coordinates
     * viewport pixels. This matches getViewportX and getViewportY.
     */
    private void drawCustomized2DTexts() {
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));
        float camDis = Math.abs(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2]);

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator

        Node n;
        TextInfo textInfo;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                // Each labeled node must hold a TextInfo from createCustomizedInfo, since the
                // TextInfo is dereferenced without a null check.
                textInfo = n.getNodeContext().getTextInfo();
                String text = n.text;
                // A node whose TextInfo alpha is exactly 0 is skipped, along with its shadow.
                if (textInfo.getTextAlpha() != 0.0f) {
                    //Scale grows with the logarithm of the node size
                    float textScale = Math.max(n.size * 4f, 2.5f);
                    textScale = (float) Math.log10(textScale);

                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    //Text scaling
                    int posX = (int) n.getViewportX() - (int) ((r.getWidth() / 2.0) * textScale);
                    int posY = (int) n.getViewportY() - (int) ((r.getHeight() / 2.0) * textScale);
                    //Draw text
                    if (textConfigViewProperties.isShadow()) //Shadow
                    {
                        // Example: a model alpha of 50 gives min(0.5, 0.3) = 0.3, while 20 gives
                        // 0.2. The shadow is drawn before the text so the text covers it.
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, //Minimum for visibility, the alpha of node and shadowAlpha
                                Math.min((textConfigViewProperties.getAlpha() / 100f), shadowAlpha));
                        graphDrawable.getTextRenderer().draw(text, posX + 1, posY + 1, textScale);
                    }
                    // The label color is converted to the 0..1 range. Its alpha is the smaller of
                    // the model fraction and the label alpha, so 80 with 128 gives min(0.8, 0.502)
                    // = 0.502, and a model alpha of 0 makes the text fully transparent.
                    graphDrawable.getTextRenderer().setColor(textInfo.getLabelColor().getRed() / 255f, textInfo.getLabelColor().getGreen() / 255f, textInfo.getLabelColor().getBlue() / 255f, //Minimum for visibility, the alpha of node and text alpha
                            Math.min((textConfigViewProperties.getAlpha() / 100f), textInfo.getLabelColor().getAlpha() / 255f));
                    graphDrawable.getTextRenderer().draw(text, posX, posY, textScale);
                }
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Draws every displayed labeled node at the renderer's natural size in the model color. A zero
     * alpha returns before beginRendering, so begin and end calls stay paired.
     */
    private void drawGeneralOneColorScaledTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Use color and alpha
        Color c = textConfigViewProperties.getColor();
        float cRed = c.getRed() / 255f;
        float cGreen = c.getGreen() / 255f;
        float cBlue = c.getBlue() / 255f;
        // The model alpha is a percentage, so 60 becomes 0.6.
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);

        //Rendering
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                //Text scaling
                int posX = (int) n.getViewportX() - (int) r.getWidth() / 2;
                int posY = (int) n.getViewportY() - (int) r.getHeight() / 2;

                //Draw text
                if (textConfigViewProperties.isShadow()) {
                    // The shadow uses a third of the text alpha and a fixed 2-pixel offset. It is
                    // drawn first so the text lands on top.
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw(text, posX + 2, posY - 2);
                }
                graphDrawable.getTextRenderer().setColor(cRed, cGreen, cBlue, cAlpha);
                graphDrawable.getTextRenderer().draw(text, posX, posY);
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Same drawing as the SCALED one-color method, limited to the engine's selected objects. An
     * empty selection returns before any renderer pass is opened.
     */
    private void drawGeneralOneColorMouseTexts() {
        if (engine.getSelectedObjects().isEmpty()) {
            return;
        }

        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Use color and alpha
        Color c = textConfigViewProperties.getColor();
        float cRed = c.getRed() / 255f;
        float cGreen = c.getGreen() / 255f;
        float cBlue = c.getBlue() / 255f;
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);

        //Rendering
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        // Every selected Object3d is cast to Node, so the selection must hold only nodes.
        Iterator<Object3d> itr = engine.getSelectedObjects().iterator(); //Get selected node iterator
        Node n;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                //Text scaling
                int posX = (int) n.getViewportX() - (int) r.getWidth() / 2;
                int posY = (int) n.getViewportY() - (int) r.getHeight() / 2;

                //Draw text
                if (textConfigViewProperties.isShadow()) {
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw(text, posX + 2, posY - 2);
                }
                graphDrawable.getTextRenderer().setColor(cRed, cGreen, cBlue, cAlpha);
                graphDrawable.getTextRenderer().draw(text, posX, posY);
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Draws labels shrinking with depth plus camera distance, and hides them once they become too
     * small.
     */
    private void drawGeneralOneColorFixedTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Use color and alpha
        Color c = textConfigViewProperties.getColor();
        float cRed = c.getRed() / 255f;
        float cGreen = c.getGreen() / 255f;
        float cBlue = c.getBlue() / 255f;
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);

        //Distance between camera position and target position
        float camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));

        //Get text size relative to the camera. If his dimension is too small, don't draw it.
        float textScale;

        //Rendering
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;
        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {

                String text = n.text;
                // Example: camDis 200 and z 60 give 65/260 = 0.25. Labels are hidden from z +
                // camDis = 1300 onward, where the scale reaches 0.05 and fails the strict test. A
                // negative sum gives a negative scale, which is also skipped.
                textScale = (65.0f) / (n.getZ() + camDis);


                //If the text scaled is under 0.05, don't draw it.
                if (textScale > 0.05) {
                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    //Text scaling
                    int posX = (int) n.getViewportX() - (int) ((r.getWidth() / 2.0) * textScale);
                    int posY = (int) n.getViewportY() - (int) ((r.getHeight() / 2.0) * textScale);

                    //Draw text
                    if (textConfigViewProperties.isShadow()) {
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                        // The 2-pixel shadow offset is scaled and then truncated to int. At small
                        // scales it can shrink to 0 or 1 pixel.
                        graphDrawable.getTextRenderer().draw(text, (int) (posX + 2.f * textScale), (int) (posY - 2.f * textScale), textScale);
                    }
                    graphDrawable.getTextRenderer().setColor(cRed, cGreen, cBlue, cAlpha);
                    graphDrawable.getTextRenderer().draw(text, posX, posY, textScale);
                }
            }
        }

        //Draw all text
        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Same as the FIXED one-color method, but the distance scale is multiplied by node size before
     * the visibility threshold is applied.
     */
    private void drawGeneralOneColorProportionnalTexts() {
        if (textConfigViewProperties.getAlpha() == 0) { //If alpha is zero, don't draw text
            return;
        }

        //Use color and alpha
        Color c = textConfigViewProperties.getColor();
        float cRed = c.getRed() / 255f;
        float cGreen = c.getGreen() / 255f;
        float cBlue = c.getBlue() / 255f;
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);

        //Distance between camera position and target position
        float camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));

        //Get text size relative to the camera. If his dimension is too small, don't draw it.
        float textScale;

        //Rendering
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;
        while (itr.hasNext()) {

            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                textScale = (65.0f) / (n.getZ() + camDis);
                // Example: with a distance scale of 0.25, size 0.1 gives 0.025, which is not
                // drawn, while size 4 gives 1.0.
                textScale *= n.size;

                //If the text scaled is under 0.05, don't draw it.
                if (textScale > 0.05) {
                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    //Text scaling
                    int posX = (int) n.getViewportX() - (int) ((r.getWidth() / 2.0) * textScale);
                    int posY = (int) n.getViewportY() - (int) ((r.getHeight() / 2.0) * textScale);

                    //Draw text
                    if (textConfigViewProperties.isShadow()) {
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                        graphDrawable.getTextRenderer().draw(text, (int) (posX + 2.f * textScale), (int) (posY - 2.f * textScale), textScale);
                    }
                    graphDrawable.getTextRenderer().setColor(cRed, cGreen, cBlue, cAlpha);
                    graphDrawable.getTextRenderer().draw(text, posX, posY, textScale);
                }
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Same layout as the SCALED one-color method, but each text takes its node's r, g and b. Only
     * the alpha comes from the model.
     */
    private void drawGeneralNodeColorScaledTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Rendering
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;

        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                //Text scaling
                int posX = (int) n.getViewportX() - (int) r.getWidth() / 2;
                int posY = (int) n.getViewportY() - (int) r.getHeight() / 2;

                //Draw text
                if (textConfigViewProperties.isShadow()) {
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw(text, posX + 2, posY - 2);
                }
                // The node channels are passed as floats, so they are expected in the 0..1 range.
                graphDrawable.getTextRenderer().setColor(n.r, n.g, n.b, cAlpha);
                graphDrawable.getTextRenderer().draw(text, posX, posY);
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Draws only the selected nodes, in their own colors, at natural size. An empty selection or a
     * zero alpha returns before any renderer pass is opened.
     */
    private void drawGeneralNodeColorMouseTexts() {
        if (engine.getSelectedObjects().isEmpty()) {
            return;
        }

        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Rendering
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getSelectedObjects().iterator(); //Get selected node iterator
        Node n;

        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                //Text scaling
                int posX = (int) n.getViewportX() - (int) r.getWidth() / 2;
                int posY = (int) n.getViewportY() - (int) r.getHeight() / 2;

                //Draw text
                if (textConfigViewProperties.isShadow()) {
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw(text, posX + 2, posY - 2);
                }
                graphDrawable.getTextRenderer().setColor(n.r, n.g, n.b, cAlpha);
                graphDrawable.getTextRenderer().draw(text, posX, posY);
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * FIXED scaling with node colors. The text and its bounds are fetched only for nodes that pass
     * the 0.05 threshold.
     */
    private void drawGeneralNodeColorFixedTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Rendering
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        //Distance between camera position and target position
        float textScale, camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;

        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                // Same formula as the one-color FIXED method: camDis 200 and z 60 give 0.25.
                textScale = (65.0f) / (n.getZ() + camDis);

                //If the text scaled is under 0.05, don't draw it.
                if (textScale > 0.05) {
                    String text = n.text;
                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    //Text scaling
                    int posX = (int) n.getViewportX() - (int) ((r.getWidth() / 2.0) * textScale);
                    int posY = (int) n.getViewportY() - (int) ((r.getHeight() / 2.0) * textScale);

                    //Draw text
                    if (textConfigViewProperties.isShadow()) {
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                        graphDrawable.getTextRenderer().draw(text, (int) (posX + 2.f * textScale), (int) (posY - 2.f * textScale), textScale);
                    }
                    graphDrawable.getTextRenderer().setColor(n.r, n.g, n.b, cAlpha);
                    graphDrawable.getTextRenderer().draw(text, posX, posY, textScale);
                }
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * PROPORTIONAL scaling with node colors. Node size multiplies the distance scale before the
     * 0.05 threshold.
     */
    private void drawGeneralNodeColorProportionnalTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Rendering
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        //Distance between camera position and target position
        float textScale, camDis = (float) Math.sqrt(Math.pow(graphDrawable.getCameraTarget()[1] - graphDrawable.getCameraLocation()[1], 2) + Math.pow(graphDrawable.getCameraTarget()[2] - graphDrawable.getCameraLocation()[2], 2));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;

        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                textScale = (65.0f) / (n.getZ() + camDis);
                textScale *= n.size;

                //If the text scaled is under 0.05, don't draw it.
                if (textScale > 0.05) {
                    String text = n.text;
                    Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                    //Text scaling
                    int posX = (int) n.getViewportX() - (int) ((r.getWidth() / 2.0) * textScale);
                    int posY = (int) n.getViewportY() - (int) ((r.getHeight() / 2.0) * textScale);

                    //Draw text
                    if (textConfigViewProperties.isShadow()) {
                        graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                        graphDrawable.getTextRenderer().draw(text, (int) (posX + 2.f * textScale), (int) (posY - 2.f * textScale), textScale);
                    }
                    graphDrawable.getTextRenderer().setColor(n.r, n.g, n.b, cAlpha);
                    graphDrawable.getTextRenderer().draw(text, posX, posY, textScale);
                }
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Used for every INVERSE_NODE display mode. It draws all displayed labeled nodes at natural
     * size in the complement of their color.
     */
    private void drawGeneralInverseNodeColorTexts() {
        if (textConfigViewProperties.getAlpha() == 0) {
            return;
        }

        //Rendering
        float cAlpha = (textConfigViewProperties.getAlpha() / 100f);
        graphDrawable.getTextRenderer().beginRendering(graphDrawable.viewport.get(2), graphDrawable.viewport.get(3));

        Iterator<Object3d> itr = engine.getNodes(); //Get displayed node iterator
        Node n;

        while (itr.hasNext()) {
            n = (Node) itr.next().object;

            if (n.getLabel() != null) {
                String text = n.text;
                Rectangle2D r = graphDrawable.getTextRenderer().getBounds(text);

                //Text scaling
                int posX = (int) n.getViewportX() - (int) r.getWidth() / 2;
                int posY = (int) n.getViewportY() - (int) r.getHeight() / 2;

                //Draw text
                if (textConfigViewProperties.isShadow()) {
                    graphDrawable.getTextRenderer().setColor(0.0f, 0.0f, 0.0f, cAlpha / 3);
                    graphDrawable.getTextRenderer().draw(text, posX + 2, posY - 2);
                }
                // Each channel is subtracted from 1, so a node color of (0.2, 0.8, 1.0) gives text
                // of (0.8, 0.2, 0.0).
                graphDrawable.getTextRenderer().setColor(1f - n.r, 1f - n.g, 1f - n.b, cAlpha);
                graphDrawable.getTextRenderer().draw(text, posX, posY);
            }
        }

        graphDrawable.getTextRenderer().endRendering();
    }

    /**
     * Reacts only to SELECTED events and moves the property listener from the old model to the new
     * one.
     */
    @Override
    public void workspaceChanged(WorkspaceEvent event) {
        if (event.getType() == WorkspaceEvent.Type.SELECTED) {
            // The old model is unregistered first, so events from a workspace that is no longer
            // shown stop triggering recomputation.
            if (workspace.getTextConfigViewModel() != null) {
                workspace.getTextConfigViewModel().removePropertyChangeListener(this);
            }

            // The renderer and TextInfo objects are not rebuilt here. The new model's font takes
            // effect at the next reinit, through setSpace or a changeFont event.
            workspace = event.getWorkspace();
            textConfigViewProperties = workspace.getTextConfigViewModel();
            textConfigViewProperties.addPropertyChangeListener(this);
        }
    }

    /**
     * Must run before any font or display-mode event, since createCustomizedInfo iterates this
     * space. reinit runs first so the sizes are measured with the current font.
     */
    public void setSpace(Space space) {
        this.space = space;
        reinit();
        // With display mode NONE, nodes keep whatever TextInfo they already hold.
        if (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.NONE) {
            return;
        }

        // CUSTOM keeps the TextInfo each node holds and builds only the missing ones, while other
        // modes call buildInfo on a new TextInfo for every node.
        if (textConfigViewProperties.getMode() == TextConfigViewModel.TextInfoMode.CUSTOM) {
            createCustomizedInfo(true);
        } else {
            createCustomizedInfo(false);
        }
    }

    /**
     * Must be set before drawTexts, because every drawing method reads nodes or the selection from
     * this engine.
     */
    public void setEngine(AbstractEngine engine) {
        this.engine = engine;
    }
}
