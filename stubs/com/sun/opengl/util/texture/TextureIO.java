/*
 * Stand-in for the JOGL 1.1 API (com.sun.opengl.util.texture.TextureIO): makes stand-in Textures.
 * Images are really read (ImageIO), so a missing or unreadable resource fails as it would in JOGL;
 * nothing is uploaded to a GPU.
 */
package com.sun.opengl.util.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.media.opengl.GLException;

public class TextureIO {

    private TextureIO() {
    }

    public static Texture newTexture(URL url, boolean mipmap, String fileSuffix) throws IOException, GLException {
        if (url == null) {
            throw new IOException("URL was null");
        }
        BufferedImage image = ImageIO.read(url);
        if (image == null) {
            throw new IOException("No image reader for " + url);
        }
        return new Texture();
    }

    public static Texture newTexture(BufferedImage image, boolean mipmap) throws GLException {
        return new Texture();
    }
}
