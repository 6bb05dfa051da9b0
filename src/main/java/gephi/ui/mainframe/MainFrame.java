package gephi.ui.mainframe;

import gephi.Application;
import gephi.controller.AlgosController;
import gephi.controller.Controller;
import gephi.controller.DynamicDataController;
import gephi.controller.GraphController;
import gephi.controller.SpaceController;
import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.desktop.DesktopViewController;
import gephi.controller.desktop.DesktopWorkspaceController;
import gephi.controller.desktop.FilterController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.controller.eventlistener.ProjectListener;
import gephi.plugins.PluginManager;
import gephi.ui.IconLoader;
import gephi.ui.UserPreferences;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.docking.MyPerspectiveFactory;
import gephi.ui.view.View;
import gephi.utils.progress.ProgressManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.flexdock.docking.DockingManager;
import org.flexdock.perspective.PerspectiveManager;
import org.flexdock.perspective.persist.FilePersistenceHandler;
import org.flexdock.perspective.persist.PersistenceHandler;
import org.flexdock.plaf.PlafManager;
import org.flexdock.view.Viewport;

/**
 * The application main window
 * <p>
 * This class represent the application main and only window. The MainFrame contains the MenuBar, ToolBar, Viewport and Status Bar.
 * The MainFrame is a control with two roles. First, it make the interface between all controllers and the menu bar and toolbar.
 * When a controller configure it's menu and toolbar items, MainFrame collect those objects and present them.
 * MainFrame also has methods to give access for controllers from it's sub-components, like a controller's factory. Secondly, the MainFrame holds
 * the window title, which follows the current project.
 * 
 */
public class MainFrame extends JFrame implements ProjectListener {

	/** Singleton instance */
	private static MainFrame instance;
	/** Controllers list, notified in insertion order */
	private List<Controller> controllers = new ArrayList<Controller>();//TODO sort by priority
	/** the Grahe controller */
	private GraphController graphController;//TODO will be in factory
	/** the Project controller */
	private DesktopProjectController projectController;
	/** the Workspace controller */
	private DesktopWorkspaceController workspaceController;
	/** the Space controller */
	private SpaceController spaceController;
	/** the Algorithms controller */
	private AlgosController algosController;
	/** the View controller */
	private DesktopViewController viewController;
	/** the Dynamic Data controller */
	private DynamicDataController dynamicController;
	private FilterController filterController;
	/** The application viewport */
	private Viewport viewport;
	/** The main progress manager */
	private ProgressManager mainProgressManager;
	/** The main, common UI tool bar */
	private ToolBar toolBar;

	/** Only constructor set title and icon image to the application */
	private MainFrame() {
		super("Gephi");// TODO: a configure properties
		ImageIcon imageIcon = IconLoader.getInstance().getIconResourcePNG("gephi_icon");
		setIconImage(imageIcon.getImage());
		// Closing the window must go through exitAction, which can refuse to exit when the project
		// is not closed, so Swing must not hide or dispose the frame by itself.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				exitAction();
			}
		});
		// Applies the saved geometry as soon as the frame exists. The extended state is only
		// applied later, in initBaseUi.
		UserPreferences prefs = Application.instance.getUserPreferences();
		setLocation(prefs.getJFrame_positionX(), prefs.getJFrame_positionY());
		setSize(prefs.getJFrame_width(), prefs.getJFrame_height());

	}

	/** Builds the base user interface: menus, tool bar, status bar and docking layout */
	public void initBaseUi() {

		//Translate JFileChooser buttons
		try {
			// invokeAndWait runs these puts on the event thread and blocks until they finish, so
			// the labels are in place before any file chooser is built. invokeAndWait throws if it
			// is called from the event thread, so initBaseUi must run on another thread.
			SwingUtilities.invokeAndWait(new Runnable() {

				public void run() {
					UserPreferences prefs = Application.instance.getUserPreferences();
					UIManager.put("FileChooser.saveButtonText", prefs.getStringLocale("fileChooser_saveBtn"));
					UIManager.put("FileChooser.openButtonText", prefs.getStringLocale("fileChooser_openBtn"));
					UIManager.put("FileChooser.directoryOpenButtonText", prefs.getStringLocale("fileChooser_openBtn"));
					UIManager.put("FileChooser.cancelButtonText", prefs.getStringLocale("fileChooser_cancelBtn"));
					UIManager.put("FileChooser.updateButtonText", prefs.getStringLocale("fileChooser_updateBtn"));
					UIManager.put("FileChooser.helpButtonText", prefs.getStringLocale("fileChooser_helpBtn"));
					UIManager.put("FileChooser.saveButtonToolTipText", prefs.getStringLocale("fileChooser_saveToolTip"));
					UIManager.put("FileChooser.openButtonToolTipText", prefs.getStringLocale("fileChooser_openToolTip"));
					UIManager.put("FileChooser.cancelButtonToolTipText", prefs.getStringLocale("fileChooser_cancelToolTip"));
					UIManager.put("FileChooser.updateButtonToolTipText", prefs.getStringLocale("fileChooser_updateToolTip"));
					UIManager.put("FileChooser.helpButtonToolTipText", prefs.getStringLocale("fileChooser_helpToolTip"));
					UIManager.put("FileChooser.lookInLabelText", prefs.getStringLocale("fileChooser_lookInLabelText"));
					UIManager.put("FileChooser.saveInLabelText", prefs.getStringLocale("fileChooser_saveInLabelText"));
					UIManager.put("FileChooser.filesOfTypeLabelText", prefs.getStringLocale("fileChooser_filesOfTypeLabelText"));
					UIManager.put("FileChooser.upFolderToolTipText", prefs.getStringLocale("fileChooser_upFolderToolTipText"));
					UIManager.put("FileChooser.fileNameLabelText", prefs.getStringLocale("fileChooser_fileNameLabelText"));
					UIManager.put("FileChooser.listViewButtonToolTipText", prefs.getStringLocale("fileChooser_listViewButtonToolTipTextlist"));
					UIManager.put("FileChooser.detailsViewButtonToolTipText", prefs.getStringLocale("fileChooser_detailsViewButtonToolTipText"));
					UIManager.put("FileChooser.viewMenuLabelText", prefs.getStringLocale("fileChooser_viewMenuLabelText"));
					UIManager.put("FileChooser.refreshActionLabelText", prefs.getStringLocale("fileChooser_refreshActionLabelText"));
					UIManager.put("FileChooser.newFolderActionLabelText", prefs.getStringLocale("fileChooser_newFolderActionLabelText"));
					UIManager.put("FileChooser.newFolderToolTipText", prefs.getStringLocale("fileChooser_newFolderActionLabelText"));
					UIManager.put("FileChooser.listViewActionLabelText", prefs.getStringLocale("fileChooser_listViewActionLabelText"));
					UIManager.put("FileChooser.detailsViewActionLabelText", prefs.getStringLocale("fileChooser_detailsViewActionLabelText"));

				}
			});
		} catch (InterruptedException ex) {
		} catch (InvocationTargetException ex) {
		}

		JPanel all = new JPanel(new BorderLayout(0, 0));
		all.setBorder(new EmptyBorder(3, 3, 3, 3));
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		MenuBar mn = new MenuBar();
		setJMenuBar(mn);
		toolBar = new ToolBar();
		toolBar.setFloatable(false);
		cp.add(toolBar, BorderLayout.NORTH);

		// Controllers are asked for their menu and tool bar items only here, and the menus are
		// attached right after. Every controller setter must therefore run before initBaseUi, or
		// that controller's items never appear.
		addMenuAndToolBarFromControllers(mn, toolBar);
		mainProgressManager = new ProgressManager();
		StatusBar bar = new StatusBar();
		cp.add(bar, BorderLayout.SOUTH);
		viewport = new Viewport();
		PlafManager.setPreferredTheme("win32");
		// The dockable factory and main docking port are set before the perspective factory and
		// the current perspective, which may need to build dockables.
		DockingManager.setDockableFactory(MyDockableFactory.getInstance());
		DockingManager.setMainDockingPort(this, "center");
		PerspectiveManager.setFactory(new MyPerspectiveFactory());
		PerspectiveManager.getInstance().setCurrentPerspective("default", true);
		// The persistence handler must be installed before loadLayoutModel, which reads through
		// it.
		PersistenceHandler p = FilePersistenceHandler.createDefault("default.xml");
		PerspectiveManager.setPersistenceHandler(p);
		DockingManager.setFloatingEnabled(true);
		// A false return and an exception are treated alike: both leave the perspective to be
		// reset once the frame is shown.
		boolean successLoaded = true;
		try {
			successLoaded = DockingManager.loadLayoutModel();
		} catch (Exception e) {
			successLoaded = false;
		}
		all.add(viewport, BorderLayout.CENTER);
		cp.add(all, BorderLayout.CENTER);
		toolBar.createEnvironementButtons();

		UserPreferences prefs = Application.instance.getUserPreferences();
		try {
			// Geometry and extended state are reapplied on the event thread. For example, a saved
			// maximized state takes effect here, not in the constructor.
			SwingUtilities.invokeAndWait(new Runnable() {

				public void run() {
					setLocation(prefs.getJFrame_positionX(), prefs.getJFrame_positionY());
					setSize(prefs.getJFrame_width(), prefs.getJFrame_height());
					setExtendedState(prefs.getJFrame_state());
				}
			});
		} catch (InterruptedException ex) {
		} catch (InvocationTargetException ex) {
		}
		// The layout is restored before the frame becomes visible, and auto-persist is switched on
		// only after that.
		DockingManager.restoreLayout();
		setVisible(true);
		DockingManager.setAutoPersist(true);

		if (!successLoaded) {
			// The reset lays out the shown dock, so it runs on the event thread like the lines above.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						PerspectiveManager.getInstance().reset();
					}
				});
			} catch (InterruptedException ex) {
			} catch (InvocationTargetException ex) {
			}
		}
		// These menus are built after the layout is restored, so each view check box starts from
		// the actual docked state. createPerspectiveMenu also needs the view controller to be set.
		mn.createPerspectiveMenu();
		mn.createViewMenu();

		// Requires the project controller to be set already. Title updates start from this point.
		projectController.addProjectListener(this);
	}

    /** Registers the dockable components of every plugin view */
	public void initPluginUi() {

		// Each plugin view initialises its docking before its components are registered with the
		// shared factory.
		MyDockableFactory df = MyDockableFactory.getInstance();
		for (View v : PluginManager.instance.getPluginViews()) {
			v.initDocking();
			df.registerComponentsFromViews(v);
		}


	}

	/**
	 * Get the unique instance of MainFrame
	 * @return the MainFrame unique instance
	 */
	public static synchronized MainFrame getInstance() {
		// Lazy singleton. The first call runs the constructor, which reads Application.instance
		// preferences, so those must already exist.
		if (instance == null) {
			instance = new MainFrame();
		}
		return instance;
	}

	/**
	 * The title is changed on the event thread because project events may come from elsewhere. A
	 * project named Demo gives "Gephi - Demo". Other event types leave the title unchanged.
	 */
	public void projectChanged(final ProjectEvent event) {
		switch (event.getType()) {
		case ADD:
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					setTitle("Gephi - " + event.getProject().getName());
				}
			});

			break;
		case DELETE:
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					setTitle("Gephi");
				}
			});
		}
	}

	/** Exit application on main window close view */
	public void exitAction() {//TODO save before quit (announce to all controllers?)
		// If closeProject returns false, nothing else happens and the window stays open.
		if (projectController.closeProject()) {
			// Controllers are notified in the order their setters were called.
			Iterator<Controller> itr = controllers.iterator();
			while (itr.hasNext()) {
				Controller element = itr.next();
				element.onExiting();
			}
			// The datasource controller has no setter here, so it is notified after the others.
			((Controller) Application.instance.getDatasourceController()).onExiting();
			// Geometry is saved after the controllers are notified and before the process ends.
			// System.exit(0) never returns.
			UserPreferences prefs = Application.instance.getUserPreferences();
			prefs.setJFrame_state(getExtendedState());//TODO do better
			prefs.setJFrame_positionX(getX());
			prefs.setJFrame_positionY(getY());
			prefs.setJFrame_width(getWidth());
			prefs.setJFrame_height(getHeight());
			prefs.write();
			System.exit(0);
		}
	}
	
	private void addMenuAndToolBarFromControllers(MenuBar menubar, ToolBar toolbar) {
		Iterator<Controller> itr = controllers.iterator();
		while (itr.hasNext()) {
			Controller element = itr.next();
			element.configureMenuBar(menubar);
			element.configureToolBar(toolbar);
		}
		menubar.showMenus();
	}

	public GraphController getGraphController() {
		return graphController;
	}

	public void setGraphController(GraphController grapheController) {
		this.graphController = grapheController;
		// Each setter appends to the list, so calling one twice makes that controller configure
		// menus and receive onExiting twice.
		controllers.add(grapheController);
	}

	public void setProjectController(DesktopProjectController projectController) {
		this.projectController = projectController;
		controllers.add(projectController);
	}

	public DesktopProjectController getProjectController() {
		return projectController;
	}

	public DesktopWorkspaceController getWorkspaceController() {
		return workspaceController;
	}

	public void setWorkspaceController(DesktopWorkspaceController environmentController) {
		this.workspaceController = environmentController;
		controllers.add(environmentController);
	}

	public SpaceController getSpaceController() {
		return spaceController;
	}

	public void setSpaceController(SpaceController spaceController) {
		this.spaceController = spaceController;
		controllers.add(spaceController);
	}

	public AlgosController getAlgosController() {
		return algosController;
	}

	public void setAlgosController(AlgosController algosController) {
		this.algosController = algosController;
		controllers.add(algosController);
	}

	public DesktopViewController getViewController() {
		return viewController;
	}

	public void setViewController(DesktopViewController viewController) {
		this.viewController = viewController;
		controllers.add(viewController);
	}

	public FilterController getFilterController() {
		return filterController;
	}

	/**
	 * The filter controller is not added to the controller list, so it gets no menu or tool bar
	 * configuration and no onExiting call.
	 */
	public void setFilterController(FilterController filterController) {
		this.filterController = filterController;
	}

	public ProgressManager getMainProgressManager() {
		return mainProgressManager;
	}

	public void setDynamicDataController(DynamicDataController dynamicController) {
		this.dynamicController = dynamicController;
		controllers.add(dynamicController);
	}

	public ToolBar getToolBar() {
		return toolBar;
	}
}
