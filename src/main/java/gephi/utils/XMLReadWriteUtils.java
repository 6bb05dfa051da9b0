package gephi.utils;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads and writes XML documents (filter groups, styles) as UTF-8 files, and decodes the values
 * that XMLEncoder wrote (filter properties, presets).
 */
public class XMLReadWriteUtils {

    /** The elements and attributes XMLEncoder writes, and the methods it calls by name */
    private static final List<String> BEAN_ELEMENTS = Arrays.asList("java", "object", "void", "array", "null",
            "string", "char", "boolean", "byte", "short", "int", "long", "float", "double");
    private static final List<String> BEAN_ATTRIBUTES = Arrays.asList("version", "class", "id", "idref",
            "property", "index", "field", "method", "length", "code");
    private static final List<String> BEAN_METHODS = Arrays.asList("add", "put", "getFont");

    /**
     * Decodes the object that XMLEncoder wrote in xml. Only what XMLEncoder writes for the given
     * classes is decoded: any other class, method or element, a class property or a DOCTYPE
     * throws before anything is built.
     */
    public static Object decodeBean(byte[] xml, String... classes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList elements = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagName("*");
        List<String> allowed = new ArrayList<String>(Arrays.asList(classes));
        allowed.add(XMLDecoder.class.getName());
        for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element) elements.item(i);
            boolean known = BEAN_ELEMENTS.contains(e.getTagName())
                    && (!e.hasAttribute("class") || allowed.contains(e.getAttribute("class")))
                    && (!e.hasAttribute("method") || BEAN_METHODS.contains(e.getAttribute("method")))
                    && !e.getAttribute("property").equals("class");
            NamedNodeMap attributes = e.getAttributes();
            for (int j = 0; j < attributes.getLength(); j++) {
                known &= BEAN_ATTRIBUTES.contains(attributes.item(j).getNodeName());
            }
            if (!known) {
                throw new IOException("Not a saved value: <" + e.getTagName() + "> " + e.getAttribute("class") + e.getAttribute("method"));
            }
        }
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml));
        try {
            return decoder.readObject();
        } finally {
            decoder.close();
        }
    }

    /** Parses the file at path; the encoding is taken from its XML declaration */
    public static Document readFilterXML(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    /** Writes the document to the file at path, in UTF-8 and indented */
    public static void writeFilterXML(Document doc, String path) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
    }
}
