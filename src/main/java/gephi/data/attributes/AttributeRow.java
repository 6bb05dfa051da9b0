package gephi.data.attributes;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The series of attributes for one attribuable.
 * This class contains all the values of an element.
 * @see AttributeClass
 */
public class AttributeRow implements Cloneable{

    protected AttributeClass attributeClass;
    /* An ArrayList with the declared size of the AttributeClass for Rapidity */
    protected List<Object> attributesValue;
    /* The element associate to this row */
    protected Attribuable attribuable;

    /**
     * Constructor which initialize the attribute row with one value per column of the class.
     * By default, each attribute value is the default value of its column.
     * @param attributeClass the parent AttributeClass
     * @param attribuable the element associate to this row
     */
    public AttributeRow(AttributeClass attributeClass,Attribuable attribuable){
        // One value per column, each the column default, so the row length matches the column
        // count at creation.
        this.attribuable = attribuable;
        this.attributeClass = attributeClass;
        this.attributesValue = new ArrayList<Object>(attributeClass.countColumns());
        for(AttributeColumn column : attributeClass.getColumnsList()){
            attributesValue.add(column.getDefaultValue());
        }
    }

    /**
     * Constructor which initialize the attribute row with default values,
     * then reads the values of the given XML element.
     *
     * @param attributeClass the parent AttributeClass
     * @param attribuable the element associate to this row
     * @param rowElement the XML element holding the values
     */
    public AttributeRow(AttributeClass attributeClass,Attribuable attribuable,Element rowElement){
        // Defaults come first; the XML overrides only the columns it lists.
        this(attributeClass,attribuable);
        readXML(rowElement);
    }

    /**
     * Replace all the values of this row, one per column, each passed through
     * the manager's getManagedValue.
     */
    public void setValues(Object[] values){
        // A column past the end of values, added since they were read, takes its default value;
        // extra entries are ignored.
        attributesValue = new ArrayList<Object>(values.length);
        int i = 0;
        for(AttributeColumn att : attributeClass.getColumnsList()){
            // Needs the class's manager to be set.
            Object obj = attributeClass.getAttributeManager().getManagedValue(
                    i < values.length ? values[i] : att.getDefaultValue(), att.getAttributeType());
            attributesValue.add(obj);
            i++;
        }
    }

    /**
     * Copy each attribute value of the given row into this row.
     * @param attributeRow
     */
    public void setValues(AttributeRow attributeRow){
        // Copies by position, not by title, so both rows must share the same column order.
        setValues(attributeRow.attributesValue.toArray());
    }

    /** Set a value of an attribute for a giver column. */
    public void setValue(Object value,AttributeColumn column){
        // No conversion: the value is stored as given at the column's index.
        attributesValue.set(column.getIndex(), value);
    }

    /**
     * Parsed by column type. Bad numbers throw NumberFormatException, booleans read false unless
     * "true" (any case), and other types leave the value unchanged.
     */
    public void setValue(String value,AttributeColumn column){
        int index = column.getIndex();
        switch(column.getAttributeType()){
            case FLOAT:
                attributesValue.set(index,Float.parseFloat(value));
                break;
            case DOUBLE:
                attributesValue.set(index,Double.parseDouble(value));
                break;
            case INT:
                attributesValue.set(index,Integer.parseInt(value));
                break;
            case LONG:
                attributesValue.set(index,Long.parseLong(value));
                break;
            case BOOLEAN:
                attributesValue.set(index,Boolean.parseBoolean(value));
                break;
            case STRING:
                attributesValue.set(index,value);
                break;
            default:
                break;
        }
    }
    
    /**
     * Get the attribute value of a column.
     * @param column the choosen column.
     * @return the column value
     */
    public Object getAttributeValue(AttributeColumn column){
        return attributesValue.get(column.getIndex());
    }

    /**
     * Looks up by id, or by title where registered; an unknown name gives null.
     */
    public Object getAttributeValue(String column){
        AttributeColumn c = attributeClass.getColumn(column);
        if(c==null)return null;
        return attributesValue.get(c.getIndex());
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        AttributeRow row = (AttributeRow) super.clone();
        // A new list, so the clone's values can change on their own. Value objects, class and
        // element stay shared until the caller resets them.
        row.attributesValue = new ArrayList<Object>(row.attributeClass.countColumns());
        row.attributesValue.addAll(attributesValue);
        return row;
    }

    //<attvalue id="0" value="0" />
    public void readXML(Element rowE){
        NodeList valuesE = rowE.getElementsByTagName("attvalue");
        for(int i=0;i<valuesE.getLength();i++){
            Element valueE = (Element) valuesE.item(i);
            // "id" holds the column index, as writeXML writes it.
            int index = Integer.parseInt(valueE.getAttribute("id"));
            AttributeColumn column = attributeClass.getColumn(index);
            String value = valueE.getAttribute("value");
            setValue(value, column);
        }
    }

    public Element writeXML(Document doc){
        Element valuesE = doc.createElement("attvalues");
        for(AttributeColumn column : attributeClass.getColumnsList()){
            Object valueObject = attributesValue.get(column.getIndex());
            // Null values and values equal to the default are skipped, so on read they come back
            // as the column default.
            if(valueObject==null)continue;
            if(!valueObject.equals(column.getDefaultValue())){
                Element valueE = doc.createElement("attvalue");
                valueE.setAttribute("id", String.valueOf(column.getIndex()));
                valueE.setAttribute("value", valueObject.toString());
                valuesE.appendChild(valueE);
            }
        }
        return valuesE;
    }

    public AttributeClass getAttributeClass(){
        return attributeClass;
    }
}
