/*
 * Builds a digital terrain model from the contour lines of the current calibrated map. It checks
 * for a projection and lines, asks for a grid step, sizes an nx by ny grid over the ground extent
 * of the lines, then runs the interpolation on a separate thread while a progress dialog is shown.
 * The result comes back on the Swing event thread, where the dialog is closed and, unless the
 * result is null, a new MNT document holding the grid and the lines is added to mntContainer.
 */
package valvaVia;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valvaVia.karto.math.Proj;
import valvaVia.karto.outils.MsgInfo;

/**
 * Calcule le MNT de la carte courante, calée, à partir de ses lignes de niveau, et l'ouvre
 * dans un nouveau document avec ces lignes.
 */
class ActionInterpoler extends DocumentAction {

    /** nombre maximal d'itérations et résidu de l'interpolation */
    static final int ITERATIONS = 1000;
    static final float RESIDU = 0.1f;

    protected JFrame parent;
    /**
     * Receives the new MNT document; in MainWindowSDI it is the same window as the map container.
     */
    protected DocumentMNTContainer mntContainer;

    ActionInterpoler(JFrame parent, DocumentKartoContainer mainWindow, DocumentMNTContainer mntContainer) {
        super(mainWindow, ResourceManager.get("interpolate"));
        this.parent = parent;
        this.mntContainer = mntContainer;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentKarto doc = getCurrentDocument();
        if (doc == null)
            return;
        if (!doc.isCalibrated()) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("noCalib"));
            return;
        }
        final LignesDeNiveaux lignes = doc.getLignesDeNiveaux();
        if (lignes == null) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("noLines"));
            return;
        }
        final Proj proj = doc.getProjection();
        // étendue terrain : du pixel haut-gauche au pixel bas-droit
        Point2D.Double p1 = proj.pixels2Lambert(0, 0);
        // The extent follows the grid of the lines, from index 0 to XMax - 1 and YMax - 1, not the
        // map image.
        Point2D.Double p2 = proj.pixels2Lambert(lignes.getXMax() - 1, lignes.getYMax() - 1);
        // The proposed step is the ground distance between pixels (0, 0) and (1, 0), that is the
        // width of one pixel along x.
        String reponse = JOptionPane.showInputDialog(parent, ResourceManager.get("mntStep"),
                "" + p1.distance(proj.pixels2Lambert(1, 0)));
        if (reponse == null)
            return;
        double pas;
        try {
            pas = Double.parseDouble(reponse.trim());
        } catch (NumberFormatException ex) {
            // An unparsable answer is mapped to 0 so it falls into the same error as a
            // non-positive step.
            pas = 0;
        }
        // Written as !(pas > 0) so that NaN is rejected along with zero and negative values.
        if (!(pas > 0)) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("stepError"));
            return;
        }
        // Taking the minima starts the grid at the lower x and y whichever way the projection
        // runs, for example when Y decreases downward.
        final double x1 = Math.min(p1.x, p2.x), y1 = Math.min(p1.y, p2.y), step = pas;
        // Example: extent 1000 and step 10 give 100.001, truncated to 100, plus one node = 101;
        // the 1e-3 keeps a quotient such as 99.99999 from losing a node.
        final int nx = (int) (Math.abs(p2.x - p1.x) / pas + 1e-3) + 1;
        final int ny = (int) (Math.abs(p2.y - p1.y) / pas + 1e-3) + 1;
        // The dialog is attached to lignes and shown before the thread starts.
        final ProgressionDialog dialog = new ProgressionDialog(parent, lignes);
        lignes.setProgressionDialog(dialog);
        dialog.setVisible(true);
        new Thread(() -> {
            // Runs off the event thread; lignes, proj and the grid values are all captured as
            // finals.
            final MNT mnt = lignes.interpolation(ITERATIONS, RESIDU, proj, x1, y1, step, nx, step, ny);
            // Closing the dialog and adding a tab touch Swing components, so they are done on the
            // event thread.
            SwingUtilities.invokeLater(() -> {
                dialog.dispose();
                if (mnt == null)
                    return;
                DocumentMNT docMNT = new DocumentMNT(mntContainer);
                docMNT.setMNT(mnt);
                docMNT.setLdn(lignes);
                mntContainer.addDocumentMNT(docMNT, ResourceManager.get("newMNT"));
            });
        }).start();
    }
}
