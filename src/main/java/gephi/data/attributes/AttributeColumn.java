/*
 * Describes one attribute: its id, title, type, position in a row's value list, origin and default
 * value. equals treats two columns as the same attribute when title and type match, which lets
 * AttributeClass.appendClass merge schemas. writeXML and readXML save and restore every field
 * except the origin.
 */
package gephi.data.attributes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class defines an attribute: its id, title, type, index and default value.
 * The AttributeOrigin of the column tells if the values are
 * a property, a data or computed.
 */
public class AttributeColumn implements Cloneable{

    private AttributeOrigin attributeOrigin;
    private AttributeType attributeType;
    private String id;
    private String title;
    private int index;
    private Object defaultValue;

    /**
     * The origin starts as DATA; AttributeClass sets another one through setAttributeOrigin.
     */
    public AttributeColumn(int index,String id,String title,AttributeType attributeType,Object defaultValue){
        this.index = index;
        this.id = id;
        this.attributeType = attributeType;
        this.title = title;
        this.attributeOrigin = AttributeOrigin.DATA;
        this.defaultValue = defaultValue;
    }

    /**
     * The origin is not saved in XML, so a column that is read back always gets DATA.
     */
    AttributeColumn(Element attributeColumnElement){
        readXML(attributeColumnElement);
        attributeOrigin = AttributeOrigin.DATA;
    }

    @Override
    public boolean equals(Object obj){
        // Id, index and default are ignored, so two columns with the same title and type are
        // equal.
        if(obj instanceof AttributeColumn){
            AttributeColumn other = (AttributeColumn) obj;
            if(title.equals(other.title) && other.attributeType==attributeType)return true;
        }
        return false;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(title).append(" (").append(attributeType).append(")");
        return builder.toString();
    }

    /**
     * Shallow copy: the default value object is shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public Element writeXML(Document doc){
        Element columnE = doc.createElement("attributeColumn");
        columnE.setAttribute("type", attributeType.getTypeString());
        columnE.setAttribute("id", id);
        columnE.setAttribute("title", title);
        columnE.setAttribute("index", String.valueOf(index));
        // A null default writes no attribute, which readXML reads as an empty string, so the
        // default stays unset.
        if(defaultValue!=null)columnE.setAttribute("default", defaultValue.toString());
        return columnE;
    }

    public void readXML(Element columnE){
        // A missing or non-numeric index throws NumberFormatException.
        index = Integer.parseInt(columnE.getAttribute("index"));
        id = columnE.getAttribute("id");
        title = columnE.getAttribute("title");
        attributeType = AttributeType.valueOf(columnE.getAttribute("type"));
        String defaultAtt = columnE.getAttribute("default");
        // DOM getAttribute returns an empty string for an absent attribute, so when no default is
        // stored, defaultValue is left untouched.
        if(defaultAtt.isEmpty())return;
        // The text is parsed to the column's type; for example "2.5" in a DOUBLE column becomes
        // the Double 2.5. A malformed number throws, while parseBoolean gives false for anything
        // except "true" in any letter case.
        switch(attributeType){
            case FLOAT:
                defaultValue = Float.parseFloat(defaultAtt);
                break;
            case DOUBLE:
                defaultValue = Double.parseDouble(defaultAtt);
                break;
            case INT:
                defaultValue = Integer.parseInt(defaultAtt);
                break;
            case LONG:
                defaultValue = Long.parseLong(defaultAtt);
                break;
            case BOOLEAN:
                defaultValue = Boolean.parseBoolean(defaultAtt);
                break;
            // LIST_STRING defaults are not parsed and stay as they were.
            case LIST_STRING:
                break;
            // Remaining types, STRING among them, keep the text unchanged.
            default:
                defaultValue = defaultAtt;
                break;
        }
    }

    public AttributeType getAttributeType(){
        return attributeType;
    }

    public void setAttributeType(AttributeType attributeType){
        this.attributeType = attributeType;
    }

    public String getTitle(){
        return title;
    }

    public int getIndex(){
        return index;
    }

    /**
     * The index must equal the column's position in its class's list, because rows use it to find
     * their value.
     */
    public void setIndex(int index){
        this.index = index;
    }

    public AttributeOrigin getAttributeOrigin(){
        return attributeOrigin;
    }

    public void setAttributeOrigin(AttributeOrigin attributeOrigin){
        this.attributeOrigin = attributeOrigin;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue(){
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue){
        this.defaultValue = defaultValue;
    }
}
