/*
 * Provides a floating panel over the graph view: a 20-pixel title bar holding a title and expand
 * and close buttons, above the supplied content. Pressing and dragging the bar moves the panel,
 * keeping it inside the graph component, and the mouse positions are converted into that
 * component's coordinates. The expand button runs an Animator that calls timingEvent to grow or
 * shrink the height between 20 pixels and the full content height. setGraphePanel must be called
 * before any drag, because the mouse handlers read the graph component through it. The close
 * button hands the panel to the ViewController.
 */
package gephi.ui.docking;

import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;

import gephi.controller.ViewController;
import gephi.visualization.swing.GraphDrawable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class FlyingPanel extends JPanel implements MouseListener, MouseMotionListener, TimingTarget {

    /**
     * mousePosition holds the press point in graph component coordinates, and bounds holds the
     * panel origin when the drag began.
     */
    private int[] mousePosition, bounds;
    private GraphDrawable graphePanel;
    private JPanel moveBar;
    private JLabel title;
    private ViewController viewController;
    /**
     * The state the panel is heading to after the last toggle, starting expanded.
     */
    private boolean expand = true;
    private ColorUIResource backColor, textColor, selectedBackColor, selectedTextColor;
    private Animator animator;
    /**
     * Content height without the 20-pixel bar, used to scale the animation.
     */
    private int timingSize;

    public FlyingPanel(ViewController viewController, JPanel inside, String name, Dimension size, Rectangle boundsR) {
        this.viewController = viewController;
        mousePosition = new int[2];
        bounds = new int[2];

        // The casts need the look and feel to store these colors as ColorUIResource; any other
        // Color type makes them throw ClassCastException.
        selectedBackColor = (ColorUIResource) UIManager.get("List.selectionBackground");
        selectedTextColor = (ColorUIResource) UIManager.get("List.selectionForeground");

        backColor = (ColorUIResource) UIManager.get("Panel.background");
        textColor = (ColorUIResource) UIManager.get("List.foreground");

        setOpaque(false);

        setLayout(new BorderLayout());
        // Adds 20 pixels for the title bar, so a 200x150 content gives a 200x170 panel.
        setPreferredSize(new Dimension(size.width, size.height + 20));

        bounds[0] = boundsR.x;
        bounds[1] = boundsR.y;
        // Only the origin of boundsR is used; its width and height are ignored.
        setBounds(bounds[0], bounds[1], getPreferredSize().width, getPreferredSize().height);

        BorderLayout bl = new BorderLayout(2, 2);
        moveBar = new JPanel(bl);
        moveBar.setPreferredSize(new Dimension(getPreferredSize().width, 20));
        // Only the title bar reacts to the mouse, so a drag must start on it.
        moveBar.addMouseListener(this);
        

        title = new JLabel(name);
        moveBar.add(title, BorderLayout.CENTER);

        FlowLayout fl = new FlowLayout(FlowLayout.RIGHT, 2, 2);
        JPanel controlPanel = new JPanel(fl);
        controlPanel.setOpaque(false);

        JButton expandButton = new JButton("^");
        expandButton.setPreferredSize(new Dimension(16, 16));
        expandButton.setUI(new BlueishButtonUI());
        expandButton.setOpaque(false);
        expandButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                expand();
            }
        });
        controlPanel.add(expandButton);

        JButton closeButton = new JButton("x");
        closeButton.setPreferredSize(new Dimension(16, 16));
        closeButton.setUI(new BlueishButtonUI());
        closeButton.setOpaque(false);
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                viewController.closeFlyingPanel(FlyingPanel.this);
            }
        });
        controlPanel.add(closeButton);
        moveBar.add(controlPanel, BorderLayout.EAST);

        inside.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        inside.setOpaque(false);

        add(moveBar, BorderLayout.NORTH);
        add(inside, BorderLayout.CENTER);

        //Animator
        animator = new Animator(500, 1.0, Animator.RepeatBehavior.REVERSE, this);
        // Easing in and out over the first and last halves smooths the height change.
        animator.setAcceleration(0.5f);
        animator.setDeceleration(0.5f);


    }

    /**
     * When collapsing, the animation starts at fraction 1.0 and runs backward, so the height falls
     * from timingSize + 20 to 20. When expanding, it starts at 0.0 and runs forward. A running
     * animation is stopped first, and the start fraction is set only when none is running.
     */
    public void expand() {
        if (expand) {
            if (animator.isRunning()) {
                animator.stop();
            } else {
                animator.setStartFraction(1.0f);
            }
            expand = false;
            // The preferred height never changes after construction, so a 170-pixel panel always
            // animates 150 pixels of content.
            timingSize = getPreferredSize().height - 20;
            animator.setStartDirection(Animator.Direction.BACKWARD);
            animator.start();
        } else {
            if (animator.isRunning()) {
                animator.stop();
            } else {
                animator.setStartFraction(0.0f);
            }

            expand = true;
            timingSize = getPreferredSize().height - 20;
            animator.setStartDirection(Animator.Direction.FORWARD);
            animator.start();
        }
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        moveBar.setBackground(backColor);
        title.setForeground(textColor);

        // bounds takes the origin where the drag left the panel, which the clamp of mouseDragged
        // may have held at an edge, so the next drag starts from the real position.
        bounds[0] = getBounds().x;
        bounds[1] = getBounds().y;
    }

    public void mousePressed(MouseEvent e) {
        moveBar.setBackground(selectedBackColor);
        title.setForeground(selectedTextColor);

        // The press point is made relative to the graph component so that mouseDragged can
        // subtract it from later points in the same frame.
        mousePosition[0] = e.getLocationOnScreen().x - graphePanel.getGraphComponent().getLocationOnScreen().x;
        mousePosition[1] = e.getLocationOnScreen().y - graphePanel.getGraphComponent().getLocationOnScreen().y;

        moveBar.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        int x = e.getLocationOnScreen().x - graphePanel.getGraphComponent().getLocationOnScreen().x;
        int y = e.getLocationOnScreen().y - graphePanel.getGraphComponent().getLocationOnScreen().y;

        int newBoundsX = getBounds().x;
        int newBoundsY = getBounds().y;

        // The new origin is the origin at drag start plus the mouse movement. Each axis moves only
        // while the result lies strictly between 0 and the graph size minus the panel size. For
        // example, with bounds[0] = 100, a press at x = 300 and a drag to x = 350, the origin
        // becomes 150. In an 800-pixel-wide graph with a 200-pixel panel, x must stay between 1
        // and 599, or it keeps its last value.
        if (bounds[0] + x - mousePosition[0] < graphePanel.getGraphComponent().getSize().width - getPreferredSize().width && bounds[0] + x - mousePosition[0] > 0) {
            newBoundsX = bounds[0] + x - mousePosition[0];
        }
        if (bounds[1] + y - mousePosition[1] < graphePanel.getGraphComponent().getSize().height - getPreferredSize().height && bounds[1] + y - mousePosition[1] > 0) {
            newBoundsY = bounds[1] + y - mousePosition[1];
        }

        // Keeps the current size, so a collapsed panel stays collapsed while it moves.
        setBounds(newBoundsX, newBoundsY, getSize().width, getSize().height);
    }

    public void setGraphePanel(GraphDrawable graphePanel) {
        // Assigning the graph view also makes the panel visible.
        this.graphePanel = graphePanel;

        setVisible(true);
    }

    public void begin() {
    }

    public void end() {
    }

    public void repeat() {
    }

    public void timingEvent(float fraction) {
        if (expand) {
            // Both states use 20 plus a fraction of timingSize; the animator's direction decides
            // whether the fraction rises or falls.
            setSize(getPreferredSize().width, (int) ((timingSize * fraction) + 20));
        } else {
            setSize(getPreferredSize().width, (int) ((timingSize * fraction) + 20));

        }
    }
}
