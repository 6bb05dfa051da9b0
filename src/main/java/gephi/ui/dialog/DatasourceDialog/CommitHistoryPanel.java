package gephi.ui.dialog.DatasourceDialog;

import gephi.Application;
import gephi.dynamic.commit.CommitSessionTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Tree table of the current session's commits and their operations. The model fires no change
 * events, so the refresh button gives the table a new model over the same session.
 */
public class CommitHistoryPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JXTreeTable treeTable;

    public CommitHistoryPanel() {
        setLayout(new BorderLayout());

        treeTable = new JXTreeTable();
        refreshModel();
        JScrollPane scrollPane = new JScrollPane(treeTable);
        scrollPane.setPreferredSize(new Dimension(500, 300));

        JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshModel();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(refreshButton);

        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void refreshModel() {
        treeTable.setTreeTableModel(new CommitSessionTableModel(Application.instance.getDynamicDataController().getCurrentSession()));
    }
}
