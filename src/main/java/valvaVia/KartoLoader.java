/*
 * Opens a map in a new document. A path not ending in .karto is passed straight to importImage as
 * an image; a .karto file is read in the order DocumentKarto.write writes it, then the image it
 * names is imported. The tab is added only when that import succeeds, and any exception while
 * reading shows an error without adding a document.
 */
package valvaVia;

import java.io.DataInputStream;
import java.io.FileInputStream;

import javax.swing.JFrame;

import valvaVia.karto.math.Proj;
import valvaVia.karto.outils.MsgInfo;

/**
 * Ouvre une carte dans un nouveau document : un fichier .karto, ou une image.
 */
class KartoLoader {

    static void load(JFrame parent, DocumentKartoContainer container, String path,
                     ActionImportImage importImage) {
        DocumentKarto doc = new DocumentKarto(container);
        // The extension test ignores case, so .KARTO also counts as a saved document.
        if (!path.toLowerCase().endsWith(".karto")) {
            if (importImage.importer(doc, path))
                container.addDocumentKarto(doc, path);
            return;
        }
        try (DataInputStream dis = new DataInputStream(new FileInputStream(path))) {
            String carte = dis.readUTF();
            if (dis.readBoolean()) {
                double[] coef = new double[6];
                for (int i = 0; i < 6; i++)
                    coef[i] = dis.readDouble();
                doc.setProjection(new Proj(coef));
            }
            if (dis.readBoolean()) {
                LignesDeNiveaux lignes = new LignesDeNiveaux();
                lignes.read(dis);
                doc.setLignesDeNiveaux(lignes);
            }
            // The file is closed before the image is imported; the later close of the try block
            // then has no effect.
            dis.close();
            if (importImage.importer(doc, carte)) {
                // The document is not in a tab yet, so the tab renaming done by setFileName finds
                // nothing; addDocumentKarto gives the tab its name just after.
                doc.setFileName(path);
                container.addDocumentKarto(doc, path);
            }
        } catch (Exception ex) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("kartoLoadError") + "\n(" + ex.getMessage() + ")");
        }
    }
}
