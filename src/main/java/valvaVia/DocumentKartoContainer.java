package valvaVia;

/**
 * Conteneur des documents carte.
 */
interface DocumentKartoContainer {
    /** @return la carte courante ou null */
    DocumentKarto getCurrentDocumentKarto();
    void addSelectDocumentKartoListener(SelectDocumentListener l);
    /** prévient les écouteurs que doc (ou null) est la carte courante */
    void notifySelectDocumentKartoListener(DocumentKarto doc);
    /** ajoute une carte, qui devient le document courant */
    void addDocumentKarto(DocumentKarto doc, String nom);
    /** nomme l'onglet de la carte */
    void setDocumentName(DocumentKarto doc, String nom);
}
