package gephi;

import gephi.controller.AlgosController;
import gephi.controller.DatasourceController;
import gephi.controller.DynamicDataController;
import gephi.controller.GraphController;
import gephi.controller.ProjectController;
import gephi.controller.SpaceController;
import gephi.controller.WorkspaceController;
import gephi.controller.desktop.DesktopAlgosController;
import gephi.controller.desktop.DesktopDatasourceController;
import gephi.controller.desktop.DesktopDynamicDataController;
import gephi.controller.desktop.DesktopGraphController;
import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.controller.desktop.DesktopViewController;
import gephi.controller.desktop.DesktopWorkspaceController;
import gephi.controller.desktop.FilterController;
import gephi.io.FileUserPreferences;
import gephi.plugins.PluginManager;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

/**
 * Starts the application and gives access to the preferences and to the one instance of each
 * controller.
 */
public class Application {

	/** Set first, before anything reads the preferences or a controller */
	public static Application instance;
	private UserPreferences userPreferences;
	private DesktopProjectController projectController;
	private DesktopWorkspaceController workspaceController;
	private DesktopSpaceController spaceController;
	private DesktopGraphController graphController;
	private DesktopAlgosController algosController;
	private DesktopViewController viewController;
	private DesktopDynamicDataController dynamicDataController;
	private FilterController filterController;
	private DesktopDatasourceController datasourceController;

	/**
	 * Must run on the main thread, not the event thread: MainFrame.initBaseUi waits on the event
	 * thread.
	 */
	public static void main(String[] args) {
		instance = new Application();

		// Preferences first: the main frame, actions and progress managers read them.
		instance.userPreferences = new FileUserPreferences();
		// Java2D and proxy settings only take effect before the first AWT use.
		UserPreferences prefs = instance.userPreferences;
		System.setProperty("sun.java2d.opengl", String.valueOf(prefs.isJava2dPipelineEnable()));
		System.setProperty("sun.java2d.noddraw", String.valueOf(prefs.isJava2dNoddraw()));
		System.setProperty("sun.java2d.opengl.fbobject", String.valueOf(!prefs.isJava2dDisableFBO()));
		if (prefs.isProxyEnable()) {
			System.setProperty("http.proxyHost", prefs.getProxyHost());
			System.setProperty("http.proxyPort", String.valueOf(prefs.getProxyPort()));
		}

		PluginManager.instance = new PluginManager();

		// Every controller exists before any init(), since the inits reach each other through
		// this instance.
		instance.projectController = new DesktopProjectController();
		instance.workspaceController = new DesktopWorkspaceController();
		instance.spaceController = new DesktopSpaceController();
		instance.graphController = new DesktopGraphController();
		instance.algosController = new DesktopAlgosController();
		instance.viewController = new DesktopViewController();
		instance.dynamicDataController = new DesktopDynamicDataController();
		instance.filterController = new FilterController();
		instance.datasourceController = new DesktopDatasourceController();

		// Setter order is the menu configuration and onExiting order; each setter runs once.
		MainFrame mainFrame = MainFrame.getInstance();
		mainFrame.setProjectController(instance.projectController);
		mainFrame.setWorkspaceController(instance.workspaceController);
		mainFrame.setSpaceController(instance.spaceController);
		mainFrame.setGraphController(instance.graphController);
		mainFrame.setAlgosController(instance.algosController);
		mainFrame.setViewController(instance.viewController);
		mainFrame.setDynamicDataController(instance.dynamicDataController);
		mainFrame.setFilterController(instance.filterController);

		// The graph controller's init must come before any Space is built.
		instance.viewController.init();
		instance.projectController.init();
		instance.dynamicDataController.init();
		instance.workspaceController.init();
		instance.spaceController.init();
		instance.graphController.init();
		instance.algosController.init();
		instance.filterController.init();
		instance.datasourceController.init();

		mainFrame.initPluginUi();
		mainFrame.initBaseUi();
		instance.viewController.viewsLoaded();
	}

	public UserPreferences getUserPreferences() {
		return userPreferences;
	}

	public GraphController getGraphController() {
		return graphController;
	}

	public SpaceController getSpaceController() {
		return spaceController;
	}

	public WorkspaceController getWorkspaceController() {
		return workspaceController;
	}

	public ProjectController getProjectController() {
		return projectController;
	}

	public AlgosController getAlgosController() {
		return algosController;
	}

	public DatasourceController getDatasourceController() {
		return datasourceController;
	}

	public DynamicDataController getDynamicDataController() {
		return dynamicDataController;
	}

	public DesktopViewController getViewController() {
		return viewController;
	}
}
