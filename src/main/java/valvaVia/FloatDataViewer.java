/*
 * Draws a FloatData grid as a transparent layer: each cell is one pixel of a cached ARGB image,
 * coloured by the reserved values first and the palette otherwise, and the image is stretched by
 * the referential scale when painted. As a region listener of its data it recolours only the
 * changed cells, while changing the data, the palette or a special colour drops the cache so that
 * paintComponent rebuilds the whole image. updateReferential keeps the component size equal to
 * cell count times scale.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Affiche un FloatData case par case, à travers une palette, à l'échelle de son référentiel.
 * Le tableau est dessiné tel qu'il est rangé, la ligne 0 en haut.
 */
class FloatDataViewer extends JPanel implements GraphicObject, RegionListener {

    protected FloatData floatData;
    protected ObjectReferential referential = new ObjectReferential();
    protected InterpolatedPalette palette = new InterpolatedPalette();
    protected float altitudeMin, altitudeMax;
    /** 0 : les cases agrandies restent des pavés, 1 : elles sont lissées */
    protected int interpolationType;
    /** valeurs réservées et leurs couleurs, alpha compris */
    protected float[] specialValues = new float[0];
    protected Color[] specialColors = new Color[0];
    protected Brush brush;
    /** échelle reprise du référentiel au dernier updateReferential */
    protected double scaleX = 1, scaleY = 1;
    /** image des cases, refaite quand les données changent */
    protected BufferedImage image;

    /**
     * The old data stops notifying this viewer before the new data starts, so only one FloatData
     * at a time can trigger repaints.
     */
    public void setFloatData(FloatData fd) {
        if (floatData != null)
            floatData.removeRegionListener(this);
        floatData = fd;
        if (fd != null)
            fd.addRegionListener(this);
        // The cached image is dropped because the new data may differ in size and values.
        image = null;
        updateReferential();
    }

    public FloatData getData() {
        return floatData;
    }

    public void setReferential(ObjectReferential referential) {
        this.referential = referential;
        updateReferential();
    }

    /** taille = nombre de cases x échelle */
    public void updateReferential() {
        scaleX = referential.scalex;
        scaleY = referential.scaley;
        Dimension dim = new Dimension(0, 0);
        // Example: 200 cells at scale 2.5 give 500 pixels; fractional sizes are truncated.
        if (floatData != null)
            dim = new Dimension((int) (floatData.getXMax() * scaleX), (int) (floatData.getYMax() * scaleY));
        setPreferredSize(dim);
        setSize(dim);
        revalidate();
        repaint();
    }

    public void setPalette(InterpolatedPalette palette) {
        this.palette = palette;
        image = null;
        repaint();
    }

    public void setAltitudeMinMax(float min, float max) {
        altitudeMin = min;
        altitudeMax = max;
    }

    public void setInterpolationType(int type) {
        interpolationType = type;
        repaint();
    }

    public int getInterpolationType() {
        return interpolationType;
    }

    /**
     * NaN is never equal to any float under ==, so a slot not yet set by setSpecialColor never
     * matches a cell.
     */
    public void setReservedColorsNumber(int n) {
        specialValues = new float[n];
        specialColors = new Color[n];
        for (int i = 0; i < n; i++) {
            specialValues[i] = Float.NaN;
            specialColors[i] = new Color(0, 0, 0, 0);
        }
    }

    /** les cases égales à value prennent la couleur c */
    public void setSpecialColor(int i, float value, Color c) {
        // i must be below the count given to setReservedColorsNumber, otherwise the array write
        // throws.
        specialValues[i] = value;
        specialColors[i] = c;
        image = null;
        repaint();
    }

    public double canvas2ObjX(int x) {
        // Inverse of the drawing scale: canvas x = 50 at scale 2.5 falls in cell 20.0.
        return x / scaleX;
    }

    public double canvas2ObjY(int y) {
        return y / scaleY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    /**
     * Without a cached image there is nothing to patch; the next paint builds the full image
     * anyway.
     */
    public void regionChanged(int x1, int y1, int x2, int y2) {
        if (image != null)
            dessine(x1, y1, x2, y2);
        repaint();
    }

    public void resized() {
        image = null;
        updateReferential();
    }

    /** @return la couleur ARGB de la valeur */
    protected int couleur(float v) {
        // Reserved values are tested before the palette and in slot order, so the first matching
        // slot wins.
        for (int i = 0; i < specialValues.length; i++)
            if (v == specialValues[i])
                return specialColors[i].getRGB();
        return palette.getRGB(v);
    }

    /** redessine dans l'image les cases de (x1, y1) à (x2, y2) */
    protected void dessine(int x1, int y1, int x2, int y2) {
        int w = floatData.getXMax(), h = floatData.getYMax();
        float[] data = floatData.getData();
        // The bounds are inclusive and clamped to the grid: paintComponent passes (0, 0, w, h),
        // which stops at w - 1 and h - 1; cells are read row by row at index x + y * w.
        for (int y = Math.max(y1, 0); y < Math.min(y2 + 1, h); y++)
            for (int x = Math.max(x1, 0); x < Math.min(x2 + 1, w); x++)
                image.setRGB(x, y, couleur(data[x + y * w]));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // An empty grid would give a zero-size BufferedImage, which cannot be created.
        if (floatData == null || floatData.getXMax() == 0 || floatData.getYMax() == 0)
            return;
        int w = floatData.getXMax(), h = floatData.getYMax();
        // A grid whose size changed since the last paint gets a new image, coloured in full.
        if (image == null || image.getWidth() != w || image.getHeight() != h) {
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            dessine(0, 0, w, h);
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationType == 1
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // The cell image is stretched to the scaled size; with bilinear hints enlarged cells blend
        // into each other, with nearest neighbour they stay blocks.
        g.drawImage(image, 0, 0, (int) (w * scaleX), (int) (h * scaleY), null);
    }
}
