package valvaVia;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre du sélecteur de fichiers sur une liste d'extensions, sans distinction de casse.
 */
class ExampleFileFilter extends FileFilter {

    protected Vector<String> extensions = new Vector<String>();
    protected String description = "";

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** @return les extensions, la première ajoutée en premier */
    public Enumeration<String> getExtensions() {
        return extensions.elements();
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String nom = f.getName();
        int point = nom.lastIndexOf('.');
        return point > 0 && extensions.contains(nom.substring(point + 1).toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
