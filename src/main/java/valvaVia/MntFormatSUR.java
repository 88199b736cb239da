package valvaVia;

/** MNT VTopo
 */
public class MntFormatSUR implements MntFormat {
    
  /** @return l'extension fichier pour cette classe
   */
  public String getExtension() {
        return "sur";
    }
  /** @return la description du format
   */
  public String getDescription() {
        return "MNT VTopo";
    }
  /** @return une valeur superieure à zero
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
      int nbCol = mnt.getXMax();
      int nbLig = mnt.getYMax();
      String separ = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer(5*nbCol*nbLig+nbLig+80);
      java.io.BufferedWriter output = new java.io.BufferedWriter(new java.io.FileWriter(nomFichier));
      buf.append("Surface ").append(mnt.getX1()).append(' ');
      buf.append(mnt.getX2()-mnt.getPasX()).append(' ').append(mnt.getPasX()).append(' ');
      buf.append(nbCol).append(' ');
      buf.append(mnt.getY1()).append(' ').append(mnt.getY2()-mnt.getPasY()).append(' ');
      buf.append(mnt.getPasY()).append(' ').append(nbLig).append(separ);
      buf.append(separ);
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
        String ligne = dataIn.readLine();
        java.util.StringTokenizer st = new java.util.StringTokenizer(ligne, " ");
        MNT mnt;
        float X1, pasX, Y1, pasY;
        int nbCol, nbLig;
        st.nextToken(); //Surface
        X1 = Float.parseFloat(st.nextToken());
        st.nextToken();
        pasX = Float.parseFloat(st.nextToken());
        nbCol = Integer.parseInt(st.nextToken());
        Y1 = Float.parseFloat(st.nextToken());
        st.nextToken();
        pasY = Float.parseFloat(st.nextToken());
        nbLig = Integer.parseInt(st.nextToken());
        mnt = new MNT(nbCol, nbLig, X1, Y1, pasX, pasY);
        int numCol=0, numLig=0;
        while ( (ligne=dataIn.readLine()) != null) {
            st = new java.util.StringTokenizer(ligne, " ");
            if (!st.hasMoreTokens()) continue; // ligne vide après l'entête
          while (st.hasMoreTokens()) {
              String strFloat = st.nextToken();
              if (numCol>=nbCol)
                  System.out.println("Erreur sur le fichier "+nomFichier+
                      " nombre de colonnes lue "+numCol+" supérieur a attendu"+
                      " en ligne "+numLig+" valeur="+strFloat);
              float valeur = Float.parseFloat(strFloat);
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
