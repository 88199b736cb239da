package valvaVia;

/**
 * Ecouteur du changement de document courant.
 */
interface SelectDocumentListener {
    /**
     * @param doc le nouveau document courant de ce type, ou null s'il n'y en a pas
     */
    void documentSelected(Document doc);
}
