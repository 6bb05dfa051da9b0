/*
 * Builds the main menu bar in two stages. The constructor only registers the base file, edit,
 * plugin, window and help menus, each with a numeric position. MainFrame then lets each controller
 * add its own menus through addMenu, and showMenus sorts everything by position and places it on
 * the bar. After the docking layout exists, createPerspectiveMenu and createViewMenu append
 * submenus to the window menu, because they read the perspectives and dockables. Two listener
 * classes keep the view check boxes and the dockables in step in both directions.
 */
package gephi.ui.mainframe;

import gephi.Application;
import gephi.controller.desktop.DesktopViewController;
import gephi.plugins.PluginManager;
import gephi.ui.IconLoader;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.dialog.AboutDialog;
import gephi.ui.dialog.OptionDialog.OptionDialog;
import gephi.ui.docking.MyDockableFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.docking.event.DockingEvent;
import org.flexdock.docking.event.DockingListener;
import org.flexdock.perspective.PerspectiveManager;

/**
 * Main application menu bar
 * <p>
 * Contains common menu bar items. The MenuBar items is closely controlled by MainFrame and it's controllers.
 *
 */
public class MenuBar extends JMenuBar {

	/** User Preferences reference */
	private UserPreferences prefs = Application.instance.getUserPreferences();
	/**
	 * Menus are looked up by key. A repeated key replaces only the map entry, while the menus list
	 * keeps both, so both still appear. Every plugin menu is registered under "", so only the last
	 * one can be found by key.
	 */
	private Map<String, JMenu> menuMap = new HashMap<String, JMenu>();//TODO use keys to allow external search of menus and links for modules
	/** Main file menu */
	private JMenu fileMenu;

	/** Main edit menu */
	private JMenu editMenu;
	/** Main window menu */
	private JMenu windowMenu;
	private JMenuItem resetPerspectiveItem;
	/** Main help menu */
	private JMenu helpMenu;
	private JMenuItem contentMenuItem;
	private JMenuItem aboutMenuItem;

	/**
	 * Every registered menu, kept in registration order until showMenus sorts it.
	 */
	private List<OrderedMenu> menus = new ArrayList<OrderedMenu>();

        /** Menu paired with its key, sorted by position */
        private class OrderedMenu implements Comparable<OrderedMenu> {
            private JMenu menu;
            private String key;
            private Integer position;

            public OrderedMenu(JMenu menu, String key, int position) {
                this.menu = menu;
                this.key = key;
                this.position = position;
            }

            /**
             * Menus are ordered by position alone. Collections.sort is stable, so menus with equal
             * positions keep their registration order.
             */
            public int compareTo(OrderedMenu o) {
               return position.compareTo(o.position);
            }
        }

	/**
	 * Creates the menu bar with common items and space for content
	 */
	public MenuBar() {
		initBaseMenu();
	}

	public JMenu getMenu(String key) {
		return menuMap.get(key);
	}

	/**
	 * The menu is only recorded here. It reaches the bar only when showMenus runs, so registering
	 * must happen before that call.
	 */
	public void addMenu(String key, JMenu menu, int position) {
		menuMap.put(key, menu);
                OrderedMenu oMenu = new OrderedMenu(menu, key, position);
                menus.add(oMenu);
	}

        /**
         * Sorts, then adds to the bar. With the base positions file 1, edit 2, plugins 50 and up,
         * window 98 and help 99, a controller menu at position 3 sits just after edit.
         */
        public void showMenus() {
            Collections.sort(menus);
            for (OrderedMenu m : menus)
                this.add(m.menu);
        }

	/**
	 * Fill the menu with default content
	 */
	private void initBaseMenu() {
		//File menu--------------------------------
		fileMenu = new JMenu(prefs.getStringLocale("main_fileMenu"));
		addMenu("main_fileMenu", fileMenu,1);
		//Edit menu--------------------------------

		editMenu = new JMenu();
		windowMenu = new JMenu();
		resetPerspectiveItem = new JMenuItem();
		helpMenu = new JMenu();
		contentMenuItem = new JMenuItem();
		ResourceAction aboutAction = new ResourceAction("helpMenu_about") {

			public void actionPerformed(ActionEvent e) {
				AboutDialog d = new AboutDialog(MenuBar.this.prefs.getStringLocale("helpMenu_about"));
				d.setVisible(true);
			}


		};

		aboutMenuItem = new JMenuItem(aboutAction);

		editMenu.setText(prefs.getStringLocale("main_editMenu"));
		JMenuItem preferencesItem = new JMenuItem(new ResourceAction("editMenu_preferences") {

			public void actionPerformed(ActionEvent e) {
				OptionDialog d = new OptionDialog();
				d.setVisible(true);
			}
		});
		editMenu.add(preferencesItem);
		addMenu("main_editMenu", editMenu, 2);

		// Plugin menus take consecutive positions in the order the PluginManager returns them. For
		// example, three plugins get 50, 51 and 52 and land between edit and window.
		int pluginPos = 50;
		for (JMenu m : PluginManager.instance.getPluginMenus()) {
			addMenu("", m, pluginPos);
			pluginPos++;
		}

		windowMenu.setText(prefs.getStringLocale("main_windowMenu"));
		resetPerspectiveItem.setText(prefs.getStringLocale("windowMenu_resetItem"));
		windowMenu.add(resetPerspectiveItem);
		resetPerspectiveItem.addActionListener(new ActionListener() {

			// Restores the default perspective, then explicitly displays four dockables by their
			// persistent ids, so they are shown again after the reset.
			public void actionPerformed(ActionEvent evt) {
				PerspectiveManager.getInstance().reset();
				PerspectiveManager.getInstance().display(DockingManager.getDockable("right.top.2"));
				PerspectiveManager.getInstance().display(DockingManager.getDockable("right.top.3"));
				PerspectiveManager.getInstance().display(DockingManager.getDockable("left2"));
				PerspectiveManager.getInstance().display(DockingManager.getDockable("left3"));
			}
		});
                windowMenu.addSeparator();
		addMenu("main_windowMenu", windowMenu, 98);

		helpMenu.setText(prefs.getStringLocale("main_helpMenu"));
		contentMenuItem.setText(prefs.getStringLocale("helpMenu_contents"));
		contentMenuItem.setIcon(IconLoader.getInstance().getIconResourcePNG("helpMenu_contents"));
		helpMenu.add(contentMenuItem);
		aboutMenuItem.setText(prefs.getStringLocale("helpMenu_about"));
		helpMenu.add(aboutMenuItem);
		addMenu("main_helpMenu", helpMenu, 99);
	}

	public void createPerspectiveMenu() {
		JMenu menu = new JMenu(prefs.getStringLocale("windowMenu_perspectiveMenu"));
		// Needs the view controller to be set on MainFrame before this runs. MainFrame calls it
		// near the end of initBaseUi.
		final DesktopViewController viewController = MainFrame.getInstance().getViewController();
		String[] perpTab = viewController.getPerspectives();
		for (final String p : perpTab) {
			JMenuItem mi = new JMenuItem(p);
			mi.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					viewController.loadPerspective(p);
				}
			});
			menu.add(mi);
		}
		// The submenu is built on the calling thread, but it is attached to the window menu on the
		// event thread. It lands after the reset item and the separator.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				windowMenu.add(menu);
			}
		});
	}

	public void createViewMenu() {
		JMenu menu = new JMenu(prefs.getStringLocale("windowMenu_viewMenu"));
		// Reads the names registered by the dockable factory, so this must follow
		// initPluginUi-style registration and the docking setup.
		String[] viewNameTab = MyDockableFactory.getInstance().getViewsName();
		List<String> excludeList = new ArrayList<String>();//TODO Better exclude system
		// The view whose dockable id is "right" is left out of the list.
		excludeList.add("right");
		for (int i = 0, size = viewNameTab.length; i < size; i++) {
			// Filters on the dockable's persistent id, not on the displayed name in viewNameTab.
			if (!excludeList.contains(MyDockableFactory.getInstance().getDockable(viewNameTab[i]).getPersistentId())) {
				Dockable d = MyDockableFactory.getInstance().getDockable(viewNameTab[i]);
				// The check box starts from the current docked state. Later changes arrive through
				// the ViewCheckDockingListener attached below.
				boolean shown = DockingManager.isDocked(d);
				JCheckBoxMenuItem mi = new JCheckBoxMenuItem(viewNameTab[i], shown);
				mi.addActionListener(new ViewCheckMenuItemListener(d));
				d.addDockingListener(new ViewCheckDockingListener(mi));
				menu.add(mi);
			}
		}

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				windowMenu.add(menu);
			}
		});

	}

	/**
	 * Used to show or hide a dockable view in current environment
	 *
	 */
	private static class ViewCheckMenuItemListener implements ActionListener {

		private Dockable d;

		public ViewCheckMenuItemListener(Dockable d) {
			this.d = d;
		}

		/**
		 * Toggles the view. A docked dockable is closed, and any other one is displayed.
		 */
		public void actionPerformed(ActionEvent e) {
			MainFrame.getInstance().getViewController();
			if (DockingManager.isDocked(d)) {
				DockingManager.close(d);
			} else {
				DockingManager.display(d);
			}
		}
	}

	/**
	 * Listener on dockable to change menu state
	 *
	 */
	private static class ViewCheckDockingListener implements DockingListener {

		JCheckBoxMenuItem mi;

		public ViewCheckDockingListener(JCheckBoxMenuItem mi) {
			this.mi = mi;
		}

		/**
		 * Marks the view as shown once it finishes docking, whether that came from this menu or
		 * from dragging.
		 */
		public void dockingComplete(DockingEvent evt) {
			mi.setSelected(true);
		}

		public void dockingCanceled(DockingEvent evt) {
		}

		public void dragStarted(DockingEvent evt) {
		}

		public void dropStarted(DockingEvent evt) {
		}

		/**
		 * Clears the check mark once the view is undocked, so the menu mirrors the layout.
		 */
		public void undockingComplete(DockingEvent evt) {
			mi.setSelected(false);
		}

		public void undockingStarted(DockingEvent evt) {
		}
	}
}
