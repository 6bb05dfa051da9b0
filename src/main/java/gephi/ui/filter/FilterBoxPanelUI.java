/*
 * Paints and wires a FilterBoxPanel. installUI keeps the panel, sets its border, colors and a
 * matte-plus-gloss background, registers a hover listener, then builds the title band with the
 * collapse, refresh and plus buttons in the north slot. Hover and red state are tracked in
 * underMouse and redBox. Every recolor sets the fill of painter 0 in both boxBackground and
 * bandBackground, picking one of four colors for the red/hovered combination. Those handlers cast
 * that painter to MattePainter and need both compound painters, which installDefaults and
 * installComponents create.
 */
package gephi.ui.filter;

import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;

import gephi.Application;
import gephi.filters.Filter;
import gephi.filters.NodeSet;
import gephi.ui.IconLoader;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.ShapePainter;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.icon.ArrowResizableIcon;
import org.jvnet.flamingo.common.icon.ResizableIcon;

public class FilterBoxPanelUI extends ComponentUI {

  //Data
  protected FilterBoxPanel filterBox;
  protected JCommandButton collapsedButton;
  protected AbstractButton expandButton;
  protected boolean collapsed = false;
  /**
   * True between a mouse entry and an exit whose point lies outside the box; it selects the
   * hovered color variants.
   */
  protected boolean underMouse = false;
  /**
   * Mirrors the last value given to setRed, so repeated calls with the same value are ignored.
   */
  protected boolean redBox = false;

  //Listerners
  protected MouseListener mouseListener;

  //Components
  protected JXPanel bandPanel;

  //Ui Data
  protected Color defaultBoxColor;
  /**
   * selectedBoxColor and redSelectedBoxColor are the hovered variants of defaultBoxColor and
   * redBoxColor.
   */
  protected Color selectedBoxColor;
  protected Color redBoxColor;
  protected Color redSelectedBoxColor;
  //Custom ui
  protected CompoundPainter bandBackground;
  protected CompoundPainter boxBackground;

  /**
   * Returns a fresh instance because each instance keeps the state of a single panel.
   */
  public static ComponentUI createUI(JComponent c) {
    return new FilterBoxPanelUI();
  }

  @Override
  public void installUI(JComponent c) {
     // The cast requires a FilterBoxPanel. installDefaults runs before installComponents because
     // the band painter reads defaultBoxColor.
     filterBox = (FilterBoxPanel) c;
     installDefaults();
     installListeners();
     installComponents();
  }

  @Override
  public void uninstallUI(JComponent c) {
     // Drops the BorderLayout that FilterBoxPanel was built with, then removes the listener,
     // border and band.
     c.setLayout(null);
     uninstallListeners();
     uninstallDefaults();
     uninstallComponents();
  }

  protected void installDefaults() {
      // defaultBoxColor must be set before getBoxBackground, whose matte fill reads it; the other
      // colors are read only by later events.
      defaultBoxColor = new Color(0x6494E3);
      Border toSet = BorderFactory.createEmptyBorder(2,2,2,2);
      filterBox.setBorder(toSet);
      filterBox.setBackgroundPainter(getBoxBackground());
      selectedBoxColor = new Color(0xB7CDF2);
      redBoxColor = new Color(0xFF6262);
      redSelectedBoxColor = new Color(0xFFAEAE);
  }

  /**
   * Stacks a matte fill under a gloss of 30% opaque white at the top. The compound is kept in
   * boxBackground so its matte at index 0 can be recolored later. It also copies the panel's
   * current background into its foreground.
   */
  public Painter getBoxBackground(){
    MattePainter background = new MattePainter(defaultBoxColor);
    GlossPainter gloss = new GlossPainter(new Color(1,1,1,0.3f),GlossPainter.GlossPosition.TOP);
    CompoundPainter compound = new CompoundPainter(new Painter[]{background,gloss});
    new ShapePainter();
    filterBox.setForeground(filterBox.getBackground());
    int arc=10;
    int width=filterBox.getWidth();
    int height=filterBox.getHeight();
    boxBackground = compound;
    return boxBackground;
  }

  /**
   * Builds a separate painter of the same form for the band and stores it in bandBackground; every
   * recolor updates it together with boxBackground.
   */
  protected Painter getBandBackground(){
    Painter background = new MattePainter(defaultBoxColor);
    GlossPainter gloss = new GlossPainter(new Color(1,1,1,0.3f),GlossPainter.GlossPosition.TOP);
    bandBackground = new CompoundPainter(new Painter[]{background,gloss});
    return bandBackground;
  }

  /**
   * Recolors only on a transition, choosing the hovered variant if the mouse is over the box.
   * Example: setRed(true) while hovered fills with redSelectedBoxColor; a later exit switches to
   * redBoxColor, and setRed(false) after that gives defaultBoxColor.
   */
  protected void setRed(boolean red){
    if(red && !redBox){
      redBox = true;
      if(underMouse){
        ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(redSelectedBoxColor);
        ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(redSelectedBoxColor);
      }
      else{
        ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(redBoxColor);
        ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(redBoxColor);
      }
      filterBox.repaint();
    }
    else if(!red && redBox){
      redBox = false;
      if(underMouse){
        ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(selectedBoxColor);
        ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(selectedBoxColor);
      }
      else{
        ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(defaultBoxColor);
        ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(defaultBoxColor);
      }
      filterBox.repaint();
    }
  }

  protected void installListeners() {
      //Mouse listener
      mouseListener = new MouseAdapter() {

        public void mouseEntered(MouseEvent e) {
          underMouse = true;
          if(redBox){
            ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(redSelectedBoxColor);
            ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(redSelectedBoxColor);
          }
          else{
            ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(selectedBoxColor);
            ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(selectedBoxColor);
          }
          filterBox.repaint();

          // If the box has a filter, its input is cast to NodeSet and passed to the filter
          // controller's selectNode; the cast throws for any other input type.
          if(filterBox.getFilterNode().getFilter()!=null){
            NodeSet n = (NodeSet)filterBox.getFilterNode().getFilter().getInput();
            MainFrame.getInstance().getFilterController().selectNode(n);
          }
        }

        public void mouseExited(MouseEvent e) {
          // Exit events also arrive when the pointer moves from the box onto one of its child
          // components. The point is in the box's own coordinates, so a point still inside the box
          // keeps the hover state.
          if(filterBox.contains(e.getPoint())){
            return;
          }
          underMouse = false;
          if(redBox){
            ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(redBoxColor);
            ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(redBoxColor);
          }
          else{
            ((MattePainter)(boxBackground.getPainters()[0])).setFillPaint(defaultBoxColor);
            ((MattePainter)(bandBackground.getPainters()[0])).setFillPaint(defaultBoxColor);
          }
          filterBox.repaint();
          // Clears the graph's node selection and asks the scheduler to display once, undoing the
          // selection made on entry.
          if(filterBox.getFilterNode().getFilter()!=null){
            Application.instance.getGraphController().getGraphPanel().getEngine().clearNodesSelection();
            Application.instance.getGraphController().getGraphPanel().getScheduler().displayOnce();
          }
        }
     };
     filterBox.addMouseListener(mouseListener);
  }

  protected void uninstallDefaults() {
        LookAndFeel.uninstallBorder(filterBox);
  }

  protected void installComponents() {
      //Band panel
      bandPanel = new JXPanel(new BorderLayout());
      bandPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 3, 0));
      // Not opaque; its look comes from the band painter set below.
      bandPanel.setOpaque(false);

      JLabel title = new JLabel(filterBox.getTitle());
      title.setForeground(Color.WHITE);
      title.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
      bandPanel.add(title,BorderLayout.CENTER);

      //Background
      bandPanel.setBackgroundPainter(getBandBackground());

      //Expand button
      AbstractButton expandButton;
      // Without an icon, the button is a flat north-pointing arrow whose preferred size is its
      // icon plus 4 pixels each way, so a 7×7 icon gives 11×11. With an icon, it is a plain
      // JButton using BlueishButtonUI.
      if(filterBox.getIcon()==null){
        ResizableIcon icon = new ArrowResizableIcon(7, SwingConstants.NORTH);
        expandButton = new JCommandButton(null,icon);
        ((JCommandButton) expandButton).setFlat(true);
        expandButton.putClientProperty("flamingo.internal.commandButton.ui.emulateSquare", Boolean.TRUE);
        expandButton.setPreferredSize(new Dimension(expandButton.getIcon().getIconWidth() + 4, expandButton.getIcon().getIconHeight() + 4));
      }
      else{
        expandButton = new JButton(filterBox.getIcon());
        expandButton.setUI(new BlueishButtonUI());
      }
      // Collapsing builds a new panel with one button that shows the icon, or the title when there
      // is no icon, and uses the title as its tooltip. That panel replaces the band in the north
      // slot, and the center panel is hidden.
      expandButton.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {
          final JPanel collapsedPanel = new JPanel();
          collapsedPanel.setOpaque(false);
          JButton iconBtn;
          if(filterBox.getIcon()==null)
            iconBtn = new JButton(filterBox.getTitle());
          else
            iconBtn = new JButton(filterBox.getIcon());
          iconBtn.setToolTipText(filterBox.getTitle());
          iconBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
              // This is the reverse swap: the collapsed panel is removed before the band returns,
              // so the north slot is never shared, and then the center panel is shown again.
              filterBox.remove(collapsedPanel);
              filterBox.add(bandPanel,BorderLayout.NORTH);
              collapsed=false;
              filterBox.expand();
            }
          });
          collapsedPanel.add(iconBtn);

          filterBox.remove(bandPanel);
          filterBox.add(collapsedPanel,BorderLayout.NORTH);
          collapsed=true;
          filterBox.collapse();
        }
      });
      bandPanel.add(expandButton,BorderLayout.WEST);

      //Right panel
      JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
      eastPanel.setOpaque(false);
      JButton refreshButton = new JButton(IconLoader.getInstance().getIconResourcePNG("filter_refresh"));
      refreshButton.setUI(new BlueishButtonUI());
      refreshButton.setOpaque(false);
      refreshButton.setBorder(null);
      refreshButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          // Refresh recomputes the filter when one is attached and does nothing otherwise.
          Filter f = filterBox.getFilterNode().getFilter();
          if(f!=null){
            f.computeFilter();
          }
        }
      });
      eastPanel.add(refreshButton);

      //Add plus button
      ResizableIcon plusIcon = new ArrowResizableIcon(7, SwingConstants.EAST);
      final JCommandButton plusButton = new JCommandButton(null,plusIcon);
      plusButton.setFlat(true);
      plusButton.putClientProperty("flamingo.internal.commandButton.ui.emulateSquare", Boolean.TRUE);
      plusButton.setPreferredSize(new Dimension(plusButton.getIcon().getIconWidth() + 4, plusButton.getIcon().getIconHeight() + 4));
      plusButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          FilterBox fn = filterBox.getFilterNode();
          // The popup comes from the box's group and opens at the button's left edge, just below
          // it, since y equals the button height.
          JPopupMenu popup = fn.getFilterBoxGroup().getPlusMenu(fn,plusButton);
          popup.show(plusButton,0,plusButton.getHeight());
        }
      });
      eastPanel.add(plusButton);

      bandPanel.add(eastPanel,BorderLayout.EAST);

      //Components
      filterBox.add(bandPanel,BorderLayout.NORTH);
  }

  protected void uninstallComponents() {
      filterBox.remove(bandPanel);
  }

  protected void uninstallListeners() {
      filterBox.removeMouseListener(mouseListener);
  }

}
