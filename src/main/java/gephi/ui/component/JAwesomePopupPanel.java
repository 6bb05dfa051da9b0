/*
 * Popup listing JAwesomePanel rows in one column inside a vertical scroll pane sized by a custom
 * layout. Each row gets a mouse listener that paints it with the combo box selection colour on
 * hover and, on click, runs the row's actionPerformed and then hides the popups tied to the owner
 * component. The layout sizes the popup to the rows' preferred size capped by maxDimension, plus
 * insets, and fills it with the scroll pane.
 */
package gephi.ui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

import org.jvnet.flamingo.common.JPopupPanel;
import org.jvnet.flamingo.common.PopupPanelManager;

public class JAwesomePopupPanel extends JPopupPanel {

    /**
     * Cap on the content size used in preferredLayoutSize; insets and possibly a scrollbar width
     * are added on top.
     */
    protected Dimension maxDimension;
    protected List<JAwesomePanel> insidePanels;
    protected JPanel builtPanel;
    protected JComponent owner;
    protected JScrollPane scroll;

    public JAwesomePopupPanel(JComponent owner, List<JAwesomePanel> insidePanels, Dimension maxDimension) {
        this.insidePanels = insidePanels;
        this.maxDimension = maxDimension;
        this.owner = owner;

        //Layout icons
        buildPanel();

        // Wraps the panel made by buildPanel, so that call has to come first; the transparent
        // scroll pane and viewport let the rows and popup background show.
        scroll = new JScrollPane(builtPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);


        this.setLayout(new IconPopupLayout());
        this.setMaximumSize(new Dimension(maxDimension.width, maxDimension.height));
        this.add(scroll);

        Border b = this.getBorder();
        if ((b == null) || (b instanceof UIResource)) {
            // use the popup gallery border of the look and feel, or a plain black line
            Border toSet = UIManager.getBorder("PopupGallery.border");
            if (toSet == null) {
                toSet = new BorderUIResource.LineBorderUIResource(Color.black);
            }
            this.setBorder(toSet);
        }

    }

    private void buildPanel() {
        UIDefaults uiDefaults = UIManager.getDefaults();
        final Color normalColor = uiDefaults.getColor("ComboBox.background");
        final Color selectedColor = uiDefaults.getColor("ComboBox.selectionBackground");


        // One column with a row per panel, each row given the same height; an empty list yields
        // rows = 0, which GridLayout accepts.
        builtPanel = new JPanel(new GridLayout(insidePanels.size(), 1));
        for (final JAwesomePanel p : insidePanels) {
            p.addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    p.actionPerformed();
                    //When mouse clicked, hide owner-relative popups
                    PopupPanelManager.defaultManager().hidePopups(owner);
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                    p.setBackground(selectedColor);
                }

                public void mouseExited(MouseEvent e) {
                    p.setBackground(normalColor);
                }
            });
            // Opaque is needed for the hover colour set by setBackground to be painted.
            p.setBackground(normalColor);
            p.setOpaque(true);

            builtPanel.add(p);
        }
    }

    /**
     * Reports non-empty whatever insidePanels holds.
     */
    public boolean isEmpty() {
        return false;
    }

    protected class IconPopupLayout implements LayoutManager {

        /* (non-Javadoc)
         * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /* (non-Javadoc)
         * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
         */
        public void removeLayoutComponent(Component comp) {
        }

        /* (non-Javadoc)
         * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
         */
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            int left = insets.left;
            int right = insets.right;
            int top = insets.top;
            int bottom = insets.bottom;
            // The scroll pane fills the parent minus its insets and shows a vertical bar when the
            // rows are taller.
            scroll.setBounds(left, top, parent.getWidth() - left - right, parent.getHeight() - top - bottom);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
         */
        public Dimension minimumLayoutSize(Container parent) {
            // Same as preferred, so the popup never asks for less than the capped content size.
            return preferredLayoutSize(parent);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
         */
        public Dimension preferredLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            int left = insets.left;
            int right = insets.right;
            int top = insets.top;
            int bottom = insets.bottom;
            
            Dimension controlPanelDim = builtPanel.getPreferredSize();
            if (controlPanelDim == null) {
                controlPanelDim = new Dimension(0, 0);
            }
            // Example: rows preferring 200x500, maxDimension 300x400 and 1-pixel insets give w =
            // 200+2 = 202 and h = 400+2 = 402; h is at the cap, so the scrollbar width is added to
            // w.
            int w = Math.min(controlPanelDim.width, maxDimension.width) + left + right;
            int h = Math.min(controlPanelDim.height, maxDimension.height) + top + bottom;
            if (h == maxDimension.height + top + bottom) {
                // take the scrollbar width into account
                w += UIManager.getInt("ScrollBar.width");
            }
            return new Dimension(w, h);
        }
    }
}
