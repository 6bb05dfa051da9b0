/*
 * Contract for an option page: open loads controls, save stores them.
 */
package gephi.ui.dialog.OptionDialog;

public interface OptionPanel {

    public void save();

    public void open();

}
