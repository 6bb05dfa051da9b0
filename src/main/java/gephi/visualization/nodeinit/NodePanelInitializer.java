/*
 * Base for initializers that draw a node as a panel: gives a localised name and an options panel
 * whose checkbox sets the transparent flag for subclasses to read.
 */
package gephi.visualization.nodeinit;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.visualization.NodeInitializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Abstract implementation of the {@link gephi.visualization.NodeInitializer} related to any node painted as a Panel
 * 
 */
public abstract class NodePanelInitializer implements NodeInitializer {

    /**
     * Starts false and changes only through the checkbox listener built in getPanel.
     */
    protected boolean transparent = false;

    @Override
    public String getName() {
        return "nodeInitializer_Panel_name";
    }

    @Override
    public String toString() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        return prefs.getStringLocale(getName());
    }

    /**
     * Builds a new panel on each call; every checkbox starts from the current flag and writes back
     * to this same field.
     */
    @Override
    public JPanel getPanel() {
        final UserPreferences prefs = Application.instance.getUserPreferences();
        JPanel panel = new JPanel();
        final JCheckBox transparentCheckbox = new JCheckBox(prefs.getStringLocale("nodeInitializer_Panel_transparent"), transparent);
        transparentCheckbox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the checkbox's selected state into the flag on every click.
                if (((JCheckBox) e.getSource()).isSelected()) {
                    transparent = true;
                } else {
                    transparent = false;
                }

            }
        });
        panel.add(transparentCheckbox);
        return panel;
    }
}
