/*
 * Builds a new MNT from a list of source grids and checks which source fills each cell, including
 * at a small fractional step.
 */
package valvaVia;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class MNTGenerateurTest {

    @Test
    public void mntGenerateurPrendLePremierMNTQuiCouvreLePoint() {
        MNT a = new MNT(2, 2, 0, 0, 1, 1), b = new MNT(2, 2, 1, 0, 1, 1);
        for (int i = 0; i < 4; i++) {
            a.getData()[i] = 1;
            b.getData()[i] = 2;
        }
        Vector<MNT> sources = new Vector<MNT>();
        sources.add(a);
        sources.add(b);
        // Columns 0 and 1 lie in a, column 2 only in b, and column 3 in neither. Column 1 is also
        // covered by b but keeps a's value because a comes first, and the uncovered column stays
        // 0.
        MNT m = new MNTGenerateur(4, 2, 0, 0, 1, 1, sources).genererMNT();
        for (int y = 0; y < 2; y++) {
            assertEquals(1, m.getValueData(0, y), 0);
            assertEquals(1, m.getValueData(1, y), 0);
            assertEquals(2, m.getValueData(2, y), 0);
            assertEquals(0, m.getValueData(3, y), 0);
        }
        // au pas de 0,1 sur 1000 cases, chaque case reçoit sa valeur
        sources.clear();
        sources.add(new MNT(2, 2, 0, 0, 100, 1));
        java.util.Arrays.fill(sources.get(0).getData(), 1);
        // The source spans x 0 to 200, and 1000 columns of step 0.1 reach only 99.9, so every cell
        // lies inside it.
        m = new MNTGenerateur(1000, 1, 0, 0, 0.1f, 1, sources).genererMNT();
        for (int x = 0; x < 1000; x++)
            assertEquals("case " + x, 1, m.getValueData(x, 0), 0);
    }
}
