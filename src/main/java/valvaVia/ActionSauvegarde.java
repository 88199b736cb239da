package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

class ActionSauvegarde extends DocumentAction {

    protected DocumentKartoContainer mainWindow;
    protected Frame parent;

    public ActionSauvegarde(Frame parent, DocumentKartoContainer mainWindow) {
        super(mainWindow, ResourceManager.get("saveLines"));
        this.mainWindow = mainWindow;
        this.parent = parent;
    }

    //  Save LDN on select document.
    public void actionPerformed(ActionEvent e) {
        if (getCurrentDocument() == null) return;
        LignesDeNiveaux lignes = getCurrentDocument().getLignesDeNiveaux();
        // A document without contour lines has nothing to save.
        if (lignes == null) return;

        // Create a file chooser
        JFileChooser chooser = new JFileChooser(Options.getDirWrite());
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("ldn");
        filter.setDescription(ResourceManager.get("lines"));
        chooser.setFileFilter(filter);
        // In response to a button click:
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            // ".ldn" is appended to the chosen name unless it already ends with it, and the
            // resulting path is both the stored write location and the output file.
            String nom = chooser.getSelectedFile().getPath();
            Options.setDirWrite(nom.endsWith(".ldn") ? nom : nom + ".ldn");
            try (DataOutputStream dos = new DataOutputStream(
                        new FileOutputStream(Options.getDirWrite()))) {
                lignes.write(dos);
            } catch (IOException ioex) {
                // On failure the user sees the error text; the document is not modified either
                // way.
                new MsgInfo(parent, 3, 1,
                        ResourceManager.get("sgError") + "\n(" + ioex.getMessage() + ")");
            }
        }
    }
}
