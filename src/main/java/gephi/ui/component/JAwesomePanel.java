/*
 * Row component showing an icon on the left and, on the right, a name above a smaller grey
 * description; the default icon is used when no panel icon is given. actionPerformed is empty here
 * and is what the popup panel calls when a row is clicked, so subclasses override it to act.
 */
package gephi.ui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JAwesomePanel extends JPanel {

    public JAwesomePanel(ImageIcon defaultIcon, ImageIcon panelIcon, String name, String description) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 25));

        //Left icon
        ImageIcon icon = null;
        if (panelIcon == null) {
            icon = defaultIcon;
        } else {
            icon = panelIcon;
        }
        add(new JLabel(icon));

        //Right
        JLabel algoName = new JLabel(name);
        JLabel algoDef = new JLabel(description);
        algoDef.setFont(new Font("Tahoma", Font.PLAIN, 11));
        algoDef.setForeground(new Color(153, 153, 153));
        JPanel rightPanel = new JPanel(new BorderLayout());
        // Transparent so the row background, which the popup changes on hover, shows behind the
        // text.
        rightPanel.setOpaque(false);
        rightPanel.add(algoName, BorderLayout.NORTH);
        rightPanel.add(algoDef, BorderLayout.CENTER);

        add(rightPanel);
    }

    public void actionPerformed() {
    }
}
