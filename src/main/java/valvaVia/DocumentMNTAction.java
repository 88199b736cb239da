/*
 * Base for actions on the current MNT: the constructor subscribes to MNT selection and applies
 * documentSelected at once, so the enabled state is right from creation and follows every change
 * of the current MNT.
 */
package valvaVia;

import javax.swing.AbstractAction;

/**
 * Action sur le MNT courant : active seulement quand un MNT est courant.
 */
abstract class DocumentMNTAction extends AbstractAction implements SelectDocumentListener {

    protected DocumentMNTContainer container;

    DocumentMNTAction(DocumentMNTContainer container, String name) {
        super(name);
        this.container = container;
        container.addSelectDocumentMNTListener(this);
        documentSelected(container.getCurrentDocumentMNT());
    }

    public DocumentMNT getCurrentDocument() {
        return container.getCurrentDocumentMNT();
    }

    public void documentSelected(Document doc) {
        setEnabled(doc != null);
    }
}
