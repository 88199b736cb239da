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
    
    // Walks the cells, each at its ground coordinates, taken from its index so that no rounding
    // builds up; where the nearest float falls just below the cell, it is moved up into it.
    for(int lig = 0; lig < h; lig++) {
      float y = mnt.getYMNT(lig);
      while (mnt.getyMatrice(y) < lig) y = Math.nextUp(y);
      for(int col = 0; col < w; col++) {
        float x = mnt.getXMNT(col);
        while (mnt.getxMatrice(x) < col) x = Math.nextUp(x);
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
