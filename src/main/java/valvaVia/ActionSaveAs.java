package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

class ActionSaveAs extends DocumentAction {

    protected DocumentKartoContainer mainWindow;
    protected Frame parent;
    protected ActionSave actionSave;

    public ActionSaveAs(Frame parent ,DocumentKartoContainer mainWindow,
    					ActionSave actionSave) {
        super(mainWindow ,ResourceManager.get("saveAs"));
        this.mainWindow = mainWindow;
        this.parent = parent;
        this.actionSave = actionSave;
    }


    // Save on select document.
	public void actionPerformed(ActionEvent e) {

	    // Create a file chooser
	    JFileChooser chooser = new JFileChooser(Options.getDirWrite());
	    ExampleFileFilter filter = new ExampleFileFilter();
	    filter.addExtension("karto");
	    filter.setDescription(ResourceManager.get("kartoDoc"));
	    chooser.setFileFilter(filter);
	    
	    // In response to a button click:
	    if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
	    	// ".karto" is appended unless the name already ends with it, while the write location
	    	// below is stored as chosen.
	    	String filename =  chooser.getSelectedFile().getPath();
	    	if (!filename.endsWith(".karto")) filename += ".karto";
	    	Options.setDirWrite(chooser.getSelectedFile().getPath());
	    	try (DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(filename))) {
		        getCurrentDocument().write(dataOut) ;
		        dataOut.close();
		        // The file name is recorded only after the whole document has been written.
		        getCurrentDocument().setFileName(filename);
		        // Lets the plain save action update itself now that the document has a file name.
		        actionSave.documentSelected(getCurrentDocument());
	    	} catch(Exception ex) {
	    		// Any failure, runtime exceptions included, clears the file name so the document
	    		// is no longer tied to a file.
	    		getCurrentDocument().setFileName(null);
	    		new MsgInfo(parent, 3, 1,
	    		ResourceManager.get("sgError") + "\n(" + ex.getMessage() +")" );
	    	}
	    } // end if

	} // end actionPerformed
}
