/*
 * Shows the attribute values of one graph node in a property sheet, lets the user edit them, and
 * finds nodes by label. Three event sources drive it. The NodeDetailsModel's nodeDetailsChanged
 * rebuilds the sheet from the workspace's node columns. Node clicks from the graph engine fill the
 * sheet with the selected node's values. Workspace selection resets the sheet and search box
 * before handing the workspace to the model. The sheet stays read-only until a node is clicked or
 * found, and each edit is written back to the node and followed by one redraw.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.eventlistener.GraphEvent;
import gephi.controller.eventlistener.GraphListener;
import gephi.controller.eventlistener.NodeDetailsEvent;
import gephi.controller.eventlistener.NodeDetailsListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Node;
import gephi.model.NodeDetailsModel;
import gephi.model.customproperty.CustomProperty;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.component.PropertiesPanel.CustomComboBoxPropertyEditor;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.opengl.Object3d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.l2fprod.common.propertysheet.PropertySheetTableModel;

/**
 * Implements the details view of nodes, based on a <code>PropertiesPanel</code>.
 * @see gephi.ui.component.PropertiesPanel.PropertiesPanel
 */
public class NodeDetailsView extends View implements GraphListener, WorkspaceListener, NodeDetailsListener{

    private JPanel globalPanel;
    private NodeDetailsModel model;
    private PropertiesPanel propertiesPanel;
    private JTextField searchField;
    /**
     * Last label searched; a different label restarts the walk through matches.
     */
    private String precedentSearch = "";
    /**
     * Number of matches for precedentSearch already shown, so the next search shows the match
     * after them.
     */
    private int searchCursor = 0;

    public NodeDetailsView() {
        model = new NodeDetailsModel();
        model.addListener(this);

        // createActions must run first: initView builds the search button from the SEARCH action,
        // and disableSearch calls setEnabled on it, which would fail on a null action.
        createActions();
        initView();
    }

    @Override
    public void initDocking() {
        UserPreferences userPreferences = Application.instance.getUserPreferences();
        // The docking view wraps globalPanel under the id "left3" and is collected in
        // componentsList.
        org.flexdock.view.View propertiesView = new org.flexdock.view.View("left3", userPreferences.getStringLocale("view_NodeDetails"));
        propertiesView.setContentPane(globalPanel);
        propertiesView.setPreferredSize(new Dimension(200, 200));
        propertiesView.addAction("close");
        propertiesView.addAction("pin");
        propertiesView.setName(userPreferences.getStringLocale("view_NodeDetails"));

        componentsList.add(propertiesView);
    }

    public  enum ActionType {
        SEARCH;
    };

    private void createActions() {
        ActionMap actionMap = getActionMap();
        UserPreferences userPreferences = Application.instance.getUserPreferences();

        actionMap.put(ActionType.SEARCH, new ResourceAction("nodeDetails_search") {

            public void actionPerformed(ActionEvent ev) {
                String search = searchField.getText();
                // A blank field is ignored, so it neither searches nor resets the cursor.
                if (!search.isEmpty()) {
                    NodeDetailsView.this.search(search);
                }
            }
        });
    }

    private void initView() {

        UserPreferences userPreferences = Application.instance.getUserPreferences();
        ActionMap actionMap = getActionMap();

        propertiesPanel = new PropertiesPanel();
        propertiesPanel.setToolBarVisible(false);
        propertiesPanel.setDescriptionVisible(false);
        propertiesPanel.setMode(PropertySheetTableModel.VIEW_AS_FLAT_LIST);

        searchField = new JTextField();
        JButton searchButton = new JButton(getActionMap().get(ActionType.SEARCH));
        searchButton.setDefaultCapable(true);
        JPanel searchPanel = new JPanel(new BorderLayout());
        searchPanel.add(searchField, BorderLayout.CENTER);
        searchPanel.add(searchButton, BorderLayout.EAST);
        // Search starts disabled and is enabled only when nodeDetailsChanged runs.
        disableSearch();

        globalPanel = new JPanel(new BorderLayout());
        globalPanel.add(propertiesPanel , BorderLayout.CENTER);
        globalPanel.add(searchPanel , BorderLayout.SOUTH);
    }



    private void buildPropertiesPanel(Workspace workspace, HashMap<AttributeColumn, Set<String>> detailsMap) {
        // The panel is emptied and hidden while the new property list is built, then shown with
        // the full list at the end.
        propertiesPanel.setPropertiesTab(new ArrayList<CustomProperty> ());
        propertiesPanel.setVisible(false);
        ArrayList<CustomProperty> propertiesTab = new ArrayList<CustomProperty> ();
        AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
        // One property per node column, added in getColumnsList order; enableProperties fetches
        // each property by column.getIndex(), so a property's position must equal its column's
        // index.
        for(AttributeColumn column : nodeClass.getColumnsList()) {
            // Columns with a value set in detailsMap become list-typed properties edited through a
            // combo box offering those values; other columns take the Java type of their attribute
            // type.
            if(detailsMap.get(column) != null) {
                CustomProperty property = new CustomProperty();
                property.setDisplayName(column.getTitle());
                property.setType(List.class);

                Object[] choices = detailsMap.get(column).toArray();
                
                propertiesPanel.getEditorRegistry().registerEditor(
                    property,
                    new ChoiceStringEditor(choices));
                propertiesTab.add(property);
            } else {
                CustomProperty property = new CustomProperty();
                property.setDisplayName(column.getTitle());
                property.setType(column.getAttributeType().getType());
                propertiesTab.add(property);
            }
        }

        propertiesPanel.setPropertiesTab(propertiesTab);
        propertiesPanel.setVisible(true);
    }

    private void disableProperties() {
        // Values stay visible; only editing is locked.
        for (CustomProperty property : propertiesPanel.getPropertiesTab()) {
            property.setEditable(false);
        }
        propertiesPanel.repaint();
    }

    private void enableProperties(Node node) {
        
        // This method runs on the same property objects for every click or search hit, so each
        // property is destroyed before it is bound to the new node below.
        for (CustomProperty property : propertiesPanel.getPropertiesTab()) {
           property.destroy();
        }

        final Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
        AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
        for(final AttributeColumn column : nodeClass.getColumnsList()) {
            Object value = node.getAttributes().getAttributeValue(column);
            final CustomProperty cp = propertiesPanel.getPropertiesTab().get(column.getIndex());
            cp.setValue(value);
            // On an edit, the value is converted by the attribute manager to the column's type,
            // stored on the node, the node's text attributes are refreshed, and the engine is
            // asked to draw one frame.
            cp.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    Object managedValue = workspace.getAttributeManager().getManagedValue(cp.getValue(), column.getAttributeType());
                    node.getAttributes().setValue(managedValue, column);
                    workspace.getTextConfigViewModel().refreshTextAttributes(node);
                    Application.instance.getGraphController().getEngine().getScheduler().displayOnce();
                }
            });
        }

        // Editing is switched on only after every value and listener has been set.
        for (CustomProperty property : propertiesPanel.getPropertiesTab()) {
            property.setEditable(true);
        }
        propertiesPanel.repaint();
    }

    
    public void nodeDetailsChanged(NodeDetailsEvent event) {

        // The rebuilt sheet is read-only and empty of values; a node click or search hit fills it.
        buildPropertiesPanel(event.getWorkspace(), event.getMap());
        disableProperties();
        getActionMap().get(ActionType.SEARCH).setEnabled(true);
    }

    public void graphChanged(final GraphEvent event) {
        // The update runs on the Swing event dispatch thread because it changes components; only
        // NODECLICK events are handled, and a null from getUniqueSelectedNode locks the sheet.
        SwingUtilities.invokeLater(new Runnable () {
            public void run() {
                AbstractEngine engine = (AbstractEngine)event.getSource();
                if (event.getType().equals(GraphEvent.Type.NODECLICK)) {
                    Object3d<Node> node = engine.getUniqueSelectedNode();
                    if (node == null) {
                        disableProperties();
                    } else {
                        enableProperties(node.object);
                    }
                }
            }
        });
    }

    public void workspaceChanged(WorkspaceEvent event) {
        switch (event.getType()) {
            // SELECTED locks the sheet and clears search before the model is given the new
            // workspace; DISABLE only locks the sheet and leaves search as it is.
            case SELECTED: {
                Workspace workspace = event.getWorkspace();
                
                disableProperties();
                disableSearch();

                model.initWorkspace(workspace);
            } break;
            case DISABLE:
                disableProperties();
                
            break;
        }
    }

    /**
     * Searches the next or the first node having the given label in the active
     * space
     * @param label the label searched
     */
    private void search(String label) {
        if (!label.equals(precedentSearch)) {
            searchCursor = 0;
            precedentSearch = label;
        }

        Space space = Application.instance.getSpaceController().getActiveSpace();
        int counter = 0;
        Node first = null;
        // Matching is a case-sensitive substring test on node.text. For example, with matches n1,
        // n2, n3 and cursor 1, n1 is skipped (counter becomes 1), then n2 is shown and the cursor
        // becomes 2.
        for (Node node : space.getNodes()) {
            if (node.text.indexOf(label) != -1) {
                if (first == null) {
                    first = node;
                }
                if (counter < searchCursor) {
                    counter ++;
                } else {
                    searchCursor ++;
                    enableProperties(node);
                    Application.instance.getGraphController().getGraphPanel().centerOnCoordinate(node.x, node.y, node.z);
                    return;
                }
            }
        }

        // When the cursor has passed the last match, the first match is shown again and the cursor
        // set to 1. For example, after n3 the cursor is 3, so no match is shown in the loop and n1
        // follows. With no match at all, nothing changes.
        if (first != null) {
            searchCursor = 1;
            enableProperties(first);
            Application.instance.getGraphController().getGraphPanel().centerOnCoordinate(first.x, first.y, first.z);
        }
    }

    /**
     * Disables the search button and clears the search field
     */
    private void disableSearch() {
        getActionMap().get(ActionType.SEARCH).setEnabled(false);
        searchField.setText("");
    }

    /**
     * This view adds nothing to the menu bar or tool bar.
     */
    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }

     /**
      * Combo box editor offering a fixed set of values, used for the list-typed properties built
      * in buildPropertiesPanel.
      */
     public static class ChoiceStringEditor extends CustomComboBoxPropertyEditor {

        public ChoiceStringEditor(Object[] values) {
            super();
            setAvailableValues(values);
        }
    }
}
