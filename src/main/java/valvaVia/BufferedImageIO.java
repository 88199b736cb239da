package valvaVia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Lecture des images de carte.
 */
class BufferedImageIO {

    /** @return l'image du fichier, ou null s'il n'est pas une image lisible */
    static BufferedImage load(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
