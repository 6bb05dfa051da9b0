package gephi.controller;

import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

/**
 * A controller of the application. The start calls init() on each controller before the main
 * window is built; the main window then asks it once for its menu and tool bar items, and calls
 * onExiting when the application exits.
 */
public interface Controller {

	/** Builds the controller's views and registers its listeners */
	public void init();

	/** Adds the controller's items to the menu bar */
	public void configureMenuBar(MenuBar menubar);

	/** Adds the controller's items to the tool bar */
	public void configureToolBar(ToolBar toolbar);

	/** Called when the application exits */
	public void onExiting();
}
