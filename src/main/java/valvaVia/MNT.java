package valvaVia;

import valvaVia.karto.math.Proj;

//Cette classe est un MNT
public class MNT extends FloatData {

    //Référencement
    protected float X1, Y1, pasX, pasY;//Coordonnees

    //Constructeur par defaut
    public MNT() {
        this(0, 0, 0, 0, 1, 1);
    }

    //Constructeur
    public MNT (int w, int h) {
        this(w, h, 0, 0, 1, 1);
    }

    //Constructeur
    public MNT(int nombreColonne, int nombreLigne, float pX1, float pY1, float p_pasX, float p_pasY) {
        super(nombreColonne, nombreLigne); //construction de la matrice
        setCalibration(pX1, pY1, p_pasX, p_pasY);

        System.out.println("MNT " + nombreColonne + "x" + nombreLigne + " from X1=" + pX1 + " Y1=" + pY1 + " step " + p_pasX + "x" + p_pasY);
    }

    public void setCalibration(float x1, float y1, float px, float py) {
       Y1 = y1;
       X1 = x1;
       pasX = px; pasY = py;
    }

    //donnees MIN et MAX suivant Z
    public float getAltitudeMax() { return(getMax()); }
    public float getAltitudeMin() { return(getMin()); }
    
    public void setX1 (float xx) { this.X1 = xx; }
    public void setY1 (float xy) { this.Y1 = xy; }
    public void setPasX (float px) { this.pasX = px; }
    public void setPasY (float py) { this.pasY = py; }

    public float getX1 () { return this.X1; }
    public float getY1 () { return this.Y1; }
    public float getPasX () { return this.pasX; }
    public float getPasY () { return this.pasY; }
    /**
     * Exclusive upper edge: X1=100 with 10 columns of step 5 gives 150, one step past the last
     * cell's origin.
     */
    public float getX2 () { return this.X1 + (getXMax() * this.pasX); }
    public float getY2 () { return this.Y1 + (getYMax() * this.pasY); }

    //Get
    public float getXMNT(int xx) {
        return (X1 + (xx*pasX));
    }
    public float getYMNT(int yy) {
        return (Y1 + (yy*pasY));
    }

    public int getxMatrice (float x) {
       // Rounded down, so positions below X1 map to a negative index and isInMNT refuses them.
       return ((int)Math.floor((x - X1) / pasX));
    }
    public int getyMatrice (float y) {
       return ((int)Math.floor((y - Y1) / pasY));
    }

    //Retourne la valeur MNT en X/Y
    public float getValueMNT(float xx, float yy) {
      try {
        // Out-of-grid positions are logged and read as 0 instead of throwing.
        return(getValueData(getxMatrice(xx), getyMatrice(yy))); 
      } catch(ArrayIndexOutOfBoundsException e) {
        System.out.println("Exception : " + e);
        e.printStackTrace();
        System.out.println("x=" + xx + "y=" + yy + " , X1=" + X1 + " Y1=" + Y1 + " pasX=" + pasX + " pasY=" + pasY + " X2=" + getX2() + " Y2=" + getY2() + " indX=" + (xx - X1)/pasX + "indY=" + (yy - Y1)/pasY);
        return(0);
      }
    }

    public boolean isInMNT(float xx, float yy) {
      int x = getxMatrice (xx);
      int y = getyMatrice (yy);

      return(x >= 0 && x < getXMax() && y >= 0 && y < getYMax());
    }

    //Set
    public void setValueMNT(float xx, float yy, float zz) {
      try {
        // Out-of-grid writes are logged and dropped.
        setValueData(getxMatrice(xx), getyMatrice(yy), zz);
      } catch(ArrayIndexOutOfBoundsException e) {
        System.out.println("Exception : " + e);
        e.printStackTrace();
        System.out.println("x=" + xx + "y=" + yy + " , X1=" + X1 + " Y1=" + Y1 + " pasX=" + pasX + " pasY=" + pasY + " X2=" + getX2() + " Y2=" + getY2() + " indX=" + (xx - X1)/pasX + "indY=" + (yy - Y1)/pasY);
      }

    }
    
    // Incrémente la valeur
     public void incValue(float xx, float yy, float dData) {
      int x=getxMatrice(xx);
      int y=getyMatrice(yy);
      
      // There is no bounds guard here, so a position outside the grid throws.
      setValueData(x, y, getValueData(x, y)+dData);
    }

    // Lisse
    public void lissage () {

      // Results go to a separate buffer, so every cell is smoothed from unsmoothed neighbours
      // before copying back.
      MNT fd = new MNT (getXMax(), getYMax());
      
      for (int yy=0; yy<getYMax(); yy++)
        for (int xx=0; xx<getXMax(); xx++) {
          float z=0;
          int i=0;
          
          for (int x1=-1; x1<=1; x1++)
            for (int y1=-1; y1<=1; y1++)
              if ((xx+x1)>=0&&(xx+x1)<getXMax()&&(yy+y1)>=0&&(yy+y1)<getYMax()) {
                z+=getValueData(xx+x1, yy+y1);
                i++;
              }
          
          // Averages the neighbourhood mean (up to 9 cells, 4 at a corner) with the cell itself: a
          // mean of 12 and a cell of 10 give 11.
          fd.setValueData(xx, yy, (z+i*getValueData(xx, yy))/(i*2));
        }
        
        fd.copyDataTo (this);
    }

  // Interpolation bilineaire des valeurs du MNT m, transposees par la projection prj

    public void interpolationMNT(MNT m, float valeurDefaut,  Proj prj) {

      for (int yy = 0; yy < getYMax(); yy++) {
        for (int xx = 0; xx < getXMax(); xx++) {
          double x = getXMNT(xx);
          double y = getYMNT(yy);

          // Transposition
          double xt = prj.projX(x, y);
          // xt and yt are used directly as fractional column and row indices in m, not as ground
          // coordinates.
          double yt = prj.projY(x, y);

          // Determination des points limites
          int xt1 = (int) Math.floor(xt);
          int yt1 = (int) Math.floor(yt);
          int xt2 = 0;
          int yt2 = 0;

          double xtt1 = xt - xt1;
          double ytt1 = yt - yt1;
          double xtt2 = 0;
          double ytt2 = 0;

          // Depasse le champ
          if (xt1 < 0 || yt1 < 0 || xt1 >= m.getXMax() - 1 || yt1 >= m.getYMax() - 1) {
            float zz = 0;

            // On the last column or row the +1 neighbour is clamped to the same index, so the mix
            // collapses onto the edge values.
            if (xt1 >= 0 && yt1 >= 0 && xt1 < m.getXMax() && yt1 < m.getYMax()) {
              xt1 = Math.max(Math.min(xt1, m.getXMax() - 1), 0);
              xt2 = Math.max(Math.min(xt1 + 1, m.getXMax() - 1), 0);
              yt1 = Math.max(Math.min(yt1, m.getYMax() - 1), 0);
              yt2 = Math.max(Math.min(yt1 + 1, m.getYMax() - 1), 0);
              zz = (float) ((1 - ytt1) * ((1 - xtt1) * m.getValueData(xt1, yt1) +
                            xtt1 * m.getValueData(xt2, yt1)) +
                            ytt1 * ((1 - xtt1) * m.getValueData(xt1, yt2) + xtt1 *
                                    m.getValueData(xt2, yt2)));

            }
            else {
              // Projected points outside m get the caller's default value.
              zz = valeurDefaut;
            }
            setValueData(xx, yy, zz);
          }
          else {
            xt2 = xt1 + 1;
            yt2 = yt1 + 1;

            xtt2 = xt - xt1;
            ytt2 = yt - yt1;

            // Deduction altitude
            float zz = (float) ((1 - ytt2) *
                                ((1 - xtt2) * m.getValueData(xt1, yt1) + xtt2 * m.getValueData(xt2, yt1)) +
                                ytt2 * ((1 - xtt2) * m.getValueData(xt1, yt2) + xtt2 * m.getValueData(xt2, yt2)));

            setValueData(xx, yy, zz);
          }
        }
    }
}
    //Deduit l'altitude en X/Y du MNT d'apres MNT en entree en interpolant
    //attention procedure longue
    public void interpolationAltitude(MNT m, float x, float y) {
        float zz;

        boolean bX, bY;
        float rrx1, rry1, rrxy1;
        double dd, ddx1, ddy1, ddxy1;
        int mxx, myy;

        float pasXmnt = m.getPasX ();
        float pasYmnt = m.getPasY ();

        float deltaXMNT = x - m.getX1();
        float deltaYMNT = y - m.getY1();

        mxx = m.getxMatrice(x);
        myy = m.getyMatrice(y);

        // bX is true when x lies exactly on a grid column or in the last column, so no x+1
        // neighbour is read. bY is the same for y.
        bX = (deltaXMNT == (mxx * pasXmnt) || mxx == m.getXMax()-1);
        bY = (deltaYMNT == (myy * pasYmnt) || myy == m.getYMax()-1);

        // -1 marks a neighbour that was not read. It only enters the branch where it was set.
        rrx1 = -1;
        rry1 = -1;
        rrxy1 = -1;
        ddx1 = -1;
        ddy1 = -1;
        ddxy1 = -1;

        try {
          zz = m.getValueData(mxx, myy);  //altitude de x, y
          dd = Math.sqrt(Math.pow(deltaXMNT - (mxx * pasXmnt), 2) + Math.pow(deltaYMNT - (myy * pasYmnt), 2)); //distance

          //Recherche s'il existe une point en X+1
          if (!bX) {
            rrx1 = m.getValueData(mxx + 1, myy);  //altitude de x+1, y
            ddx1 = Math.sqrt(Math.pow(deltaXMNT - ((mxx + 1) * pasXmnt), 2) + Math.pow(deltaYMNT - (myy * pasYmnt), 2)); //distance
          }

          //Recherche s'il existe une point en Y+1
          if (!bY) {
            rry1 = m.getValueData(mxx, myy + 1);  //altitude de x, y+1
            ddy1 = Math.sqrt(Math.pow(deltaXMNT - (mxx * pasXmnt), 2) + Math.pow(deltaYMNT - ((myy + 1) * pasYmnt), 2)); //distance
          }

          //Recherche s'il existe une point en X+1 et Y+1
          if (!bX && !bY) {
            rrxy1 = m.getValueData(mxx + 1, myy + 1);  //altitude de x+1, y+1
            ddxy1 = Math.sqrt(Math.pow(deltaXMNT - ((mxx + 1) * pasXmnt), 2) + Math.pow(deltaYMNT - ((myy + 1) * pasYmnt), 2)); //distance
          }

          // Ponderation par l'inverse du carre de la distance
          int mult = 2;
          // Inverse-square weighting: distances of 1 and 2 give weights 1 and 0.25.
          double dd0 = Math.pow(dd, (- mult));
          double ddx11 = Math.pow(ddx1, (- mult));
          double ddy11 = Math.pow(ddy1, (- mult));
          double ddxy11 = Math.pow(ddxy1, (- mult));

          if (bX && bY) {
            // Aucun voisin en X ni en Y : altitude du point conservee
          }
          else if (bX) {
            zz = (float) ((zz * dd0 + rry1 * ddy11) / (dd0 + ddy11));
          }
          else if (bY) {
            zz = (float) ((zz * dd0 + rrx1 * ddx11) / (dd0 + ddx11));
          }
          else {
            zz = (float) ((zz * dd0 + rrx1 * ddx11 + rry1 * ddy11 + rrxy1 * ddxy11) / (dd0 + ddx11 + ddy11 + ddxy11));
          }

          setValueMNT(x, y, zz);
        }
        catch(Exception e) {
          // Any failure, such as an index outside m, writes the fixed altitude 10000 at (x,y).
          setValueMNT(x, y, 10000);

          System.out.println("mnt X1-Y1=" + m.X1 + "-" + m.Y1 + "  " + x + " " + y + " -- [" + mxx + " " + myy + "] Error!");
          System.out.println("bX: " + bX + "    bY: " + bY);
          System.out.println("MNT: (" + m.getX1() + "," + m.getY1() + ")->(" + m.getX2() + "," + m.getY2() + ") [" +
                             m.getXMax() + "x" + m.getYMax() + "]  pasX=" + m.getPasX() + " pasY=" + m.getPasY() + "");
        }
    }

    public String toString() {
      return("MNT X=" + X1 + " to " + getX2() + " Y=" + Y1 + " to " + getY2() + " pas=" + getPasX() + " et " + getPasY() + " min=" + getMin() + " max=" + getMax());
    }

  protected float getValueData (int x, int y)
  /** Retourne la valeur en X,Y */
  {
    // Rows are stored bottom-up, so y=0 is the last stored row. With xmax=3 and ymax=2, (1,0) is
    // at index 4. A column outside the grid throws rather than reading the next row.
    if (x < 0 || x >= xmax) throw new ArrayIndexOutOfBoundsException(x);
    return (data[x + (xmax * (ymax-y-1))]);
  }
  
  protected void setValueData (int x, int y, float value)
  /** Positionne la valeur en X,Y */
  {
    if (x < 0 || x >= xmax) throw new ArrayIndexOutOfBoundsException(x);
    data[x + (xmax * (ymax-y-1))] = value;
  }
}
