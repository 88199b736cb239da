package valvaVia;

/** options permanentes du logiciel
 */
public class Options {
    static String dirRead=".";
    static String dirWrite=".";
    /**
     * retourne le répertoire à utiliser en lecture
     * @return le répertoire courant
     */
    public static String getDirRead() { return dirRead; }
    /**
     * affecte le répertoire à utiliser en lecture
     * @param d le répertoire courant
     */
    public static void setDirRead(String d) { dirRead = new String(d); }
    /**
     * retourne le répertoire à utiliser en écriture
     * @return le répertoire courant
     */
    public static String getDirWrite() {
        if (dirWrite.equals("."))
            return dirRead;
        else return dirWrite;
    }
    /**
     * affecte le répertoire à utiliser en écriture
     * @param d le répertoire courant
     */
    public static void setDirWrite(String d) { dirWrite = new String(d); }
}
