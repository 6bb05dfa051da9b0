/*
 * Shows one filter box: a title band, which the installed FilterBoxPanelUI adds in the north slot,
 * sits over a center panel laid out by FilterBoxManager. The center panel holds either the
 * filter's own panel or a busy spinner. expand and collapse toggle the center panel's visibility,
 * setBusy swaps its content, and setRed recolors through the UI while disabling the center panel.
 * Hiding or resizing the center panel resets the owning FilterBox's minimum width to 0.
 */
package gephi.ui.filter;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Panel of a single filter box: a title band on top and the filter's own panel in the center.
 */
public class FilterBoxPanel extends JXPanel{
  //Data
  private Icon icon;
  private String title;
  private JPanel centerPanel;
  private JPanel filterPanel;

  //Data
  private FilterBox filterNode;
  private boolean busy = false;
  private JPanel busyPanel;
  //Ui
  private FilterBoxPanelUI panelUI;

  public FilterBoxPanel(FilterBox filterNode, String title, Icon icon) {
    super(new BorderLayout());
    this.filterNode = filterNode;
    this.title = title;
    this.icon = icon;

    // The UI is installed only after title and icon are assigned, because its installUI reads
    // getTitle and getIcon to build the band.
    panelUI = new FilterBoxPanelUI();
    super.setUI(panelUI);
    centerPanel = new JPanel(new FilterBoxManager(this));
    add(centerPanel,BorderLayout.CENTER);

    // Built once with its label already spinning; setBusy only swaps it in and out of the center
    // panel.
    busyPanel = new JPanel();
    JXBusyLabel busyLabel = new JXBusyLabel();
    busyLabel.setBusy(true);
    busyPanel.add(busyLabel);


    //Resize Listerner
    centerPanel.addComponentListener(new ComponentListener() {
        private boolean shown = false;
        private boolean hidden = false;

        public void componentHidden(ComponentEvent e) {
          hidden = true;
          filterNode.setNewMinimumWidth(0);
        }

        public void componentMoved(ComponentEvent e) {}
        public void componentResized(ComponentEvent e) {
          filterNode.setNewMinimumWidth(0);
        }
        public void componentShown(ComponentEvent e) {
          shown = true;
        }
    } );

  }


  void expand(){
    centerPanel.setVisible(true);
    repaint();
  }

  void collapse(){
    centerPanel.setVisible(false);
    repaint();
  }


  /**
   * Acts only on a change of state, so repeated calls with the same value never add or remove
   * twice; it relies on setFilterPanel having set filterPanel.
   */
  void setBusy(boolean busy){
    if(busy && !this.busy){
      this.busy = true;
      centerPanel.remove(filterPanel);
      centerPanel.add(busyPanel);
    }
    else if(!busy && this.busy){
      this.busy = false;
      centerPanel.remove(busyPanel);
      centerPanel.add(filterPanel);
    }
  }

  void setRed(boolean red){
    panelUI.setRed(red);
    centerPanel.setEnabled(!red);
  }

  public Icon getIcon(){
    return icon;
  }

  public String getTitle(){
    return title;
  }

  public JPanel getFilterPanel(){
    return centerPanel;
  }

  /**
   * The previous filter panel is removed first, so the center panel holds only one filter panel at
   * a time.
   */
  public void setFilterPanel(JPanel filterPanel){
    if(this.filterPanel!=null) centerPanel.remove(this.filterPanel);
    this.filterPanel = filterPanel;
    centerPanel.add(filterPanel);
  }

  public FilterBox getFilterNode(){
    return filterNode;
  }

}
