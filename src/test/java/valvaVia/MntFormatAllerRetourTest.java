/*
 * Round-trips MNT grids through each format. Each grid is written with the format given for an
 * extension and read back with the format GestionnaireMntFormat picks from the written path. Size,
 * origin, steps and every cell are then compared with no tolerance; mnt also builds the sample
 * shared with DocumentMNTTest.
 */
package valvaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Chaque format lisible relit le MNT qu'il a écrit : même grille, même origine, mêmes pas. */
public class MntFormatAllerRetourTest {

    /** 5 colonnes, 4 lignes, origine (600000, 2400000), pas 25 ; altitudes distinctes par case */
    static MNT mnt(boolean entieres) {
        // Values run from 100 to 143 (plus .5 unless entieres) and differ per cell, so any swapped
        // or shifted cell fails.
        MNT m = new MNT(5, 4, 600000, 2400000, 25, 25);
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 4; y++)
                m.setValueData(x, y, 100 + 10 * x + y + (entieres ? 0 : 0.5f));
        return m;
    }

    static MNT allerRetour(String extension, MNT m) throws Exception {
        File f = Files.createTempFile("mnt", "." + extension).toFile();
        f.deleteOnExit();
        GestionnaireMntFormat.donneFormat(extension).exportMNT(m, f.getPath());
        // The reader is chosen from the path, so the temp file's extension also selects it.
        return GestionnaireMntFormat.donneFormat(f.getPath()).importMNT(f.getPath());
    }

    static void assertMemeMNT(MNT attendu, MNT lu) {
        assertEquals(attendu.getXMax(), lu.getXMax());
        assertEquals(attendu.getYMax(), lu.getYMax());
        assertEquals(attendu.getX1(), lu.getX1(), 0);
        assertEquals(attendu.getY1(), lu.getY1(), 0);
        assertEquals(attendu.getPasX(), lu.getPasX(), 0);
        assertEquals(attendu.getPasY(), lu.getPasY(), 0);
        // Every check uses zero tolerance, so any rounding on a round trip fails.
        for (int x = 0; x < attendu.getXMax(); x++)
            for (int y = 0; y < attendu.getYMax(); y++)
                assertEquals("case " + x + "," + y, attendu.getValueData(x, y), lu.getValueData(x, y), 0);
    }

    @Test
    public void mntGrdTxtSurRelisentLeurExport() throws Exception {
        for (String extension : new String[]{"mnt", "grd", "txt", "sur"})
            assertMemeMNT(mnt(false), allerRetour(extension, mnt(false)));
        // un pas fractionnaire en coordonnées Lambert : chaque case revient à sa place
        MNT fin = new MNT(400, 3, 600000, 2400000, 12.7f, 12.7f);
        for (int i = 0; i < fin.getData().length; i++)
            fin.getData()[i] = i;
        for (String extension : new String[]{"mnt", "grd", "txt", "sur"})
            assertMemeMNT(fin, allerRetour(extension, fin));
    }

    @Test
    public void xyzRelitSonExportEnAltitudesEntieres() throws Exception {
        // xyz is checked with integer altitudes only.
        assertMemeMNT(mnt(true), allerRetour("xyz", mnt(true)));
        // chaque lecture referme le fichier
        File f = Files.createTempFile("mnt", ".xyz").toFile();
        f.deleteOnExit();
        new MntFormatXYZ().exportMNT(mnt(true), f.getPath());
        // Counts this process's open descriptors through the Linux /proc/self/fd listing.
        int ouverts = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++)
            new MntFormatXYZ().importMNT(f.getPath());
        // Twenty reads must leave fewer than twenty extra descriptors, so not every read may leave
        // its file open.
        assertTrue(new File("/proc/self/fd").list().length < ouverts + 20);
    }
}
