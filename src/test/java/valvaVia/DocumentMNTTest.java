/*
 * Drives the main window through its own menus to open, display, probe and export a terrain grid
 * (MNT). Each test gets a fresh window and temporary directory from the @Before method. Opening
 * goes through ouvrir(File), which fires the first item of the first menu, takes hold of the file
 * chooser it raises and then picks the file; ouvrirMNT adds a wait for the current document.
 * Sample grids come from MntFormatAllerRetourTest.mnt, so the expected altitudes, origin and step
 * here follow that helper.
 */
package valvaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Les MNT ouverts, affichés, lus sous la souris et exportés depuis les menus. */
public class DocumentMNTTest {

    /**
     * Window under test, rebuilt before every test and disposed on the event thread afterwards.
     */
    MainWindowSDI w;
    /**
     * A fresh temporary directory per test, holding the grids written and exported.
     */
    File dossier;

    @Before
    public void fenetre() throws Exception {
        w = Dialogues.fenetre();
        dossier = Files.createTempDirectory("mnt").toFile();
    }

    @After
    public void fermer() throws Exception {
        Dialogues.surEDT(() -> w.dispose());
    }

    ActionOpen ouvrir() {
        // Relies on the menu layout: Open must stay the first item of the first menu, or the cast
        // fails.
        return (ActionOpen) w.getJMenuBar().getMenu(0).getItem(0).getAction();
    }

    /** ouvre le fichier par Fichier > Ouvrir et rend le sélecteur qui était proposé */
    JFileChooser ouvrir(File f) throws Exception {
        Dialogues.lancer(ouvrir());
        // The chooser is fetched before a file is picked, so the test still holds it afterwards
        // and can read its filters.
        JFileChooser chooser = Dialogues.attendre(JFileChooser.class);
        Dialogues.choisir(f, null);
        return chooser;
    }

    DocumentMNT ouvrirMNT(File f) throws Exception {
        ouvrir(f);
        // The document appears only after the chooser returns, so the current document is polled
        // rather than read at once.
        Dialogues.attendreQue(() -> w.getCurrentDocumentMNT() != null);
        return w.getCurrentDocumentMNT();
    }

    @Test
    public void ouvrirUnMNTLAfficheRougeAuPlusBasBleuAuPlusHautNordEnHaut() throws Exception {
        File f = new File(dossier, "terrain.grd");
        new MntFormatGRD().exportMNT(MntFormatAllerRetourTest.mnt(false), f.getPath());
        JFileChooser chooser = ouvrir(f);
        Dialogues.attendreQue(() -> w.getCurrentDocumentMNT() != null);
        Set<String> lisibles = new HashSet<String>();
        // Gathers the first extension of every ExampleFileFilter offered, so the assertion below
        // fixes exactly which seven formats Open lists.
        for (FileFilter filtre : chooser.getChoosableFileFilters())
            if (filtre instanceof ExampleFileFilter)
                lisibles.add((String) ((ExampleFileFilter) filtre).getExtensions().nextElement());
        assertEquals(Set.of("mnt", "grd", "txt", "sur", "xyz", "jpg", "karto"), lisibles);

        DocumentMNT doc = w.getCurrentDocumentMNT();
        MntFormatAllerRetourTest.assertMemeMNT(MntFormatAllerRetourTest.mnt(false), doc.getMNT());
        assertEquals("terrain.grd", w.onglets.getTitleAt(w.onglets.getSelectedIndex()));
        assertTrue(w.getContentPane().isAncestorOf(w.barreEtatMNT));
        BufferedImage image = Dialogues.surEDT(() -> {
            FloatDataViewer v = doc.getFloatDataViewer();
            BufferedImage i = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_ARGB);
            v.paint(i.getGraphics());
            return i;
        });
        // A width of 5 matches the grid's 5 columns, one pixel per cell, which lets the pixel
        // checks below address cells directly.
        assertEquals(5, image.getWidth());
        // le plus haut (4, 3) est au nord-est, en haut à droite ; le plus bas (0, 0) en bas à gauche
        assertEquals(Color.blue.getRGB(), image.getRGB(4, 0));
        assertEquals(Color.red.getRGB(), image.getRGB(0, 3));
    }

    @Test
    public void laBarreEtatDonneCaseCoordonneesEtAltitudeSousLaSouris() throws Exception {
        File f = new File(dossier, "terrain.mnt");
        new MntFormatMNT().exportMNT(MntFormatAllerRetourTest.mnt(false), f.getPath());
        DocumentMNT doc = ouvrirMNT(f);
        Dialogues.surEDT(() -> {
            FloatDataViewer v = doc.getFloatDataViewer();
            // A move to pixel (4, 0): column 4 and, with north on top, the top row, which is MNT
            // row 3 of 4.
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0, 0, 4, 0, 0, false));
        });
        // DecimalFormat follows the default locale, so the expected texts carry the same decimal
        // separator as the labels.
        DecimalFormat format = new DecimalFormat("#.#");
        assertEquals(" x=4  y=0", w.barreEtatMNT.labelc.getText());
        // X = 600000 + 4 × 25 = 600100 and Y = 2400000 + 4 rows × 25 = 2400100, the top edge of
        // the grid.
        assertEquals(" X=" + format.format(600100) + "  Y=" + format.format(2400100), w.barreEtatMNT.labelcoordTerrain.getText());
        // 143.5 is cell (4, 3): 100 + 10 × 4 + 3 + 0.5, the highest value of the sample grid.
        assertEquals(format.format(143.5) + "m", w.barreEtatMNT.labelCurrentAltitude.getText());
        // tirée hors de la vue par la gauche, la souris ne lit plus d'altitude
        Dialogues.surEDT(() -> {
            FloatDataViewer v = doc.getFloatDataViewer();
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, 0, 0, -1, 0, 0, false));
        });
        assertEquals("", w.barreEtatMNT.labelCurrentAltitude.getText());
    }

    @Test
    public void lesLignesPoseesSurUnMNTPrennentLEchelleDeLeurGrilleSeule() throws Exception {
        DocumentMNT doc = Dialogues.surEDT(() -> {
            // Built directly on the event thread with no window, so only the scale computation is
            // exercised.
            DocumentMNT d = new DocumentMNT(null);
            d.setMNT(new MNT(4, 4, 0, 0, 25, 50));
            d.setLdn(new LignesDeNiveaux(8, 8));
            return d;
        });
        // des lignes deux fois plus fines que le MNT : échelle 2, sans la correction des pas
        assertEquals(2, doc.getScaleX(), 0);
        // 8 / 4 = 2 on both axes, although pasY (50) is twice pasX (25).
        assertEquals(2, doc.getScaleY(), 0);
    }

    @Test
    public void exporterLeMNTEcritChacunDesSeptFormats() throws Exception {
        File f = new File(dossier, "terrain.txt");
        new MntFormatTXT().exportMNT(MntFormatAllerRetourTest.mnt(false), f.getPath());
        ouvrirMNT(f);
        // Export is taken as the fourth item of the first menu; the cast ties the test to that
        // layout.
        ActionExportMNT export = (ActionExportMNT) w.getJMenuBar().getMenu(0).getItem(3).getAction();
        for (String extension : new String[]{"mnt", "grd", "txt", "sur", "xyz", "wrl", "ter"}) {
            Dialogues.lancer(export);
            Dialogues.choisir(new File(dossier, "export"), extension);
            // Only the ter export asks an extra question, answered here before waiting for the
            // file.
            if (extension.equals("ter"))
                Dialogues.repondre("Version 5");
            File ecrit = new File(dossier, "export." + extension);
            // An export counts as done once the file is non-empty and the first tab carries the
            // exported file's name.
            Dialogues.attendreQue(() -> ecrit.length() > 0 && w.onglets.getTitleAt(0).equals(ecrit.getName()));
            // wrl and ter are not read back; their headers are checked after the loop. xyz reads
            // back as mnt(true), so the .5 of each altitude loaded from the txt file does not come
            // back through it.
            if (!extension.equals("wrl") && !extension.equals("ter"))
                MntFormatAllerRetourTest.assertMemeMNT(MntFormatAllerRetourTest.mnt(extension.equals("xyz")),
                        GestionnaireMntFormat.donneFormat(extension).importMNT(ecrit.getPath()));
        }
        assertTrue(Files.readString(new File(dossier, "export.wrl").toPath()).startsWith("#VRML V2.0"));
        DataInputStream ter = new DataInputStream(new FileInputStream(new File(dossier, "export.ter")));
        byte[] entete = new byte[79];
        ter.readFully(entete);
        // DataInputStream reads big-endian, so reverseBytes turns the first little-endian value
        // after the 79-byte header into its number; 100.5 × 65536 = 6586368.
        int premiere = Integer.reverseBytes(ter.readInt());
        ter.close();
        // The five header bytes are decoded as ISO-8859-1 so that each byte becomes exactly one
        // char.
        assertEquals("trrn\5", new String(entete, 0, 5, "ISO-8859-1"));
        // altitudes en virgule fixe 16.16 : la case (0, 0) vaut 100,5
        assertEquals((int) (100.5 * 65536), premiere);
    }

    @Test
    public void unFichierIlliblePourSonFormatDonneUnMessageEtNOuvreRien() throws Exception {
        File grd = new File(dossier, "sansPas.grd");
        FileWriter ecrit = new FileWriter(grd);
        // A grd header with no cell size line, which its reader must reject.
        ecrit.write("ncols 2\nnrows 1\nxllcorner 10\nyllcorner 10\nNODATA_value 0\n 1 2\n");
        ecrit.close();
        File mnt = new File(dossier, "tronque.mnt");
        new MntFormatMNT().exportMNT(MntFormatAllerRetourTest.mnt(false), mnt.getPath());
        RandomAccessFile tronque = new RandomAccessFile(mnt, "rw");
        // Cut to 40 bytes, shorter than what the exporter wrote, so reading runs out of data.
        tronque.setLength(40);
        tronque.close();
        for (File f : new File[]{grd, mnt}) {
            ouvrir(f);
            // Each failure must give the localized mntLoadError text, a newline and the full path,
            // and the tab count, read on the event thread, must stay 0.
            assertEquals(ResourceManager.get("mntLoadError") + "\n" + f.getPath(), Dialogues.message());
            assertEquals(0, (int) Dialogues.surEDT(() -> w.onglets.getTabCount()));
        }
    }
}
