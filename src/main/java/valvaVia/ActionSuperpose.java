package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
  * This class defines an action that shows or hides the contour lines
  * over the MNT of the current document.
  */
class ActionSuperpose extends DocumentMNTAction implements
		SelectDocumentListener {

	protected boolean selected;
	protected DocumentKartoContainer mainWindow;
	JFrame parent;

	public ActionSuperpose(JFrame parent, DocumentMNTContainer mainWindow) {
		super(mainWindow, ResourceManager.get("superpLines"));
		this.parent = parent;
		// Not selected at start.
		selected = false;
		// A check-box menu item follows SELECTED_KEY only once the action holds it.
		putValue(SELECTED_KEY, selected);
	}

	// Superpose.
	public void actionPerformed(ActionEvent e) {
		if (getCurrentDocument () != null) {
			DocumentMNT doc = getCurrentDocument ();
			// With no contour lines there is nothing to show or hide, so the call is ignored.
			if (doc.getLignes() != null)
				doc.setLdnVisible(getSelected());
		} else System.out.println("Document lignes de niveau inconnu");
	}

	// State of the check-box menu item built on this action.
	public boolean getSelected() {
		selected = Boolean.TRUE.equals(getValue(SELECTED_KEY));
		return selected;
	}

	// Enables/disables the action according to the current document.
	private void _documentSelected(Document doc) {
		// The cast assumes every document this container reports is a DocumentMNT; any other type
		// throws here.
		if (doc == null || ((DocumentMNT) doc).getLignes() == null) {
			setEnabled(false);
		}
		else {
			setEnabled(true);
		}
	}

	// Respond to changes in the selected document.
	public void documentSelected(Document doc) {
		_documentSelected(doc);
	}
}
