package gephi.visualization.selectionTools;

import gephi.tools.SelectionModel;
import gephi.visualization.opengl.AbstractEngine;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Area around the mouse in which objects are selected. An object is in the area when the
 * distance from the mouse to its projected centre is below its projected radius plus
 * {@link #getSelectionSize()} (see Object3d.selectionTest).
 */
public abstract class SelectionArea {

    protected SelectionModel selectionModel;
    protected AbstractEngine engine;

    public void setSelectionModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void setEngine(AbstractEngine engine) {
        this.engine = engine;
    }

    /**
     * Radius of the area around the mouse, in pixels.
     */
    public abstract float getSelectionSize();

    /**
     * True when only the nearest object under the mouse is selected.
     */
    public boolean isSingleSelection() {
        return false;
    }

    /**
     * Draws the outline of the area around the mouse, in window coordinates. Nothing is drawn
     * for an area without size.
     */
    public void drawArea(GL gl, GLU glu) {
        if (engine == null) {
            return;
        }
        float size = getSelectionSize();
        if (size <= 0) {
            return;
        }
        float[] mouse = engine.getGraphDrawable().getMouseViewportPosition();
        int width = engine.getGraphDrawable().getViewportWidth();
        int height = engine.getGraphDrawable().getViewportHeight();

        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrtho(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glDisable(GL.GL_LIGHTING);
        gl.glColor4f(0.5f, 0.5f, 0.5f, 0.8f);
        gl.glBegin(GL.GL_LINE_LOOP);
        for (int i = 0; i < 32; i++) {
            double angle = 2 * Math.PI * i / 32;
            gl.glVertex3f(mouse[0] + size * (float) Math.cos(angle), mouse[1] + size * (float) Math.sin(angle), 0f);
        }
        gl.glEnd();
        gl.glPopMatrix();
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL.GL_MODELVIEW);
    }
}
