/*
 * Tests the altitude tool through the running window on a new blank 30x20 map. Each test opens the
 * GIF through the first item of the first menu, waits for the document, and installs a 20x10 grid
 * holding two lines without altitude. It then drives the map with mouse events queued on the event
 * thread and answers prompts through Dialogues. Assertions read back the grid, the status-bar
 * label and the pane cursor, and fermer disposes of the window after each test.
 */
package valvaVia;

import static org.junit.Assert.assertEquals;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** L'outil altitude sur la carte courante : un clic donne son altitude à la ligne cliquée. */
public class ToolAltitudeTest {

    /**
     * Cells of a line with no altitude hold this marker; it is compared with a tolerance of 0, so
     * it must match exactly.
     */
    static final float SANS = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;

    MainWindowSDI w;
    DocumentKarto carte;
    LignesDeNiveaux lignes;

    /** une carte 30x20 aux lignes 20x10 : deux lignes sans altitude, en ligne 2 et en ligne 7 */
    @Before
    public void carte() throws Exception {
        w = Dialogues.fenetre();
        File f = new File(Files.createTempDirectory("outil").toFile(), "carte.gif");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", f);
        Dialogues.lancer(w.getJMenuBar().getMenu(0).getItem(0).getAction());
        Dialogues.choisir(f, null);
        Dialogues.attendreQue(() -> w.getCurrentDocumentKarto() != null);
        carte = w.getCurrentDocumentKarto();
        lignes = new LignesDeNiveaux(20, 10);
        // Columns 2 to 17 are marked, so each line is 16 cells long and column 17 is the last cell
        // of row 2.
        for (int x = 2; x < 18; x++) {
            lignes.setValueData(x, 2, SANS);
            lignes.setValueData(x, 7, SANS);
        }
        Dialogues.surEDT(() -> carte.setLignesDeNiveaux(lignes));
    }

    @After
    public void fermer() throws Exception {
        Dialogues.surEDT(() -> w.dispose());
    }

    /**
     * The event goes through invokeLater, so it reaches the pane on the event thread after any
     * work already queued there.
     */
    void souris(int id, int x, int y) {
        SwingUtilities.invokeLater(() -> carte.layeredPane.dispatchEvent(
                new MouseEvent(carte.layeredPane, id, 0, 0, x, y, 1, false)));
    }

    @Test
    public void unClicDonneLAltitudeATouteLaLigneCliqueeEtPasALAutre() throws Exception {
        souris(MouseEvent.MOUSE_CLICKED, 5, 2);
        Dialogues.repondre(null, "250");
        // Waiting on column 17, the end opposite the click at column 5, shows that the whole line
        // has been filled before the loop checks it.
        Dialogues.attendreQue(() -> lignes.getValueData(17, 2) == 250);
        for (int x = 2; x < 18; x++) {
            assertEquals(250, lignes.getValueData(x, 2), 0);
            assertEquals(SANS, lignes.getValueData(x, 7), 0);
        }
        // Hovering over the filled line shows its altitude in the status bar as a float followed
        // by "m".
        souris(MouseEvent.MOUSE_MOVED, 10, 2);
        Dialogues.attendreQue(() -> w.barreEtat.labelCurrentAltitude.getText().equals("250.0m"));

        // la question propose l'altitude de la ligne ; une réponse qui n'est pas un nombre ne change rien
        souris(MouseEvent.MOUSE_CLICKED, 12, 2);
        JTextField proposee = Dialogues.attendre(JTextField.class);
        assertEquals("250.0", Dialogues.surEDT(() -> proposee.getText()));
        Dialogues.repondre(null, "haut");
        assertEquals(ResourceManager.get("altError"), Dialogues.message());
        // Clicking the other line and then cancelling must leave row 7 without altitude.
        souris(MouseEvent.MOUSE_CLICKED, 12, 7);
        Dialogues.repondre(UIManager.getString("OptionPane.cancelButtonText"));
        assertEquals(250, Dialogues.surEDT(() -> lignes.getValueData(12, 2)), 0);
        assertEquals(SANS, Dialogues.surEDT(() -> lignes.getValueData(12, 7)), 0);
    }

    @Test
    public void leCurseurEstLePinceauSurLesLignesEtLeCurseurParDefautEnDehors() throws Exception {
        // (5,5) lies inside the 20x10 grid; (25,15) is on the map but outside it.
        souris(MouseEvent.MOUSE_MOVED, 5, 5);
        Dialogues.attendreQue(() -> carte.layeredPane.getCursor().getType() == Cursor.CUSTOM_CURSOR);
        souris(MouseEvent.MOUSE_MOVED, 25, 15);
        Dialogues.attendreQue(() -> carte.layeredPane.getCursor().getType() == Cursor.DEFAULT_CURSOR);
    }
}
