package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JPanel;

import valvaVia.karto.math.Proj;

/**
 * Un document carte : l'image de la carte sous ses lignes de niveau, sur un même référentiel,
 * et son calage.
 */
class DocumentKarto extends JPanel implements Document {

    protected DocumentKartoContainer container;
    protected ObjectReferential referential = new ObjectReferential();
    protected ImageCanvas carteCanvas = new ImageCanvas(referential);
    protected FloatDataViewer floatDataViewer = new FloatDataViewer();
    protected LignesDeNiveaux lignesDeNiveaux;
    protected Proj projection;
    protected String carteFileName;
    protected String fileName;
    /** les écouteurs de la souris se mettent sur ce panneau seulement */
    public JLayeredPane2 layeredPane = new JLayeredPane2();

    DocumentKarto(DocumentKartoContainer container) {
        this.container = container;
        setLayout(new BorderLayout());
        floatDataViewer.setReferential(referential);
        floatDataViewer.setOpaque(false);
        // vide transparent, lignes sans altitude en rouge, lignes cotées en bleu
        floatDataViewer.setReservedColorsNumber(2);
        floatDataViewer.setSpecialColor(0, LignesDeNiveaux.EMPTY, new Color(0, 0, 0, 0));
        floatDataViewer.setSpecialColor(1, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, Color.red);
        InterpolatedPalette palette = new InterpolatedPalette();
        palette.addColor(0, Color.blue);
        floatDataViewer.setPalette(palette);
        layeredPane.setOpaque(true);
        layeredPane.setBackground(Color.gray);
        layeredPane.add(carteCanvas, Integer.valueOf(0));
        layeredPane.add(floatDataViewer, Integer.valueOf(1));
        add(layeredPane, BorderLayout.CENTER);
    }

    public void selected() {
        container.notifySelectDocumentKartoListener(this);
    }

    public ImageCanvas getCarteCanvas() {
        return carteCanvas;
    }

    public void setCarte(BufferedImage image) {
        carteCanvas.setImage(image);
    }

    public String getCarteFileName() {
        return carteFileName;
    }

    public void setCarteFileName(String carteFileName) {
        this.carteFileName = carteFileName;
    }

    public LignesDeNiveaux getLignesDeNiveaux() {
        return lignesDeNiveaux;
    }

    /** affiche les lignes sur la carte ; la carte courante est annoncée de nouveau à ses écouteurs */
    public void setLignesDeNiveaux(LignesDeNiveaux lignes) {
        lignesDeNiveaux = lignes;
        floatDataViewer.setFloatData(lignes);
        if (container.getCurrentDocumentKarto() == this)
            selected();
    }

    public FloatDataViewer getFloatDataViewer() {
        return floatDataViewer;
    }

    public boolean isCalibrated() {
        return projection != null;
    }

    public Proj getProjection() {
        return projection;
    }

    public void setProjection(Proj projection) {
        this.projection = projection;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (fileName != null)
            container.setDocumentName(this, fileName);
    }

    /**
     * Ecrit le document .karto : nom du fichier image, calage (drapeau puis six coefficients),
     * lignes (drapeau puis FloatData binaire).
     */
    public void write(DataOutputStream dos) throws IOException {
        dos.writeUTF(carteFileName == null ? "" : carteFileName);
        dos.writeBoolean(projection != null);
        if (projection != null)
            for (double c : projection.getProj())
                dos.writeDouble(c);
        dos.writeBoolean(lignesDeNiveaux != null);
        if (lignesDeNiveaux != null)
            lignesDeNiveaux.write(dos);
    }
}
