package valvaVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calibrer une carte, interpoler son MNT, superposer ses lignes, depuis les menus. */
public class CalibrerInterpolerTest {

    MainWindowSDI w;
    DocumentKarto carte;

    @Before
    public void carte() throws Exception {
        w = Dialogues.fenetre();
        File dossier = Files.createTempDirectory("calage").toFile();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        File f = new File(dossier, "carte.gif");
        ImageIO.write(image, "gif", f);
        Dialogues.lancer(w.getJMenuBar().getMenu(0).getItem(0).getAction());
        Dialogues.choisir(f, null);
        Dialogues.attendreQue(() -> w.getCurrentDocumentKarto() != null);
        carte = w.getCurrentDocumentKarto();
    }

    @After
    public void fermer() throws Exception {
        Dialogues.surEDT(() -> w.dispose());
    }

    /** lignes : altitude 100 en ligne 3, près du haut, et 200 quatre lignes avant le bas */
    static LignesDeNiveaux lignes(int largeur, int hauteur) {
        LignesDeNiveaux l = new LignesDeNiveaux(largeur, hauteur);
        for (int x = 0; x < largeur; x++) {
            l.setValueData(x, 3, 100);
            l.setValueData(x, hauteur - 4, 200);
        }
        return l;
    }

    Action carteMenu(int item) {
        return w.getJMenuBar().getMenu(1).getItem(item).getAction();
    }

    /** Carte > Calibrer avec ces quatre réponses */
    void calibrer(String... coins) throws Exception {
        Dialogues.lancer(carteMenu(3));
        Dialogues.repondre(null, coins);
    }

    String barreAuPixel(int x, int y) throws Exception {
        return Dialogues.surEDT(() -> {
            carte.layeredPane.dispatchEvent(new MouseEvent(carte.layeredPane, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            return w.barreEtat.labelcoordTerrain.getText();
        });
    }

    @Test
    public void calibrerDonneALaCarteLesCoordonneesDeSesCoins() throws Exception {
        calibrer("600000", "2402990", "603990", "2400000");
        Dialogues.attendreQue(() -> carte.isCalibrated());
        DecimalFormat f = new DecimalFormat("#.#");
        assertEquals("X=" + f.format(600000) + "  Y=" + f.format(2402990), barreAuPixel(0, 0));
        assertEquals("X=" + f.format(603990) + "  Y=" + f.format(2400000), barreAuPixel(399, 299));
    }

    @Test
    public void calibrerRefuseUneSaisieVideNonNumeriqueOuDeuxCoinsEgaux() throws Exception {
        calibrer("600000", "2402990", "603990", "2400000");
        Dialogues.attendreQue(() -> carte.isCalibrated());
        double[] avant = carte.getProjection().getProj();
        String[][] refusees = {{"", "2402990", "603990", "2400000"}, {"600000", "nord", "603990", "2400000"},
            {"600000", "2402990", "600000", "2402990"}};
        for (String[] coins : refusees) {
            calibrer(coins);
            assertEquals(ResourceManager.get("calibError"), Dialogues.message());
            assertArrayEquals(avant, carte.getProjection().getProj(), 0);
        }
    }

    /** Carte > Interpoler avec ce pas, et rend le nouveau document MNT */
    DocumentMNT interpoler(String pas) throws Exception {
        Dialogues.lancer(carteMenu(4));
        Dialogues.repondre(null, pas);
        Dialogues.attendreQue(() -> w.getCurrentDocumentMNT() != null);
        return w.getCurrentDocumentMNT();
    }

    /** le MNT vaut 100 au nord, 200 au sud, et monte régulièrement entre les deux */
    static void assertPente(MNT mnt) {
        int haut = mnt.getYMax() - 1;
        assertEquals(100, mnt.getValueData(mnt.getXMax() / 2, haut), 2);
        assertEquals(200, mnt.getValueData(mnt.getXMax() / 2, 0), 2);
        for (int y = 1; y < mnt.getYMax(); y++)
            assertTrue("ligne " + y, mnt.getValueData(mnt.getXMax() / 2, y) <= mnt.getValueData(mnt.getXMax() / 2, y - 1) + 0.01);
        assertEquals(150, mnt.getValueData(mnt.getXMax() / 2, mnt.getYMax() / 2), 10);
    }

    @Test
    public void interpolerOuvreLeMNTDeLaCarteAuxDeuxPas() throws Exception {
        Dialogues.surEDT(() -> carte.setLignesDeNiveaux(lignes(400, 300)));
        calibrer("600000", "2402990", "603990", "2400000");
        Dialogues.attendreQue(() -> carte.isCalibrated());

        // pas d'un pixel, proposé par défaut : rééchantillonnage
        Dialogues.lancer(carteMenu(4));
        JTextField pas = Dialogues.attendre(JTextField.class);
        assertEquals("10.0", Dialogues.surEDT(() -> pas.getText()));
        Dialogues.repondre(null);
        Dialogues.attendreQue(() -> w.getCurrentDocumentMNT() != null);
        MNT fin = w.getCurrentDocumentMNT().getMNT();
        assertEquals(400, fin.getXMax());
        assertEquals(300, fin.getYMax());
        assertEquals(600000, fin.getX1(), 0.01);
        assertEquals(2400000, fin.getY1(), 0.01);
        assertPente(fin);

        // pas de deux pixels : moyenne des pixels de chaque case
        Dialogues.surEDT(() -> w.onglets.setSelectedIndex(0));
        MNT gros = interpoler("20").getMNT();
        assertEquals(200, gros.getXMax());
        assertEquals(150, gros.getYMax());
        assertPente(gros);

        // pas fractionnaire : chaque case est divisée par son nombre de pixels
        Dialogues.surEDT(() -> w.onglets.setSelectedIndex(0));
        assertPente(interpoler("25.3").getMNT());
    }

    @Test
    public void interpolerRefuseUneCarteSansCalageOuSansLignesEtArreteNOuvreRien() throws Exception {
        Dialogues.lancer(carteMenu(4));
        assertEquals(ResourceManager.get("noCalib"), Dialogues.message());
        calibrer("600000", "2402990", "603990", "2400000");
        Dialogues.attendreQue(() -> carte.isCalibrated());
        Dialogues.lancer(carteMenu(4));
        assertEquals(ResourceManager.get("noLines"), Dialogues.message());
        Dialogues.surEDT(() -> carte.setLignesDeNiveaux(lignes(400, 300)));
        Dialogues.lancer(carteMenu(4));
        Dialogues.repondre(null, "0");
        assertEquals(ResourceManager.get("stepError"), Dialogues.message());

        // une grande carte, arrêtée dès le début du calcul
        Dialogues.surEDT(() -> carte.setLignesDeNiveaux(lignes(1500, 1200)));
        Dialogues.lancer(carteMenu(4));
        Dialogues.repondre(null);
        JButton arret = Dialogues.attendre(JButton.class, b -> ResourceManager.get("stop").equals(b.getText()));
        ProgressionDialog dialogue = (ProgressionDialog) SwingUtilities.getWindowAncestor(arret);
        Dialogues.surEDT(() -> arret.doClick());
        Dialogues.attendreQue(() -> !dialogue.isDisplayable());
        assertEquals(1, (int) Dialogues.surEDT(() -> w.onglets.getTabCount()));
    }

    @Test
    public void superposerMontreEtCacheLesLignesSurLeMNTInterpole() throws Exception {
        Dialogues.surEDT(() -> carte.setLignesDeNiveaux(lignes(400, 300)));
        calibrer("600000", "2402990", "603990", "2400000");
        Dialogues.attendreQue(() -> carte.isCalibrated());
        DocumentMNT doc = interpoler("20");
        JCheckBoxMenuItem superposer = (JCheckBoxMenuItem) w.getJMenuBar().getMenu(2).getItem(0);
        assertTrue(superposer.isEnabled());
        assertFalse(doc.getLignes().isVisible());
        Dialogues.surEDT(() -> superposer.doClick());
        assertTrue(doc.getLignes().isVisible());
        // les lignes couvrent le MNT et sont à leur place de la carte : lignes 3 et 296 sur 300
        assertEquals(doc.getFloatDataViewer().getSize(), doc.getLignes().getSize());
        BufferedImage vue = Dialogues.surEDT(() -> {
            BufferedImage i = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            doc.layeredPane.paint(i.getGraphics());
            return i;
        });
        assertEquals(Color.black.getRGB(), vue.getRGB(200, 3));
        assertEquals(Color.black.getRGB(), vue.getRGB(200, 296));
        assertTrue(vue.getRGB(200, 150) != Color.black.getRGB());
        Dialogues.surEDT(() -> superposer.doClick());
        assertFalse(doc.getLignes().isVisible());
    }
}
