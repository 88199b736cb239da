package valvaVia;

import java.util.ResourceBundle;

/**
 * Textes de l'interface, lus dans le fichier valvaVia/textes.properties.
 */
class ResourceManager {

    private static ResourceBundle textes;

    /** charge les textes */
    static void init() {
        textes = ResourceBundle.getBundle("valvaVia.textes");
    }

    /** @return le texte de cette clé */
    static String get(String key) {
        if (textes == null)
            init();
        return textes.getString(key);
    }
}
