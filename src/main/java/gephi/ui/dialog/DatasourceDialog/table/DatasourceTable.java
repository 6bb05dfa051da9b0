package gephi.ui.dialog.DatasourceDialog.table;

import gephi.Application;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This class is a wrapper for the JTable.
 * The main reason is to provide with a custom default renderer for the
 * table, the rows and the status string.
 *
 */
public class DatasourceTable extends JTable
{
  /**
   * This one instance is shared so that hightlightRow changes the row that this renderer paints.
   */
  private DatasourceDefaultRowRenderer defaultRowRenderer = new DatasourceDefaultRowRenderer();
  
  private static final long serialVersionUID = 1L;

  public DatasourceTable()
  {
    super();

    // The model is set before the columns are configured, because getColumn(3) needs the columns
    // created from the model.
    setModel(Application.instance.getDatasourceController().getTableModel());

    setAutoResizeMode(DatasourceTable.AUTO_RESIZE_ALL_COLUMNS);
    // Only String columns use this renderer by default. Other columns keep their own renderers.
    setDefaultRenderer(String.class, defaultRowRenderer);
    setShowHorizontalLines(true);
    setShowVerticalLines(false);

    //Set Column sizes
    getColumnModel().getColumn(3).setMinWidth(32);
    // Column 3 holds the remove control and is fixed at 32 pixels wide.
    getColumnModel().getColumn(3).setMaxWidth(32);
    getColumnModel().getColumn(3).setCellRenderer(new DatasourceRemoveCellRenderer());
    getColumnModel().getColumn(3).setCellEditor(new DatasourceRemoveCellEditor());

    //Can only select one cell at a time
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * Highlights a row when the mouse cursor is over it
   * @param row number of the row to highlight
   */
  public void hightlightRow(int row)
  {
    // The stored row changes only when the cursor is over a row that is not selected.
    if (getSelectedRow() != row)
    {
      defaultRowRenderer.hightlightRow(row);
    }

    // Only the painting changes, so the table is redrawn without a model event, which would
    // clear the selection and cancel an edit.
    repaint();
  }
}
