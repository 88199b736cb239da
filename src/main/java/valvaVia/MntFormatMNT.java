package valvaVia;

/**
 * Format MNT binaire
 */
public class MntFormatMNT implements MntFormat {
    
  /** @return l'extension fichier pour cette classe
   */
  public String getExtension() {
        return "mnt";
    }
  /** @return la description du format
   */
  public String getDescription() {
        return "Format ValvaVia binaire";
    }
  /** @return une valeur supérieure à zero
   */
  public int support() {
        return 3;
    }
  /**
   * cree un fichier mnt
   * @param mnt le MNT à exporter
   * @param nomFichier le nom du fichier à créer 
   */
  public void exportMNT(MNT mnt, String nomFichier)
        throws java.io.IOException {
      java.io.FileOutputStream fileOut = new java.io.FileOutputStream(nomFichier);
      java.io.DataOutputStream dataOut = new java.io.DataOutputStream(fileOut);
      dataOut.writeInt(mnt.getXMax());
      dataOut.writeInt(mnt.getYMax());
      dataOut.writeFloat(mnt.getX1());
      dataOut.writeFloat(mnt.getY1());
      dataOut.writeFloat(mnt.getPasX());
      dataOut.writeFloat(mnt.getPasY());
      for (int x=0; x<mnt.getXMax(); x++) {
          for (int y=0; y<mnt.getYMax(); y++) {
              dataOut.writeFloat(mnt.getValueData(x, y));
          }
      }
      dataOut.close();
  }
  /**
   * lit un MNT
   * @param nomFichier le nom du fichier du MNT à lire
   * @return le MNT avec ses données
   */
  public MNT importMNT(String nomFichier)
        throws java.io.IOException {
      java.io.FileInputStream fileIn = new java.io.FileInputStream(nomFichier);
      java.io.DataInputStream dataIn = new java.io.DataInputStream(fileIn);
      int nbCol = dataIn.readInt();
      int nbLig = dataIn.readInt();
      long tailleDonnees = fileIn.getChannel().size() - 24;
      if (nbCol<0 || nbLig<0 || (long)nbCol*(long)nbLig*4L > tailleDonnees) {
          dataIn.close();
          throw new java.io.IOException("Erreur sur le fichier "+nomFichier+
              " dimensions incorrectes "+nbCol+"x"+nbLig);
      }
      float X1 = dataIn.readFloat(), Y1  = dataIn.readFloat();
      float pasX = dataIn.readFloat(), pasY = dataIn.readFloat();
      MNT mnt = new MNT(nbCol, nbLig, X1, Y1, pasX, pasY);
      for (int x=0; x<nbCol; x++) {
          for (int y=0; y<nbLig; y++) {
              mnt.setValueData(x, y, dataIn.readFloat());
          }
      }
      dataIn.close();
      return mnt;
  }
  /**
   * retourne la description du format sous une forme adaptée à la présentation
   * dans une liste déroulante. Cette chaine de texte est utilisée pour afficher
   * les descriptions des formats de fichier, format d'impression et autres
   * @return Format suivi de l'extension
   */
  public String toString() {
        return "Format "+getExtension();
  }
}
