/*
 * Holds the settings used to draw a graph, background, blending, lighting, directedness, edge
 * colour and alpha and a node initializer key, with defaults from the user preferences. loadXML
 * and writeToXML move these settings to and from config/style/<name>.xml, so the name picks the
 * file and must be set first. Setters notify no one; callers call fireChangeListener themselves
 * after a change. equals compares the drawing settings only.
 */
package gephi.model;

import gephi.Application;
import gephi.io.ErrorLogManager;
import gephi.ui.UserPreferences;
import gephi.utils.XMLReadWriteUtils;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GraphConfig {

    // Config
    List<ChangeListener> changeListeners;
    private String name;
    /**
     * Starts true; only setSaved changes it, and initDefaults and loadXML leave it alone.
     */
    private boolean saved = true;
    private Color backgroundColor;
    private File backgroundImage;
    private boolean blending;
    private boolean lighting;
    /**
     * Comes from the preferences and is compared by equals, but is neither written nor read by the
     * XML methods here.
     */
    private String nodeInitializerKey;
    private boolean directed;
    private Color edgesColor;
    private int alpha;

    public GraphConfig() {
        this.changeListeners = new ArrayList();
        this.initDefaults();
    }

    /**
     * Needs Application.instance set; resets every setting except saved and leaves listeners in
     * place, and edgesColor becomes null, which writeToXML then leaves out.
     */
    public void initDefaults() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        this.name = prefs.getStringLocale("graphConfig_defaultName");
        this.backgroundColor = Color.WHITE;
        this.backgroundImage = null;
        this.blending = true;
        this.lighting = true;
        this.directed = true;
        this.edgesColor = null;
        this.alpha = 100;
        this.nodeInitializerKey = prefs.getDefaultNodeInitializer();
    }

    public void addChangeListener(ChangeListener l) {
        this.changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        this.changeListeners.remove(l);
    }

    /**
     * Iterates the live list, so a listener must not add or remove listeners while it is being
     * told, or the ArrayList iterator throws ConcurrentModificationException.
     */
    public void fireChangeListener() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : changeListeners) {
            l.stateChanged(event);
        }
    }

    /**
     * Overwrites fields from the style file named after name. Each element but backgroundColor is
     * optional and, when absent, leaves its field as it was, not at a default. Any failure, such
     * as a missing file, a missing backgroundColor element or a non-numeric value, is logged and
     * stops the reading, so fields read before it keep their new values and later ones keep their
     * old ones.
     */
    public void loadXML() {
        try {
            Document document = XMLReadWriteUtils.readFilterXML("config/style/" + name + ".xml");
            Element root = document.getDocumentElement();
            root.getAttribute("name");
            root.getAttribute("description");
            root.getAttribute("version");

            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            XPathExpression exp;

            //Background color
            exp = xpath.compile("./graph/backgroundColor");
            // Paths are relative to the root element, so the file needs graph and edges elements
            // directly under it.
            Element backgroundColorE = (Element) exp.evaluate(root, XPathConstants.NODE);
            // Each channel must parse as an int in 0 to 255, or Color throws and the rest of the
            // file is skipped.
            backgroundColor = new Color(Integer.parseInt(backgroundColorE.getAttribute("r")), Integer.parseInt(backgroundColorE.getAttribute("g")), Integer.parseInt(backgroundColorE.getAttribute("b")));

            //Background image
            exp = xpath.compile("./graph/backgroundImage");
            Element backgroundImageE = (Element) exp.evaluate(root, XPathConstants.NODE);
            if (backgroundImageE != null) {
                backgroundImage = new File(backgroundImageE.getTextContent());
                // A path that names no existing file clears the image, while a missing element
                // keeps the current one.
                if (!backgroundImage.exists()) {
                    backgroundImage = null;
                }
            }

            //Blending
            exp = xpath.compile("./graph/blending");
            Element blendingE = (Element) exp.evaluate(root, XPathConstants.NODE);
            if (blendingE != null) {
                // parseBoolean gives true only for a case-insensitive true, so a missing or
                // misspelled value attribute reads as false.
                blending = Boolean.parseBoolean(blendingE.getAttribute("value"));
            }

            //Lighting
            exp = xpath.compile("./graph/lighting");
            Element lightingE = (Element) exp.evaluate(root, XPathConstants.NODE);
            if (lightingE != null) {
                lighting = Boolean.parseBoolean(lightingE.getAttribute("value"));
            }

            //Directed
            XPathExpression edgesExp;
            edgesExp = xpath.compile("./edges/directed");
            Element edgeDirectedE = (Element) edgesExp.evaluate(root, XPathConstants.NODE);
            if (edgeDirectedE != null) {
                directed = Boolean.parseBoolean(edgeDirectedE.getAttribute("value"));
            }

            //Color
            edgesExp = xpath.compile("./edges/color");
            Element edgesColorE = (Element) edgesExp.evaluate(root, XPathConstants.NODE);
            // Without a color element edgesColor stays as it was; loading cannot set it back to
            // null.
            if (edgesColorE != null) {
                edgesColor = new Color(Integer.parseInt(edgesColorE.getAttribute("r")),
                        Integer.parseInt(edgesColorE.getAttribute("g")),
                        Integer.parseInt(edgesColorE.getAttribute("b")));
            }

            //Alpha
            edgesExp = xpath.compile("./edges/alpha");
            Element edgeAlphaE = (Element) edgesExp.evaluate(root, XPathConstants.NODE);
            if (edgeAlphaE != null) {
                // Alpha is read as a plain int with no range check.
                alpha = Integer.parseInt(edgeAlphaE.getAttribute("value"));
            }

        } catch (Exception exc) {
            ErrorLogManager.getInstance().error("Impossible de lire le fichier GraphConfig");
            exc.printStackTrace();
        }
    }

    /**
     * Writes the current settings in the layout loadXML reads: graph with optional
     * backgroundImage, backgroundColor, blending and lighting, then edges with directed, optional
     * color and alpha. A failure, including a null backgroundColor, is logged instead of thrown.
     */
    public void writeToXML() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder constructeur = factory.newDocumentBuilder();
            Document document = constructeur.newDocument();
            document.setXmlVersion("1.0");
            document.setXmlStandalone(true);
            Element root = document.createElement("graphConfig");
            root.setAttribute("name", name);
            root.setAttribute("description", "");
            root.setAttribute("version", "1.0");
            root.appendChild(document.createComment("Fichier de style enregisté à partir de Gephi"));

            //Graph
            Element graphE = document.createElement("graph");

            // Left out when null; since loadXML keeps the current image when the element is
            // missing, loading such a file does not clear an image already set.
            if (backgroundImage != null) {
                Element backgroundImageE = document.createElement("backgroundImage");
                backgroundImageE.setTextContent(backgroundImage.getPath());
                graphE.appendChild(backgroundImageE);
            }

            Element backgroundColorE = document.createElement("backgroundColor");
            // Only the red, green and blue channels are stored; the colour's own alpha is dropped.
            backgroundColorE.setAttribute("r", String.valueOf(backgroundColor.getRed()));
            backgroundColorE.setAttribute("g", String.valueOf(backgroundColor.getGreen()));
            backgroundColorE.setAttribute("b", String.valueOf(backgroundColor.getBlue()));
            graphE.appendChild(backgroundColorE);

            Element blendingE = document.createElement("blending");
            blendingE.setAttribute("value", String.valueOf(blending));
            Element lightingE = document.createElement("lighting");
            lightingE.setAttribute("value", String.valueOf(lighting));
            graphE.appendChild(blendingE);
            graphE.appendChild(lightingE);

            // Appending
            root.appendChild(graphE);

            //Edge
            Element edgeE = document.createElement("edges");
            Element directedE = document.createElement("directed");
            directedE.setAttribute("value", String.valueOf(directed));
            edgeE.appendChild(directedE);

            //Edges Color
            if (edgesColor != null) {
                Element edgesColorE = document.createElement("color");
                edgesColorE.setAttribute("r", String.valueOf(edgesColor.getRed()));
                edgesColorE.setAttribute("g", String.valueOf(edgesColor.getGreen()));
                edgesColorE.setAttribute("b", String.valueOf(edgesColor.getBlue()));
                edgeE.appendChild(edgesColorE);
            }

            // Alpha is always written, even at its default of 100.
            Element alphaE = document.createElement("alpha");
            alphaE.setAttribute("value", String.valueOf(alpha));
            edgeE.appendChild(alphaE);

            root.appendChild(edgeE);

            // Appending the root element
            document.appendChild(root);

            XMLReadWriteUtils.writeFilterXML(document, "config/style/" + name + ".xml");
        } catch (Exception exc) {
            ErrorLogManager.getInstance().error("Impossible d'écrire le fichier GraphConfig");
            exc.printStackTrace();
        }
    }

    /**
     * Equal when background colour and image, blending, lighting, directed, node initializer key
     * and edge colour match; name, saved and alpha are not compared. The argument's
     * backgroundColor and nodeInitializerKey are called on directly, so they must not be null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GraphConfig) {
            GraphConfig gc = (GraphConfig) obj;
            // Two null images count as equal; the same rule holds for edgesColor.
            if (gc.backgroundColor.equals(this.backgroundColor) //Background color
                    && (gc.backgroundImage == null ? this.backgroundImage == null : gc.backgroundImage.equals(this.backgroundImage)) //Background image
                    && gc.blending == this.blending
                    && gc.lighting == this.lighting
                    && gc.directed == this.directed
                    && gc.nodeInitializerKey.equals(this.nodeInitializerKey)
                    && (gc.edgesColor == null ? this.edgesColor == null : gc.edgesColor.equals(this.edgesColor))) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return this.name;
    }

    public String getName() {
        return name;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(File backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public boolean isBlending() {
        return blending;
    }

    public void setBlending(boolean blending) {
        this.blending = blending;
    }

    public boolean isLighting() {
        return lighting;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isDirected() {
        return directed;
    }

    public void setDirected(boolean directed) {
        this.directed = directed;
    }

    public String getNodeInitializerKey() {
        return nodeInitializerKey;
    }

    public void setNodeInitializerKey(String nodeInitializerKey) {
        this.nodeInitializerKey = nodeInitializerKey;
    }

    public Color getEdgesColor() {
        return edgesColor;
    }

    public void setEdgesColor(Color edgesColor) {
        this.edgesColor = edgesColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
