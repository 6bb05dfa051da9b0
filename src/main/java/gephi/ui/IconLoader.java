/*
 * Finds images on the classpath, by default under /gephi/resource/, and turns them into Swing
 * icons, custom cursors or buffered images. One shared instance is created on the first
 * getInstance call. The PNG and GIF helpers only build a path and pass it to getIcon, which yields
 * null when no resource matches.
 */
package gephi.ui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class IconLoader {

    private static IconLoader instance = null;

    private IconLoader()//singleton constructor
    {
    }

    public static IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }
    //repertoire contenant toutes les icones/images
    private static final String resourcePath = "/gephi/resource/";

    public static String getResourcePath() {
        return resourcePath;
    }

    public ImageIcon getIconResourcePNG(String key) {
        // The key "open" becomes "/gephi/resource/open.png", which is resolved from the classpath
        // root because it starts with a slash.
        return getIcon(resourcePath + key + ".png");
    }

    /**
     * The given folder is joined as is, so it needs its own trailing slash; this parameter hides
     * the static field.
     */
    public ImageIcon getIconResourcePNG(String key, String resourcePath) {
        return getIcon(resourcePath + key + ".png");
    }

    public ImageIcon getIconResourceGIF(String key) {
        return getIcon(resourcePath + key + ".gif");
    }

    public ImageIcon getIcon(String path) {
        URL imageURL = getClass().getResource(path);
        ImageIcon icon = null;
        if (imageURL != null) //Image found
        {
            icon = new ImageIcon(imageURL);
            return icon;
        } else {
            return null;
        }
    }

    public Cursor getCursorResource(String key) {
        Toolkit kit = Toolkit.getDefaultToolkit();
        // No extension is added, so the key must include one, and a key with no matching resource
        // leaves imageIcon null; the cursor hotspot is the top-left corner.
        ImageIcon imageIcon = getIcon(resourcePath + key);

        Image imageCursor = imageIcon.getImage();

        Cursor customCursor = kit.createCustomCursor(imageCursor, new Point(), key);
        return customCursor;
    }

    public BufferedImage getImage(String filename) {
        try {
            URL imageURL = getClass().getResource(resourcePath + filename);

            BufferedImage image = ImageIO.read(imageURL);
            return image;

        } catch (IOException ex) {
            // A read failure is printed and the method then returns null.
            ex.printStackTrace();
        }
        return null;
    }
}
