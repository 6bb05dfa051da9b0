/*
 * Turns Swing panels and buffered images into OpenGL textures, and turns a node's current look
 * into an SVG group fragment string. The texture methods flip the picture vertically, then hand it
 * to TextureIO. The SVG methods ask the application's current node initializer what kind it is and
 * act only for a panel or image initializer; otherwise they return an empty string. They draw
 * through a Batik SVGGraphics2D, take the generated group element, give it an id and a centring
 * scale transform, and serialise only that element. All methods are static and share no state.
 */
package gephi.visualization;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.visualization.nodeinit.NodeImageInitializer;
import gephi.visualization.nodeinit.NodePanelInitializer;
import gephi.visualization.opengl.compatibility.NodePanelTextureObject;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.CachedImageHandlerBase64Encoder;
import org.apache.batik.svggen.ImageHandlerBase64Encoder;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SwingSVGPrettyPrint;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manager for widget, component and image conversion.
 * @see com.sun.opengl.util.texture.Texture
 * @see java.awt.image.BufferedImage
 * @see javax.swing.JPanel
 */
public class GraphicsConverter {

    /**
     * Converts a {@link javax.swing.JPanel} into a {@link com.sun.opengl.util.texture.Texture}
     * @param panel a {@link javax.swing.JPanel} to convert
     * @return a {@link com.sun.opengl.util.texture.Texture}
     */
    public static Texture fromJPanelToTexture(JPanel panel) {
        // A panel with zero width or height makes the BufferedImage constructor throw
        // IllegalArgumentException, so the panel needs a size before conversion.
        int panelWidth = panel.getWidth();
        int panelHeight = panel.getHeight();
        BufferedImage img = new BufferedImage(panelWidth, panelHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        // With the next line this flips vertically: a point at y maps to height - y, so with
        // height 100 the panel's top row lands in image row 99 and its bottom row in row 0; the
        // transform must be set before print for the whole panel to come out mirrored.
        g2.scale(1d, -1d);
        g2.translate(0, -panelHeight);
        panel.print(g2);
        g2.dispose();
        // The second argument asks TextureIO to build mipmaps for the texture.
        return TextureIO.newTexture(img, true);
    }

    /**
     * Converts a {@link java.awt.image.BufferedImage} into a {@link com.sun.opengl.util.texture.Texture}
     * @param image a {@link java.awt.image.BufferedImage} to convert
     * @return a {@link com.sun.opengl.util.texture.Texture}
     */
    public static Texture fromImageToTexture(BufferedImage image) {
        // Same vertical flip as fromJPanelToTexture, done as a transform op: scale y by -1 and
        // shift by the image height, so pixel row r moves to row height - 1 - r.
        AffineTransform tx = AffineTransform.getScaleInstance(1d, -1d);
        tx.translate(0, -image.getHeight(null));
        // Nearest-neighbour copies pixels without blending, and filter with a null destination
        // allocates a new image, so the caller's image is left as it was.
        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        image = op.filter(image, null);
        return TextureIO.newTexture(image, true);
    }

    /**
     * Converts a {@link javax.swing.JPanel} into a SVG string representation, using Apache Batik library
     * @param node a {@link gephi.data.graph.Node} to convert
     * @return a SVG {@link java.lang.String}
     * @see org.apache.batik.svggen.SVGGraphics2D
     */
    public static String fromJPanelToSVG(Node node) {
        // Only a panel initializer is handled; any other initializer, or null, skips to the
        // empty-string return.
        NodeInitializer nodeInitialiser = Application.instance.getGraphController()
                .getEngine().getCurrentNodeInitializer();
        if (nodeInitialiser instanceof NodePanelInitializer) {
            NodePanelInitializer nodePanelInitializer = (NodePanelInitializer) nodeInitialiser;
            // initNodeObject must return a NodePanelTextureObject here; it supplies both the Swing
            // panel to render and the object width and height the output is scaled to.
            NodePanelTextureObject nodePanelObject = (NodePanelTextureObject) nodePanelInitializer.initNodeObject(node);
            Application.instance.getGraphController()
                    .getGraphPanel().getEngine().getGraphLimits();
            float panelWidth = nodePanelObject.getPanel().getWidth();
            float panelHeigh = nodePanelObject.getPanel().getHeight();
            // Each scale is object size over panel size written as a reciprocal: a 200-wide panel
            // for an object 20 wide gives 1 / (200 / 20) = 0.1.
            float nodeScaleW = 1f / (panelWidth / nodePanelObject.getWidth());
            float nodeScaleH = (1f / (panelHeigh / nodePanelObject.getHeight()));

            try {
                // Get a DOMImplementation.
                DOMImplementation impl =
                        GenericDOMImplementation.getDOMImplementation();
                // Create an instance of org.w3c.dom.Document.
                String svgNS = "http://www.w3.org/2000/svg";
                // A fresh SVG document is built on every call, so conversions share no DOM state.
                Document myFactory = impl.createDocument(svgNS, "svg", null);
                // Create an instance of the SVG Generator.
                SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(myFactory);
                // Raster images painted by the panel are embedded in the SVG as Base64 data rather
                // than as separate files.
                CachedImageHandlerBase64Encoder iHandler = new CachedImageHandlerBase64Encoder();
                ctx.setGenericImageHandler(iHandler);
                // false keeps text as SVG text elements instead of turning glyphs into shapes.
                SVGGraphics2D svgG2d = new SVGGraphics2D(ctx, false);
                // Render the panel into the SVG Graphics2D implementation.
                SwingSVGPrettyPrint.print(nodePanelObject.getPanel(), svgG2d);
                Element root = svgG2d.getRoot();
                //finally retrieving the node
                Element gElement = (Element) root.getChildNodes().item(2).getFirstChild();
                // The id is "n" followed by the object's id, so id 7 gives n7.
                gElement.setAttribute("id", "n" + String.valueOf(nodePanelObject.object.getId()));

                // In an SVG transform list the rightmost step applies first: the drawing is scaled
                // to object size, then shifted by half that size so its centre sits at the origin;
                // an object 20 by 10 gets translate(-10.0,-5.0).
                gElement.setAttribute("transform", "translate(" + -nodePanelObject.getWidth() / 2f + "," + -nodePanelObject.getHeight() / 2f + ")" + " scale(" + nodeScaleW + "," + nodeScaleH + ")");


                DOMSource domSource = new DOMSource(gElement);
                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                // The identity Transformer writes only the group element's subtree, not the whole
                // document.
                transformer.transform(domSource, result);

                // Removes the XML declaration the Transformer prepends, leaving bare markup; only
                // that exact spelling is stripped.
                return writer.toString().replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");



            } catch (Exception e) {
                // Any failure while building or serialising the SVG is printed and falls through
                // to the empty-string return.
                e.printStackTrace();
            }
        }

        // An empty string means either a non-matching initializer or a failure; callers can't tell
        // which.
        return "";
    }

    /**
     * Converts a {@link java.awt.image.BufferedImage} into a SVG string representation, using Apache Batik library
     * @param node a {@link gephi.data.graph.Node} to convert
     * @return a SVG {@link java.lang.String}
     * @see org.apache.batik.svggen.SVGGraphics2D
     */
    public static String fromImageToSVG(Node node) {
        NodeInitializer nodeInitialiser = Application.instance.getGraphController()
                .getEngine().getCurrentNodeInitializer();

        // Only an image initializer is handled; anything else returns the empty string.
        if (nodeInitialiser instanceof NodeImageInitializer) {
            NodeImageInitializer nodeImageInitializer = (NodeImageInitializer) nodeInitialiser;
            BufferedImage image = nodeImageInitializer.getImage(node);
            float imageWidth = image.getWidth();
            float imageHeight = image.getHeight();
            // The node's size is the image width over 15 with the aspect ratio kept: a 300 by 150
            // image gives ratio 0.5 and a 20 by 10 node.
            float ratio = imageHeight / imageWidth;
            float nodeWidth = (imageWidth / 15f);
            float nodeHeight = (imageWidth / 15f) * ratio;
            // Both scales work out to 1/15 whatever the image size, since each node side is the
            // matching image side divided by 15.
            float nodeScaleW = 1f / (imageWidth / nodeWidth);
            float nodeScaleH = (1f / (imageHeight / nodeHeight));
            



            try {
                // Get a DOMImplementation.
                DOMImplementation impl =
                        GenericDOMImplementation.getDOMImplementation();
                // Create an instance of org.w3c.dom.Document.
                String svgNS = "http://www.w3.org/2000/svg";
                Document myFactory = impl.createDocument(svgNS, "svg", null);
                // Create an instance of the SVG Generator.
                SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(myFactory);
                ImageHandlerBase64Encoder ihandler = new ImageHandlerBase64Encoder();
                ctx.setImageHandler(ihandler);
                SVGGraphics2D svgG2d = new SVGGraphics2D(ctx, false);
                // Render the image into the SVG Graphics2D implementation.
                svgG2d.drawImage(image, 0, 0, null);
                Element root = svgG2d.getRoot();
                //finally retrieving the node
                Element gElement = (Element) root.getChildNodes().item(2).getFirstChild();
                gElement.setAttribute("id", "n" + String.valueOf(node.getId()));
                // For the 300 by 150 example this writes translate(-10.0,-5.0)
                // scale(0.06666667,0.06666667), centring the 20 by 10 node on the origin.
                gElement.setAttribute("transform", "translate(" + -nodeWidth / 2f + "," + -nodeHeight / 2f + ")" + " scale(" + nodeScaleW + "," + nodeScaleH + ")");


                DOMSource domSource = new DOMSource(gElement);
                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                transformer.transform(domSource, result);

                return writer.toString().replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }
}
