package valvaVia;

/**
 * Conteneur des documents MNT.
 */
interface DocumentMNTContainer {
    /** @return le MNT courant ou null */
    DocumentMNT getCurrentDocumentMNT();
    void addSelectDocumentMNTListener(SelectDocumentListener l);
    /** prévient les écouteurs que doc (ou null) est le MNT courant */
    void notifySelectDocumentMNTListener(DocumentMNT doc);
    /** ajoute un MNT, qui devient le document courant */
    void addDocumentMNT(DocumentMNT doc, String nom);
    /** nomme l'onglet du MNT */
    void setDocumentName(DocumentMNT doc, String nom);
}
