package valvaVia;

/**
 * Référentiel partagé par les calques d'un document : l'échelle d'affichage.
 */
class ObjectReferential {
    public double scalex = 1;
    public double scaley = 1;
}
