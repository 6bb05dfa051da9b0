/*
 * Keeps one toggle button per workspace at the right end of the tool bar, in step with add and
 * remove events from the workspace controller. createEnvironementButtons must run first, because
 * it creates the button group and the button-to-workspace map and then registers the listener.
 * Clicking a button selects its workspace through the controller. A right click opens a menu of
 * remove, duplicate and clear actions bound to that button's workspace. activeButton remembers the
 * button selected last, so clicking it again does nothing, and removing it moves the selection to
 * a neighbour.
 */
package gephi.ui.mainframe;

import gephi.Application;
import gephi.controller.WorkspaceController;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Workspace;
import gephi.ui.IconLoader;
import gephi.ui.ResourceAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class ToolBar extends JToolBar implements WorkspaceListener {

    /**
     * Keys of each button's ActionMap, from which the right-click menu is built.
     */
    public enum WorkspaceActionType {

        REMOVE, DUPLICATE, CLEAR
    }
    /**
     * The group makes the workspace toggle buttons mutually exclusive.
     */
    private ButtonGroup envGroup;
    /**
     * Maps each button back to its workspace so that a click can select it.
     */
    private HashMap<AbstractButton, Workspace> envMap;
    private JToggleButton activeButton;
    /**
     * The first button ever added; it is set once and not changed afterwards.
     */
    private AbstractButton firstButton;

    public void createEnvironementButtons() {
        // The glue pushes the separator and the workspace buttons to the far right.
        add(Box.createHorizontalGlue());
        addSeparator();

        envGroup = new ButtonGroup();
        envMap = new HashMap<AbstractButton, Workspace>();

        Application.instance.getWorkspaceController().addWorkspaceListener(this);
    }

    /**
     * Requires at least one earlier ADD event, since firstButton is null until then.
     */
    public void selectFirstButton() {
        //Select first workspace
        envGroup.setSelected(firstButton.getModel(), true);
    }

    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            case ADD:
                final WorkspaceController controller = Application.instance.getWorkspaceController();

                //Bouton
                final JToggleButton btn = new JToggleButton(event.getWorkspace().getName());
                btn.setIcon(IconLoader.getInstance().getIconResourcePNG("workspace_mainIcon"));

                if (firstButton == null) {
                    firstButton = btn;
                }

                //ActionMap
                final ActionMap btnActions = new ActionMap();
                btnActions.put(WorkspaceActionType.REMOVE, new ResourceAction("workspaceView_removeItem") {

                    public void actionPerformed(ActionEvent ev) {
                        controller.removeWorkspace(event.getWorkspace());
                    }
                });
                btnActions.put(WorkspaceActionType.DUPLICATE, new ResourceAction("workspaceView_duplicateItem") {

                    public void actionPerformed(ActionEvent ev) {
                        controller.duplicateWorkspace(event.getWorkspace());
                    }
                });
                btnActions.put(WorkspaceActionType.CLEAR, new ResourceAction("workspaceView_clearItem") {

                    public void actionPerformed(ActionEvent ev) {
                        controller.clearWorkspace(event.getWorkspace());
                    }
                });
                btn.setActionMap(btnActions);

                //Listeners
                btn.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        JToggleButton bt = (JToggleButton) e.getSource();
                        // A click on the already active button does nothing; a click on another
                        // button records it and asks the controller to select the mapped
                        // workspace.
                        if (bt != activeButton) {
                            activeButton = bt;
                            Application.instance.getWorkspaceController().selectWorkspace(envMap.get(bt));
                        }
                    }
                });
                // Only right clicks are handled, and the popup is rebuilt from the button's
                // ActionMap on every click.
                btn.addMouseListener(new MouseListener() {

                    public void mouseClicked(MouseEvent e) {
                        if (SwingUtilities.isRightMouseButton(e)) {
                            JPopupMenu popup = new JPopupMenu();
                            ActionMap btnMap = btn.getActionMap();
                            popup.add(new JMenuItem(btnMap.get(WorkspaceActionType.REMOVE)));
                            popup.add(new JMenuItem(btnMap.get(WorkspaceActionType.DUPLICATE)));
                            popup.add(new JMenuItem(btnMap.get(WorkspaceActionType.CLEAR)));
                            popup.show(btn, e.getX(), e.getY());
                        }
                    }

                    public void mousePressed(MouseEvent e) {
                    }

                    public void mouseReleased(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }
                });

                //Add
                this.activeButton = btn;
                envGroup.add(btn);
                envGroup.setSelected(btn.getModel(), true);
                add(btn);

                envMap.put(btn, event.getWorkspace());
                break;
            case REMOVE:
                // A button matches when its text equals the workspace name, and the loop stops at
                // the first match, so if two workspaces share a name only the earlier button is
                // removed.
                Enumeration<AbstractButton> buttons = envGroup.getElements();
                AbstractButton previous = null;

                while (buttons.hasMoreElements()) {
                    AbstractButton b = buttons.nextElement();
                    if (b.getText().equals(event.getWorkspace().getName())) {
                        envMap.remove(b);
                        envGroup.remove(b);
                        remove(b);
                        // Selection moves only when the removed button was active and others
                        // remain, and the button before it is preferred: removing B from A,B,C
                        // selects A, and removing A selects B.
                        if (b == activeButton && envGroup.getButtonCount() != 0) {
                            if (previous != null) {
                                envGroup.setSelected(previous.getModel(), true);
                                activeButton = (JToggleButton) previous;
                                Application.instance.getWorkspaceController().selectWorkspace(envMap.get(previous));
                            } else {
                                // The group's list shifted down after the removal, so its first
                                // button is now the one that followed.
                                buttons = envGroup.getElements();
                                if (buttons.hasMoreElements()) {
                                    JToggleButton next = (JToggleButton) buttons.nextElement();
                                    envGroup.setSelected(next.getModel(), true);
                                    activeButton = next;
                                    Application.instance.getWorkspaceController().selectWorkspace(envMap.get(next));
                                }
                            }
                        }
                        revalidate();
                        repaint();
                        break;
                    }
                    // previous trails one step behind, so at a match it holds the button just
                    // before it.
                    previous = b;
                }
                break;
        }
    }
}
