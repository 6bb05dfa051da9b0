package gephi.ui.dialog.DatasourceDialog.table;

import gephi.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import org.jvnet.flamingo.common.PopupMenuListener;

/**
 * Listener for the click on the add button.
 *
 */
public class DatasourceAddPopupListener implements PopupMenuListener, ActionListener
{

  /**
   * Method is called before the popup menu becomes visible.
   *
   * @param popupMenu the popup menu to populate.
   */
  @Override
  public void menuAboutToShow(final JPopupMenu popupMenu)
  {
    //Populate the popupMenu with entries from the repo
    for (Class<?> datasource : Application.instance.getDatasourceController().getRepository())
    {
      // Every repository class gets its own item, and all items share this listener.
      // actionPerformed reads the class back from the clicked item.
      DatasourcePopupItem item = new DatasourcePopupItem(datasource);
      item.addActionListener(this);
      popupMenu.add(item);
    }
  }


  @Override
  public void actionPerformed(ActionEvent e)
  {
    // The cast holds because menuAboutToShow adds this listener to DatasourcePopupItem instances.
    // Any other event source would throw ClassCastException.
    DatasourcePopupItem item = (DatasourcePopupItem) e.getSource();
    Application.instance.getDatasourceController().add(item.getDatasource());
  }
}
