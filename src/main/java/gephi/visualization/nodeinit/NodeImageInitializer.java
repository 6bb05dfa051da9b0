package gephi.visualization.nodeinit;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.ui.UserPreferences;
import gephi.visualization.NodeInitializer;
import gephi.visualization.opengl.Object3d;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Abstract implementation of the {@link gephi.visualization.NodeInitializer} related to any node painted as a 2d image.
 * 
 * 
 * @see gephi.visualization.NodeInitializer
 */
public abstract class NodeImageInitializer implements NodeInitializer {

    @Override
    public JPanel getPanel() {
        // Image initializers offer no settings panel.
        return null;
    }
    
    /**
     * Returns the {@link java.awt.image.BufferedImage} of the image to represent.
     * @param node the node to draw.
     * @return a {@link java.awt.image.BufferedImage} of the image to represent.
     */
    public abstract BufferedImage getImage(Node node);

    @Override
    public Object3d<Node> initNodeObject(Node n) {
        // Gives no 3D object; fromImageToSVG draws from getImage instead.
        return null;
    }

    @Override
    public String toString() {
        // getName is left to subclasses, which supply the locale key resolved here.
        UserPreferences prefs = Application.instance.getUserPreferences();
        return prefs.getStringLocale(getName());
    }
}
