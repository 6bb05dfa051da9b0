/*
 * The JList selection drives isSeveralSpaces, which decides whether the path panel works in
 * directory or file mode. The type radio buttons keep exportType and the file filter in step.
 * After each selection or path change, fireProblems sends the current SELECT_SPACE and PATH_EMPTY
 * values. initProperties has to be called once listeners are attached, so that they get the
 * starting values.
 */
package gephi.ui.ExportWizard;

import gephi.Application;
import gephi.data.Space;
import gephi.ui.UserPreferences;
import gephi.ui.component.JRecentPathPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * First page of the export wizard: the spaces to export, the export type and the destination.
 * The destination is a directory when the selection holds more than one (leaf) space, one file
 * per space being written there; otherwise it is a file. Changes are announced as property change
 * events named after Properties.
 */
public class ExportHomePanel extends JPanel {

    public enum ExportType {

        /**
         * The radio buttons follow this declaration order; SVG and SVG_HTML share the .svg filter.
         */
        GDF, GEXF, SVG, SVG_HTML
    }

    public enum Properties {

        /**
         * SELECT_SPACE and PATH_EMPTY events carry Boolean values; EXPORT_TYPE carries an
         * ExportType.
         */
        SELECT_SPACE, EXPORT_TYPE, PATH_EMPTY
    }
    private List<Space> spaces;
    /**
     * Starts as GEXF, and the matching radio button starts selected.
     */
    private ExportType exportType = ExportType.GEXF;
    //Components
    private JList spacesList;
    private JRecentPathPanel pathPanel;

    public ExportHomePanel(List<Space> spaces) {
        this.spaces = spaces;
        initComponents();
    }

    private void initComponents() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        setLayout(new BorderLayout());

        //Spaces
        DefaultListModel listModel = new DefaultListModel();
        for (Space space : spaces) {
            listModel.addElement(space);
        }
        spacesList = new JList(listModel);
        spacesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The active space starts selected.
        Space activeSpace = Application.instance.getSpaceController().getActiveSpace();
        // indexOf compares with equals; an active space that is not among the offered spaces
        // leaves the list with no selection.
        int activeIndex = spaces.indexOf(activeSpace);
        if (activeIndex != -1) {
            spacesList.setSelectedIndex(activeIndex);
        }
        JScrollPane spacesScroll = new JScrollPane(spacesList);
        spacesScroll.setBorder(BorderFactory.createTitledBorder(prefs.getStringLocale("exportWizard_exportHome_spaces")));
        spacesScroll.setPreferredSize(new Dimension(300, 150));

        //Type
        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typePanel.setBorder(BorderFactory.createTitledBorder(prefs.getStringLocale("exportWizard_exportHome_type")));
        ButtonGroup typeGroup = new ButtonGroup();
        for (final ExportType type : ExportType.values()) {
            JRadioButton typeButton = new JRadioButton(type.toString(), type == exportType);
            typeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ExportType oldType = exportType;
                    // The field changes before updateFileFilter runs, because the filter is chosen
                    // from it.
                    exportType = type;
                    updateFileFilter();
                    firePropertyChange(Properties.EXPORT_TYPE.toString(), oldType, exportType);
                }
            });
            typeGroup.add(typeButton);
            typePanel.add(typeButton);
        }

        //Path
        pathPanel = new JRecentPathPanel();
        // The preselection is already in place, so the starting mode follows it.
        pathPanel.initModel(prefs.getRecentExportDirectory(), isSeveralSpaces());
        // Set after initModel, in the same order as in the selection listener below.
        updateFileFilter();

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(typePanel, BorderLayout.NORTH);
        southPanel.add(pathPanel, BorderLayout.CENTER);
        add(spacesScroll, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        //Events
        spacesList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skipping adjusting events handles a drag selection once, when it ends.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The destination switches between file and directory with the selection.
                if (isSeveralSpaces() != pathPanel.isDirectory()) {
                    UserPreferences prefs = Application.instance.getUserPreferences();
                    pathPanel.initModel(prefs.getRecentExportDirectory(), isSeveralSpaces());
                    updateFileFilter();
                }
                fireProblems();
            }
        });
        pathPanel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                fireProblems();
            }
        });
    }

    private boolean isSeveralSpaces() {
        // Decided on the size of Space.getSpacesLeaf over the selection, not on the number of
        // selected items.
        return Space.getSpacesLeaf(getSelectedSpaces()).size() > 1;
    }

    private void updateFileFilter() {
        switch (exportType) {
            case GDF:
                pathPanel.setFileFilter("GDF", new String[]{".gdf"});
                break;
            case GEXF:
                pathPanel.setFileFilter("GEXF", new String[]{".gexf"});
                break;
            // SVG and SVG_HTML both land here.
            default:
                pathPanel.setFileFilter("SVG", new String[]{".svg"});
                break;
        }
    }

    private boolean isPathEmpty() {
        String path = getSelectedPath();
        // A path made only of spaces counts as empty: "   " trims to length 0.
        return path == null || path.trim().length() == 0;
    }

    /**
     * Sends the current SELECT_SPACE and PATH_EMPTY values. The space problem is sent last when
     * no space is selected, so that it is the one shown.
     */
    private void fireProblems() {
        boolean spaceSelected = !getSelectedSpaces().isEmpty();
        if (spaceSelected) {
            // A null old value makes every call fire, even when the value is unchanged, so
            // listeners always get the current state.
            firePropertyChange(Properties.SELECT_SPACE.toString(), null, Boolean.TRUE);
            firePropertyChange(Properties.PATH_EMPTY.toString(), null, isPathEmpty());
        } else {
            firePropertyChange(Properties.PATH_EMPTY.toString(), null, isPathEmpty());
            firePropertyChange(Properties.SELECT_SPACE.toString(), null, Boolean.FALSE);
        }
    }

    /**
     * Sends the current values once, so that the wizard starts in the right state.
     */
    public void initProperties() {
        // Events fired before a listener is attached reach no one, hence this explicit first send.
        firePropertyChange(Properties.EXPORT_TYPE.toString(), null, exportType);
        fireProblems();
    }

    public boolean isDirectory() {
        return pathPanel.isDirectory();
    }

    public List<Space> getSelectedSpaces() {
        List<Space> selected = new ArrayList<Space>();
        // getSelectedValues returns items in increasing index order, so the result follows the
        // list order, not the order of clicks.
        for (Object o : spacesList.getSelectedValues()) {
            selected.add((Space) o);
        }
        // A new list on each call; it is empty, never null, when nothing is selected.
        return selected;
    }

    public String getSelectedPath() {
        return pathPanel.getSelectedPath();
    }

    public void storePathToPreferences() {
        pathPanel.storeToPreferences();
    }
}
