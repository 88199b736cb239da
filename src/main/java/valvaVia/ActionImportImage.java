package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

class ActionImportImage extends DocumentAction {

	protected DocumentKartoContainer mainWindow;
	protected Frame parent;


	public ActionImportImage(Frame parent ,DocumentKartoContainer mainWindow) {
		super(mainWindow ,ResourceManager.get("importImg"));
		this.mainWindow = mainWindow;
		this.parent = parent;
	}

	//  Import an image into the selected document.
	public void actionPerformed(ActionEvent e) {
		DocumentKarto doc = getCurrentDocument();
		if (doc == null) return;

		// Create a file chooser
		JFileChooser chooser = new JFileChooser(Options.getDirRead());
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("jpg");
		filter.addExtension("gif");
		filter.setDescription("JPG & GIF Images");
		chooser.setFileFilter(filter);

		// In response to a button click:
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// The read directory is updated before the image loads, so it changes even if loading
			// fails.
			Options.setDirRead(chooser.getSelectedFile().getPath());
			importer(doc, chooser.getSelectedFile().getPath());
		} // end if
	}

	// Importation de l'image du fichier path dans doc ; vrai si elle a pu être lue.
	boolean importer(DocumentKarto doc, String path) {
		// Importation de la carte avec son nom.
		BufferedImage img = BufferedImageIO.load(path);
		// A null image means the file could not be loaded; the document is then left
		// unchanged.
		if (img == null) {
			new MsgInfo(parent, 3, 1,
					ResourceManager.get("imgLoadError") + ResourceManager.get("imgLoadFail") );
			return false;
		} else {
			// Image and file name are set together so the stored name always matches the
			// displayed map.
			doc.setCarte(img);
			doc.setCarteFileName(path);
			return true;
		} // end if
	}
}
