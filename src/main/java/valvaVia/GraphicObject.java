package valvaVia;

/**
 * Calque d'un document qui suit l'échelle de son référentiel.
 */
interface GraphicObject {
    /** reprend l'échelle du référentiel */
    void updateReferential();
}
