package valvaVia;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Fonctions utilitaires de l'interface.
 */
class Util {

    /** centre la fenêtre sur l'écran */
    static void centrer(Window w) {
        w.setLocationRelativeTo(null);
    }

    /** donne au composant un curseur fait de l'image, de point actif (x, y) */
    static void setCursor(Component c, Image image, int x, int y) {
        c.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(x, y), "pinceau"));
    }

    /** rend au composant le curseur par défaut */
    static void removeCursor(Component c) {
        c.setCursor(Cursor.getDefaultCursor());
    }
}
