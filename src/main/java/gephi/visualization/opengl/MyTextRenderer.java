/*
 * Text renderer without antialiasing or fractional metrics but with mipmapping, whose draw places
 * text in 3D at z = 0, scaled by scaleFactor.
 */
package gephi.visualization.opengl;

import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Font;

import javax.media.opengl.GLException;

public class MyTextRenderer extends TextRenderer {

    public MyTextRenderer(Font font) {
        super(font, false, false, null, true);
    }

    /**
     * Draws the specified String at the specified location.
     */
    public void draw(String text, int x, int y, float scaleFactor) throws GLException {
        draw3D(text, x, y, 0, scaleFactor);
    }
}
