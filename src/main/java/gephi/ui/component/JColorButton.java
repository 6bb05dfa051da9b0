/*
 * Button showing a swatch of the current colour; clicking it opens a modal colour chooser and,
 * when OK is pressed, stores the chosen colour as an RGB integer. Changes to the colour or dialog
 * title fire property changes, the colour under the name in EVENT_COLOR, so listeners can follow
 * them.
 */
package gephi.ui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class JColorButton extends JButton {

    public static String EVENT_COLOR = "color";
    private JColorChooser colorChooser = new JColorChooser();
    /**
     * Packed value from Color.getRGB; null means no colour and leaves the swatch unfilled.
     */
    private Integer color;
    private String colorDialogTitle;

    public JColorButton() {
        final int iconWidth;
        final int iconHeight;
        // The icon takes the preferred size of a label reading Color, so the swatch matches the
        // button's text height.
        final JLabel colorLabel = new JLabel("Color");
        Dimension iconDimension = colorLabel.getPreferredSize();
        iconWidth = iconDimension.width;
        iconHeight = iconDimension.height;
        final Icon colorIcon = new Icon() {

            public int getIconWidth() {
                return iconWidth;
            }

            public int getIconHeight() {
                return iconHeight;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.BLACK);
                // Outline, then fill one pixel inside it: a 40x16 icon gives a 35x11 rectangle at
                // (x+2, y+2) and a 34x10 fill at (x+3, y+3).
                g.drawRect(x + 2, y + 2, iconWidth - 5, iconHeight - 5);
                if (color != null) {
                    g.setColor(new Color(color.intValue()));
                    g.fillRect(x + 3, y + 3, iconWidth - 6, iconHeight - 6);
                }
            }
        };
        setIcon(colorIcon);

        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                colorChooser.setColor(color != null ? new Color(color.intValue()) : null);
                final JDialog colorDialog = JColorChooser.createDialog(getParent(), colorDialogTitle, true, colorChooser, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        setColor(colorChooser.getColor().getRGB());
                    }
                }, null);
                // Modal, so this returns only after the dialog closes, by which time the OK
                // listener has set the colour.
                colorDialog.setVisible(true);
            }
        });
    }

    /**
     * Getter.
     * @return the color
     */
    public Integer getColor() {
        return color;
    }

    /**
     * Setter.
     * @param color the color to set
     */
    public void setColor(Integer color) {
        // Updates only when the values differ: the identity test handles null against non-null,
        // and equals catches distinct Integer objects holding the same number, so setting 255
        // twice fires once.
        if (color != this.color || (color != null && !color.equals(this.color))) {
            Integer oldColor = this.color;
            this.color = color;
            firePropertyChange(EVENT_COLOR, oldColor, color);
            repaint();
        }
    }

    /**
     * Getter.
     * @return the colorDialogTitle
     */
    public String getColorDialogTitle() {
        return colorDialogTitle;
    }

    /**
     * Setter.
     * @param colorDialogTitle the colorDialogTitle to set
     */
    public void setColorDialogTitle(String colorDialogTitle) {
        // Same change test as setColor; the new title is used the next time the dialog opens.
        if (colorDialogTitle != this.colorDialogTitle || (colorDialogTitle != null && !colorDialogTitle.equals(this.colorDialogTitle))) {
            String oldColorDialogTitle = this.colorDialogTitle;
            this.colorDialogTitle = colorDialogTitle;
            firePropertyChange("colorDialogTitle", oldColorDialogTitle, colorDialogTitle);
            repaint();
        }
    }
}
