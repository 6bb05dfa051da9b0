/*
 * A panel holding two single-selection lists side by side, with two arrow buttons that move the
 * selected item from one list to the other. Callers fill and read the lists through the
 * DefaultListModel objects returned by the getters; the panel keeps no other state. Each move
 * appends the item to the end of the target list and removes it from the source. It then keeps a
 * selection in the source list, so repeated clicks go on moving items.
 */
package gephi.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

public class JSwapList extends JPanel {

    /**
     * Constructor
     * @param leftListLabel, the left list label
     * @param rightListLabel, the right list label
     */
    public JSwapList(String leftListLabel, String rightListLabel) {
        // The labels set next are components created here, so this call must come first.
        // initEvents comes last and wires the buttons to the lists.
        initComponents();

        // The parameters shadow the label fields, hence the explicit this.
        this.leftListLabel.setText(leftListLabel);
        this.rightListLabel.setText(rightListLabel);

        initEvents();
    }

    /**
     * Init GUI components
     */
    private void initComponents() {
        JScrollPane jScrollPane1 = new JScrollPane();
        leftList = new JList();
        leftToRightButton = new JButton();
        rightToLeftButton = new JButton();
        JScrollPane jScrollPane2 = new JScrollPane();
        rightList = new JList();
        leftListLabel = new JLabel();
        rightListLabel = new JLabel();

        // Both lists must keep a DefaultListModel, because the getters and the button handlers
        // cast their models to that class. Setting another model type on a list would make those
        // casts throw.
        leftList.setModel(new DefaultListModel());

        rightList.setModel(new DefaultListModel());

        jScrollPane1.setViewportView(leftList);

        jScrollPane2.setViewportView(rightList);

        leftToRightButton.setText("->");

        rightToLeftButton.setText("<-");

        // With single selection, one click moves exactly one item, and getSelectedValue and
        // getSelectedIndex refer to the same element.
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The list columns and their labels stretch (preferred widths 68 and 67), while the
        // buttons keep their preferred width in the middle column. The right-arrow button is fixed
        // at 46.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(leftListLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(leftToRightButton, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rightToLeftButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rightListLabel, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap())
        );
        // There is a 13-pixel top gap, then the two labels on a shared baseline. Below them the
        // buttons are stacked with 37 pixels above and 43 below, beside the scroll panes.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(leftListLabel)
                    .addComponent(rightListLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(37, 37, 37)
                        .addComponent(leftToRightButton, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rightToLeftButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(43, 43, 43))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }

    /**
     * Init events for GUI components
     */
    private void initEvents() {
        leftToRightButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With nothing selected, the click does nothing.
                if (leftList.getSelectedValue() == null) {
                    return;
                }

                DefaultListModel rightModel = (DefaultListModel) rightList.getModel();
                rightModel.addElement(leftList.getSelectedValue());
                // If the right list was empty, the new item is selected so the reverse button
                // works at once.
                if (rightModel.getSize() == 1) {
                    rightList.setSelectedIndex(0);
                }
                DefaultListModel leftModel = (DefaultListModel) leftList.getModel();
                // The index is read before removal so that a nearby item can be selected
                // afterwards.
                int leftSelection = leftList.getSelectedIndex();
                // removeElement removes the first element equal to the value.
                leftModel.removeElement(leftList.getSelectedValue());
                if (leftModel.getSize() > 0) {
                    // The same index now points at the item that followed the removed one. If the
                    // last item was moved, the new last item is selected. For example, moving
                    // index 2 of 3 leaves size 2, so index 1 is selected.
                    if (leftSelection >= leftModel.getSize()) {
                        leftList.setSelectedIndex(leftModel.getSize() - 1);
                    }
                    else {
                        leftList.setSelectedIndex(leftSelection);
                    }
                }
            }
        });

        rightToLeftButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This mirrors the left-to-right handler with the roles of the lists swapped.
                if (rightList.getSelectedValue() == null) {
                    return;
                }
                DefaultListModel leftModel = (DefaultListModel) leftList.getModel();
                leftModel.addElement(rightList.getSelectedValue());
                if (leftModel.getSize() == 1) {
                    leftList.setSelectedIndex(0);
                }
                DefaultListModel rightModel = (DefaultListModel) rightList.getModel();
                int rightSelection = rightList.getSelectedIndex();
                rightModel.removeElement(rightList.getSelectedValue());
                if (rightModel.getSize() > 0) {
                    if (rightSelection >= rightModel.getSize()) {
                        rightList.setSelectedIndex(rightModel.getSize() - 1);
                    }
                    else {
                        rightList.setSelectedIndex(rightSelection);
                    }
                }
            }
        });
    }

    /**
     * Returns the left list model
     * @return the left list model
     */
    public DefaultListModel getLeftListModel() {
        // This returns the live model, so changes made by the caller show in the list immediately.
        return (DefaultListModel) leftList.getModel();
    }

    /**
     * Returns the right list model
     * @return the right list model
     */
    public DefaultListModel getRightListModel() {
        return (DefaultListModel) rightList.getModel();
    }

    /**
     * Returns the left list
     * @return the left list
     */
    public JList getLeftList() {
        return leftList;
    }

     /**
     * Returns the right list
     * @return the right list
     */
    public JList getRightList() {
        return rightList;
    }

    //Components
    private JList leftList;
    private JButton leftToRightButton;
    private JList rightList;
    private JButton rightToLeftButton;
    private JLabel leftListLabel;
    private JLabel rightListLabel;
}
