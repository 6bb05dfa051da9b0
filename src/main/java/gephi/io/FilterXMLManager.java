/*
 * Saves a FilterGroup's filters as an XML document and rebuilds a group from such a file. Saving
 * gives each filter a sequential id and records its father's id, class name and position, the node
 * column of a dependent filter, and each field marked with PropertyFilter, encoded with
 * XMLEncoder. Loading reverses this: it creates each class reflectively, links children to fathers
 * through their ids and sets fields from the decoded text. Reading, writing and bean decoding go
 * through XMLReadWriteUtils.
 */
package gephi.io;

import gephi.Application;
import gephi.data.Space;
import gephi.data.attributes.AttributeType;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DependentFilter;
import gephi.filters.Filter;
import gephi.filters.FilterGroup;
import gephi.filters.NodeSet;
import gephi.filters.PropertyFilter;
import gephi.filters.StartFilter;
import gephi.utils.XMLReadWriteUtils;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Have the responsability to load and save filter square which are saved in xml format.
 * @see Filter
 */
public class FilterXMLManager
{
    
    /**
     * Reset to 0 at the start of each save, so the ids in a file start at 1.
     */
    private Integer filterID;

    /**
     * Creates a FilterGroup and load filters stored in XML file.
     * @param filePath the path to the xml file
     * @param s the space whose nodes feed the start filter
     * @return the created FilterGroup
     * @throws Exception any exception is throwed
     */
    public FilterGroup loadFilterXML(String filePath, Space s) throws Exception
    {
        FilterGroup filterGroup = new FilterGroup(s);
        Document document = XMLReadWriteUtils.readFilterXML(filePath);
        Element root = document.getDocumentElement();
        root.getAttribute("name");
        root.getAttribute("description");
        root.getAttribute("version");

        // Maps each filter's id attribute to the filter built from it. A father must appear before
        // its child in the file; otherwise the lookup returns null and addChild throws
        // NullPointerException.
        HashMap<String, Filter<?,?>> filtersMap = new HashMap<String, Filter<?,?>>();

        // getElementsByTagName searches all descendants in document order. The later lookups for
        // class, father and position likewise take the first match inside the filter element.
        NodeList filterList = root.getElementsByTagName("filter");
        for (int i = 0; i < filterList.getLength(); i++)
        {
            Element filterElement = (Element) filterList.item(i);
            Node classNode = filterElement.getElementsByTagName("class").item(0);
            // Only a filter class is made: a class named in the file is checked before it runs.
            Filter filter = Class.forName(classNode.getTextContent(), false, getClass().getClassLoader()).asSubclass(Filter.class).newInstance();
            // A StartFilter becomes the group's start filter and receives all nodes of space s as
            // its input. If the file holds several, the last one read wins.
            if(filter instanceof StartFilter){
                filterGroup.setStartFilter((StartFilter)filter);
                NodeSet n = new AbstractNodeSet();
                n.setNodeSet(s.getNodes());
                ((StartFilter)filter).setInput(n);
            }
            
            filter.setFilterGroup(filterGroup);

            if (filterElement.getElementsByTagName("father").getLength() > 0)
            {
                Node fatherNode = filterElement.getElementsByTagName("father").item(0);
                Filter<?,?> father = filtersMap.get(fatherNode.getTextContent());
                father.addChild(filter);
                filter.setFather(father);
            }
            filtersMap.put(filterElement.getAttribute("id"), filter);

            Node positionNode = filterElement.getElementsByTagName("position").item(0);
            // Non-numeric position text throws NumberFormatException, which leaves the method.
            filter.setPosition(new Integer(positionNode.getTextContent()));

            // The column of a parameter-dependent filter is found again by title and type among
            // the current workspace's node columns.
            NodeList columnList = filterElement.getElementsByTagName("attributeColumn");
            // Only the first column element is used, and the filter must then be a DependentFilter
            // or the cast throws ClassCastException.
            if (columnList.getLength() > 0) {
                Element columnElement = (Element) columnList.item(0);
                ((DependentFilter) filter).setNodeParameter(Application.instance.getWorkspaceController().getCurrentWorkspace()
                        .getAttributeManager().getNodeClass().getColumn(columnElement.getAttribute("title"), AttributeType.valueOf(columnElement.getAttribute("type"))));
            }

            NodeList propertyList = filterElement.getElementsByTagName("property");
            for (int j = 0; j < propertyList.getLength(); j++)
            {
                Element propertyElement = (Element) propertyList.item(j);

                // getDeclaredField looks only in the concrete class, which matches saveFilterXML's
                // use of getDeclaredFields. An unknown name throws NoSuchFieldException.
                Field propertyField = filter.getClass().getDeclaredField(propertyElement.getAttribute("name"));
                propertyField.setAccessible(true);
                String xmlToDecode = propertyElement.getTextContent();

                // A property holds a boxed number, a boolean or a map of them (SizeEachCluster).
                Object obj = XMLReadWriteUtils.decodeBean(new String(xmlToDecode).getBytes(), HashMap.class.getName());
                propertyField.set(filter, obj);
            }
        }
        return filterGroup;
    }
    
    /**
     * Save filters of the FilterGroup in an XML file.
     * @param filterGroup the filter group to be saved
     * @param filePath where to save the file
     * @throws Exception when the file cannot be built or written
     */
    public void saveFilterXML(FilterGroup filterGroup, String filePath) throws Exception
    {
        // Ids follow the order of getAllFilter: the first filter gets 1, the next 2, and so on.
        filterID = new Integer(0);
        try
        {
            DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
            DocumentBuilder constructeur = fabrique.newDocumentBuilder();

            Document document = constructeur.newDocument();
            // The document is standalone and declares XML version 1.0.
            document.setXmlVersion("1.0");
            document.setXmlStandalone(true);

            Element root = document.createElement("filterGroup");
            root.setAttribute("name", "");
            root.setAttribute("description", "");
            root.setAttribute("version", "1.0");
            root.appendChild(document.createComment("Fichier de filtre enregist\u00e9 \u00e0 partir de Gephi"));

            HashMap<Filter<?,?>, Integer> filtersMap = new HashMap<Filter<?,?>, Integer>();

            for (Filter<?,?> filter : filterGroup.getAllFilter())
            {

                filterID = filterID+1;
                Element filterElement = document.createElement("filter");
                filterElement.setAttribute("id", filterID.toString());
                filtersMap.put(filter, filterID);

                // The father element is written only if the father already has an id, meaning it
                // came earlier in getAllFilter. Otherwise the child is saved without a link and
                // loads back unattached.
                if (filter.getFather() != null)
                {
                    Integer fatherID = filtersMap.get(filter.getFather());
                    if (fatherID != null)
                    {
                        Element fatherElement = document.createElement("father");
                        fatherElement.setTextContent(fatherID.toString());
                        filterElement.appendChild(fatherElement);
                    }
                }

                Element classElement = document.createElement("class");
                classElement.setTextContent(filter.getClass().getName());
                filterElement.appendChild(classElement);

                Element positionElement = document.createElement("position");
                positionElement.setTextContent(new Integer(filter.getPosition()).toString());
                filterElement.appendChild(positionElement);

                // loadFilterXML reads the column back from an attributeColumn element, using its
                // title and type attributes.
                if (filter instanceof DependentFilter && ((DependentFilter) filter).getNodeParameter() != null) {
                    filterElement.appendChild(((DependentFilter) filter).getNodeParameter().writeXML(document));
                }

                Element propertiesElement = document.createElement("properties");

                // Only fields declared in the concrete class and marked with PropertyFilter are
                // saved; inherited fields are not.
                Field[] fieldsTab = filter.getClass().getDeclaredFields();
                for (Field field : fieldsTab)
                {
                    if (field.isAnnotationPresent(PropertyFilter.class)) {
                        try {
                            field.setAccessible(true);
                            Element propertyElement = document.createElement("property");
                            propertyElement.setAttribute("name", field.getName() );

                            Object obj = field.get(filter);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // XMLEncoder produces a full XML document. It is stored as the
                            // element's text content, so the DOM escapes it, and loading gets it
                            // back through getTextContent.
                            XMLEncoder encoder=new XMLEncoder(out);
                            encoder.writeObject(obj);
                            encoder.close();

                            propertyElement.setTextContent(out.toString());
                            propertiesElement.appendChild(propertyElement);
                        } catch (Exception e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }
                filterElement.appendChild(propertiesElement);

                root.appendChild(filterElement);
            }
            // The root is attached only after all filter elements have been added to it.
            document.appendChild(root);
            XMLReadWriteUtils.writeFilterXML(document, filePath);
        } catch (Exception e) {
            // The caller learns that the file was not written.
            throw e;
        }
    } 
}
