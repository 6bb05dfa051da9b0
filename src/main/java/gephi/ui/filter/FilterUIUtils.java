package gephi.ui.filter;

import gephi.Application;
import gephi.filters.NodeSet;
import gephi.ui.UserPreferences;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Small helpers shared by the filter panels.
 */
public class FilterUIUtils {

    /**
     * Makes the text area look like a label that shows several lines: read-only, not focusable,
     * wrapped on words, transparent, in the label font and without border.
     */
    public static void makeMultilineLabel(JTextArea textArea) {
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        textArea.setBackground(UIManager.getColor("Panel.background"));
        textArea.setFont(UIManager.getFont("Label.font"));
        textArea.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Shows the set's name followed by its node count, e.g. "lower than average - count: 12".
     */
    public static void setNodeSetLabel(NodeSet nodeSet, JLabel label) {
        UserPreferences prefs = Application.instance.getUserPreferences();
        label.setText(nodeSet.getName() + " - " + prefs.getStringLocale("filters_GeneralNodeSetInfo_countNode")
                + nodeSet.getNodeSet().size());
    }
}
