/*
 * Lets the user calibrate the current map by typing the ground coordinates of its top-left and
 * bottom-right pixels, then turns them into a six-coefficient Proj stored on the document. Through
 * DocumentAction the menu entry is enabled only when a map is current, and the action does nothing
 * when that map has no image. Unparsable or degenerate input shows an error and keeps the previous
 * projection.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valvaVia.karto.math.Proj;
import valvaVia.karto.outils.MsgInfo;

/**
 * Cale la carte courante : les coordonnées terrain de ses pixels coins haut-gauche et
 * bas-droit donnent sa projection.
 */
class ActionCalibrer extends DocumentAction {

    /**
     * Owner of the input dialog and of the error messages.
     */
    protected Frame parent;

    ActionCalibrer(Frame parent, DocumentKartoContainer mainWindow) {
        super(mainWindow, ResourceManager.get("calibrate"));
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentKarto doc = getCurrentDocument();
        // Width and height of the image are needed for the bottom-right pixel, so nothing can be
        // computed without an image.
        if (doc == null || doc.getCarteCanvas().getImage() == null)
            return;
        BufferedImage image = doc.getCarteCanvas().getImage();
        int w = image.getWidth(), h = image.getHeight();
        // Field i is read back as x1, y1, x2, y2 in this same order when parsing.
        String[] cles = {"calibX1", "calibY1", "calibX2", "calibY2"};
        JTextField[] champs = new JTextField[4];
        JPanel panel = new JPanel(new GridLayout(4, 2, 4, 4));
        for (int i = 0; i < 4; i++) {
            champs[i] = new JTextField(12);
            panel.add(new JLabel(ResourceManager.get(cles[i])));
            panel.add(champs[i]);
        }
        // Une carte déjà calée propose ses coins actuels.
        if (doc.isCalibrated()) {
            // The corner is the last pixel (w-1, h-1), not (w, h), matching the pixel used when
            // the coefficients are built below.
            Point2D.Double p1 = doc.getProjection().pixels2Lambert(0, 0);
            Point2D.Double p2 = doc.getProjection().pixels2Lambert(w - 1, h - 1);
            champs[0].setText("" + p1.x);
            champs[1].setText("" + p1.y);
            champs[2].setText("" + p2.x);
            champs[3].setText("" + p2.y);
        }
        // Cancel or closing the dialog leaves the document as it was.
        if (JOptionPane.showConfirmDialog(parent, panel, ResourceManager.get("calibrate"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        double x1, y1, x2, y2;
        // An empty or non-numeric field lands in the catch, so no projection is set from partial
        // input.
        try {
            x1 = Double.parseDouble(champs[0].getText().trim());
            y1 = Double.parseDouble(champs[1].getText().trim());
            x2 = Double.parseDouble(champs[2].getText().trim());
            y2 = Double.parseDouble(champs[3].getText().trim());
        } catch (NumberFormatException ex) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("calibError"));
            return;
        }
        // Equal coordinates would make a divisor below zero and give an infinite coefficient.
        if (x1 == x2 || y1 == y2) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("calibError"));
            return;
        }
        // px = a X + c et py = e Y + f, le pixel (0, 0) en (x1, y1), le pixel (w-1, h-1) en (x2, y2)
        double a = (w - 1) / (x2 - x1), ee = (h - 1) / (y2 - y1);
        // Example: w = 1001, x1 = 0, x2 = 2000 gives a = 1000 / 2000 = 0.5 and c = 0; h = 501, y1
        // = 1000, y2 = 0 gives e = 500 / -1000 = -0.5 and f = 500, so a top edge with the larger Y
        // yields a negative e.
        doc.setProjection(new Proj(new double[]{a, 0, -a * x1, 0, ee, -ee * y1}));
    }
}
