package valvaVia;

/**
 * Ecouteur des modifications d'un FloatData.
 */
interface RegionListener {
    /** les cases de (x1, y1) à (x2, y2) ont changé */
    void regionChanged(int x1, int y1, int x2, int y2);
    /** les dimensions ont changé */
    void resized();
}
