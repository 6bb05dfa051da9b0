/*
 * Holds the column schema shared by the rows of one identity, node or edge. It keeps the columns
 * in an ordered list, whose positions match each row's value positions, and in a map keyed by id
 * or title for lookup. Columns come from the add methods, from readXML, or from appendClass, which
 * merges another class's columns and moves the rows of that class's attribuable list onto this
 * class. attributeManager must be set before appendClass touches rows, because every moved value
 * passes through its getManagedValue.
 */
package gephi.data.attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An AttributeClass manages a list of AttributeColumn.
 * Such columns are abstract definition for an attribute. ( a title, a type and the index in the class )
 * All Attribuable must be linked to an AttributeClass to determine their attributes series.
 * @see AttributeManager
 */
public class AttributeClass implements Cloneable{

    /* Identity of the class. */
    private AttributeClassIdentity      identity;
    /* Parent attribute manager. */
    private AttributeManager            attributeManager;
    /* List of AttributeColumn. */
    private List<AttributeColumn>       attributeColumns;
    /* HashMap of AttributeColumn. */
    private HashMap<String,AttributeColumn> attributeColumnsMap;
    /* List that contains each element that declares this class to be their AttributeClass */
    private List<? extends Attribuable> attribuableList;

    /**
     * Constructor that initialize the identity of the class.
     * @param identity the identity of the class
     */
    public AttributeClass(AttributeClassIdentity identity){
        // The attribute manager is left null here; AttributeManager.createAttributeClass sets it
        // right after building the class.
        this.identity = identity;
        attributeColumns = new ArrayList<AttributeColumn>();
        attributeColumnsMap = new HashMap<String,AttributeColumn>();
    }

    /**
     * Builds the class from a saved attributeClass element: identity and columns come from
     * readXML, and the manager stays null until the caller sets it, as AttributeManager.readXML
     * does.
     */
    AttributeClass(Element attributeClassElement){
        attributeColumns = new ArrayList<AttributeColumn>();
        attributeColumnsMap = new HashMap<String,AttributeColumn>();
        readXML(attributeClassElement);
    }

    /**
     * Add all the acceptable columns to this. Recalculate the index of appended Columns
     * @param otherAttributeClass the class to be appended
     */
    public void appendClass(AttributeClass otherAttributeClass){
        // A mismatched identity is only reported on standard error; the merge still goes on.
        if(identity!=otherAttributeClass.identity)System.err.println("AttributeClass : Different identity.");
        // transitionTab maps each column position in the other class to a position in this class,
        // so row values can be moved. Example: this holds [a INT, b STRING] and the other holds [b
        // STRING, c FLOAT]; b matches index 1 and c is appended at 2, giving [1, 2].
        int[] transitionTab = new int[otherAttributeClass.countColumns()];
        int otherAttributeIndex = 0;
        for(AttributeColumn otherAttributeColumn : otherAttributeClass.attributeColumns){
            // Matching uses AttributeColumn.equals, so a column with the same title and type
            // counts as present whatever its id or index.
            if(attributeColumns.contains(otherAttributeColumn)){
                AttributeColumn thisColumn = attributeColumns
                        .get(attributeColumns.indexOf(otherAttributeColumn));
                transitionTab[otherAttributeIndex] = thisColumn.getIndex();
            }else{
                // The other class's column object itself is moved in and renumbered, so its index
                // no longer refers to a position in the other class.
                int numColumn = attributeColumns.size();
                appendAttributeColumn(otherAttributeColumn);
                transitionTab[otherAttributeIndex] = numColumn;
            }
            otherAttributeIndex ++;
        }
        if(otherAttributeClass.attribuableList==null)return;
        for(Attribuable newAttribuable : otherAttributeClass.attribuableList){
            AttributeRow newRow = newAttribuable.getAttributes();
            // Each moved row is rebuilt at this class's width, null everywhere but the mapped
            // slots; with the example above a row [x, y] becomes [null, x, y].
            List<Object> newValues = new ArrayList<Object>(attributeColumns.size());
            for(int i=0;i<attributeColumns.size();i++)newValues.add(null);
            for(int i=0;i<transitionTab.length;i++){
                // Values are read by their old position i, not by the column's index, because
                // appended columns have already been renumbered.
                Object oldObject = newRow.attributesValue.get(i);
                Object managedObject = attributeManager.getManagedValue(oldObject,
                        attributeColumns.get(transitionTab[i]).getAttributeType());
                newValues.set(transitionTab[i], managedObject);
            }
            // The row is switched to this class, but nothing adds its attribuable to this class's
            // attribuableList.
            newRow.attributesValue = newValues;
            newRow.attributeClass = this;
        }
    }

    /**
     * Keeps every row of attribuableList as wide as the column list by adding a null for the new
     * column; attribuableList must be set before this runs.
     */
    private void appendAttributeColumn(AttributeColumn newColumn){
        newColumn.setIndex(attributeColumns.size());
        attributeColumns.add(newColumn);
        attributeColumnsMap.put(newColumn.getId(), newColumn);
        for(Attribuable attribuable : attribuableList)
        attribuable.getAttributes().attributesValue.add(null);
    }
    
    /**
     * @return the number of columns in the AttributeClass
     */
    public int countColumns(){
        return attributeColumns.size();
    }

    /**
     * The title doubles as the id, the index is the next free position and the origin stays DATA;
     * rows made earlier are not widened here.
     */
    public void addAttributeColumn(String title,AttributeType attributeType){
        AttributeColumn column = new AttributeColumn(attributeColumns.size(),title,title,attributeType,null);
        attributeColumns.add(column);
        attributeColumnsMap.put(title,column);
    }

    public void addAttributeColumn(String title,AttributeType attributeType,AttributeOrigin attributeOrigin){
        AttributeColumn column = new AttributeColumn(attributeColumns.size(),title,title,attributeType,null);
        column.setAttributeOrigin(attributeOrigin);
        attributeColumns.add(column);
        attributeColumnsMap.put(title,column);
    }

    /**
     * The column is registered under both id and title, so getColumn(String) and hasColumn accept
     * either; a repeated key replaces the older map entry while the list keeps both columns.
     */
    public void addAttributeColumn(String id,String title,AttributeType attributeType,AttributeOrigin attributeOrigin,Object defaultValue){
        AttributeColumn column = new AttributeColumn(attributeColumns.size(),id,title,attributeType,defaultValue);
        column.setAttributeOrigin(attributeOrigin);
        attributeColumns.add(column);
        attributeColumnsMap.put(id,column);
        attributeColumnsMap.put(title,column);
    }

    public AttributeColumn getColumn(String id){
        return attributeColumnsMap.get(id);
    }

    /**
     * Linear scan with the same title-and-type test as AttributeColumn.equals; the first match in
     * list order wins.
     */
    public AttributeColumn getColumn(String title,AttributeType attributeType){
        for(AttributeColumn column : attributeColumns){
            if(column.getTitle().equals(title) && column.getAttributeType()==attributeType)return column;
        }
        return null;
    }

    /**
     * Returns null rather than throwing when the index is out of range, such as -1 or
     * countColumns().
     */
    public AttributeColumn getColumn(int columnIndex){
        if(columnIndex>=0 && columnIndex<attributeColumns.size())return attributeColumns.get(columnIndex);
        return null;
    }

    /**
     * Search a column by his title.
     * @param value The column title
     * @return if the column exists in the AttributeClass
     */
    public boolean hasColumn(String value){
        // Looks only in the map, so it finds whatever keys the add methods registered, ids as well
        // as titles.
        AttributeColumn column = attributeColumnsMap.get(value);
        if(column==null)return false;
        else return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException{
        // super.clone shares identity, manager and attribuableList; only the list and the map are
        // rebuilt, with cloned columns so that renumbering one copy leaves the other alone, and
        // the new map is keyed by id only.
        AttributeClass attributeClass = (AttributeClass) super.clone();
        attributeClass.attributeColumns = new ArrayList<AttributeColumn>(attributeColumns.size());
        attributeClass.attributeColumnsMap = new HashMap<String, AttributeColumn>();
        for(AttributeColumn column : attributeColumns){
            AttributeColumn clonedColumn = (AttributeColumn) column.clone();
            attributeClass.attributeColumns.add(clonedColumn);
            attributeClass.attributeColumnsMap.put(clonedColumn.getId(), clonedColumn);
        }
        return attributeClass;
    }

    public Element writeXML(Document doc) {
        Element classE = doc.createElement("attributeClass");
        // toString on the enum gives the constant's name, which readXML turns back into the
        // identity with valueOf.
        classE.setAttribute("identity", identity.toString());
        for(AttributeColumn column : attributeColumns){
            classE.appendChild(column.writeXML(doc));
        }
        return classE;
    }

    /**
     * Appends to the current columns; each column keeps the index stored in its element and is
     * mapped by id only. getElementsByTagName matches attributeColumn elements at any depth.
     */
    public void readXML(Element classE){
        identity = AttributeClassIdentity.valueOf(classE.getAttribute("identity"));
        NodeList columnsE = classE.getElementsByTagName("attributeColumn");
        for(int i=0;i<columnsE.getLength();i++){
            Element columnE = (Element) columnsE.item(i);
            AttributeColumn column = new AttributeColumn(columnE);
            attributeColumns.add(column);
            attributeColumnsMap.put(column.getId(), column);
        }
    }

    public AttributeManager getAttributeManager(){
        return attributeManager;
    }

    public void setAttributeManager(AttributeManager attributeManager){
        this.attributeManager = attributeManager;
    }

    /**
     * Returns the live list, so changes made through it, such as AttributeManager.clear, act on
     * this class.
     */
    public List<AttributeColumn> getColumnsList(){
        return attributeColumns;
    }

    /**
     * Only the list is replaced; the id map still holds the old columns.
     */
    public void setAttributeTab(List<AttributeColumn> attributeTab){
        this.attributeColumns = attributeTab;
    }

    public AttributeClassIdentity getIdentity(){
        return identity;
    }

    public void setIdentity(AttributeClassIdentity identity){
        this.identity = identity;
    }

    public List<? extends Attribuable> getAttribuableList() {
        return attribuableList;
    }

    /**
     * appendAttributeColumn widens the rows of the elements listed here, and appendClass on
     * another class moves them over.
     */
    public void setAttribuableList(List<? extends Attribuable> attribuableList) {
        this.attribuableList = attribuableList;
    }
}
