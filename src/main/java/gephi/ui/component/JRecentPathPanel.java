/*
 * A Swing panel for picking one file or directory path, either by typing into an editable combo
 * box or through a chooser dialog opened by the browse button, with the combo box offering
 * recently used paths. Call initModel before browsing or storing: it supplies the shared
 * recent-path list and decides whether the panel works on directories or files, showing only
 * existing entries of that kind. Paths chosen in a dialog go through newPath, which selects or
 * inserts them. Typing, newPath and initModel each notify the registered ChangeListeners, and
 * storeToPreferences pushes the current text into the same list the caller passed in.
 */
package gephi.ui.component;

import com.l2fprod.common.swing.JDirectoryChooser;

import gephi.Application;
import gephi.ui.UserPreferences;
import gephi.ui.dialog.DialogFileFilter;
import gephi.ui.mainframe.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Panel to gather path and file dialog
 */
public class JRecentPathPanel extends JPanel {

    /**
     * The caller's list, held by reference rather than copied, so storeToPreferences changes the
     * caller's list. It stays null until initModel runs, and newPath and storeToPreferences
     * iterate it.
     */
    private List<String> preferencesList;
    /**
     * True means the panel picks directories: browsing opens a JDirectoryChooser and only existing
     * directories are listed. False means files, picked through a save dialog.
     */
    private boolean directory = false;
    /**
     * Read only when fileFilterName is non-empty. Element 0 is appended directly to paths, so it
     * must carry its own leading dot.
     */
    private String[] extensionFileFilter;
    private String fileFilterName;

    /**
     * Created on the first addChangeListener; null means no listener was ever added.
     */
    private List<ChangeListener> changeListeners;

    /** Creates new form JRecentPathPanel */
    public JRecentPathPanel() {
        super();

        // Must run before initEvents, which attaches listeners to the components created here.
        initComponents();
        initEvents();
    }

    /**
     * Adds a <code>ChangeListener</code> to the panel.
     * @param listener The <code>ChangeListener</code> to be added
     */
    public void addChangeListener(ChangeListener listener) {
        if (changeListeners == null) {
            changeListeners = new ArrayList<ChangeListener>();
        }
        changeListeners.add(listener);
    }

    /**
     * Removes a <code>ChangeListener</code> from the panel.      
     * @param listener The <code>ChangeListener</code> to be removed
     */
    public void removeChangeListener(ChangeListener listener) {
        if (changeListeners != null) {
            changeListeners.remove(listener);
        }
    }

    /**
     * Fires change to listeners
     */
    private void fireChangeListener() {
        // A single event whose source is this panel is shared by every listener.
        ChangeEvent event = new ChangeEvent(this);
        if (changeListeners != null) {
            for (ChangeListener l : changeListeners) {
                l.stateChanged(event);
            }
        }
        else
            return;
    }

    /**
     * Init GUI components
     */
    private void initComponents() {
        //locale
        UserPreferences prefs = Application.instance.getUserPreferences();

        //components
        titleLabel = new JLabel();
        pathCombobox = new JComboBox();
        // The combo box is editable so a path can be typed; getSelectedPath reads the editor text
        // rather than the selected item.
        pathCombobox.setEditable(true);
        browseButton = new JButton();
        pathLabel = new JLabel();

        titleLabel.setText(prefs.getStringLocale("jrecentPathPanel_destination"));
        browseButton.setText(prefs.getStringLocale("common_browse"));
        // This starts as the directory text; initModel replaces it according to the mode.
        pathLabel.setText(prefs.getStringLocale("jrecentPathPanel_directory"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // The title sits on its own row above a row holding the path label, the combo box and the
        // browse button. The combo box may shrink to 0, prefers 356 and takes all extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(titleLabel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pathLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pathCombobox, 0, 356, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(browseButton)))
                .addContainerGap())
                );
        // The button, label and combo box share a baseline, and the combo box is held at its
        // preferred height. The final gap absorbs any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(browseButton)
                .addComponent(pathLabel)
                .addComponent(pathCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }

    /**
     * Init events for GUI components
     */
    private void initEvents() {
        //locale
        final UserPreferences prefs = Application.instance.getUserPreferences();

        // Typing a path is a change too, so listeners see the typed text before it is committed.
        ((JTextComponent) pathCombobox.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                fireChangeListener();
            }

            public void removeUpdate(DocumentEvent e) {
                fireChangeListener();
            }

            public void changedUpdate(DocumentEvent e) {
                fireChangeListener();
            }
        });

        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The mode fixed by initModel picks the dialog: a directory chooser when true, a
                // file save dialog when false.
                if (directory) {
                    JDirectoryChooser chooser = new JDirectoryChooser((String) pathCombobox.getSelectedItem());
                    chooser.setLocale(prefs.getLanguage());
                    int choice = chooser.showOpenDialog(JRecentPathPanel.this);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        newPath(chooser.getSelectedFile().getAbsolutePath());
                    }
                }
                else {
                    // In file mode the chooser opens in the folder of the current path;
                    // getDirectoryOnly trims the name from a path that does not exist yet.
                    JFileChooser chooser = new JFileChooser(getDirectoryOnly((String) pathCombobox.getSelectedItem()));
                    // A filter is added only after setFileFilter gave a non-empty name, and the
                    // extensions array must then be non-null.
                    if (fileFilterName != null && !fileFilterName.equals("")) {
                        DialogFileFilter filter = new DialogFileFilter(fileFilterName);
                        for (String ext : extensionFileFilter) {
                            filter.addExtension(ext);
                        }
                        chooser.addChoosableFileFilter(filter);
                    }
                    // A save dialog lets the user name a file that does not exist yet.
                    int choice = chooser.showSaveDialog(MainFrame.getInstance());
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        // fileExtension appends the filter's first extension when it is missing,
                        // before the path reaches the combo box.
                        newPath(fileExtension(chooser.getSelectedFile().getAbsolutePath()));
                    }
                }
            }
        });
    }

    /**
     * Returns directory only if given path is a file
     * @param path the path
     * @return the directory
     */
    private String getDirectoryOnly(String path) {
        if (path != null) {
            File file = new File(path);
            // Only a path that does not exist is trimmed; an existing file or directory comes back
            // unchanged. For example "/data/out/g.xml", if absent, gives "/data/out".
            if (!file.exists()) {
                int lastSlash = path.lastIndexOf(java.io.File.separatorChar);
                // A path without a separator, or a null path, is returned as given.
                if (lastSlash != -1) {
                    return path.substring(0, lastSlash);
                }

            }
        }
        return path;
    }

    /**
     * Adds the extension of the filter if the path does not end with it
     * @param path the path
     * @return the path with the filter extension if not exists
     */
    private String fileExtension(String path) {
        if (fileFilterName != null && !fileFilterName.equals("")) {
            // The comparison is case-sensitive. With extension ".xml", "/tmp/g" becomes
            // "/tmp/g.xml", while "/tmp/g.xml" is left alone.
            if (!path.endsWith(extensionFileFilter[0])) {
                return path + extensionFileFilter[0];
            }
        }
        return path;
    }

    /**
     * Process a new path
     * @param path the path
     */
    private void newPath(String path) {
        boolean alreadyExist = false;
        // If the path equals a recent entry, that entry is selected and the model is left as it
        // is.
        for (String p : preferencesList) {
            if (p.equals(path)) {
                pathCombobox.getModel().setSelectedItem(p);
                alreadyExist = true;
                break;
            }
        }
        // Otherwise the model is rebuilt with the new path first, followed by the recent entries
        // that exist and match the mode. The path is not added to preferencesList here; only
        // storeToPreferences does that.
        if (!alreadyExist) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) pathCombobox.getModel();
            model.removeAllElements();
            // After removeAllElements the model has no selection, so DefaultComboBoxModel selects
            // this first element, which shows the new path in the editor.
            model.addElement(path);
            for (String str : preferencesList) {
                File f = new File(str);
                if (f.exists() && f.isDirectory()==directory) {
                    model.addElement(str);
                }
            }
        }
        // Listeners are notified in both branches.
        fireChangeListener();
    }

    /**
     * Initalize component's model following a path list
     * @param prefsList the path preferences
     * @param directory sets directory only
     */
    public void initModel(List<String> prefsList, boolean directory) {
        //locale
        UserPreferences prefs = Application.instance.getUserPreferences();

        preferencesList = prefsList;
        // The mode must be set before filtering and before the browse button is used.
        this.directory = directory;

        //model
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String str : prefsList) {
            File f = new File(str);
            // For example, with directory false and the list ["/a" (a directory), "/b.xml" (a
            // file), "/gone" (missing)], only "/b.xml" is shown.
            if (f.exists() && f.isDirectory()==directory) {
                model.addElement(str);
            }
        }
        // A new DefaultComboBoxModel selects its first added element, so the first surviving entry
        // appears in the editor.
        pathCombobox.setModel(model);

        if (directory) {
            pathLabel.setText(prefs.getStringLocale("jrecentPathPanel_directory"));
        }
        else {
            pathLabel.setText(prefs.getStringLocale("jrecentPathPanel_file"));
        }

        fireChangeListener();
    }

    /**
     * Returns the selected path. Can be a file or a directory
     * @return the selected path
     */
    public String getSelectedPath() {
        // Reads the editor, so text that has been typed but not committed is returned.
        return (String) pathCombobox.getEditor().getItem();
    }

    /**
     * Stores the current path to the preference's path list
     */
    public void storeToPreferences() {
        // Null and already-stored paths are skipped, and an existing entry is not moved to the
        // front. The list given to initModel must support add(int, E).
        if (getSelectedPath() != null && !preferencesList.contains(getSelectedPath())) {
            preferencesList.add(0, getSelectedPath());
        }
    }

    /**
     * Set file filter to file dialog
     * @param fileFilterName the filter described name
     * @param extensions the extensions list
     */
    public void setFileFilter(String fileFilterName, String[] extensions) {
        this.extensionFileFilter = extensions;
        this.fileFilterName = fileFilterName;

        // In file mode the selected path has its extension replaced by the filter's first
        // extension, so the shown name matches the filter.
        if (!directory) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) pathCombobox.getModel();
            Object[] objs = new Object[model.getSize()];

            Object selectedItem = null;
            for (int i=0;i<model.getSize();i++) {
                Object obj = model.getElementAt(i);
                // The element is compared by identity with the selected item, so only that exact
                // entry is rewritten.
                if (obj==model.getSelectedItem()) {
                    String path = (String)obj;
                    int lastSlash = path.lastIndexOf(File.separatorChar);
                    int lastPoint = path.lastIndexOf(".");
                    // The path is rewritten only when a dot follows the last separator.
                    // "/data/g.csv" with {".xml"} becomes "/data/g.xml", while "/data.v2/g" is
                    // left unchanged.
                    if (lastPoint>lastSlash) {
                        String pathWithoutExtension = path.substring(0, lastPoint);
                        obj = pathWithoutExtension+extensions[0];
                        selectedItem = obj;
                    }
                }
                objs[i] = obj;
            }

            // The model is replaced only when a path was rewritten. The copied array keeps every
            // other entry in its order, and the rewritten path is then selected. preferencesList
            // itself is not touched.
            if (selectedItem != null) {
                model.removeAllElements();
                model = new DefaultComboBoxModel(objs);
                pathCombobox.setModel(model);
                model.setSelectedItem(selectedItem);
            }
        }
    }

    /**
     * Check if there is no values
     * @return true if no values
     */
    public boolean isEmpty() {
        if (pathCombobox.getModel().getSize() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Check if combobox gather directories
     * @return true if directories
     */
    public boolean isDirectory() {
        return directory;
    }

    //Components
    private JButton browseButton;
    private JComboBox pathCombobox;
    private JLabel pathLabel;
    private JLabel titleLabel;
}
