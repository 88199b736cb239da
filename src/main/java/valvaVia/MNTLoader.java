/*
 * Reads a terrain file with the given format and opens it in a new MNT document; a read that
 * throws or returns null shows an error naming the path and adds nothing.
 */
package valvaVia;

import javax.swing.JFrame;

import valvaVia.karto.outils.MsgInfo;

/**
 * Ouvre un fichier MNT dans un nouveau document.
 */
class MNTLoader {

    static void load(JFrame parent, DocumentMNTContainer container, String path, MntFormat format) {
        MNT mnt;
        try {
            mnt = format.importMNT(path);
        } catch (Exception ex) {
            mnt = null;
            // The exception is printed to standard output, then handled like a null result.
            System.out.println(ex);
        }
        if (mnt == null) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("mntLoadError") + "\n" + path);
            return;
        }
        DocumentMNT doc = new DocumentMNT(container);
        doc.setMNT(mnt);
        container.addDocumentMNT(doc, path);
        doc.setFileName(path);
    }
}
