/*
 * Checks FloatData, a width × height float grid whose getData array runs row by row (index x +
 * width × y, as grille shows), through its binary and text I/O, resizing, cloning, min/max and
 * region listener notifications.
 */
package valvaVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FloatDataTest {

    /** 3 colonnes, 2 lignes : la case (x, y) vaut x + 3 y */
    static FloatData grille() {
        FloatData f = new FloatData(3, 2);
        for (int i = 0; i < 6; i++)
            f.getData()[i] = i;
        return f;
    }

    @Test
    public void lectureDeLEcritureBinaireColonneParColonneEtDuTexte() throws Exception {
        ByteArrayOutputStream octets = new ByteArrayOutputStream();
        grille().write(new DataOutputStream(octets));
        DataInputStream entree = new DataInputStream(new ByteArrayInputStream(octets.toByteArray()));
        // The first 8 bytes are skipped as the size prefix; the next two floats are 0 then 3,
        // cells (0,0) and (0,1), so binary output walks down each column while getData stays
        // row-ordered.
        entree.skipBytes(8);
        assertEquals(0, entree.readFloat(), 0);
        assertEquals(3, entree.readFloat(), 0);
        // A 0 × 0 instance is enough, since read takes the size from the stream.
        FloatData lu = new FloatData(0, 0);
        lu.read(new DataInputStream(new ByteArrayInputStream(octets.toByteArray())));
        assertArrayEquals(grille().getData(), lu.getData(), 0);

        // Text form: width and height on the first line, then one line per row.
        lu.read(new BufferedReader(new StringReader("3 2\n0 1 2\n3 4 5\n")));
        assertEquals(3, lu.getXMax());
        assertArrayEquals(grille().getData(), lu.getData(), 0);
    }

    @Test
    public void resizeEtReduireGardentLeCoinHautGauche() {
        FloatData f = grille();
        f.resize(2, 3);
        // resize(2, 3) keeps the top-left 2 × 2 block (0 1 / 3 4) and fills the new third row with
        // 0.
        assertArrayEquals(new float[]{0, 1, 3, 4, 0, 0}, f.getData(), 0);
        f = grille();
        // Each size is scaled and truncated: 3 × 0.67 = 2.01 gives 2 columns and 2 × 0.5 gives 1
        // row, leaving cells 0 and 1.
        f.reduire(0.67f, 0.5f);
        assertEquals(2, f.getXMax());
        assertArrayEquals(new float[]{0, 1}, f.getData(), 0);
    }

    @Test
    public void cloneCopieLesDonneesEtGardeLesEcouteurs() {
        FloatData f = grille();
        List<String> recu = new ArrayList<String>();
        f.addRegionListener(ecouteur(recu));
        // The data array is copied but the listener list is shared, so an event fired on the copy
        // reaches the listener added to the original.
        FloatData copie = (FloatData) f.clone();
        copie.getData()[0] = 9;
        assertNotSame(f.getData(), copie.getData());
        assertEquals(0, f.getData()[0], 0);
        copie.notifyRegionChanged(1, 1, 2, 2);
        assertEquals(List.of("1,1,2,2"), recu);
    }

    @Test
    public void minMaxEtEcouteursPrevenus() {
        FloatData f = grille();
        assertEquals(0, f.getMin(), 0);
        assertEquals(5, f.getMax(), 0);
        List<String> recu = new ArrayList<String>();
        f.addRegionListener(ecouteur(recu));
        // With no arguments the whole grid is reported as 0,0 up to width 3 and height 2, not up
        // to the last index 2,1.
        f.notifyRegionChanged();
        // resize reports only resized, with no region event.
        f.resize(4, 4);
        assertEquals(List.of("0,0,3,2", "resized"), recu);
    }

    static RegionListener ecouteur(List<String> recu) {
        return new RegionListener() {
            public void regionChanged(int x1, int y1, int x2, int y2) {
                recu.add(x1 + "," + y1 + "," + x2 + "," + y2);
            }

            public void resized() {
                recu.add("resized");
            }
        };
    }
}
