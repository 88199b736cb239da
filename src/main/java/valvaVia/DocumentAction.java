/*
 * Base for actions on the current map: the constructor registers the action as a selection
 * listener and applies documentSelected at once, so the action starts correctly enabled even when
 * a map is already current; subclasses can override documentSelected with stricter rules.
 */
package valvaVia;

import javax.swing.AbstractAction;

/**
 * Action sur la carte courante : active seulement quand une carte est courante.
 */
abstract class DocumentAction extends AbstractAction implements SelectDocumentListener {

    protected DocumentKartoContainer container;

    DocumentAction(DocumentKartoContainer container, String name) {
        super(name);
        this.container = container;
        container.addSelectDocumentKartoListener(this);
        documentSelected(container.getCurrentDocumentKarto());
    }

    public DocumentKarto getCurrentDocument() {
        return container.getCurrentDocumentKarto();
    }

    public void documentSelected(Document doc) {
        setEnabled(doc != null);
    }
}
