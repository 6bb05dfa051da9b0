package gephi.tools;

import gephi.visualization.opengl.AbstractEngine;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JPanel;

/**
 * ToolImpl is the implement of a tool.
 *
 */
public interface ToolImpl {

	/**
	 * Gets a properties bar.
	 * 
	 * @return JPanel
	 */
	public JPanel getPropertiesBar();
	
	/**
	 * Sets a selection model.
	 * 
	 * @param selectionModel SelectionModel
	 */
	public void setSelectionModel(SelectionModel selectionModel);

	/**
	 * Activate a tool.
	 */
	public void activate();

	/**
	 * Stop a tool.
	 */
	public void deactivate();

	/**
	 * Perform click event.
	 * 
	 * @param engine AbstractEngine
	 */
	public void eventClick(AbstractEngine engine);

	/**
	 * Performs drag event.
	 * 
	 * @param engine AbstractEngine
	 */
	public void eventDrag(AbstractEngine engine);

	/**
	 * Performs selection event.
	 * 
         * @param engine AbstractEngine
	 */
	public void eventSelected(AbstractEngine engine);
	
        /**
         * Performs draw on graph.
         * 
         * @param gl GL
         * @param glu GLU
         */
        public void drawOnGraph(GL gl, GLU glu);
}
