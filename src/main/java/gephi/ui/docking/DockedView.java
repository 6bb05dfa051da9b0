package gephi.ui.docking;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.swing.JPanel;

import org.flexdock.view.View;

/**
 * State of one dockable view kept while switching to fullscreen: docked or not, name, size and
 * bounds. It is a JavaBean saved with XMLEncoder; the live view, its panel and its flying panel
 * are not saved.
 */
public class DockedView {

    static {
        // XMLEncoder must skip the flying panel, a component it cannot rebuild.
        try {
            BeanInfo info = Introspector.getBeanInfo(DockedView.class);
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (pd.getName().equals("flyingPanel")) {
                    pd.setValue("transient", Boolean.TRUE);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
    }
    private boolean docked;
    private View view;
    private String name;
    private Dimension size;
    private Rectangle bounds;
    private JPanel panel;
    private FlyingPanel flyingPanel;

    public DockedView() {
    }

    public boolean isDocked() {
        return docked;
    }

    public void setDocked(boolean docked) {
        this.docked = docked;
    }

    /**
     * The getter is named getViewT so that XMLEncoder does not see a "view" property.
     */
    public View getViewT() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * Returns the stored instance itself, so callers may change it in place.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * The getter is named getPanelT so that XMLEncoder does not see a "panel" property.
     */
    public JPanel getPanelT() {
        return panel;
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    public FlyingPanel getFlyingPanel() {
        return flyingPanel;
    }

    public void setFlyingPanel(FlyingPanel flyingPanel) {
        this.flyingPanel = flyingPanel;
    }
}
