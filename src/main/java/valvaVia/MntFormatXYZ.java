package valvaVia;

/** MNT XYZ de l'IGN
 * Fichiers texte contenant les coordonnees X, Y et Z des points du maillage,
 * en colonnes de largeur fixe. La premiere ligne est ignoree a la lecture.
 * Les pas en X et en Y sont deduits des deux plus petites valeurs distinctes
 * de X et de Y.
 */
public class MntFormatXYZ implements MntFormat {
    
  /** @return l'extension fichier pour cette classe
   */
  public String getExtension() {
        return "xyz";
    }
  /** @return la description du format
   */
  public String getDescription() {
        return "MNT Texte de l'IGN";
    }
  /** @return une valeur supérieure à zero
   */
  public int support() {
        return 3;
    }
  /**
   * cree un fichier xyz : une premiere ligne vide, puis un point du maillage par ligne
   * @param mnt le MNT à exporter
   * @param nomFichier le nom du fichier à créer 
   */
  public void exportMNT(MNT mnt, String nomFichier)
        throws java.io.IOException {
      int nbCol = mnt.getXMax();
      int nbLig = mnt.getYMax();
      String separ = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer(25*nbCol*nbLig);
      java.io.BufferedWriter output = new java.io.BufferedWriter(new java.io.FileWriter(nomFichier));
      buf.append(separ);
      for (int y=nbLig-1; y>=0; y--) {
          for (int x=0; x<nbCol; x++) {
              buf.append(cadre(mnt.getXMNT(x))).append(cadre(mnt.getYMNT(y))).append(cadre(mnt.getValueData(x, y))).append(separ);
          }
      }
      output.write(buf.toString());
      output.close();
  }
  /** partie entiere de la valeur, cadree a droite sur 8 caracteres */
  private String cadre(float val) {
      String outString = new StringBuffer(" ").append(val).toString();
      int point = outString.indexOf('.');
      if (point>0) outString = outString.substring(0, point);
      for (int i=outString.length(); i<8; i++) outString = new StringBuffer().append(' ').append(outString).toString();
      return outString;
  }
  float[] getValues(String ligne) {
      if (ligne.length()<24) {
          if (ligne.length()>3)
              System.out.println("Erreur fichier ligne='"+ligne+"'");
          return null;
      }
      String strX = ligne.substring(0, 8).trim();
      String strY = ligne.substring(9, 16).trim();
      String strZ = ligne.substring(17).trim();
      float values[] = new float[3];
      values[0] = Float.parseFloat(strX);
      values[1] = Float.parseFloat(strY);
      values[2] = Float.parseFloat(strZ);
      return values;
  }
  /**
   * lit un MNT
   * @param nomFichier le nom du fichier du MNT à lire
   * @return le MNT avec ses données
   */
  public MNT importMNT(String nomFichier)
        throws java.io.IOException {
      java.io.FileInputStream fileIn = new java.io.FileInputStream(nomFichier);
      java.io.BufferedReader dataIn = new java.io.BufferedReader(new java.io.InputStreamReader(fileIn));
      String ligne;
      MNT mnt;
      ligne=dataIn.readLine();
      float value[];
      float X1=Float.MAX_VALUE, X2=Float.MAX_VALUE, Y1=Float.MAX_VALUE, Y2=Float.MAX_VALUE,
        maxX=0, maxY=0;
      try {
        while ((ligne=dataIn.readLine()) != null) {
            value=getValues(ligne);
            if (value==null) continue;
            if (X1>value[0]) {
                if (X2>=X1) X2=X1;
                X1 = value[0];
            }
            if (Y1>value[1]) {
                if (Y2>=Y1) Y2 = Y1;
                Y1=value[1];
            }
            if (maxX<value[0]) maxX=value[0];
            if (maxY<value[1]) maxY=value[1];
            if (X2>value[0] && X1<value[0]) X2=value[0];
            if (Y2>value[1] && Y1<value[1]) Y2= value[1];
        }
      } finally {
        dataIn.close();
      }
      float pasX=X2-X1, pasY=Y2-Y1;
      int nbCol = (int)((maxX-X1)/pasX+1);
      int nbLig = (int)((maxY-Y1)/pasY+1);
      mnt = new MNT(nbCol, nbLig, X1, Y1, pasX, pasY);
      fileIn = new java.io.FileInputStream(nomFichier);
      dataIn = new java.io.BufferedReader(new java.io.InputStreamReader(fileIn));
      while ( (ligne=dataIn.readLine()) != null) {
        value=getValues(ligne);
        if (value==null) continue;
        mnt.setValueMNT(value[0], value[1], value[2]);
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
