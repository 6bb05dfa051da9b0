/*
 * Declares a panel getter and two no-argument hooks, beforeCompute and afterCompute, for filters
 * to implement.
 */
package gephi.filters;

import javax.swing.JPanel;

public interface FilterCustomizableUI {

    public JPanel getPanel();

    public void beforeCompute();

    public void afterCompute();
}
