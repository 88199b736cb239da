/*
 * Precomputes a disc of a given diameter as offsets around the drawn point: one pair of arrays for
 * every cell of the disc and one for its edge cells. setEpaisseur recomputes both pairs at each
 * call, and the constructor starts with diameter 1, a single offset (0, 0) that is also an edge
 * cell. The getXmin to getYmax bounds give the range those offsets span.
 */
package valvaVia;

import java.util.Vector;

/**
 * Pinceau : un disque de l'épaisseur donnée, en décalages autour du point dessiné.
 */
class Brush {

    /** altitude dessinée par le pinceau */
    public float altitude;
    /** décalages de tous les points du disque */
    public int[] pinceauX, pinceauY;
    /** décalages des points du bord du disque */
    public int[] pinceauContourX, pinceauContourY;
    protected int epaisseur;

    Brush() {
        setEpaisseur(1);
    }

    public int getEpaisseur() {
        return epaisseur;
    }

    public void setEpaisseur(int epaisseur) {
        this.epaisseur = epaisseur;
        // Example: epaisseur 4 gives centre 1.5 and squared radius 4, so every cell of the 4 by 4
        // square whose centre lies within radius 2 is kept.
        double centre = (epaisseur - 1) / 2.0, r2 = epaisseur * epaisseur / 4.0;
        int decalage = (epaisseur - 1) / 2;
        // A false margin of one cell lets the neighbour test read one cell beyond the square
        // without going out of range, and makes cells at the square's edge count as border.
        boolean[][] disque = new boolean[epaisseur + 2][epaisseur + 2];
        for (int i = 0; i < epaisseur; i++)
            for (int j = 0; j < epaisseur; j++)
                disque[i + 1][j + 1] = (i - centre) * (i - centre) + (j - centre) * (j - centre) <= r2;
        Vector<int[]> tous = new Vector<int[]>(), bord = new Vector<int[]>();
        for (int i = 1; i <= epaisseur; i++)
            for (int j = 1; j <= epaisseur; j++)
                if (disque[i][j]) {
                    // With epaisseur 4, decalage is 1 and offsets run from -1 to 2, the same as
                    // getXmin and getXmax.
                    int[] p = {i - 1 - decalage, j - 1 - decalage};
                    tous.add(p);
                    // au bord : un des quatre voisins est hors du disque
                    if (!disque[i - 1][j] || !disque[i + 1][j] || !disque[i][j - 1] || !disque[i][j + 1])
                        bord.add(p);
                }
        // The vectors are copied into parallel arrays: pinceauX[k] and pinceauY[k] together form
        // one offset.
        pinceauX = new int[tous.size()];
        pinceauY = new int[tous.size()];
        for (int k = 0; k < tous.size(); k++) {
            pinceauX[k] = tous.get(k)[0];
            pinceauY[k] = tous.get(k)[1];
        }
        pinceauContourX = new int[bord.size()];
        pinceauContourY = new int[bord.size()];
        for (int k = 0; k < bord.size(); k++) {
            pinceauContourX[k] = bord.get(k)[0];
            pinceauContourY[k] = bord.get(k)[1];
        }
    }

    public int getXmin() {
        // Integer division: epaisseur 4 gives -(3) / 2 = -1, and epaisseur 5 gives -2 with getXmax
        // 2.
        return -(epaisseur - 1) / 2;
    }

    public int getYmin() {
        return getXmin();
    }

    public int getXmax() {
        return epaisseur / 2;
    }

    public int getYmax() {
        return getXmax();
    }
}
