/*
 * Open action that lets the user pick an MNT, image or karto file and passes the chosen path to
 * one of two loaders. The path goes to KartoLoader together with the image import action when no
 * MNT format matches it or the format's support() is 1, and to MNTLoader with the matched format
 * otherwise.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

class ActionOpen extends AbstractAction {

    protected DocumentKartoContainer KmainWindow;
    protected DocumentMNTContainer MmainWindow;
    protected JFrame parent;
    protected ActionImportImage importIm;


    public ActionOpen(JFrame parent, DocumentKartoContainer kmainWindow,
    				  DocumentMNTContainer Mmainwindow, ActionImportImage actionImp) {
    	super(ResourceManager.get("open"));
    	// Being a plain AbstractAction, it is enabled from the start and stays so whatever
    	// document is selected; documentSelected deliberately does nothing.
    	setEnabled(true);
        this.KmainWindow = kmainWindow;
        this.MmainWindow = Mmainwindow;
        this.parent = parent;
        importIm = actionImp;
    }

    public void documentSelected(Document doc) {
    	
    }

	// Open a file.
    public void actionPerformed(ActionEvent e) {
	    // Create a file chooser
	    JFileChooser chooser = new JFileChooser(Options.getDirRead());
	    
	    // Ajout des différents formats (MNT, jpg, gif et karto)
	    ExampleFileFilter filterJpg = new ExampleFileFilter();
        filterJpg.addExtension("jpg");
        filterJpg.addExtension("gif");
        filterJpg.setDescription(ResourceManager.get("images"));
        ExampleFileFilter filterKarto = new ExampleFileFilter();
        filterKarto.addExtension("karto");
        filterKarto.setDescription(ResourceManager.get("kartoFile"));
        // The MNT format filters come from initFilter with argument 2, and the image and karto
        // filters are added after them; the chooser's accept-all filter is left on.
        GestionnaireMntFormat.initFilter(chooser, 2);
        chooser.addChoosableFileFilter(filterJpg);
        chooser.addChoosableFileFilter(filterKarto);

        // In response to a button click:
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
          Options.setDirRead(chooser.getSelectedFile().getPath());
          // The format is looked up from the whole chosen path, not from the selected filter, so
          // the branch below depends only on the file picked.
          MntFormat mf = GestionnaireMntFormat.donneFormat(Options.getDirRead());
	      if ( mf == null || mf.support() == 1 )  // MNT ou image
	    	  KartoLoader.load(parent, KmainWindow, Options.getDirRead(), importIm);
	      else
	    	  MNTLoader.load(parent, MmainWindow, Options.getDirRead(), mf);  	  
        }

    }
}
