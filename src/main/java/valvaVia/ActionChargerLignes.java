/*
 * Menu action that loads contour lines from an .ldn file into the current map document. It reads
 * the chosen file into a fresh LignesDeNiveaux and puts it in the document, or shows an error box
 * if reading fails.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

class ActionChargerLignes extends DocumentAction {

    protected DocumentKartoContainer mainWindow;
    protected Frame parent;


    ActionChargerLignes(Frame parent ,DocumentKartoContainer mainWindow) {
        super(mainWindow ,ResourceManager.get("importLines") );
        this.mainWindow = mainWindow;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no current document, no chooser is shown and nothing is read.
        if (getCurrentDocument() == null)
            return;

        JFileChooser chooser = new JFileChooser(Options.getDirRead());

        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("ldn");
        filter.setDescription(ResourceManager.get("lines"));
        chooser.setFileFilter(filter);

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            // The chosen path is stored in Options first, and the stream below is opened from
            // Options.getDirRead() rather than straight from the chooser.
            Options.setDirRead(chooser.getSelectedFile().getPath());
            try (DataInputStream dis = new DataInputStream(
                        new FileInputStream(Options.getDirRead()))) {
                LignesDeNiveaux lignes = new LignesDeNiveaux();
                lignes.read(dis);
                // This runs only if read returned without an exception, so a failed read leaves
                // the document's earlier lines untouched.
                getCurrentDocument().setLignesDeNiveaux(lignes);
            } catch (IOException ioex){
                new MsgInfo(parent, 3, 1,
                        ResourceManager.get("loadLdnError") + "\n(" + ioex.getMessage() +")" );
            }
        } // end if
    }




}
