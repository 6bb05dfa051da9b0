package gephi.properties;

import gephi.model.customproperty.CustomProperty;
import gephi.utils.XMLReadWriteUtils;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * The Model of properties (MVC).
 * It contains a generic Object that possess "Editable" properties whitch are recheable by java reflexion.
 * A EditableProperty is an annotated object.
 * The common use is the editing of these properties threw an GUI like the PropertiesPanel.
 * 
 * Another important feature is the loading/saving of differents preset/configuration of
 * the Object's properties in a XML file.
 * 
 * 
 */
public class PropertiesModel {

    /**
     * The differents types of PropertiesEvent
     */
    public static enum PropertiesEventType {

        INIT,
        UPDATE,
        SELECT_PRESET,
        ADD_PRESET,
        REMOVE_PRESET
    };
    /** Default presets path */
    public static String defaultPresetsPath = "./presets";
    /** The object to edit */
    protected Object instance;
    /** List of fields of the current object */
    protected List<Field> fieldList;
    /** The current used preset */
    protected PresetModel currentPreset;
    /** List of presets */
    protected List<PresetModel> presets;
    /** List of listeners */
    protected List<PropertiesListener> listeners = new ArrayList<PropertiesListener>();

    /**
     * PropertiesModel
     * 
     * @param object the object to edit
     */
    public PropertiesModel(Object object) {
        this.instance = object;
        presets = new ArrayList<PresetModel>();
        if (object != null) {
            /* The Object is not necessary null, this can happen if the user doesn't
             * choose a graph and want to edit its future properties
             * If the object is null, the getAnnotedFields is not necessary, this will occur later */
            getAnnotedFields(object);
            /* Load default presets */
            loadDefaultPresets();
        }
    }

    /**
     * Catches all fields of the object which are annoted with @EditableProperty
     * These fields are stored in a list
     * 
     * @param object the object to get the fields
     */
    private void getAnnotedFields(Object object) {
        fieldList = new ArrayList<Field>();
        for (Field field : object.getClass().getFields()) {
            for (Annotation annotation : field.getAnnotations()) {
                if (annotation instanceof EditableProperty) {
                    fieldList.add(field);
                }
            }
        }
    }

    /**
     * Returns the list of CustomProperties of the current selected Object's EditableProperties
     * 
     * @return list of CustomProperty
     * @see gephi.model.customproperty.CustomProperty
     */
    public List<CustomProperty> getCustomProperties() {
        List<CustomProperty> properties = new ArrayList<CustomProperty>();
        /* For each EditableProperty, a CustomProperty is created and stores in the list */
        for (java.lang.reflect.Field field : fieldList) {
            EditableProperty annotation = field.getAnnotation(EditableProperty.class);
            CustomProperty cp = CustomProperty.createCustomProperty(annotation.key(), field.getType());

            cp.setField(field);

            /* We set the connexion between the instance and the field */
            cp.setConnectedObject(instance);
            properties.add(cp);
        }

        return properties;
    }

    /**
     * Allows to change the current edited object
     * 
     * @param object the object to edit
     */
    public void setObject(Object object) {
        /* If the new Object is not the same as the old one, the new fields have to been caught */
        if (instance == null || object.getClass() != instance.getClass()) {
            getAnnotedFields(object);
        }
        this.instance = object;
        firePropertiesEvent(PropertiesEventType.INIT);
    }

    /**
     * Copies field's values into the current instance
     * 
     * @param preset the PresetModel to use as the editable properties values
     * @throws gephi.properties.PropertiesException
     */
    private void applyToObject(PresetModel preset) throws PropertiesException {
        try {
            for (Field field : fieldList) {
                field.set(instance, preset.persistance.getValue(field.getName()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new PropertiesException(preset, e);
        }
    }

    /**
     * Selects a PresetModel
     * The fields are copied into the current instance
     *
     * @param preset the PresetModel to select
     * @throws gephi.properties.PropertiesException
     */
    public void selectPreset(PresetModel preset) throws PropertiesException {
        /* The new preset is set as 'current' */
        currentPreset = preset;
        applyToObject(preset);
        /* The event is propagated */
        firePropertiesEvent(PropertiesEventType.SELECT_PRESET);
    }

    /**
     * Adds a preset to the list
     *
     * @param preset the PresetModel to add
     * @throws gephi.properties.PropertiesException
     */
    private void addPreset(PresetModel preset) throws PropertiesException {
        /* The preset is added to the list */
        presets.add(preset);
        /* A ADD_PRESET event is fired */
        firePropertiesEvent(PropertiesEventType.ADD_PRESET);
        /* We apply it, a SELECT_PRESET event is fired */
        selectPreset(preset);
    }

    /**
     * Loads a preset from an XML file and adds it to the list and applies it to the current instance
     * 
     * @param file the XML file of the preset to load
     * @throws gephi.properties.PropertiesException
     */
    public void loadPreset(File file) throws PropertiesException {
        PresetModel presetModel = new PresetModel();
        presetModel.file = file;

        /* Reads the XML file */
        readXMLFile(presetModel);
        /* Adds the preset and select it */
        addPreset(presetModel);
    }

    /**
     * Removes a preset from the list. The file is deleted too if the boolean
     * alsoDeleteFile is true or let the file if false.
     * A REMOVE_PRESET is fired with the SELECT_PRESET event
     * 
     * @param preset the PresetModel to remove
     * @param alsoDeleteFile true or false
     */
    public void removePreset(PresetModel preset, boolean alsoDeleteFile) {
        /* The preset is removed from presets list */
        presets.remove(preset);
        /* The current preset as no more existence */
        currentPreset = null;
        /* If needed, the file is also deleted */
        if (alsoDeleteFile == true) {
            preset.file.delete();
        }
        /* 2 events are fired : REMOVE_PRESET and SELECT_PRESET (because the current does not exist anymore) */
        firePropertiesEvent(PropertiesEventType.REMOVE_PRESET);
        firePropertiesEvent(PropertiesEventType.SELECT_PRESET);
    }

    /**
     * Reloads a preset from an XML file and applies it to the current instance
     * 
     * @param preset the preset to reload
     * @throws gephi.properties.PropertiesException 
     */
    public void reloadPreset(PresetModel preset) throws PropertiesException {
        /* The XML file is reloaded */
        readXMLFile(preset);
        /* It is applied */
        selectPreset(preset);
    }

    /**
     * Saves the current edited properties to a new XML file and adds the created preset to the list
     * 
     * @param file XML file to write
     * @param name the name of the preset
     * @throws gephi.properties.PropertiesException 
     */
    public void saveAsPreset(File file, String name) throws PropertiesException {
        /* Creates the new presetModel */
        PresetModel presetModel = new PresetModel();
        presetModel.file = file;
        presetModel.name = name;

        /* Writes the values to the XML file */
        writeXMLFile(presetModel);
        /* The preset is added */
        addPreset(presetModel);
    }

    /**
     * Saves the current edited properties to the current preset (if exist)
     * 
     * @throws gephi.properties.PropertiesException
     */
    public void saveCurrentPreset() throws PropertiesException {
        if (currentPreset != null) {
            writeXMLFile(currentPreset);
        }
    }

    /**
     * Indicates if a Preset is already loaded or created from this file (unique value)
     * 
     * @param file the file of the preset
     * @return true if preset use this file, else false
     */
    public boolean presetExist(File file) {
        for (PresetModel preset : presets) {
            if (preset.getFile().equals(file)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the value of the fields of the edited object into the XML file
     * <i>presetModel</I>
     * 
     * @param presetModel the PresetModel to write to
     * @throws gephi.properties.PropertiesException
     */
    private void writeXMLFile(PresetModel presetModel) throws PropertiesException {
        try {
            /* The file persistance system */
            EditablePropertiesPersistance editablePropertiesPersistance = new EditablePropertiesPersistance();

            /* Sets the type of the file (the class name to preset) */
            editablePropertiesPersistance.setFileType(instance.getClass().getName());
            editablePropertiesPersistance.setFileTitle(presetModel.name);

            /* Adds all values */
            for (Field field : fieldList) {
                /* Gets the value of the field from the edited object */
                Object value = field.get(instance);

                /* Adds it with its name */
                editablePropertiesPersistance.addProperty(field.getName(), value);
            }

            /* The persistance is set to the preset */
            presetModel.persistance = editablePropertiesPersistance;

            /* The file of the preset is opened and a XMLEncoder is used to 
             * serialise the object into the file              */
            XMLEncoder xmlEncoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(presetModel.file)));
            xmlEncoder.writeObject(editablePropertiesPersistance);
            xmlEncoder.close();
        } catch (Exception e) {
            throw new PropertiesException(presetModel.file, e);
        }
    }

    /**
     * Reads the XML file of a preset and stores its values in the preset
     * 
     * @param presetModel the PresetModel to read
     * @throws gephi.properties.PropertiesException
     */
    private void readXMLFile(PresetModel presetModel) throws PropertiesException {
        try {
            /* The file of the preset is read and a XMLDecoder is used to 
             * deserialise the object from it, once the file is checked to hold
             * only the preset classes and the values of the editable properties */
            Object decoded = XMLReadWriteUtils.decodeBean(Files.readAllBytes(presetModel.file.toPath()), EditablePropertiesPersistance.class.getName(),
                    Font.class.getName(), TextAttribute.class.getName(), HashMap.class.getName());

            /* The file persistance system is returned */
            EditablePropertiesPersistance editablePropertiesPersistance = (EditablePropertiesPersistance) decoded;

            /* The name is defined with the value of the XML file */
            presetModel.name = editablePropertiesPersistance.getFileTitle();
            Class propClass = Class.forName(editablePropertiesPersistance.getFileType(), false, getClass().getClassLoader());

            if (propClass != instance.getClass()) {
                /* Exception, wrong file */
                throw new PropertiesException(presetModel.file, new Exception("The properties class must be " + instance.getClass()));
            }

            /* The persistance is set to the preset */
            presetModel.persistance = editablePropertiesPersistance;

        } catch (Exception e) {
            throw new PropertiesException(presetModel.file, e);
        }
    }

    /**
     * Loads all XML files as presets from the default directory; none of them is applied
     */
    private void loadDefaultPresets() {
        FileFilter fileFilter;
        try {
            File dir = new File(defaultPresetsPath);
            File[] files = dir.listFiles();

            /* Creates a new FileFilter to select only XML files */
            fileFilter = new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(".xml");
                }
            };
            files = dir.listFiles(fileFilter);
            /* If there are file in the directory */
            if (files != null) {
                /* Read each file and add it to the list as a preset */
                for (File infile : files) {
                    try {
                        PresetModel presetModel = new PresetModel();
                        presetModel.file = infile;

                        readXMLFile(presetModel);
                        /* Listed, not selected: the object keeps the values it was given */
                        presets.add(presetModel);

                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indicates if the current edited properties differ from the values of the current preset
     * Used to know if the current properties modifications can be saved (save button enable/disable)
     * 
     * @return true if changes are detected, else false
     */
    public boolean canSavePreset() {
        if (currentPreset != null) {
            try {
                /* One edited property modified makes the method returning true */
                for (Field field : fieldList) {
                    /* Get the values from the edited object and the current preset */
                    Object instanceValue = field.get(instance);
                    Object presetValue = currentPreset.persistance.getValue(field.getName());

                    /* Two null values are equal, the next property is checked */
                    if (instanceValue == null && presetValue == null) {
                        continue;
                    }

                    if ((instanceValue == null && presetValue != null) || (instanceValue != null && presetValue == null)) {
                        return true;
                    }

                    if (!instanceValue.equals(presetValue)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Indicates if the current properties can be saved
     * 
     * @return true if an object is edited
     */
    public boolean canSaveAsPreset() {
        if (instance != null) {
            return true;
        }

        return false;
    }

    /**
     * Indicates if the current presets can be removed (when a preset is selected)
     * 
     * @return true if a preset exist
     */
    public boolean canRemovePreset() {
        if (currentPreset != null) {
            return true;
        }

        return false;
    }

    /**
     * Indicates if the current preset can reload (if exist)
     * 
     * @return true if a preset exist
     */
    public boolean canReloadPreset() {
        if (currentPreset != null) {
            return true;
        }

        return false;
    }

    /**
     * PresetModel
     * It contains the properties values and a name
     * These values are stocked in a EditablePropertiesPersistance object
     *
     */
    public class PresetModel {

        private String name;
        private File file;
        private EditablePropertiesPersistance persistance;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public EditablePropertiesPersistance getPersistance() {
            return persistance;
        }

        public void setPersistance(EditablePropertiesPersistance persistance) {
            this.persistance = persistance;
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * PropertiesEvent
     * An event fired by this model
     *
     */
    public class PropertiesEvent {

        private PropertiesEventType type;
        private PropertiesModel model;

        public PropertiesEvent(PropertiesEventType type) {
            this.type = type;
            this.model = PropertiesModel.this;
        }

        public PropertiesEventType getType() {
            return type;
        }

        public PropertiesModel getModel() {
            return model;
        }
    }

    public void addPropertiesListener(PropertiesListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<PropertiesListener>();
        }
        listeners.add(listener);
        
        /* The listener is notify with a INIT event */
        if(instance!=null) {
        PropertiesModel.PropertiesEvent event = new PropertiesEvent(PropertiesEventType.INIT);
        listener.propertiesChanged(event);
        }
    }
    
    
       /**
     * To fire new event
     * 
     * @param eventType the type of the event to fire
     */
    public void firePropertiesEvent(PropertiesEventType eventType) {

        if (!listeners.isEmpty()) {

            PropertiesEvent event = new PropertiesEvent(eventType);

            for (PropertiesListener listener : listeners) {
                listener.propertiesChanged(event);
            }
        }
    }
       public void removePropertiesListener(PropertiesListener listener) {
        listeners.remove(listener);
    }
    

       /*------------------------------------------------------------
     *Getters
     *------------------------------------------------------------*/
    public PresetModel getCurrentPreset() {
        return currentPreset;
    }

    public List<PresetModel> getPresets() {
        return presets;
    }
}
