package gephi.tools.user;

import gephi.tools.SelectionModel;
import gephi.tools.ToolConfig;
import gephi.tools.ToolImpl;
import gephi.tools.ToolLabel;
import gephi.visualization.opengl.AbstractEngine;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JPanel;

/**
 * Plain selection tool without any event handling.
 *
 */
@ToolLabel(key = "toolGraph_selectionTool")
@ToolConfig
public class SelectionTool implements ToolImpl {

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

        /**
         * The SelectionTool does not act on drag event.
         *
         * @param engine AbstractEngine
         */
        public void eventDrag(AbstractEngine engine) {

        }
        
        /*
        * Performs click event.
        */
        public void eventClick(AbstractEngine engine) {
                
        }

        /**
         * Activates a tool.
         */
        public void activate() {

        }

        /**
         * Stops a tool.
         */
        public void deactivate() {

        }

        /**
         * Gets a properties bar.
         *
         * @return null
         */
        public JPanel getPropertiesBar() {
                // Returns null, so callers must expect no properties bar for this tool.
                return null;
        }

        /**
         * Sets a selection model.  Not implemented.
         *
         * @param selectionModel SelectionModel
         */
        public void setSelectionModel(SelectionModel selectionModel) {

        }
}
