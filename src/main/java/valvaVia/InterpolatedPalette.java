package valvaVia;

import java.awt.Color;
import java.util.Vector;

/**
 * Palette de couleurs par paliers d'altitude : entre deux paliers la couleur est mélangée,
 * au-delà des extrêmes c'est celle du palier extrême.
 */
class InterpolatedPalette {

    protected Vector<Double> valeurs = new Vector<Double>();
    protected Vector<Color> couleurs = new Vector<Color>();

    /** ajoute un palier, les paliers restant triés par valeur */
    public void addColor(double valeur, Color couleur) {
        int i = 0;
        while (i < valeurs.size() && valeurs.get(i) <= valeur)
            i++;
        valeurs.add(i, valeur);
        couleurs.add(i, couleur);
    }

    /** @return la couleur ARGB de la valeur */
    public int getRGB(double valeur) {
        int n = valeurs.size();
        if (n == 0)
            return 0;
        if (valeur <= valeurs.get(0))
            return couleurs.get(0).getRGB();
        for (int i = 1; i < n; i++) {
            if (valeur <= valeurs.get(i)) {
                double t = (valeur - valeurs.get(i - 1)) / (valeurs.get(i) - valeurs.get(i - 1));
                Color c1 = couleurs.get(i - 1), c2 = couleurs.get(i);
                return new Color(melange(c1.getRed(), c2.getRed(), t), melange(c1.getGreen(), c2.getGreen(), t),
                        melange(c1.getBlue(), c2.getBlue(), t), melange(c1.getAlpha(), c2.getAlpha(), t)).getRGB();
            }
        }
        return couleurs.get(n - 1).getRGB();
    }

    private int melange(int a, int b, double t) {
        return (int) Math.round(a + (b - a) * t);
    }
}
