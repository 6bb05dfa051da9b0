/*
 * Turns a Datasource.Status cell value into display text, for example WORKING becomes "In
 * progress..", then passes that text to the row renderer so the status cell gets the same
 * status-based background as the rest of its row.
 */
package gephi.ui.dialog.DatasourceDialog.table;

import gephi.datasource.model.Datasource;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Cell renderer for status cells.
 * Uses the default row renderer.
 * 
 */
public class DatasourceStatusCell extends DatasourceDefaultRowRenderer
{
  private static final long serialVersionUID = 1L;

  @Override
  public Component getTableCellRendererComponent(JTable table,
               Object value, boolean isSelected, boolean hasFocus, 
               int row, int column)
	{
    String status = "";
    // A null value, or a constant with no case, yields an empty string rather than an error.
    if (value != null)
    {
      switch((Datasource.Status) value)
      {
        case OK:
          status = "Ok";
          break;
        case WORKING:
          status = "In progress..";
          break;
        case ALERT:
          status = "Warning";
          break;
        case ERROR:
          status = "Error";
          break;
        default:
          status = "";
      }
    }
    return super.getTableCellRendererComponent(table,status,isSelected,hasFocus,row,column);
  }
}
