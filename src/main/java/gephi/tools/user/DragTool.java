/*
 * Moves each selected object with the mouse during a drag, keeping each object's offset from the
 * cursor. Only the drag event is enabled by its configuration, so the manager also turns on panel
 * dragging when this tool is activated.
 */
package gephi.tools.user;

import gephi.tools.SelectionModel;
import gephi.tools.ToolConfig;
import gephi.tools.ToolImpl;
import gephi.tools.ToolLabel;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;
import gephi.visualization.swing.GraphDrawable;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JPanel;

/**
 * Drags and moves selected nodes.
 *
 */
@ToolLabel(key = "toolGraph_dragTool")
@ToolConfig(eventDrag = true)
public class DragTool implements ToolImpl {

        /*
         * Performs selection event.
         */
        public void eventSelected(AbstractEngine engine) {
                
        }

        /*
         * Performs draw on graph.
         */
        public void drawOnGraph(GL gl, GLU glu) {

        }

        /*
         * Performs drag event.
         */
        public void eventDrag(AbstractEngine engine) {
                // The drawable supplies the current mouse drag position, used as the anchor for
                // every object.
                GraphDrawable gp = engine.getGraphDrawable();
                float[] drag = gp.getMouseDrag();
                for(Object3d obj : engine.getSelectedObjects()) {
                	float[] mouseDistance = obj.object.getDragDistanceFromMouse();
                	// The new position is the drag position plus the object's stored offset: a
                	// drag at (10, 5) with offset (-2, 3) puts the object at (8, 8); only x and y
                	// change.
                	obj.object.setX(drag[0]+mouseDistance[0]);
                	obj.object.setY(drag[1]+mouseDistance[1]);
                }
        }

        /*
         * Activate a tool.
         */
        public void activate() {

        }

        /*
         * Stop a tool.
         */
        public void deactivate() {

        }

        /*
         * Gets a properties bar.
         */
        public JPanel getPropertiesBar() {
                // No properties bar for this tool.
                return null;
        }

        /*
         * Sets a selection model.
         */
        public void setSelectionModel(SelectionModel selectionModel) {

        }

        /*
         * Performs click event.
         */
        public void eventClick(AbstractEngine engine) {
                
        }

}
