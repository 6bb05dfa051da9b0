package gephi.tools;

import javax.swing.JPanel;

/**
 * Tool contains a tool. Tool is created from the reflexion on ToolImpl class.
 *
 */
public class Tool {

	/**
	 * Package-private so that ToolManager.init can fill these fields from the annotations; all
	 * stay null or false until then.
	 */
	String			key;

	ToolImpl		toolImpl;

	//Properties
	boolean			noSelectionCombo;
	boolean			drawOnGraph;

	//Action event
	boolean			eventClick;
	boolean			eventDrag;
	boolean			eventSelected;

	/**
	 * Creates a new instance of Tool
	 *
	 * @param toolImpl ToolImpl
	 */
	public Tool(ToolImpl toolImpl) {
		// Every call on this Tool is delegated to this implementation.
		this.toolImpl = toolImpl;
	}
	
	/**
	 * Activate a tool.
	 */
	public void activate() {
		toolImpl.activate();
	}

	/**
	 * Stop a tool.
	 */
	public void deactivate() {
		toolImpl.deactivate();
	}

	public String getKey() {
		return key;
	}

	/**
	 * Gets a properties bar.
	 * 
	 * @return JPanel
	 */
	public JPanel getPropertiesBar() {
		return toolImpl.getPropertiesBar();
	}

	public boolean isNoSelectionCombo() {
		return noSelectionCombo;
	}

	public void setNoSelectionCombo(boolean noSelectionCombo) {
		this.noSelectionCombo = noSelectionCombo;
	}

	public boolean isDrawOnGraph() {
		return drawOnGraph;
	}
}
