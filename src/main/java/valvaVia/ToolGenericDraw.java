package valvaVia;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JPanel;

/** ToolGenericDraw, classe de base pour crayons, gomme, pinceau, ...
 */
class ToolGenericDraw implements Tool {
  /** panel servant de canevas à ce dessin */
  protected FloatDataViewer lignesDeNiveauxPanel;
  /** carte en cours de dessin */
  protected LignesDeNiveaux lignesDeNiveaux;
  /** fenêtre document en cours de dessin */
  protected DocumentKarto document;
  /** information sur la taille du crayon */
  protected Brush currentBrush = new Brush();
  /** fixe le document à utiliser pour cet outil
   * @param document le document associé
   */
  public void attach(DocumentKarto document) {
    detach();
    if (document!=null) {
        lignesDeNiveauxPanel=document.getFloatDataViewer();
        this.document = document;
        lignesDeNiveaux = document.getLignesDeNiveaux();
        out = true;
    }
  }
  /** vrai quand le curseur est hors de la zone de dessin */
  private boolean out;
  /** détache l'outil de ses données */
  protected void detach() {   
  }
  /** retourne l'altitude commune des points sous le pinceau
   * @param brush pinceau sous le point
   * @param xecran coordonnee en X sur le canevas
   * @param yecran coordonnee en Y sur le canevas
   * @return l'altitude ou -1E11 si elle n'est pas déterminée
   */
  public float getValue(Brush brush, int xecran, int yecran) {
      final int x=(int)lignesDeNiveauxPanel.canvas2ObjX(xecran), y=(int)lignesDeNiveauxPanel.canvas2ObjY(yecran);
      float value=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, newValue;
      for (int i=0; i<brush.pinceauX.length; i++) {
          newValue = lignesDeNiveaux.getValueData(x+brush.pinceauX[i], y+brush.pinceauY[i]);
          if (newValue==LignesDeNiveaux.EMPTY || newValue==LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) continue;
          if (value==LignesDeNiveaux.LINE_WITH_NO_ALTITUDE)
              value=newValue;
          else if (newValue!=value) return LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
      }
      return value;
  }
  /** affecter une altitude */
  public void setAltitude(Brush brush, int xecran, int yecran, float altitude) {
      final int x=(int)lignesDeNiveauxPanel.canvas2ObjX(xecran), y=(int)lignesDeNiveauxPanel.canvas2ObjY(yecran);
      for (int i=0; i<brush.pinceauX.length; i++) {
          lignesDeNiveaux.setAltitude2(x+brush.pinceauX[i], y+brush.pinceauY[i], altitude,
            false);
      }
      lignesDeNiveaux.notifyRegionChanged();
  }
  /** retourner l'altitude d'une coordonnee absolue
   * @param x coordonnee en X en coordonnees de la feuille
   * @param y coordonnee en Y en coordonnees de la feuille
   * @return l'altitude du point
   */
  public float getAltitude(int x, int y) { return lignesDeNiveaux.getAltitude(x, y); }
  /** attribue la taille du crayon pour le dessin */
  public void setBrush(Brush b) {
      currentBrush = b;
      if (lignesDeNiveauxPanel!=null) lignesDeNiveauxPanel.setBrush(b);
      if (lignesDeNiveauxPanel!=null) lignesDeNiveaux.setBrush(currentBrush);
  }
  /** change le curseur */
  void updateCursor(JPanel area, int x, int y, Image imageCursor, int centreX, int centreY) {
      Dimension dim=area.getSize();
      boolean dehors = x<0 || y<0 || x>=dim.width || y>=dim.height;
      if (dehors && !out) {
          out=true;
          Util.removeCursor(document.layeredPane);
      }
      if (!dehors && out) {
          out = false;
          Util.setCursor(document.layeredPane, imageCursor, centreX, centreY);
      }
  }
}
