package gephi.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset content written and read with XMLEncoder/XMLDecoder: the preset class name, its title and
 * the property values, kept as two parallel lists of names and values.
 */
public class EditablePropertiesPersistance {

    private String fileType;
    private String fileTitle;
    private List<String> propertiesName = new ArrayList<String>();
    private List<Object> propertiesValue = new ArrayList<Object>();

    public EditablePropertiesPersistance() {
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public List<String> getPropertiesName() {
        return propertiesName;
    }

    public void setPropertiesName(List<String> propertiesName) {
        this.propertiesName = propertiesName;
    }

    public List<Object> getPropertiesValue() {
        return propertiesValue;
    }

    public void setPropertiesValue(List<Object> propertiesValue) {
        this.propertiesValue = propertiesValue;
    }

    public void addProperty(String name, Object value) {
        propertiesName.add(name);
        propertiesValue.add(value);
    }

    /** The value stored under name, null if there is none */
    public Object getValue(String name) {
        int index = propertiesName.indexOf(name);
        if (index < 0) {
            return null;
        }
        return propertiesValue.get(index);
    }
}
