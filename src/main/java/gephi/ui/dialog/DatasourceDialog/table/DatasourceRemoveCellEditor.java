package gephi.ui.dialog.DatasourceDialog.table;

import gephi.datasource.running.RunningDatasourceList;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the remove cell: a click on its button stops the edition and removes the row's
 * datasource from the list, which stops its thread.
 */
public class DatasourceRemoveCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
  private static final long serialVersionUID = 1L;

  private JButton button = new JButton("x");
  private JTable table;
  private int row;

  public DatasourceRemoveCellEditor()
  {
    button.setToolTipText("Remove");
    // Without margins the "x" fits the 32 pixel column instead of being cut to "..."
    button.setMargin(new Insets(0, 0, 0, 0));
    button.addActionListener(this);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column)
  {
    this.table = table;
    this.row = row;
    return button;
  }

  @Override
  public Object getCellEditorValue()
  {
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Edition stops first, so the table no longer edits the row being removed.
    stopCellEditing();
    ((RunningDatasourceList) table.getModel()).remove(row);
  }
}
