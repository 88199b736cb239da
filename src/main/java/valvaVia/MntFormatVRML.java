package valvaVia;

/**
 * VRML
 */
public class MntFormatVRML implements MntFormat {
  String textureName="";
    
  /** @return l'extension fichier pour cette classe
   */
  public String getExtension() {
        return "wrl";
    }
  /** @return la description du format
   */
  public String getDescription() {
        return "Représentation en VRML";
    }
  /** @return une valeur supérieure à zero
   */
  public int support() {
        return 1;
    }
  /**
   * cree un fichier VRML
   * @param mnt le MNT à exporter
   * @param nomFichier le nom du fichier à créer 
   */
  public void exportMNT(MNT mnt, String nomFichier)
        throws java.io.IOException {
      int nbCol = mnt.getXMax();
      int nbLig = mnt.getYMax();
      float altiMax = mnt.getAltitudeMax();
      String separ = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer(4000);
      java.io.BufferedWriter output = new java.io.BufferedWriter(new java.io.FileWriter(nomFichier));
      buf.append("#VRML V2.0 utf8").append(separ);
      buf.append("#created by ValvaVia on ").append(new java.util.Date(System.currentTimeMillis()).toString());
      if (textureName.length()>0)
          buf.append(" based on a map file named \"").append(textureName).append("\".").append(separ);
      else buf.append('.').append(separ);
      if (nbCol<1 || nbLig<1) {
          buf.append("#that map had no dimensions so this file has nothing to show.").append(separ);
          output.write(buf.toString());
          output.close();
          return;
      }
      buf.append(separ);
      buf.append("Viewpoint {").append(separ);
      buf.append("  position\t0 0 0").append(separ);
      buf.append("  fieldOfView\t0.6").append(separ);
      buf.append("}").append(separ);
      buf.append("Transform {").append(separ);
      buf.append("  translation ").append(-1*nbCol*mnt.getPasX()/2).append(' ').append((int)(-1.1f*altiMax)).append(' ').append((int)(-1.5*nbLig*mnt.getPasY())).append(separ);
      buf.append("  children [").append(separ);
      buf.append("  NavigationInfo {headlight TRUE}").append(separ);
      buf.append("  PointLight").append(separ);
      buf.append("     {on TRUE").append(separ);
      buf.append("      intensity 1.0").append(separ);
      buf.append("      ambientIntensity 1.0").append(separ);
      buf.append("      color 1.0 1.0 1.0").append(separ);
      buf.append("\t\t location 0 500 0").append(separ);
      buf.append("      }").append(separ);
      buf.append("    Shape {").append(separ);
      buf.append("      geometry ElevationGrid {").append(separ);
      buf.append("        xDimension ").append(nbCol).append(separ);
      buf.append("        zDimension ").append(nbLig).append(separ);
      buf.append("        xSpacing ").append(mnt.pasX).append(separ);
      buf.append("        zSpacing ").append(mnt.pasY).append(separ);
      buf.append("        height [").append(separ);
      for (int y=0; y<nbLig; y++) {
          buf.append("          ").append(mnt.getValueData(0, y));
          for (int x=1; x<nbCol; x++) {
              buf.append(' ').append(mnt.getValueData(x, y));
          }
          buf.append(separ);
      }
      buf.append("        ]").append(separ);
      buf.append("      }").append(separ);
      buf.append("      appearance Appearance {").append(separ);
      if (textureName.length()>0)
      buf.append("      texture ImageTexture {url \"").append(textureName).append("\"}").append(separ);
      buf.append("      material Material {").append(separ);
      buf.append("        emissiveColor 0.0 0.0 0.0").append(separ);
      buf.append("        diffuseColor .1 .8 .3").append(separ);
      buf.append("        specularColor 0 0 0").append(separ);
      buf.append("        shininess 1").append(separ);
      buf.append("        transparency 0").append(separ);
      buf.append("      }").append(separ);
      buf.append("    }").append(separ);
      buf.append("  }").append(separ);
      buf.append(" ]").append(separ);
      buf.append("}").append(separ);
      output.write(buf.toString());
      output.close();
  }
  /**
   * la lecture n'est pas supportée pour ce format
   * @param nomFichier le nom du fichier du MNT à lire
   * @return null
   */
  public MNT importMNT(String nomFichier)
        throws java.io.IOException {
      return null;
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
