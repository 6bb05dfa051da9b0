/*
 * Paints each table cell with a background color chosen from the row's datasource status, which it
 * reads from model column 4 rather than from the cell value. Each status has three shades: one for
 * the selected row, one for the row marked by hightlightRow, and a plain one. The marked row is
 * kept in mouseOverRow, so every cell drawn by this instance checks the same row.
 */
package gephi.ui.dialog.DatasourceDialog.table;

import gephi.datasource.model.Datasource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Extends the default JLabel with specific setBackground method for status.
 *
 */
public class DatasourceDefaultRowRenderer extends DefaultTableCellRenderer
{
  /**
   * Row to paint in the highlight shade; -1 matches no row because table row indices start at 0,
   * so nothing is highlighted until hightlightRow is called.
   */
  int mouseOverRow = -1;
  private static final long serialVersionUID = 1L;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {

    //Setup value and background
    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Column 4 of the model must hold a Datasource.Status or null for every row; any other type
    // throws ClassCastException here.
    Datasource.Status status = (Datasource.Status) table.getModel().getValueAt(row, 4);
    Color color = null;
    boolean highlight = false;
    if (row == mouseOverRow)
    {
      highlight = true;
    }

    // With a null status the switch is skipped and color stays null, so no status color is
    // applied.
    if (status != null)
    {
      switch (status)
      {
        case OK:
          // Selection wins over highlight: a selected row under the mouse still gets the selected
          // shade.
          if (isSelected)
          {
            color = new Color(132, 249, 50);
          }
          else if (highlight)
          {
            color = new Color(182, 255, 100);
          }
          else
          {
            color = new Color(202, 255, 120);
          }
          break;
        case WORKING:
          if (isSelected)
          {
            color = new Color(88, 186, 238);
          }
          else if (highlight)
          {
            color = new Color(158, 255, 255);
          }
          else
          {
            color = new Color(178, 255, 255);
          }
          break;
        case ALERT:
          if (isSelected)
          {
            color = new Color(255, 167, 67);
          }
          else if (highlight)
          {
            color = new Color(255, 237, 137);
          }
          else
          {
            color = new Color(255, 255, 157);
          }
          break;
        case ERROR:
          if (isSelected)
          {
            color = new Color(247, 38, 52);
          }
          else if (highlight)
          {
            color = new Color(255, 128, 142);
          }
          else
          {
            color = new Color(255, 108, 122);
          }
          break;
        default:
          color = null;
      }
    }

    comp.setBackground(color);
    return comp;
  }

  /**
   * Used to highlight rows under the mouse cursor
   * @param row the row number
   */
  public void hightlightRow(int row)
  {
    mouseOverRow = row;
  }
}
