package valvaVia;

/**
 * format MNT Ascii pour MapInfo
 */
public class MntFormatTXT implements MntFormat {
    
  /** @return l'extension fichier pour cette classe
   */
  public String getExtension() {
        return "txt";
    }
  /** @return la description du format
   */
  public String getDescription() {
        return "MNT Ascii pour MapInfo";
    }
  /** @return une valeur supérieure à zero
   */
  public int support() {
        return 3;
    }
  /**
   * cree un fichier mnt texte
   * @param mnt le MNT à exporter
   * @param nomFichier le nom du fichier à créer 
   */
  public void exportMNT(MNT mnt, String nomFichier)
        throws java.io.IOException {
      int nbCol = mnt.getXMax();
      int nbLig = mnt.getYMax();
      String separ = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer(5*nbCol*nbLig+nbLig+80);
      java.io.BufferedWriter output = new java.io.BufferedWriter(new java.io.FileWriter(nomFichier));
      buf.append("ncols ").append(nbCol).append(separ);
      buf.append("nrows ").append(nbLig).append(separ);
      buf.append("xllcorner ").append(mnt.getX1()).append(separ);
      buf.append("yllcorner ").append(mnt.getY1()).append(separ);
      buf.append("cellsize ").append(mnt.getPasX()).append(separ);
      buf.append("NODATA_value 0").append(separ);
      for (int y=nbLig-1; y>=0; y--) {
          for (int x=0; x<nbCol; x++) {
              buf.append(' ').append(mnt.getValueData(x, y));
          }
          buf.append(separ);
      }
      output.write(buf.toString());
      output.close();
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
      try {
        String ligne;
        java.util.StringTokenizer st;
        MNT mnt;
        float X1=Float.NaN, pasX=0, Y1=Float.NaN, pasY=0, nodat=0;
        int nbCol=0, nbLig=0;
        int numLigne=0;
        // entête de six lignes au plus
        while (numLigne++<6 && (ligne=dataIn.readLine()) != null) {
            st = new java.util.StringTokenizer(ligne, " ");
            String key = st.nextToken();
            String value = st.nextToken();
            if (key.equals("ncols")) nbCol = Integer.parseInt(value);
            else
            if (key.equals("nrows")) nbLig = Integer.parseInt(value);
            else
            if (key.equals("xllcorner")) X1 = Float.parseFloat(value);
            else
            if (key.equals("yllcorner")) Y1 = Float.parseFloat(value);
            else
            if (key.equals("cellsize")) pasY = pasX = Float.parseFloat(value);
            else
            if (key.equals("NODATA_value")) nodat = Float.parseFloat(value);
            else
                System.out.println("Erreur sur le fichier "+nomFichier+
                    " entête '"+ligne+"' incorrecte, variable '"+key+"' inconnue");
        }
        if (nbCol==0 || nbLig==0 || Float.isNaN(X1) || Float.isNaN(Y1) || pasX==0) {
            System.out.println("Erreur sur le fichier "+nomFichier+
                " entête incomplète, une ou plusieurs valeurs nulles");
            System.out.println("ncols "+nbCol+"\nnrows "+nbLig+"\nxllcorner "+
                X1+"\nyllcorner "+Y1+"\ncellsize "+pasX);
            return null;
        }
        mnt = new MNT(nbCol, nbLig, X1, Y1, pasX, pasY);
        int numCol=0, numLig=0;
        while ( (ligne=dataIn.readLine()) != null) {
            st = new java.util.StringTokenizer(ligne, " ");
          while (st.hasMoreTokens()) {
              String strFloat = st.nextToken();
              if (numCol>=nbCol)
                  System.out.println("Erreur sur le fichier "+nomFichier+
                      " nombre de colonnes lue "+numCol+" supérieur a attendu"+
                      " en ligne "+numLig+" valeur="+strFloat);
              float valeur = Float.parseFloat(strFloat);
              if (valeur==nodat) valeur = 0;
              // les lignes du fichier vont du nord au sud, la première est la rangée du haut
              if (numCol<nbCol && numLig<nbLig) mnt.setValueData(numCol, nbLig-1-numLig, valeur);
              numCol++;
          }
          numCol=0;
          numLig++;
        }
        return mnt;
      } finally {
        dataIn.close();
      }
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
