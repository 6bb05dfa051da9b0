/*
 * Shows one button per graph action in a dockable panel and adds a menu with the same actions.
 * Both draw on Swing actions stored in the view's action map, keyed by the action enum. Actions
 * start disabled, are enabled by a space INIT event, and are disabled again by a workspace DISABLE
 * event. A click hands the controller's matching action back to the controller.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.GraphController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.graphactions.GraphAction;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;

public class GraphActionView extends View implements SpaceListener, WorkspaceListener{
	private JPanel globalPanel;
	//Data
	private GraphController graphController;

	public GraphActionView(GraphController graphController) {
		this.graphController=graphController;
		// initView reads the actions that createActions stores, so this order must hold.
		createActions();
		initView();
	}

	@Override
	public void initDocking(){
		UserPreferences prefs=Application.instance.getUserPreferences();

		// The docking id places the view, and its title comes from the locale key.
		final org.flexdock.view.View graphActionView=new org.flexdock.view.View("right.top.2",prefs.getStringLocale("view_GraphAction"));
		graphActionView.setPreferredSize(new Dimension(200, 200));
		graphActionView.setContentPane(globalPanel);
		graphActionView.addAction("close");
		graphActionView.setName(prefs.getStringLocale("view_GraphAction"));
		componentsList.add(graphActionView);
	}
	
	private void createActions(){
		ActionMap actions=getActionMap();

		for(final GraphAction.Actions actionEnum:GraphAction.Actions.values()){
			final GraphAction action=graphController.getGraphAction(actionEnum);
			// The anonymous action captures this enum's controller action, so a click passes
			// exactly that object to doAction.
			actions.put(actionEnum, new ResourceAction(action.getKey()){

				@Override
				public void actionPerformed(ActionEvent e) {
					graphController.doAction(action);
				}
			});
			// Stays disabled until a space INIT event arrives.
			actions.get(actionEnum).setEnabled(false);
		}
	}

	private void initView(){
		UserPreferences prefs=Application.instance.getUserPreferences();
		// One row per enum value in a single column, so with four actions the buttons stack in a
		// 4x1 grid.
		globalPanel=new JPanel(new GridLayout(GraphAction.Actions.values().length,1));

		ActionMap actions=getActionMap();
		for(GraphAction.Actions actionEnum:GraphAction.Actions.values()){
			JButton button=new JButton(actions.get(actionEnum));
			globalPanel.add(button);
		}
	}


	@Override
	public void spaceChanged(SpaceEvent event) {
		ActionMap actions=getActionMap();
		switch(event.getType()){
		case INIT:
			for(GraphAction.Actions actionEnum:GraphAction.Actions.values()){
				// Every action is enabled, with no per-action check.
				actions.get(actionEnum).setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void workspaceChanged(final WorkspaceEvent event) {
		ActionMap actions=getActionMap();
		switch(event.getType()){
		case DISABLE:
			for(GraphAction.Actions actionEnum:GraphAction.Actions.values()){
				actions.get(actionEnum).setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void configureMenuBar(MenuBar menuBar) {
		UserPreferences prefs=Application.instance.getUserPreferences();
		ActionMap actions=getActionMap();
		
		JMenu actionsMenu=new JMenu(prefs.getStringLocale("graphAction_menu"));

		for(GraphAction.Actions actionEnum:GraphAction.Actions.values()){
			// The menu items share the button's Action objects, so enabling or disabling one
			// updates both.
			actionsMenu.add(actions.get(actionEnum));
		}
		
		menuBar.addMenu("graphAction_menu", actionsMenu, 12);
	}

	@Override
	public void configureToolBar(ToolBar toolBar) {
	}

}
