/*
 * Swing panel for browsing commit logs by day. The folder is logPath followed by the day formatted
 * as /yyyy/MM/dd/, and a JXTreeTable shows a CommitArchiveTableModel built from that folder. Both
 * the date picker and the Refresh button rebuild the model from the current folder and set it on
 * the same tree table. The first model is built while folder is still null, so setLogPath must be
 * called before the folder points to any log directory.
 */
package gephi.dynamic.commit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTreeTable;

public class CommitArchiveTable extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JXTreeTable treeTable;
	private SimpleDateFormat formatter;
	private File folder;
	private String logPath;
	private JButton refreshButton;
	private JPanel calendarButtonPanel;
	private CommitArchiveTableModel model;

	public CommitArchiveTable() {
		initialize();
	}
	
	public void setLogPath(String logPath) {
		this.logPath = logPath;
		// Uses the current day. formatter is only created at the end of initialize, so this works
		// only after the constructor has finished.
		folder = new File(logPath + formatter.format(new Date()));
	}
	
	private void initialize() {
		this.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.setLayout(new BorderLayout());
		
		refreshButton = new JButton("Refresh");
		
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshModel();
			}
		});
			
		final JLabel label = new JLabel();
		label.setText("Browse logs by date:");
		calendarButtonPanel = new JPanel();
	  calendarButtonPanel.setLayout(new BorderLayout());
			
		final JXDatePicker datePicker = new JXDatePicker(System.currentTimeMillis());

		datePicker.addActionListener(new ActionListener() {  
			@Override
			public void actionPerformed(ActionEvent e) {
				label.setText(datePicker.getDate().toString());
				// The picked day is formatted with the same pattern as setLogPath, so both paths
				// have the same shape.
				folder = new File(logPath + formatter.format(datePicker.getDate()));
				refreshModel();
			}
		});
		
		
		this.add(datePicker, BorderLayout.WEST);
		this.add(refreshButton, BorderLayout.EAST);
		this.add(label, BorderLayout.NORTH);
		this.add(calendarButtonPanel, BorderLayout.CENTER);
	
		
		model = new CommitArchiveTableModel(folder);
		treeTable = new JXTreeTable();
		treeTable.setTreeTableModel(model);
		JScrollPane scrollPane = new JScrollPane(treeTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(100, 250));
		this.add(scrollPane, BorderLayout.SOUTH);
		
		// Created after the listeners that use it. They only run on user action or a setLogPath
		// call, and by then the constructor has finished.
		formatter = new SimpleDateFormat("/yyyy/MM/dd/");
	}
	
	public JButton getRefreshButton() {
		return refreshButton;
	}
	
	/**
	 * Rereads folder as last set by setLogPath or the date picker and replaces the table's model with a fresh one.
	 */
	public void refreshModel() {
		// A new model is built on every refresh rather than updating the old one, so the files are
		// read again each time.
		model = new CommitArchiveTableModel(folder);
		treeTable.setTreeTableModel(model);
	}
	
	
}
