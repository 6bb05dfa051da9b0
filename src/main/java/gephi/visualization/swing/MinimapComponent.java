/*
 * Draws the minimap image at the origin, unscaled, and a red outline of the camera's view over it.
 * Each setViewRectangle call stores the rectangle and asks for a repaint. Presses and drags hand
 * their pixel position to the engine, but only once both an engine and an image have been set.
 * Because the image is drawn at the origin, component pixels are the image pixels that
 * Minimap.toGraph expects.
 */
package gephi.visualization.swing;

import gephi.visualization.opengl.AbstractEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the minimap image and the rectangle seen by the camera; a click or drag moves the camera
 * there.
 */
public class MinimapComponent extends JComponent {

    private AbstractEngine engine;
    private BufferedImage minimapImage;
    private Rectangle viewRectangle;

    public MinimapComponent() {
        // The preferred size equals Minimap's image side, so the whole image fits with no scaling,
        // one pixel to one pixel.
        setPreferredSize(new Dimension(Minimap.MINIMAP_SIZE, Minimap.MINIMAP_SIZE));
        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                move(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                move(e);
            }
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
    }

    private void move(MouseEvent e) {
        // Clicks are ignored until both an engine and an image are set: with no image there is
        // nothing on screen for the position to refer to.
        if (engine != null && minimapImage != null) {
            engine.moveFromMinimap(e.getX(), e.getY());
        }
    }

    public void setEngine(AbstractEngine engine) {
        this.engine = engine;
    }

    public void setMinimapImage(BufferedImage minimapImage) {
        this.minimapImage = minimapImage;
    }

    public void setViewRectangle(Rectangle viewRectangle) {
        this.viewRectangle = viewRectangle;
        // Minimap.setViewArea calls this on each update, and the outline only changes on screen
        // through this repaint.
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The white fill covers any part of a component larger than the image, and the whole
        // component before the first image arrives.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (minimapImage != null) {
            g.drawImage(minimapImage, 0, 0, null);
            if (viewRectangle != null) {
                g.setColor(Color.RED);
                g.drawRect(viewRectangle.x, viewRectangle.y, viewRectangle.width, viewRectangle.height);
            }
        }
        g.setColor(Color.GRAY);
        // The border is drawn at width - 1 and height - 1 so its right and bottom edges stay
        // inside the component.
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
