/*
 * A non-opaque panel whose background painter draws a grey matte, then translucent white
 * pinstripes 5 pixels apart, then a gloss on top, in the order the compound painter lists them.
 */
package gephi.ui.filter;

import java.awt.Color;
import java.awt.Rectangle;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;

public class TonguePanel extends JXPanel{

    private static final int TONGUE_GAP = 4;

    private Rectangle clip;

    public TonguePanel() {
        GlossPainter gloss = new GlossPainter();
        PinstripePainter stripes = new PinstripePainter();
        stripes.setPaint(new Color(1,1,1,0.17f));
        stripes.setSpacing(5);
        MattePainter matte = new MattePainter(new Color(120,120,120));
        setBackgroundPainter(new CompoundPainter(new Painter[]{matte,stripes,gloss}));
        
        setOpaque(false);
    }

}
