/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.JCommandButton),
 * which no registry serves: a button with a title and a resizable icon. An ACTION_ONLY button
 * fires its action listeners; a POPUP_ONLY button instead shows a popup below itself, holding its
 * popup panel (if set) and the items its PopupMenuListeners add.
 */
package org.jvnet.flamingo.common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jvnet.flamingo.common.icon.ResizableIcon;

public class JCommandButton extends AbstractButton {

    public static enum CommandButtonKind {
        ACTION_ONLY,
        POPUP_ONLY
    }

    private CommandButtonKind commandButtonKind = CommandButtonKind.ACTION_ONLY;
    private final List<PopupMenuListener> popupListeners = new ArrayList<PopupMenuListener>();
    private JPopupPanel popupPanel;

    public JCommandButton(String title, ResizableIcon icon) {
        setModel(new DefaultButtonModel());
        init(title, icon);
        setRolloverEnabled(true);
    }

    @Override
    public void updateUI() {
        setUI(new BasicButtonUI());
    }

    /** A flat button paints neither border nor background. */
    public void setFlat(boolean flat) {
        setContentAreaFilled(!flat);
        setBorderPainted(!flat);
    }

    public void setState(ElementState state, boolean toUpdateIcon) {
        if (state == ElementState.MEDIUM) {
            setHorizontalTextPosition(SwingConstants.TRAILING);
            setVerticalTextPosition(SwingConstants.CENTER);
        }
        revalidate();
    }

    public void setCommandButtonKind(CommandButtonKind commandButtonKind) {
        this.commandButtonKind = commandButtonKind;
    }

    public void addPopupActionListener(PopupMenuListener listener) {
        popupListeners.add(listener);
    }

    public void setPopupPanel(JPopupPanel popupPanel) {
        this.popupPanel = popupPanel;
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        if (commandButtonKind == CommandButtonKind.POPUP_ONLY) {
            showPopup();
        } else {
            super.fireActionPerformed(event);
        }
    }

    /** Builds the popup afresh: the popup panel first, then what each listener adds. */
    private void showPopup() {
        JPopupMenu popup = new JPopupMenu();
        if (popupPanel != null) {
            popup.setLayout(new BorderLayout());
            popup.add(popupPanel, BorderLayout.CENTER);
        }
        for (PopupMenuListener listener : popupListeners) {
            listener.menuAboutToShow(popup);
        }
        if (popup.getComponentCount() > 0) {
            PopupPanelManager.defaultManager().showPopup(this, popup);
        }
    }
}
