package valvaVia;

import javax.swing.JFileChooser;

/**
 * Les formats de fichier MNT connus.
 */
class GestionnaireMntFormat {

    static final MntFormat[] formats = {
        new MntFormatMNT(), new MntFormatGRD(), new MntFormatTXT(), new MntFormatSUR(),
        new MntFormatXYZ(), new MntFormatVRML(), new MntFormatLeveller()
    };

    /**
     * Ajoute au sélecteur un filtre par format dont support() a le bit mode (1 export, 2 lecture).
     */
    static void initFilter(JFileChooser chooser, int mode) {
        for (MntFormat f : formats) {
            if ((f.support() & mode) != 0) {
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension(f.getExtension());
                filter.setDescription(f.getDescription() + " (*." + f.getExtension() + ")");
                chooser.addChoosableFileFilter(filter);
            }
        }
    }

    /** @return le format dont l'extension termine nom, ou null */
    static MntFormat donneFormat(String nom) {
        for (MntFormat f : formats)
            if (nom.toLowerCase().endsWith(f.getExtension()))
                return f;
        return null;
    }
}
