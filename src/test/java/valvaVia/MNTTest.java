/*
 * Checks how MNT maps terrain coordinates to cells, how it smooths, and its two ways of resampling
 * a source grid; source() gives the value 10x + y at node (x, y).
 */
package valvaVia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import valvaVia.karto.math.Proj;

public class MNTTest {

    /** 3x3, de pas 1 à l'origine, valant 10 x + y */
    static MNT source() {
        MNT m = new MNT(3, 3, 0, 0, 1, 1);
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 3; y++)
                m.setValueData(x, y, 10 * x + y);
        return m;
    }

    @Test
    public void setValueMNTEtGetValueMNTVisentLaCaseDuPointTerrainNordEnPremier() {
        MNT m = new MNT(4, 3, 100, 200, 10, 20);
        m.setValueMNT(115, 245, 7);
        // Columns span 10 units from x 100 and rows 20 units from y 200, so (115, 245) and (119,
        // 259) both fall in column 1, row 2.
        assertEquals(7, m.getValueMNT(119, 259), 0);
        // Row 2 is the top of 3 rows, so its cell 1 sits at flat index 1.
        assertEquals(7, m.getValueData(1, 2), 0);
        // la rangée du nord est rangée la première
        assertEquals(7, m.getData()[1], 0);
        // une colonne à droite de la grille ne déborde pas sur la rangée voisine
        m.setValueData(0, 1, 5);
        // x 141 gives column 4, one past the last. A flat index would land on (0,0) here, and the
        // read at (141, 245) would land on (0,1), which holds 5, yet both stay 0.
        m.setValueMNT(141, 225, 9);
        assertEquals(0, m.getValueData(0, 0), 0);
        assertEquals(0, m.getValueMNT(141, 245), 0);
    }

    @Test
    public void lissageMoyenneLaCaseEtSesVoisinesSansRetournerLesRangees() {
        MNT m = new MNT(3, 3, 0, 0, 1, 1);
        m.setValueData(1, 1, 9);
        m.setValueData(0, 2, 4);
        m.lissage();
        // The cell's own weight equals the number of cells around it inside the grid. Centre: (13
        // + 9 × 9) / (9 + 9). Corner (0,2): (13 + 4 × 4) / (4 + 4). Here 13 = 9 + 4 is the
        // neighbourhood sum, and the corner uses the centre's unsmoothed 9.
        assertEquals((13 + 9 * 9) / 18f, m.getValueData(1, 1), 0.0001);
        assertEquals((13 + 4 * 4) / 8f, m.getValueData(0, 2), 0.0001);
        // (2,0) sees only the 9, so it gets 9 / 8, which shows (0,2) and (2,0) are not swapped.
        assertEquals(9 / 8f, m.getValueData(2, 0), 0.0001);
    }

    @Test
    public void interpolationMNTEstBilineaireSurLaProjection() {
        MNT m = new MNT(5, 5, 0, 0, 0.5f, 0.5f);
        m.interpolationMNT(source(), -1, new Proj(new double[]{1, 0, 0, 0, 1, 0}));
        // Identity projection: cell (1,0) sits at (0.5, 0), midway between 0 and 10, and (3,3) at
        // (1.5, 1.5) averages 11, 12, 21 and 22 to 16.5.
        assertEquals(5, m.getValueData(1, 0), 0.0001);
        assertEquals(0.5, m.getValueData(0, 1), 0.0001);
        assertEquals(16.5, m.getValueData(3, 3), 0.0001);
        assertEquals(22, m.getValueData(4, 4), 0.0001);
    }

    @Test
    public void interpolationAltitudePondereLesQuatreNoeudsParLInverseDuCarreDeLaDistance() {
        MNT m = new MNT(2, 2, 0.5f, 0.5f, 0.5f, 0.5f);
        m.interpolationAltitude(source(), 0.5f, 0.5f);
        m.interpolationAltitude(source(), 1f, 1f);
        // At (0.5, 0.5) the four nodes 0, 10, 1 and 11 are equally far away, giving their mean
        // 5.5; at (1, 1) the point lies on the node with value 11.
        assertEquals(5.5, m.getValueData(0, 0), 0.0001);
        assertEquals(11, m.getValueData(1, 1), 0);
    }
}
