/*
 * Paints the map image stretched to its own size, which updateReferential sets to image pixels
 * times the scale of the shared referential. DocumentKarto gives the same referential to its
 * FloatDataViewer, so map and contour layers line up. getRGB maps a canvas point back to the image
 * pixel under it.
 */
package valvaVia;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Affiche l'image de la carte à l'échelle de son référentiel.
 */
class ImageCanvas extends JPanel implements GraphicObject {

    protected BufferedImage image;
    protected ObjectReferential referential;
    protected double scaleX = 1, scaleY = 1;

    ImageCanvas(ObjectReferential referential) {
        this.referential = referential;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        updateReferential();
    }

    public BufferedImage getImage() {
        return image;
    }

    public void updateReferential() {
        scaleX = referential.scalex;
        scaleY = referential.scaley;
        // Without an image the canvas has zero size.
        Dimension dim = new Dimension(0, 0);
        if (image != null)
            dim = new Dimension((int) (image.getWidth() * scaleX), (int) (image.getHeight() * scaleY));
        setPreferredSize(dim);
        setSize(dim);
        revalidate();
        repaint();
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    /** @return la couleur RGB sous le point (x, y) du canevas, 0 hors de l'image */
    public int getRGB(int x, int y) {
        // Truncation picks the pixel containing the point: x = 7 at scale 2 gives pixel 3.
        int px = (int) (x / scaleX), py = (int) (y / scaleY);
        if (image == null || px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight())
            return 0;
        return image.getRGB(px, py);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The image is drawn to the current component size, so it follows whatever size
        // updateReferential set.
        if (image != null)
            g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
    }
}
