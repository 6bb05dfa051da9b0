/*
 * Describes one layout algorithm, either a plain class named by its AlgorithmConfig annotation or
 * a preset read from an XML file. createInstance builds an instance with default values and, for a
 * preset, overwrites its public EditableProperty fields with values stored by field name.
 * writeXMLFile saves those fields of a given instance together with the class name and title;
 * readXMLFile loads them back. A definition counts as a preset exactly when file is non-null,
 * which also changes what getName returns.
 */
package gephi.layout;

import gephi.io.ErrorLogManager;
import gephi.properties.EditablePropertiesPersistance;
import gephi.properties.EditableProperty;
import gephi.utils.XMLReadWriteUtils;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class AlgorithmDefinition {
	
	private Class<? extends AbstractAlgorithm>		algoClass;
	private String											name;
	private String											description;
	private ImageIcon											icon;
	private File												file;
	private EditablePropertiesPersistance				algoPropertiesPersistance;
	
	
	/* ---- CONSTRUTEURS --- */
	public AlgorithmDefinition(Class<? extends AbstractAlgorithm> algoClass){
		
		// Without the annotation, name and algoClass stay null and only an error is logged;
		// createInstance then ends in its catch and returns null.
		AlgorithmConfig conf = algoClass.getAnnotation(AlgorithmConfig.class);
		if (conf!=null) {
			this.name = conf.name();
			this.algoClass = algoClass;
		}
		else ErrorLogManager.getInstance().severe("The algorithm "+algoClass+" doesn't have the config annotation");
	}

	/**
	 * Copies only the class, so the copy has no file and is not a preset, and its name is null.
	 */
	public AlgorithmDefinition(AlgorithmDefinition algorithmDefinition) {
		this.algoClass = algorithmDefinition.algoClass;
	}
	
	public AlgorithmDefinition(File presetFile) throws Exception {
		this.file = presetFile;
		readXMLFile();
	}
	
	
	/* ---- METHODES --- */
	public AbstractAlgorithm createInstance(){
		try {
			// Needs an accessible no-argument constructor; any failure here or while setting
			// fields is caught, printed, and turned into a null result.
			AbstractAlgorithm instance = algoClass.newInstance();			
			instance.setDefaultValues();
		
			if(isPreset()){
				// getFields returns public fields only, inherited ones included; names and values
				// are parallel lists, so a field absent from the file keeps its default.
				for (Field field: algoClass.getFields()) {
					if (field.isAnnotationPresent(EditableProperty.class)) {
						int index=0;
						if((index = algoPropertiesPersistance.getPropertiesName().indexOf(field.getName()))!=-1){
							field.set(instance, algoPropertiesPersistance.getPropertiesValue().get(index));
						}
					}
				}
			}
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<Field> getProperties(){
		List<Field> fieldList = new ArrayList<Field>();
		for (Field field: algoClass.getFields()) {
			if (field.isAnnotationPresent(EditableProperty.class)) {
				fieldList.add(field);
			}
		}
		return fieldList;
	}
	
	// Parsing du fichier XML d'une DF		
	public void readXMLFile() throws Exception{
		// Only the preset class and the values of the editable properties are decoded
		algoPropertiesPersistance = (EditablePropertiesPersistance) XMLReadWriteUtils.decodeBean(Files.readAllBytes(this.file.toPath()), EditablePropertiesPersistance.class.getName());
		this.name = algoPropertiesPersistance.getFileTitle();
		// initialize is false, so the named class is not initialized before the subtype check
		// below rejects anything that is not an AbstractAlgorithm.
		algoClass = (Class<? extends AbstractAlgorithm>) Class.forName(algoPropertiesPersistance.getFileType(), false, getClass().getClassLoader());
		if(!AbstractAlgorithm.class.isAssignableFrom(algoClass))
			throw new Exception("Bad preset class");
	}
	
	public void writeXMLFile(AbstractAlgorithm instance) throws Exception{
				
		// A fresh object replaces any loaded one, so the saved lists hold only this instance's
		// fields; file must already be set, and its contents are overwritten.
		algoPropertiesPersistance = new EditablePropertiesPersistance();
		algoPropertiesPersistance.setFileType(algoClass.getName());
		algoPropertiesPersistance.setFileTitle(name);

		for (Field field: algoClass.getFields()) {
			if (field.isAnnotationPresent(EditableProperty.class)) {
				Object obj = field.get(instance);
				algoPropertiesPersistance.getPropertiesName().add(field.getName());
				algoPropertiesPersistance.getPropertiesValue().add(obj);
			}
		}
		XMLEncoder xmlEncoder;	
		xmlEncoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(this.file)));
		xmlEncoder.writeObject(algoPropertiesPersistance);
		xmlEncoder.close();
	}
	
	public boolean isPreset(){
		if(this.file != null)
			return true;
		else
			return false;
	}
	
	
	/* ---- GETTER/SETTER --- */
	public String getName() {
		// A preset shows its title and then the class's annotation name, e.g. title "Fast" and
		// annotation "Force" give "Fast (Force)".
		if(isPreset())
			return name + " (" + algoClass.getAnnotation(AlgorithmConfig.class).name() + ")";
		else
			return name;  
	}
	
	@Override
	public String toString() {
		return getName();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}
}
