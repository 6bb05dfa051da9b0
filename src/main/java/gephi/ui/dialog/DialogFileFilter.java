package gephi.ui.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter accepting directories and files ending with one of the added extensions.
 * Extensions carry their leading dot, e.g. ".xml".
 */
public class DialogFileFilter extends FileFilter {

    private String description;
    private List<String> extensions = new ArrayList<String>();

    public DialogFileFilter(String description) {
        this.description = description;
    }

    public void addExtension(String ext) {
        extensions.add(ext.toLowerCase());
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String ext : extensions) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The description followed by the extension list, e.g. "Presets (*.xml)".
     */
    @Override
    public String getDescription() {
        StringBuilder builder = new StringBuilder(description);
        if (!extensions.isEmpty()) {
            builder.append(" (");
            for (int i = 0; i < extensions.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append("*").append(extensions.get(i));
            }
            builder.append(")");
        }
        return builder.toString();
    }
}
