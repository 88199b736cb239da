package valvaVia;

/**
 * Document affiché dans un onglet de la fenêtre principale.
 */
interface Document {
    /** signale au conteneur que ce document devient le document courant */
    void selected();
}
