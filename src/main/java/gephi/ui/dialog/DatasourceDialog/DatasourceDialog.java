/*
 * Built in one pass: a popup-only add button whose popup comes from DatasourceAddPopupListener,
 * the DatasourceTable in a scroll pane, and a close button. One mouse adapter tells the table
 * which row is under the pointer, so that the table can highlight it, and clears the highlight
 * when the pointer leaves.
 */
package gephi.ui.dialog.DatasourceDialog;

import gephi.ui.dialog.DatasourceDialog.table.DatasourceAddPopupListener;
import gephi.ui.dialog.DatasourceDialog.table.DatasourceTable;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jvnet.flamingo.common.ElementState;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.icon.EmptyResizableIcon;

/**
 * Modal dialog listing the running datasources. The "add" button pops up one item per
 * datasource class of the repository; the last cell of a row removes (stops) its datasource.
 */
public class DatasourceDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private DatasourceTable table;

    public DatasourceDialog() {
        // Modal with the main frame as owner, so input to the main frame is blocked until the
        // dialog closes.
        super(MainFrame.getInstance(), "Datasources", true);
        // The window's close box disposes the dialog, the same as the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // A size-0 empty icon leaves a text-only button.
        JCommandButton addButton = new JCommandButton("Add", new EmptyResizableIcon(0));
        addButton.setState(ElementState.MEDIUM, false);
        // POPUP_ONLY makes any click on the button open the popup instead of firing an action.
        addButton.setCommandButtonKind(JCommandButton.CommandButtonKind.POPUP_ONLY);
        addButton.addPopupActionListener(new DatasourceAddPopupListener());
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.add(addButton);

        table = new DatasourceTable();
        MouseAdapter highlighter = new MouseAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                // rowAtPoint returns -1 below the last row, which clears the highlight just as
                // leaving the table does.
                table.hightlightRow(table.rowAtPoint(e.getPoint()));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                table.hightlightRow(-1);
            }
        };
        // Registered twice because mouseMoved reaches only motion listeners and mouseExited
        // reaches only mouse listeners.
        table.addMouseMotionListener(highlighter);
        table.addMouseListener(highlighter);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(500, 200));

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(MainFrame.getInstance());
    }
}
