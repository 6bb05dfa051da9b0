/*
 * Menu item that stands for one datasource class; its label is the shortName of the class's
 * Properties annotation, or Class.toString() (such as "class a.b.C") when the annotation is
 * absent, and the class is kept so an action handler can read it back from the event source.
 */
package gephi.ui.dialog.DatasourceDialog.table;

import gephi.datasource.model.Properties;

import javax.swing.JMenuItem;

/**
 * Popup menu items in "add" menu.
 *
 */
public class DatasourcePopupItem extends JMenuItem
{
  private static final long serialVersionUID = 1L;

  private Class<?> datasource;

  public DatasourcePopupItem(Class<?> datasource)
  {
    Properties properties = datasource.getAnnotation(Properties.class);
    if (properties != null)
    {
      setText(properties.shortName());
    }
    else
    {
      setText(datasource.toString());
    }
    this.datasource = datasource;
  }

  public Class<?> getDatasource()
  {
    return datasource;
  }

  public void setDatasource(Class<?> datasource)
  {
    this.datasource = datasource;
  }
}
