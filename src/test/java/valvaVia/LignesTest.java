/*
 * Transfers a contour line grid onto a Lignes grid half its size and checks where each line cell
 * lands and what value it carries.
 */
package valvaVia;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LignesTest {

    @Test
    public void lignesSetDataReporteLesLignesCoteesALEchelle() {
        LignesDeNiveaux l = new LignesDeNiveaux(8, 4);
        l.setValueData(2, 1, 100);
        l.setValueData(7, 3, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
        Lignes lignes = new Lignes(4, 2);
        lignes.setData(l);
        float v = LignesDeNiveaux.EMPTY;
        // Cell (2,1) lands at (1,0), index 1, with the value 1 rather than its altitude 100, while
        // the no-altitude cell at (7,3) leaves nothing.
        assertArrayEquals(new float[]{v, 1, v, v, v, v, v, v}, lignes.getData().getData(), 0);
    }
}
