package valvaVia;

import java.io.IOException;

/**
 * Format de fichier MNT. support() se lit par bits : 1 export, 2 import.
 */
public interface MntFormat {
    String getExtension();
    String getDescription();
    int support();
    void exportMNT(MNT mnt, String fileName) throws IOException;
    MNT importMNT(String fileName) throws IOException;
}
