package gephi.visualization.swing;

import gephi.Application;
import gephi.controller.desktop.DesktopViewController;
import gephi.ui.docking.FlyingPanel;
import gephi.ui.view.GraphPanelView;

import java.awt.Component;
import java.awt.Container;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLJPanel;
import javax.swing.JLayeredPane;

/**
 * Lightweight graph view: a GL panel filling a layered pane, over which the flying panels of the
 * fullscreen perspective float.
 */
public class GraphPanel extends GraphDrawable {

    private GLJPanel glPanel;
    private JLayeredPane panel;

    public GraphPanel(GraphPanelView graphPanelView) {
        super(graphPanelView);
    }

    @Override
    protected GLAutoDrawable createGLDrawable(GLCapabilities capabilities) {
        glPanel = new GLJPanel(capabilities);
        panel = new JLayeredPane() {

            @Override
            public void doLayout() {
                // The GL panel always fills the pane; flying panels keep their own bounds.
                glPanel.setBounds(0, 0, getWidth(), getHeight());
            }
        };
        panel.add(glPanel, JLayeredPane.DEFAULT_LAYER);
        return glPanel;
    }

    /**
     * Also adds the flying panels when the fullscreen perspective is on.
     */
    @Override
    public void init() {
        super.init();
        DesktopViewController viewController = Application.instance.getViewController();
        if ("fullscreen".equals(viewController.getCurrentPerspective())) {
            for (FlyingPanel flyingPanel : viewController.getFlyingPanelsToAdd(this)) {
                flyingPanel.setGraphePanel(this);
                panel.add(flyingPanel, JLayeredPane.PALETTE_LAYER);
            }
        }
    }

    @Override
    public Component getGraphComponent() {
        return panel;
    }

    /**
     * The container holding the flying panels.
     */
    public Container getPanel() {
        return panel;
    }
}
