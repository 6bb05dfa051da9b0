/*
 * Serves the popup's list straight from a list of selection types given through setToolsTab,
 * without copying it, so later changes to that list show on the next read; getSize and
 * getElementAt need that list to be set first.
 */
package gephi.ui.component.SelectionStyleCombo;

import gephi.tools.SelectionType;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Modèle pour la SelectionStyleCombo.
 */
public class SelectionStyleComboModel extends DefaultComboBoxModel {

    private List<SelectionType> toolsTab;

    @Override
    public Object getElementAt(int index) {
        return toolsTab.get(index);
    }

    @Override
    public int getSize() {
        return toolsTab.size();
    }

    /**
     * @return the toolsTab
     */
    public List<SelectionType> getToolsTab() {
        return toolsTab;
    }

    /**
     * @param toolsTab the toolsTab to set
     */
    public void setToolsTab(List<SelectionType> toolsTab) {
        this.toolsTab = toolsTab;
    }
}
