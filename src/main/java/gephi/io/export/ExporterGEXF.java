/*
 * Builds the whole GEXF document in memory as a DOM tree, then serializes it to the file in one
 * pass; exportData in SpaceExporter calls export once per leaf space. The root gexf element
 * carries the viz namespace, and its graph element holds three sections in order: node attribute
 * declarations, nodes and edges. Node columns come from getNodeColumns, and each column's list
 * index serves as its attribute id, which the node values then refer back to. Parser and
 * transformer failures reach the caller as IOException.
 */
package gephi.io.export;

import gephi.data.Space;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes spaces as GEXF 1.2 files: a directed graph whose node attributes are declared once, then
 * the nodes (id, label, attribute values, position, colour and size) and the edges (id, source,
 * target, weight).
 */
public class ExporterGEXF extends SpaceExporter {

    /**
     * Default namespace of every structural element; the viz elements use VIZ_NS instead.
     */
    private static final String GEXF_NS = "http://www.gexf.net/1.2draft";
    private static final String VIZ_NS = "http://www.gexf.net/1.2draft/viz";

    public ExporterGEXF() {
        this(null, null);
    }

    /**
     * The file is a directory (one "space name".gexf file per leaf space) or a file path, which
     * gets the ".gexf" suffix if it lacks it.
     */
    public ExporterGEXF(File file, List<Space> spaces) {
        super("GEXF", ".gexf", file, spaces);
    }

    @Override
    public void export(Space space, File file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element gexfE = doc.createElementNS(GEXF_NS, "gexf");
            // Declares the viz prefix once on the root, matching the qualified names viz:position,
            // viz:color and viz:size created for each node.
            gexfE.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:viz", VIZ_NS);
            gexfE.setAttribute("version", "1.2");
            doc.appendChild(gexfE);
            Element graphE = doc.createElementNS(GEXF_NS, "graph");
            graphE.setAttribute("defaultedgetype", "directed");
            graphE.setAttribute("mode", "static");
            gexfE.appendChild(graphE);

            //Attributes
            List<AttributeColumn> columns = getNodeColumns(space.getNodes());
            Element attributesE = doc.createElementNS(GEXF_NS, "attributes");
            attributesE.setAttribute("class", "node");
            // The id is the column's index in columns, and attvalue's for uses the same index, so
            // both loops must walk the same list in the same order; with columns [degree, kind],
            // degree is 0 and kind is 1.
            for (int i = 0; i < columns.size(); i++) {
                Element attributeE = doc.createElementNS(GEXF_NS, "attribute");
                attributeE.setAttribute("id", String.valueOf(i));
                attributeE.setAttribute("title", columns.get(i).getTitle());
                attributeE.setAttribute("type", gexfType(columns.get(i)));
                attributesE.appendChild(attributeE);
            }
            // Appended even when there are no columns, which leaves an empty attributes element.
            graphE.appendChild(attributesE);

            //Nodes
            Element nodesE = doc.createElementNS(GEXF_NS, "nodes");
            for (Node n : space.getNodes()) {
                Element nodeE = doc.createElementNS(GEXF_NS, "node");
                nodeE.setAttribute("id", String.valueOf(n.getId()));
                // A null label leaves the label attribute out instead of writing an empty one.
                if (n.getLabel() != null) {
                    nodeE.setAttribute("label", n.getLabel());
                }
                Element attvaluesE = doc.createElementNS(GEXF_NS, "attvalues");
                for (int i = 0; i < columns.size(); i++) {
                    Object value = getValue(n, columns.get(i));
                    // getValue returns null when the node's row has no column of that title and
                    // type, so no attvalue is written; a node with no values still gets an empty
                    // attvalues element.
                    if (value != null) {
                        Element attvalueE = doc.createElementNS(GEXF_NS, "attvalue");
                        attvalueE.setAttribute("for", String.valueOf(i));
                        attvalueE.setAttribute("value", value.toString());
                        attvaluesE.appendChild(attvalueE);
                    }
                }
                nodeE.appendChild(attvaluesE);

                Element positionE = doc.createElementNS(VIZ_NS, "viz:position");
                positionE.setAttribute("x", String.valueOf(n.x));
                positionE.setAttribute("y", String.valueOf(n.y));
                positionE.setAttribute("z", String.valueOf(n.z));
                nodeE.appendChild(positionE);
                Element colorE = doc.createElementNS(VIZ_NS, "viz:color");
                // Channels are scaled by 255 and rounded, so a channel of 0.5 gives
                // Math.round(127.5), which is 128; this matches the GDF exporter's channel method.
                colorE.setAttribute("r", String.valueOf(Math.round(255 * n.r)));
                colorE.setAttribute("g", String.valueOf(Math.round(255 * n.g)));
                colorE.setAttribute("b", String.valueOf(Math.round(255 * n.b)));
                nodeE.appendChild(colorE);
                Element sizeE = doc.createElementNS(VIZ_NS, "viz:size");
                sizeE.setAttribute("value", String.valueOf(n.size));
                nodeE.appendChild(sizeE);
                nodesE.appendChild(nodeE);
            }
            graphE.appendChild(nodesE);

            //Edges
            Element edgesE = doc.createElementNS(GEXF_NS, "edges");
            for (Edge e : space.getEdges()) {
                Element edgeE = doc.createElementNS(GEXF_NS, "edge");
                edgeE.setAttribute("id", String.valueOf(e.getId()));
                edgeE.setAttribute("source", String.valueOf(e.getNodeFrom().getId()));
                edgeE.setAttribute("target", String.valueOf(e.getNodeTo().getId()));
                // The weight is the edge's cardinal, the same value GDF writes in its weight
                // column.
                edgeE.setAttribute("weight", String.valueOf(e.getCardinal()));
                edgesE.appendChild(edgeE);
            }
            graphE.appendChild(edgesE);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The stream is closed in the finally block, so a failed transform still releases the
            // file.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            } finally {
                out.close();
            }
        } catch (ParserConfigurationException ex) {
            throw new IOException(ex);
        } catch (TransformerException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Types not listed fall back to string; LIST_STRING gets its own GEXF type here, while GDF
     * writes it as VARCHAR.
     */
    private static String gexfType(AttributeColumn column) {
        switch (column.getAttributeType()) {
            case FLOAT:
                return "float";
            case DOUBLE:
                return "double";
            case INT:
                return "integer";
            case LONG:
                return "long";
            case BOOLEAN:
                return "boolean";
            case LIST_STRING:
                return "liststring";
            default:
                return "string";
        }
    }
}
