package gephi.controller;

import gephi.ui.docking.FlyingPanel;
import gephi.visualization.swing.GraphDrawable;

import java.util.List;

/**
 * Gives the flying panels shown over the graph view.
 */
public interface ViewController {

	public List<FlyingPanel> getFlyingPanelsToAdd(GraphDrawable graphePanel);

	public void closeFlyingPanel(FlyingPanel fp);
}
