/*
 * Tests for the map document, driven through the main window's menu actions. Each test gets a
 * fresh window and temporary directory, writes its input files with the static helpers, picks the
 * menu item by position, then answers the file dialog with `Dialogues`. The tests check what
 * changes afterwards: the map image, the contour lines, the tabs, the saved `.ldn` and `.karto`
 * files and the status bar labels.
 */
package valvaVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import valvaVia.karto.math.Proj;

/** Les cartes : image, lignes de niveau, fichiers .karto et barre d'état, depuis les menus. */
public class DocumentKartoTest {

    /**
     * Two clearly different colours, so each half of the test image can be told apart; `DROITE`'s
     * components 200/100/50 are the values the status bar test expects.
     */
    static final Color GAUCHE = new Color(0x33, 0x66, 0x99), DROITE = new Color(200, 100, 50);

    /**
     * Recreated before every test, so tabs and documents never carry over between tests.
     */
    MainWindowSDI w;
    File dossier;

    @Before
    public void fenetre() throws Exception {
        w = Dialogues.fenetre();
        dossier = Files.createTempDirectory("karto").toFile();
    }

    @After
    public void fermer() throws Exception {
        // Disposal is run through `Dialogues.surEDT`, since Swing components belong to the event
        // dispatch thread.
        Dialogues.surEDT(() -> w.dispose());
    }

    /** image 20x10 : moitié gauche GAUCHE, moitié droite DROITE */
    static File image(File dossier, String nom, String format) throws Exception {
        // `TYPE_INT_RGB` has no alpha, so `getRGB` reads back the exact colours when the format is
        // lossless, as GIF is here.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 10; y++)
                image.setRGB(x, y, (x < 10 ? GAUCHE : DROITE).getRGB());
        File f = new File(dossier, nom);
        ImageIO.write(image, format, f);
        return f;
    }

    /** lignes 20x10 : une ligne sans altitude en ligne 3, une ligne à 150 en ligne 6 */
    static LignesDeNiveaux lignes() {
        LignesDeNiveaux l = new LignesDeNiveaux(20, 10);
        // Columns 2 to 17 on rows 3 and 6, leaving a blank border; pixels like (5, 3) and (15, 6)
        // fall on a line, and (5, 0) falls on none.
        for (int x = 2; x < 18; x++) {
            l.setValueData(x, 3, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
            l.setValueData(x, 6, 150);
        }
        return l;
    }

    static File ldn(File dossier, LignesDeNiveaux l) throws Exception {
        // The name is fixed, so each call overwrites the previous `lignes.ldn` in the same
        // directory.
        File f = new File(dossier, "lignes.ldn");
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
        l.write(dos);
        dos.close();
        return f;
    }

    static LignesDeNiveaux lire(File f) throws Exception {
        // Reads back with the same data streams `ldn` writes with, so a round trip can compare
        // `getData()` arrays.
        LignesDeNiveaux l = new LignesDeNiveaux();
        DataInputStream dis = new DataInputStream(new FileInputStream(f));
        l.read(dis);
        dis.close();
        return l;
    }

    Action action(int menu, int item) {
        // Tests address menu items by menu and item index, so reordering the menus breaks them.
        return w.getJMenuBar().getMenu(menu).getItem(item).getAction();
    }

    /** lance l'action du menu et choisit le fichier */
    void lancer(int menu, int item, File f) throws Exception {
        Dialogues.lancer(action(menu, item));
        Dialogues.choisir(f, null);
    }

    DocumentKarto ouvrirCarte(File f) throws Exception {
        // The tab count is taken before launching, so the wait only ends once a new tab exists and
        // a current document is set.
        int onglets = w.onglets.getTabCount();
        lancer(0, 0, f);
        Dialogues.attendreQue(() -> w.onglets.getTabCount() == onglets + 1 && w.getCurrentDocumentKarto() != null);
        return w.getCurrentDocumentKarto();
    }

    @Test
    public void ouvrirUneImageJpgOuGifOuvreUneCarte() throws Exception {
        DocumentKarto jpg = ouvrirCarte(image(dossier, "carte.jpg", "jpg"));
        // JPEG is lossy, so only the width is checked for it, not colours.
        assertEquals(20, jpg.getCarteCanvas().getImage().getWidth());
        DocumentKarto gif = ouvrirCarte(image(dossier, "carte.gif", "gif"));
        assertNotSame(jpg, gif);
        // The JPEG map took tab 0, so the GIF is expected in tab 1.
        assertEquals("carte.gif", w.onglets.getTitleAt(1));
        // x = 15 is at least 10, so the pixel is in the right half.
        assertEquals(DROITE.getRGB(), gif.getCarteCanvas().getRGB(15, 5));
        assertTrue(w.getContentPane().isAncestorOf(w.barreEtat));
    }

    @Test
    public void importerUneImageRemplaceCelleDeLaCarteSaufSiLeFichierNEnEstPasUne() throws Exception {
        DocumentKarto doc = ouvrirCarte(image(dossier, "carte.gif", "gif"));
        BufferedImage avant = doc.getCarteCanvas().getImage();
        File pasImage = ldn(dossier, lignes());
        lancer(1, 0, pasImage);
        // Feeding a `.ldn` file to image import is expected to show both resource messages
        // concatenated, and to leave the map image untouched.
        assertEquals(ResourceManager.get("imgLoadError") + ResourceManager.get("imgLoadFail"), Dialogues.message());
        assertSame(avant, doc.getCarteCanvas().getImage());

        BufferedImage autre = new BufferedImage(30, 15, BufferedImage.TYPE_INT_RGB);
        File f = new File(dossier, "autre.gif");
        ImageIO.write(autre, "gif", f);
        lancer(1, 0, f);
        Dialogues.attendreQue(() -> doc.getCarteCanvas().getImage().getWidth() == 30);
        assertEquals(f.getPath(), doc.getCarteFileName());
    }

    @Test
    public void chargerDesLignesLesDessineSurLaCarteEtUnFichierQuiNEnEstPasGardeLesAnciennes() throws Exception {
        File gif = image(dossier, "carte.gif", "gif");
        DocumentKarto doc = ouvrirCarte(gif);
        // The wait is needed because the lines are checked only once the document reports them as
        // non-null.
        lancer(1, 1, ldn(dossier, lignes()));
        Dialogues.attendreQue(() -> doc.getLignesDeNiveaux() != null);
        LignesDeNiveaux chargees = doc.getLignesDeNiveaux();
        assertArrayEquals(lignes().getData(), chargees.getData(), 0);
        // Painting happens on the EDT into an image the size of the map, so composed pixels of the
        // map and its lines can be read.
        BufferedImage vue = Dialogues.surEDT(() -> {
            BufferedImage i = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            doc.layeredPane.paint(i.getGraphics());
            return i;
        });
        assertEquals(GAUCHE.getRGB(), vue.getRGB(5, 0));
        assertEquals(DROITE.getRGB(), vue.getRGB(15, 9));
        // Row 3 holds the line with no altitude and is expected red; row 6, at altitude 150, is
        // expected blue.
        assertEquals(Color.red.getRGB(), vue.getRGB(5, 3));
        assertEquals(Color.blue.getRGB(), vue.getRGB(15, 6));

        // A GIF given as a lines file must fail and keep the same lines object, not a reset one.
        lancer(1, 1, gif);
        assertTrue(Dialogues.message().startsWith(ResourceManager.get("loadLdnError")));
        assertSame(chargees, doc.getLignesDeNiveaux());
    }

    @Test
    public void sauverLesLignesLesEcritPourEtreRelues() throws Exception {
        DocumentKarto doc = ouvrirCarte(image(dossier, "carte.gif", "gif"));
        Dialogues.surEDT(() -> doc.setLignesDeNiveaux(lignes()));
        File sortie = new File(dossier, "sortie");
        lancer(1, 2, sortie);
        // Choosing `sortie` is expected to produce `sortie.ldn`, with the extension appended.
        File ecrit = new File(dossier, "sortie.ldn");
        // 20 × 10 = 200 cells at 4 bytes each, plus 8 more bytes, gives 808 bytes.
        Dialogues.attendreQue(() -> ecrit.length() == 8 + 4 * 200);
        assertArrayEquals(lignes().getData(), lire(ecrit).getData(), 0);
        // choisi pour être écrasé, le fichier .ldn est réécrit sous son nom
        ecrit.setLastModified(0);
        lancer(1, 2, ecrit);
        Dialogues.attendreQue(() -> ecrit.lastModified() != 0);
        // Choosing a name that already ends in `.ldn` must not add a second extension.
        assertFalse(new File(dossier, "sortie.ldn.ldn").exists());
    }

    @Test
    public void enregistrerSousPuisEnregistrerEcriventLeKartoQuOuvrirRestaure() throws Exception {
        File gif = image(dossier, "carte.gif", "gif");
        DocumentKarto doc = ouvrirCarte(gif);
        Proj proj = new Proj(new double[]{0.5, 0, -300000, 0, -0.5, 1200050});
        Dialogues.surEDT(() -> {
            doc.setLignesDeNiveaux(lignes());
            doc.setProjection(proj);
        });
        // Save is expected to be disabled while the document has no file name yet.
        assertFalse(action(0, 1).isEnabled());
        lancer(0, 2, new File(dossier, "carte"));
        File karto = new File(dossier, "carte.karto");
        // Save becomes enabled once save-as has given the document a `.karto` file.
        Dialogues.attendreQue(() -> action(0, 1).isEnabled());
        assertEquals(karto.getPath(), doc.getFileName());
        assertEquals("carte.karto", w.onglets.getTitleAt(0));
        karto.setLastModified(0);
        lancer(0, 2, karto);
        Dialogues.attendreQue(() -> karto.lastModified() != 0);
        assertFalse(new File(dossier, "carte.karto.karto").exists());

        // Enregistrer écrit la carte modifiée dans le même fichier
        Dialogues.surEDT(() -> doc.getLignesDeNiveaux().setAltitude(5, 3, 120, true));
        // The save action is invoked directly with a null event, on the EDT.
        Dialogues.surEDT(() -> action(0, 1).actionPerformed(null));

        DocumentKarto relu = ouvrirCarte(karto);
        assertNotSame(doc, relu);
        // The reopened `.karto` is expected to point back to the original GIF path, not to embed a
        // copy.
        assertEquals(gif.getPath(), relu.getCarteFileName());
        assertEquals(GAUCHE.getRGB(), relu.getCarteCanvas().getRGB(0, 0));
        assertArrayEquals(doc.getLignesDeNiveaux().getData(), relu.getLignesDeNiveaux().getData(), 0);
        // The altitude was set at (5, 3), yet (17, 3) is expected to hold 120, so the value
        // reaches the far end of that line.
        assertEquals(120, relu.getLignesDeNiveaux().getValueData(17, 3), 0);
        assertArrayEquals(proj.getProj(), relu.getProjection().getProj(), 0);

        // la carte ouverte d'un .karto s'enregistre tout de suite, depuis le menu, dans son fichier
        JMenuItem enregistrer = w.getJMenuBar().getMenu(0).getItem(1);
        // A map opened from a `.karto` is expected to have Save enabled at once, without a save-as
        // first.
        assertTrue(Dialogues.surEDT(() -> enregistrer.isEnabled()));
        Dialogues.surEDT(() -> relu.getLignesDeNiveaux().setAltitude(5, 6, 175, true));
        Dialogues.surEDT(() -> enregistrer.doClick());
        // As with row 3, setting (5, 6) to 175 is expected to show up at (17, 6) after reopening.
        assertEquals(175, ouvrirCarte(karto).getLignesDeNiveaux().getValueData(17, 6), 0);
    }

    /** passe la souris au pixel (x, y) de la carte courante */
    void survoler(DocumentKarto doc, int x, int y) throws Exception {
        // A plain move event with no modifiers and zero clicks, at (x, y) in the layered pane's
        // own coordinates.
        Dialogues.surEDT(() -> doc.layeredPane.dispatchEvent(
                new MouseEvent(doc.layeredPane, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
    }

    @Test
    public void laBarreEtatDonnePixelCoordonneesCouleurEtAltitude() throws Exception {
        DocumentKarto doc = ouvrirCarte(image(dossier, "carte.gif", "gif"));
        Dialogues.surEDT(() -> doc.setLignesDeNiveaux(lignes()));
        BarreEtat barre = w.barreEtat;
        survoler(doc, 15, 6);
        // Without a projection, the terrain label shows the `noCalib` text, while the pixel and
        // colour labels still update.
        assertEquals(" x=15  y=6", barre.labelc.getText());
        assertEquals(ResourceManager.get("noCalib"), barre.labelcoordTerrain.getText());
        assertEquals(" R=200", barre.labelr.getText());
        assertEquals(" G=100", barre.labelg.getText());
        assertEquals(" B=50", barre.labelb.getText());
        assertEquals(DROITE, barre.color.getBackground());
        // (15, 6) lies on the row-6 line, so its altitude of 150 is shown.
        assertEquals("150.0m", barre.labelCurrentAltitude.getText());

        // pixel (0, 0) en (600000, 2400100), 2 m par pixel
        Dialogues.surEDT(() -> doc.setProjection(new Proj(new double[]{0.5, 0, -300000, 0, -0.5, 1200050})));
        // (4, 3) lies on the line with no altitude, hence the `noAlt` text below.
        survoler(doc, 4, 3);
        DecimalFormat format = new DecimalFormat("#.#");
        // With X = 2·(4 + 300000) = 600008 and Y = 2·(1200050 − 3) = 2400094, the values are
        // formatted with the same `#.#` pattern, so locale separators match.
        assertEquals("X=" + format.format(600008) + "  Y=" + format.format(2400094), barre.labelcoordTerrain.getText());
        assertEquals(ResourceManager.get("noAlt"), barre.labelCurrentAltitude.getText());
    }
}
