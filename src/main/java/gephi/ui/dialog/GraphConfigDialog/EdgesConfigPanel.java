/*
 * Swing panel that edits the edge settings of a GraphConfig: whether the graph is directed, an
 * alpha percentage, and whether edges take their nodes' color or one user-picked color.
 * initComponents creates the controls and must run before readConfig or writeConfig, which
 * dereference them; the constructor does this. readConfig copies config values into the controls
 * and writeConfig copies them back, with a null edge color standing for the node-color choice.
 */
package gephi.ui.dialog.GraphConfigDialog;

import gephi.Application;
import gephi.model.GraphConfig;
import gephi.ui.UserPreferences;
import gephi.ui.component.JColorButton;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Edges graph configuration panel. Contains general information and
 * attributes like color or alpha transparency for all edges of a graph.
 */
public class EdgesConfigPanel extends JPanel implements ConfigPanel
{
  // Variables declaration - do not modify
  private JLabel alphaLabel;
  private JSpinner alphaSpinner;
  /**
   * Makes the two color radios mutually exclusive; which one is selected decides whether
   * writeConfig stores an edge color.
   */
  private ButtonGroup buttonGroup;
  private JLabel colorLabel;
  private JCheckBox directedCheckBox;
  private JLabel directedLabel;
  private JRadioButton nodeColorRadio;
  private JColorButton userColorButton;
  private JRadioButton userColorRadio;
  // End of variables declaration

  /**
   * Constructs a new <code>EdgesConfigPanel</code>
   */
  public EdgesConfigPanel()
  {
    initComponents();
  }

  /**
   * Constructs and initializes all components
   */
  public void initComponents() {
    // Every label is looked up in the user preferences by key rather than written here.
    UserPreferences prefs = Application.instance.getUserPreferences();

    buttonGroup = new ButtonGroup();
    directedLabel = new JLabel();
    directedCheckBox = new JCheckBox();
    colorLabel = new JLabel();
    nodeColorRadio = new JRadioButton();
    userColorRadio = new JRadioButton();
    userColorButton = new JColorButton();
    alphaLabel = new JLabel();
    alphaSpinner = new JSpinner();

    directedLabel.setText(prefs.getStringLocale("graphConfig_dialog_edge_directed"));

    directedCheckBox.setText("");

    colorLabel.setText(prefs.getStringLocale("graphConfig_dialog_edge_color"));

    alphaLabel.setText(prefs.getStringLocale("graphConfig_dialog_edge_color_alpha"));

    nodeColorRadio.setText(prefs.getStringLocale("graphConfig_dialog_edge_color_node"));

    userColorRadio.setText(prefs.getStringLocale("graphConfig_dialog_edge_color_unique"));

    buttonGroup.add(nodeColorRadio);
    buttonGroup.add(userColorRadio);

    // Alpha starts at 100 and steps by 10 between 0 and 100; the int arguments make the model hold
    // Integer values, which the cast in writeConfig relies on.
    alphaSpinner.setModel(new SpinnerNumberModel(100, 0, 100, 10));

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Labels form one column and controls a second column 66 pixels to the right; the color button
    // sits 49 pixels past the radios, the spinner is fixed at 48 wide, and the trailing gap of at
    // least 294 absorbs extra width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(colorLabel)
          .addComponent(directedLabel)
          .addComponent(alphaLabel))
        .addGap(66, 66, 66)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(directedCheckBox)
              .addComponent(nodeColorRadio)
              .addComponent(userColorRadio))
            .addGap(49, 49, 49)
            .addComponent(userColorButton))
          .addComponent(alphaSpinner, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(294, Short.MAX_VALUE))
    );
    // Each label shares a baseline-aligned row with its control, and the user color button shares
    // the row of its radio.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(directedLabel)
          .addComponent(directedCheckBox))
        .addGap(16, 16, 16)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(colorLabel)
          .addComponent(nodeColorRadio))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(userColorRadio)
          .addComponent(userColorButton))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(alphaLabel)
          .addComponent(alphaSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(20, Short.MAX_VALUE))
    );
  }

  /**
   * Reads a <code>GraphConfig</code> and sets panels components values
   * @param graphConfig <code>GraphConfig</code> to read
   */
  public void readConfig(GraphConfig graphConfig)
  {
    directedCheckBox.setSelected(graphConfig.isDirected());
    alphaSpinner.getModel().setValue(graphConfig.getAlpha());
    // No stored edge color means edges use node colors, so the node radio is selected; otherwise
    // the user radio is chosen and the button shows the stored color.
    if (graphConfig.getEdgesColor() == null)
    {
      buttonGroup.setSelected(nodeColorRadio.getModel(), true);
      userColorButton.setSelected(false);
    }
    else
    {
      buttonGroup.setSelected(userColorRadio.getModel(), true);
      userColorButton.setEnabled(true);
      // getRGB also packs alpha into the top byte, but writeConfig rebuilds the color with the
      // single-int Color constructor, which drops it, so edge transparency lives only in the alpha
      // spinner.
      userColorButton.setColor(graphConfig.getEdgesColor().getRGB());
    }
  }

  /**
   * Reads controls and sets a <code>GraphConfig</code> values
   * @param graphConfig <code>GraphConfig</code> to update
   */
  public void writeConfig(GraphConfig graphConfig)
  {
    graphConfig.setDirected(directedCheckBox.isSelected());
    graphConfig.setAlpha((Integer) alphaSpinner.getModel().getValue());
    // Any state other than the user radio, including neither radio selected, stores null and so
    // falls back to node colors.
    if (buttonGroup.isSelected(userColorRadio.getModel()))
    {
      graphConfig.setEdgesColor(new Color(userColorButton.getColor()));
    }
    else
    {
      graphConfig.setEdgesColor(null);
    }
  }
}
