/*
 * Builds a docking view titled with the localized console name that can be closed and pinned, with
 * a Console panel as its content, and adds it to the inherited componentsList. The docking, menu
 * bar and tool bar hooks do nothing.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.io.Console;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.io.IOException;

import javax.swing.JPanel;

public class ConsoleView extends View {

    //Debug
    private static boolean DEBUG = false;
    //Components
    private JPanel consolePanel;

    public ConsoleView() {
        try {
            // Only with DEBUG set is an empty JPanel shown in place of the Console panel.
            if (!DEBUG) {
                consolePanel = new Console();
            } else {
                consolePanel = new JPanel();
            }
        } catch (IOException ex) {
        }
        org.flexdock.view.View consoleView;

        UserPreferences prefs = Application.instance.getUserPreferences();
        // The same localized string is used both as the view's title and as its component name.
        consoleView = new org.flexdock.view.View(prefs.getStringLocale("view_Console"));
        consoleView.setContentPane(consolePanel);
        consoleView.addAction("close");
        consoleView.addAction("pin");
        consoleView.setName(prefs.getStringLocale("view_Console"));
        componentsList.add(consoleView);
    }

    public void initDocking() {
    }

    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }
}
