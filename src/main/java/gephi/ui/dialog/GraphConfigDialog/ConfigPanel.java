package gephi.ui.dialog.GraphConfigDialog;

import gephi.model.GraphConfig;

/**
 * Common interface for the graph configuration inner panels
 */
public interface ConfigPanel
{
  /**
   * Reads a <code>GraphConfig</code> and update controls
   * @param graphConfig a <code>GraphConfig</code> to read
   */
  public void readConfig(GraphConfig graphConfig);

  /**
   * Reads all controls and update the <code>GraphConfig</code>
   * @param graphConfig a <code>GraphConfig</code> to update
   */
  public void writeConfig(GraphConfig graphConfig);
}
