/*
 * Loads a texture from the textures folder next to this class on the classpath, without mipmaps;
 * any failure is logged and null is returned.
 */
package gephi.visualization.opengl;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import gephi.io.ErrorLogManager;

import java.net.URL;

public class TextureLoader {

    public static Texture loadTexture(String filename) {
        try {
            URL pathURL = TextureLoader.class.getResource("textures/" + filename);
            return TextureIO.newTexture(pathURL, false, "");
        } catch (Exception e) {
            ErrorLogManager.getInstance().throwing("Texture","loadTexture",e);
        }
        return null;
    }
}
