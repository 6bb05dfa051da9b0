package gephi.ui.dialog.DatasourceDialog.table;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the remove cell of a datasource row as a small button.
 * The cell value is the raw datasource status, which is not shown.
 */
public class DatasourceRemoveCellRenderer implements TableCellRenderer
{
  private JButton button = new JButton("x");

  public DatasourceRemoveCellRenderer()
  {
    button.setToolTipText("Remove");
    // Without margins the "x" fits the 32 pixel column instead of being cut to "..."
    button.setMargin(new Insets(0, 0, 0, 0));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    return button;
  }
}
