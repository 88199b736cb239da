/*
 * Turns contour grids into a two-value raster for display. A cell holding a line with an altitude
 * gets 1, which the palette colors opaque black. Every other cell gets EMPTY, whose reserved
 * special color is fully transparent. The FloatData constructor copies a grid at its own size and
 * sets the palette and colors; setData rescales a LignesDeNiveaux grid into the same dimX by dimY
 * grid.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;

/**
 * <p>Description: Cette classe affiche des courbes de niveaux à partir d'un FloatData</p>
 */

public class Lignes extends FloatDataViewer {

  private int dimX;
  private int dimY;

  public Lignes(int w, int h) {
    super();
    dimX = w;
    dimY = h;
    floatData = new FloatData(dimX, dimY);
  }

  public Lignes(FloatData fd) {
    super();
    dimX = fd.getXMax();
    dimY = fd.getYMax();
    floatData = new FloatData(dimX, dimY);

    FloatData fd2 = new FloatData(dimX, dimY);

    // initialise
    for (int yy = 0; yy < dimY; yy++)
      for (int xx = 0; xx < dimX; xx++) {
        // Lines with no altitude count as empty, the same as EMPTY.
        if (fd.getValueData(xx, yy) == LignesDeNiveaux.EMPTY ||
            fd.getValueData(xx, yy) == LignesDeNiveaux.LINE_WITH_NO_ALTITUDE)
          fd2.setValueData(xx, yy, LignesDeNiveaux.EMPTY);
        else
          fd2.setValueData(xx, yy, 1);
      }

    super.setFloatData(fd2);

    this.setInterpolationType(1);

    InterpolatedPalette pal = new InterpolatedPalette();
    pal.addColor(1, new Color(0f, 0f, 0f, 1f));
    this.setPalette(pal);

    // Contours
    this.setReservedColorsNumber(1);
    this.setSpecialColor(0, LignesDeNiveaux.EMPTY, new Color(.1f, .1f, .1f, 0f));

  }

  // Reporte les lignes de niveaux à l'échelle de l'affichage
  public void setData(LignesDeNiveaux ld) {
    // Pré-rempli data
    FloatData fd = new FloatData(dimX, dimY);

    // RAZ sur NoData
    for (int yy = 0; yy < dimY; yy++)
      for (int xx = 0; xx < dimX; xx++)
        fd.setValueData(xx, yy, LignesDeNiveaux.EMPTY);

    int xMax = ld.getXMax();
    int yMax = ld.getYMax();

    // Indices scale by integer division: with xMax 200 and dimX 100, source column 150 lands on
    // 150*100/200 = 75, so several source cells can share one display cell.
    for (int yy = 0; yy < yMax; yy++)
      for (int xx = 0; xx < xMax; xx++)
        if (ld.getValueData(xx, yy) != LignesDeNiveaux.EMPTY &&
            ld.getValueData(xx, yy) != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE)
          fd.setValueData(xx * dimX / xMax, yy * dimY / yMax, 1);

    super.setFloatData(fd);
  }



  /**
   * Met à jour les dimensions selon les proportions du référentiel
   */
  @Override
  public void updateReferential() {

    // Size is truncated: dimX 100 at scalex 1.5 gives 150 pixels.
    Dimension dim = new Dimension((int) (dimX * referential.scalex), (int) (dimY *
        referential.scaley));
    setPreferredSize(dim);
    setSize(dim);
    super.updateReferential();

  }

}
