package valvaVia;

import java.util.Vector;

public class MNTGenerateur {
  private float x0;
  private float y0;
  private float pasX;
  private float pasY;
  
  private int w;
  private int h;
  
  private Vector vectMNT;
  
  public MNTGenerateur(int xSize, int ySize,  float xInit, float yInit,
                       float xDeltaP, float yDeltaP, Vector vMNT) {
    w = xSize;
    h = ySize;
    x0 = xInit;
    y0 = yInit;
    pasX = xDeltaP;
    pasY = yDeltaP;
    vectMNT = vMNT;
  }
  
  public MNT genererMNT() {
    
    MNT mnt = new MNT(w, h, x0, y0, pasX, pasY);
    
    // Walks ground coordinates one step at a time, from the origin up to the exclusive X2/Y2
    // edges.
    for(float y = y0; y < mnt.getY2(); y += pasY) {
      for(float x = x0; x < mnt.getX2(); x += pasX) {
        MNT source = new MNT();
        boolean trouv = false;
        // The first MNT in the vector whose extent contains the point wins; later overlapping ones
        // are ignored.
        for(int i = 0; i < vectMNT.size() && !trouv; i++) {
          MNT depot = (MNT)vectMNT.elementAt(i);
          if((depot.getX1() <= x) && (depot.getY1() <= y) && (depot.getX2() > x) && (depot.getY2() > y)) {
            source = depot;
            trouv = true;
          }
        }
        
        // Points that no source covers get altitude 0.
        if (!trouv)
          mnt.setValueMNT(x, y, 0);
        else
          mnt.interpolationAltitude(source, x, y);
      }
    }
    
    return mnt;
  }
}
