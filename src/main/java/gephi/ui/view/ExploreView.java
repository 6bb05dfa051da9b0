/*
 * Builds an explore docking view at "left.bottom" whose panel shows a minimap at the top when the
 * user preference enables it. That choice is made once, at construction. With the preference off,
 * minimapComponent stays null, space events change nothing and getMinimapComponent returns null.
 * When a space is selected, the minimap is bound to the graph controller's engine and given a
 * square size from the preference. Thumbnail events pass the image carried by the event to the
 * component.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.GraphController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.swing.Minimap;
import gephi.visualization.swing.MinimapComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ExploreView extends View implements SpaceListener {

    //Controller
    private GraphController graphController;
    //Components
    private JPanel globalExporePanel;
    /**
     * Null when the minimap preference was off at construction.
     */
    private MinimapComponent minimapComponent;

    public ExploreView(GraphController graphController) {
        this.graphController = graphController;

        initView();
    }

    //Docking
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        org.flexdock.view.View exploreView = new org.flexdock.view.View("left.bottom", prefs.getStringLocale("view_Explore"));
        // Asks for a 200 by 200 docked view.
        exploreView.setPreferredSize(new Dimension(200, 200));
        exploreView.setContentPane(globalExporePanel);
        exploreView.addAction("close");
        exploreView.setName(prefs.getStringLocale("view_Explore"));
        componentsList.add(exploreView);
    }

    private void initView() {
        //Global explore view
        globalExporePanel = new JPanel(new BorderLayout());

        //Minimap view panel
        UserPreferences prefs = Application.instance.getUserPreferences();
        if (prefs.isMinimapEnable()) {
            minimapComponent = new MinimapComponent();

            // The wrapper panel's default flow layout keeps the minimap at its preferred size
            // instead of stretching it across the whole north region.
            JPanel minimapPanel = new JPanel();
            minimapPanel.add(minimapComponent);
            globalExporePanel.add(minimapPanel, BorderLayout.NORTH);
        }
    }

    //SpaceListener
    public void spaceChanged(SpaceEvent event) {
        switch (event.getType()) {
            case SELECTED:
                // The engine comes from the application's graph controller, not from the
                // controller passed to the constructor.
                AbstractEngine engine = Application.instance.getGraphController().getEngine();
                UserPreferences prefs = Application.instance.getUserPreferences();

                //Minimap
                if (minimapComponent != null) {
                    minimapComponent.setEngine(engine);
                    minimapComponent.setPreferredSize(new Dimension(prefs.getMinimapSize(), prefs.getMinimapSize()));
                    // The size also goes into the static Minimap.MINIMAP_SIZE, which every Minimap
                    // shares; for example, a preference of 150 gives a 150 by 150 component and
                    // sets the static value to 150.
                    Minimap.MINIMAP_SIZE = prefs.getMinimapSize();
                    minimapComponent.revalidate();
                    minimapComponent.repaint();
                }
                break;
            case THUMBNAIL:
                if (minimapComponent != null) {
                    // The event data must be a BufferedImage here, or the cast throws
                    // ClassCastException.
                    minimapComponent.setMinimapImage((BufferedImage) event.getData());
                    minimapComponent.repaint();
                }
                break;
        }
    }

    //Menu
    public void configureMenuBar(MenuBar menuBar) {
    }

    //ToolBar
    public void configureToolBar(ToolBar toolBar) {
    }

    public MinimapComponent getMinimapComponent() {
        return minimapComponent;
    }
}
