/*
 * On click, recolors the selected nodes with the chosen color and can spread a fading tint outward
 * level by level to ancestors, descendants or both. Each level is blended with a weight that
 * starts at 1 and is multiplied by percentage/100 after every level, and spreading stops once the
 * weight drops to 0.1 or below or no new nodes are found. The color, direction flags and
 * percentage live in fields that the controls of the properties bar update. Only the click event
 * is enabled by its configuration.
 */
package gephi.tools.user;

import gephi.Application;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.tools.SelectionModel;
import gephi.tools.ToolConfig;
import gephi.tools.ToolImpl;
import gephi.tools.ToolLabel;
import gephi.ui.UserPreferences;
import gephi.ui.component.JColorButton;
import gephi.visualization.opengl.AbstractEngine;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Colors selected nodes, optionally spreading a fading color to ancestors and descendants.
 *
 */
@ToolLabel(key = "toolGraph_colorTool")
@ToolConfig(eventClick = true)
public class ColorTool implements ToolImpl {
	
	//Default
	private Color color = Color.BLACK; 
	/**
	 * Defaults match the initial state of the properties bar controls: both check boxes start
	 * unchecked.
	 */
	private boolean goAncestors = false;
	private boolean goDescendants = false;
	private int percentage = 50;

        /*
         * Performs selection event.
         */
        public void eventSelected(AbstractEngine engine) {
                
        }
	
	/**
	 * Perform click event.
	 * 
	 * @param engine AbstractEngine
	 */
	public void eventClick(AbstractEngine engine) {
		// The engine's list is only read; the local variable is later pointed at each new level's
		// list.
		List<Node> selectedNodes = engine.getSpace().getSelectedNodes();
		// Holds every node already reached, so a node is colored at most once and cycles in the
		// graph still end the loop.
		Set<Node> totalSet = new HashSet<Node>(selectedNodes);
		
		List<Node> tempList;
		// Blend weight of the current level; the selected nodes get the full color.
		float currentAlpha = 1f;
		
		// With percentage 50 the weights are 1, 0.5, 0.25 and 0.125, then 0.0625 stops the loop,
		// so four levels are colored; with 0 only the selection is colored, and with 100 the loop
		// runs until no new node is reached.
		while (currentAlpha > 0.1f && !selectedNodes.isEmpty()) {
			tempList = new ArrayList<Node>();
			for(Node n : selectedNodes) {
				// Linear blend toward the chosen color scaled to 0..1: with weight 0.5, a red
				// value of 255 and an old n.r of 0, n.r becomes 0.5.
				n.r = currentAlpha*color.getRed()/255.0f+(1f-currentAlpha)*n.r;
				n.g = currentAlpha*color.getGreen()/255.0f+(1f-currentAlpha)*n.g;
				n.b = currentAlpha*color.getBlue()/255.0f+(1f-currentAlpha)*n.b;
			
				if(goAncestors) {
					for(Edge e : n.getEdgesIn()) {
						Node nAncestor = e.getNodeFrom();
						// Neighbours already reached are skipped, which also keeps a node found
						// through two parents from being added twice.
						if(!totalSet.contains(nAncestor)) {
							tempList.add(nAncestor);
							totalSet.add(nAncestor);
						}
					}
				}
				if(goDescendants) {
					for(Edge e : n.getEdgesOut()) {
						Node nDescendant = e.getNodeTo();
						if(!totalSet.contains(nDescendant)) {
							tempList.add(nDescendant);
							totalSet.add(nDescendant);
						}
					}
				}
			}
			
			// The next level is made of the newly found neighbours only.
			selectedNodes = tempList;
			// For example 1 * 50 / 100 = 0.5 for the second level.
			currentAlpha = currentAlpha * percentage / 100f;
		}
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
        	// Labels are read from the user preferences' localized strings.
        	UserPreferences prefs = Application.instance.getUserPreferences();
                // A new panel and new controls are built on each call, all writing into the same
                // fields of this tool.
                JPanel propertiesPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
                JColorButton colorButton = new JColorButton();
                colorButton.addPropertyChangeListener(JColorButton.EVENT_COLOR, new PropertyChangeListener() {
	
			public void propertyChange(PropertyChangeEvent evt) {
				JColorButton colorButton = (JColorButton) evt.getSource();
				// A null color leaves the previous color in place.
				if(colorButton.getColor() != null) {
					// new Color(int) reads the value as packed RGB.
					color = new Color(colorButton.getColor().intValue());
				}
			}
                	
                });
                
                JCheckBox ancestorsCheckBox = new JCheckBox(prefs.getStringLocale("toolGraph_colorTool_goAncestors"));
                ancestorsCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				goAncestors = ((JCheckBox)e.getSource()).isSelected();
			}
                });
                JCheckBox descendantsCheckBox = new JCheckBox(prefs.getStringLocale("toolGraph_colorTool_goDescendants"));
                descendantsCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				goDescendants = ((JCheckBox)e.getSource()).isSelected();
			}
                });
                // The spinner starts at the current percentage and allows 0 to 100 in steps of 1.
                JSpinner percentageSpinner = new JSpinner(new SpinnerNumberModel(percentage, 0, 100, 1));
                percentageSpinner.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				JSpinner percentageSpinner = (JSpinner)e.getSource();
				SpinnerNumberModel model = (SpinnerNumberModel) percentageSpinner.getModel();
				// The spinner value is read as an Integer, matching the integer model it was built
				// with.
				percentage = (Integer) model.getValue();
			}
                	
                });
                JLabel percentageLabel = new JLabel("%");
                propertiesPanel.add(colorButton);
                propertiesPanel.add(ancestorsCheckBox);
                propertiesPanel.add(descendantsCheckBox);
                propertiesPanel.add(percentageSpinner);
                propertiesPanel.add(percentageLabel);
                
                return propertiesPanel;
        }

        /*
         * Sets a selection model.
         */
        public void setSelectionModel(SelectionModel selectionModel) {

        }

}
