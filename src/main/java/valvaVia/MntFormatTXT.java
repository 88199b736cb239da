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
      float pasX=mnt.getPasX();
      float pasY=mnt.getPasY();
      String separ = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer(5*nbCol*nbLig+nbLig+80);
      java.io.BufferedWriter output = new java.io.BufferedWriter(new java.io.FileWriter(nomFichier));
      buf.append("ncols ").append((int)((mnt.getX2()-mnt.getX1())/mnt.getPasX())).append(separ);
      buf.append("nrows ").append((int)((mnt.getY2()-mnt.getY1())/mnt.getPasY())).append(separ);
      buf.append("xllcorner ").append(mnt.getX1()).append(separ);
      buf.append("yllcorner ").append(mnt.getY1()).append(separ);
      buf.append("cellsize ").append(mnt.getPasX()).append(separ);
      buf.append("NODATA_value 0").append(separ);
      for (float y=mnt.getY2()-mnt.getPasY(); y>=mnt.getY1(); y-=mnt.getPasY()) {
          for (float x=mnt.getX1(); x<mnt.getX2(); x+=pasX) {
              buf.append(' ').append(mnt.getValueMNT(x, y));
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
      String ligne;
      java.util.StringTokenizer st;
      MNT mnt;
      float X1=0, pasX=0, Y1=0, pasY=0, nodat=0, tesseral=0;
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
      if (nbCol==0 || nbLig==0 || X1==0 || Y1==0 || pasX==0) {
          System.out.println("Erreur sur le fichier "+nomFichier+
              " entête incomplète, une ou plusieurs valeurs nulles");
          System.out.println("ncols "+nbCol+"\nnrows "+nbLig+"\nxllcorner "+
              X1+"\nyllcorner "+Y1+"\ncellsize "+pasX);
          return null;
      }
      mnt = new MNT(nbCol, nbLig, X1, Y1, pasX, pasY);
      int numCol=0, numLig=0;
      float x=X1, y=mnt.getY2()-pasY;
      tesseral=pasX;
      while ( (ligne=dataIn.readLine()) != null) {
          st = new java.util.StringTokenizer(ligne, " ");
          x=X1;
        while (st.hasMoreTokens()) {
            String strFloat = st.nextToken();
            if (numCol>=nbCol)
                System.out.println("Erreur sur le fichier "+nomFichier+
                    " nombre de colonnes lue "+numCol+" supérieur a attendu"+
                    " en ligne "+numLig+" valeur="+strFloat.toString());
            float valeur = Float.parseFloat(strFloat);
            if (valeur==nodat) valeur = 0;
            mnt.setValueMNT(x, y, valeur);
            numCol++;
            x+=tesseral;
        }
        numCol=0;
        numLig++;
        y-=pasY;
      }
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
