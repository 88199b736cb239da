package valvaVia.karto.math;

import java.awt.geom.Point2D;

/**
 * Calage d'une carte : transformation affine des coordonnées terrain (Lambert) en pixels,
 * px = aX + bY + c et py = dX + eY + f.
 */
public class Proj {

    protected double[] coef;

    /** @param coef les six coefficients a b c d e f */
    public Proj(double[] coef) {
        this.coef = coef.clone();
    }

    /** @return la colonne du pixel du point terrain (x, y) */
    public double projX(double x, double y) {
        return coef[0] * x + coef[1] * y + coef[2];
    }

    /** @return la ligne du pixel du point terrain (x, y) */
    public double projY(double x, double y) {
        return coef[3] * x + coef[4] * y + coef[5];
    }

    /** @return les six coefficients a b c d e f */
    public double[] getProj() {
        return coef.clone();
    }

    /** @return le point terrain du pixel (px, py) */
    public Point2D.Double pixels2Lambert(double px, double py) {
        double det = coef[0] * coef[4] - coef[1] * coef[3];
        double u = px - coef[2], v = py - coef[5];
        return new Point2D.Double((coef[4] * u - coef[1] * v) / det,
                (coef[0] * v - coef[3] * u) / det);
    }
}
