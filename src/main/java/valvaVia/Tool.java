package valvaVia;

/**
 * Outil de dessin sur une carte.
 */
interface Tool {
    /** fixe la carte sur laquelle l'outil travaille (null pour aucune) */
    void attach(DocumentKarto document);
}
