/*
 * Shows an empty output slot under a filter box as a short tongue with a flat down-arrow button.
 * Pressing the button opens the father box's arrow menu for this slot, shown just under the
 * button. A FilterBox creates one tongue per free slot and swaps it for a real box when a filter
 * is chosen there. As a Boxable it takes its position and width from the father's layout pass,
 * holds no children, and rebuilds its rounded outline whenever it gets a new width.
 */
package gephi.ui.filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.icon.ArrowResizableIcon;
import org.jvnet.flamingo.common.icon.ResizableIcon;

public class ArrowTonguePanel extends JPanel implements Boxable {

    /**
     * Inset in pixels on each side of the outline; with a panel width of 50 the outline is 42 wide
     * and starts at x 4.
     */
    private static final int TONGUE_GAP = 4;
    /**
     * Stays null after construction, because the width is still 0 then; it is built once
     * setNewPreferredWidth gives a positive width.
     */
    private Area drawArea;
    private int w;
    private int h;
    private int arc;
    /**
     * The box whose arrow menu the button opens; setFather replaces it when the tongue is placed
     * in a box.
     */
    private FilterBox filterBox;
    /**
     * Slot index in the father's child list; it is passed to the arrow menu and reported by
     * getPosition.
     */
    private int position;
    /**
     * Used as the arrow panel's background, with layers painted in order: gray matte, then
     * translucent white stripes every 5 pixels, then gloss.
     */
    private CompoundPainter backPainter;

    public ArrowTonguePanel(FilterBox filterBox, int position) {
        super(new BorderLayout());
        this.filterBox = filterBox;
        this.position = position;
        this.setOpaque(false);

        GlossPainter gloss = new GlossPainter();
        PinstripePainter stripes = new PinstripePainter();
        stripes.setPaint(new Color(1f, 1f, 1f, 0.17f));
        stripes.setSpacing(5d);
        MattePainter matte = new MattePainter(new Color(120, 120, 120));

        backPainter = new CompoundPainter(new Painter[]{matte, stripes, gloss});

        this.setMinimumSize(new Dimension(30, 50));
        // init must run after backPainter is built, because the arrow panel takes it as its
        // background.
        init();
        initDrawing();

    }

    protected void init() {
        JXPanel arrowPanel = new JXPanel();
        arrowPanel.setOpaque(false);
        ResizableIcon icon = new ArrowResizableIcon(7, SwingConstants.SOUTH);
        final JCommandButton addChildButton = new JCommandButton(null, icon);
        addChildButton.setFlat(true);
        addChildButton.putClientProperty("flamingo.internal.commandButton.ui.emulateSquare", Boolean.TRUE);
        // Sized to the icon plus 4 pixels each way, so the flat button hugs the arrow.
        addChildButton.setPreferredSize(new Dimension(addChildButton.getIcon().getIconWidth() + 4, addChildButton.getIcon().getIconHeight() + 4));
        addChildButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // filterBox is read at click time, so a father set later through setFather is the
                // one asked for the menu.
                FilterBox box = filterBox;
                JPopupMenu popup = box.getArrowMenu(position);
                // The popup's top-left sits at the button's left edge, directly below it.
                popup.show(addChildButton, 0, addChildButton.getHeight());
            }
        });
        arrowPanel.add(addChildButton);
        arrowPanel.setBackgroundPainter(backPainter);
        this.add(arrowPanel, BorderLayout.NORTH);
    }

    protected void initDrawing() {
        // With width 0 the outline width would be 0 - 8 = -8, so nothing is built until the panel
        // has a real width.
        if (this.getWidth() > 0) {
            w = this.getWidth() - 2 * TONGUE_GAP;
            h = 35;
            arc = 10;
            // The rectangle starts 7 pixels above the top, so its top corners are cut off. With h
            // 35 it spans y -7 to 21, leaving 21 visible pixels with rounded lower corners.
            drawArea = new Area(new RoundRectangle2D.Double(TONGUE_GAP, -7, w, h - 7, arc, arc));
        }
    }

    //Boxable
    @Override
    public void addChild(Boxable node, int childPosition) {
        //Absolutement rien, ne sert qu'a reserver la place pour des enfants
    }

    @Override
    public void setFather(FilterBox father) {
        this.filterBox = father;
    }

    @Override
    public List<Boxable> getChilds() {
        // A tongue never holds children; null makes removeChildDescedency stop recursing here.
        return null;
    }

    @Override
    public void setNewMinimumWidth(int width) {
        Math.max(10, width);
        System.out.println("Tongue : setNewMinimumWidth " + width);
    }

    @Override
    public void setNewPositionY(int y) {
        this.setBounds(this.getBounds().x, y, this.getWidth(), this.getHeight());
    }

    @Override
    public void setNewPositionX(int x) {
        this.setBounds(x, this.getY(), this.getWidth(), this.getHeight());
    }

    @Override
    public void setNewPreferredWidth(int width) {
        this.setPreferredSize(new Dimension(width, this.getPreferredSize().height));
        // The size is set directly because the father places children by absolute bounds; the
        // outline is then rebuilt for the new width.
        this.setSize(width, this.getHeight());
        initDrawing();
    }

    @Override
    public int getPosition() {
        return position;
    }
}
