/*
 * Menu action that writes the current document's MNT in the format chosen through the save
 * dialog's filter. After a successful export the document's file name and display name both become
 * the written path.
 */
package valvaVia;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import valvaVia.karto.outils.MsgInfo;

class ActionExportMNT extends DocumentMNTAction {

	protected DocumentKartoContainer mainWindow;
	JFrame parent;

	public ActionExportMNT(JFrame parent, DocumentMNTContainer mainWindow) {
		super(mainWindow, ResourceManager.get("saveMNT"));
		this.parent = parent;
	}

	//  Export the MNT of the selected document.
	public void actionPerformed(ActionEvent e) {
		if (getCurrentDocument() == null) return; 
		MNT mnt = getCurrentDocument().getMNT();
		if (mnt == null) return;
		// Create a file chooser
		try {
			JFileChooser chooser = new JFileChooser(Options.getDirRead());
			// With the accept-all filter turned off, the selected filter can only be one installed
			// by initFilter, which the ExampleFileFilter cast below depends on.
			chooser.setAcceptAllFileFilterUsed(false);
			GestionnaireMntFormat.initFilter(chooser, 1);
			// In response to a button click:
			if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION){
				ExampleFileFilter filter = (ExampleFileFilter)chooser.getFileFilter();
				String extension = filter.getExtensions().nextElement();
				String filename =  chooser.getSelectedFile().getPath();
				// The selected filter's first extension is appended after a dot unless the path
				// already ends with it, e.g. relief with extension mnt becomes relief.mnt.
				if (!filename.endsWith(extension))
					filename = filename + "." + extension;
				MntFormat mf = GestionnaireMntFormat.donneFormat(extension);
				// A format whose support() is 2 is refused by throwing, which sends it to the same
				// error box as a failed write.
				if (mf.support() == 2)
					throw new IOException();
				mf.exportMNT(mnt,filename);
				getCurrentDocument().setFileName(filename);
				getCurrentDocument().setName(filename);
			}
		} catch (IOException iox) {
			new MsgInfo(parent, 3, 1, ResourceManager.get("sgError") + "\n(" + iox.getMessage() + ")");
		} 	      
	}
}
