package gephi.data.attributes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * List of the different classes of the model.
 *
 * The classe defines the schema of a dataset of a graph.
 * There are only two classes in this implementation : NodeClass and EdgeClass.
 * This assertion supposes that all nodes have the same attributes series and
 * all edges have another attributes series.
 * @see AttributeClass
 */
public abstract class AttributeManager implements Cloneable{

    /**
     * EnumMap holds at most one class per identity and iterates in declaration order: NODE, then
     * EDGE.
     */
    protected EnumMap<AttributeClassIdentity,AttributeClass> classes;

    public AttributeManager(){
        classes = new EnumMap<AttributeClassIdentity,AttributeClass>(AttributeClassIdentity.class);
    }

    public AttributeManager(Element managerElement){
        this();
        readXML(managerElement);
    }

    /**
     * Define how to manage the attribute value of the object.
     * @param value the value to be translated
     * @param type the attribute type associated with the value
     * @return the value we have to manage
     */
    public abstract Object getManagedValue(Object value,AttributeType type);
    
    /**
     * Append the classes of another manager to this one.
     * @param otherAttributeManager the manager to be append
     */
    public void appendAttributeManager(AttributeManager otherAttributeManager){
        // A null manager is a no-op.
        if(otherAttributeManager==null)return;
        for(AttributeClass otherClass : otherAttributeManager.classes.values()){
            // A known identity has its columns and rows merged into the existing class. An unknown
            // one adopts the other class object itself, which is then reassigned to this manager.
            if(classes.containsKey(otherClass.getIdentity())){
                classes.get(otherClass.getIdentity()).appendClass(otherClass);
                otherClass.setAttributeManager(this);
            }else{
                classes.put(otherClass.getIdentity(), otherClass);
                otherClass.setAttributeManager(this);
            }
        }
    }

    /**
     * Replaces any class already registered under this identity.
     */
    public AttributeClass createAttributeClass(AttributeClassIdentity identity){
        AttributeClass attributeClass = new AttributeClass(identity);
        attributeClass.setAttributeManager(this);
        classes.put(identity, attributeClass);
        return attributeClass;
    }
    
    public AttributeClass getNodeClass(){
        return getAttributeClass(AttributeClassIdentity.NODE);
    }

    public AttributeClass getAttributeClass(AttributeClassIdentity identity){
        return classes.get(identity);
    }

    /**
     * Only the column lists are emptied. Classes, column maps and existing rows stay as they are.
     */
    public void clear(){
        for(AttributeClass attributeClass : classes.values()){
            attributeClass.getColumnsList().clear();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // With no elements, no row is copied; existing rows stay linked to this manager's classes.
        return clone(new ArrayList<Attribuable>());
    }

    /**
     * Clone this, and give each element of the list a cloned row
     * linked to the cloned class.
     * @param nodeTable the list of elements that implements the interface Attribuable
     * @return a clon of this
     */
    public Object clone(List<? extends Attribuable> nodeTable) throws CloneNotSupportedException{
        // super.clone is shallow, so the class map is replaced to avoid sharing it.
        AttributeManager attributeManager = (AttributeManager) super.clone();
        attributeManager.classes = new EnumMap<AttributeClassIdentity, AttributeClass>(AttributeClassIdentity.class);
        // Keyed by object identity, since AttributeClass does not override equals or hashCode.
        HashMap<AttributeClass,AttributeClass> classMap = new HashMap<AttributeClass, AttributeClass>();
        for(AttributeClass otherClass : classes.values()){
            AttributeClass clonedClass = (AttributeClass) otherClass.clone();
            clonedClass.setAttributeManager(attributeManager);
            attributeManager.classes.put(otherClass.getIdentity(), clonedClass);
            classMap.put(otherClass, clonedClass);
        }
        for(Attribuable attribuable : nodeTable){
            AttributeRow row = attribuable.getAttributes();
            // Each element gets a copied row linked to the cloned class. A row whose class is not
            // in this manager ends up with a null class.
            AttributeRow clonedRow = (AttributeRow) row.clone();
            clonedRow.attributeClass = classMap.get(clonedRow.attributeClass);
            attribuable.setAttributes(clonedRow);
            clonedRow.attribuable = attribuable;
        }
        return attributeManager;
    }

    public Element writeXML(Document doc) {
        Element managerE = doc.createElement("attributes");
        for(AttributeClass attributeClass : classes.values()){
            managerE.appendChild(attributeClass.writeXML(doc));
        }
        return managerE;
    }

    /**
     * Adds to the existing classes; a class read with an existing identity replaces it.
     */
    public void readXML(Element managerElement){
        NodeList classListE = managerElement.getElementsByTagName("attributeClass");
        for(int i=0;i<classListE.getLength();i++){
            Element classE = (Element) classListE.item(i);
            AttributeClass attributeClass = new AttributeClass(classE);
            attributeClass.setAttributeManager(this);
            classes.put(attributeClass.getIdentity(), attributeClass);
        }
    }
}
