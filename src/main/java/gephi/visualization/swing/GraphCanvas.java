/*
 * Supplies GraphDrawable with a GLCanvas as both its GL drawable and its shown component.
 * GraphDrawable.init calls createGLDrawable, so getGraphComponent returns null until then.
 */
package gephi.visualization.swing;

import gephi.ui.view.GraphPanelView;

import java.awt.Component;
import java.awt.Dimension;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;

/**
 * Heavyweight graph view: a GL canvas.
 */
public class GraphCanvas extends GraphDrawable {

    private GLCanvas canvas;

    public GraphCanvas(GraphPanelView graphPanelView) {
        super(graphPanelView);
    }

    @Override
    protected GLAutoDrawable createGLDrawable(GLCapabilities capabilities) {
        canvas = new GLCanvas(capabilities);
        // Lets the surrounding docking layout shrink the view.
        canvas.setMinimumSize(new Dimension(0, 0));
        return canvas;
    }

    @Override
    public Component getGraphComponent() {
        return canvas;
    }
}
