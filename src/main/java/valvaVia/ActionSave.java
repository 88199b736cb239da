package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import valvaVia.karto.outils.MsgInfo;

/**
 * Enregistre la carte courante dans le fichier .karto qu'elle a déjà.
 */
class ActionSave extends DocumentAction {

    protected Frame parent;

    public ActionSave(Frame parent, DocumentKartoContainer mainWindow) {
        super(mainWindow, ResourceManager.get("save"));
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentKarto doc = getCurrentDocument();
        if (doc == null || doc.getFileName() == null)
            return;
        try (DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(doc.getFileName()))) {
            doc.write(dataOut);
        } catch (Exception ex) {
            new MsgInfo(parent, 3, 1, ResourceManager.get("sgError") + "\n(" + ex.getMessage() + ")");
        }
    }

    /** active seulement pour une carte qui a déjà son fichier */
    public void documentSelected(Document doc) {
        setEnabled(doc != null && ((DocumentKarto) doc).getFileName() != null);
    }
}
