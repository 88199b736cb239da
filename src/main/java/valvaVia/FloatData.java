/*
 * Stores a grid of floats, xmax columns by ymax rows, in one flat array where cell (i, j) sits at
 * i + xmax*j. Registered RegionListeners are told when a region changes or the grid is resized,
 * though only resize and copyDataTo notify them by themselves. The binary format is two ints for
 * width and height, then the values column by column. The text format is a line with the two
 * sizes, then one line of xmax values per row.
 */
package valvaVia;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Cette classe est une classe qui definit un et stocke un tableau de donnees de type float
 */

public class FloatData {

    protected float data[];

    protected int xmax,ymax; //dimension du FloatData : xmax colonnes, ymax lignes

    // Liste des ecouteurs
    Vector listeners;

    public FloatData(int xmax, int ymax){
	/**
	 * Constructeur
 	*/

	this.xmax = xmax;
	this.ymax = ymax;

	data = new float[this.xmax*this.ymax];
	listeners  = new Vector();
    }

    public void reduire(float rapx, float rapy) {
	// The old array and width are kept so cells can be read at their old positions after the new
	// array replaces them.
	float data[] = getData();
	int nxmax = xmax;
	// Sizes are truncated: xmax 100 with rapx 0.5 gives 50, and only the top-left block of old
	// cells is kept.
	xmax = (int) (xmax*rapx);
	ymax = (int) (ymax*rapy);
	this.data = new float[xmax*ymax];
	// lecture de l'ancien tableau avec l'ancienne largeur
	for (int x = 0; x < xmax; x++) {
	    for (int y = 0; y < ymax; y++) {
		setValueData(x, y, data[x+nxmax*y]);
	    }
	}
    }

    void addRegionListener(RegionListener rl) {
	listeners.add(rl);
    }
    void removeRegionListener(RegionListener rl) {
	listeners.remove(rl);
    }
    void clearListener(RegionListener rl) {
	listeners.clear();
    }
    
    protected void copyDataTo(FloatData fd){
      // The target's array must be at least as long as this one; the target's listeners are
      // notified over this grid's size.
      for (int i=0;i<data.length;i++)
      fd.data[i] = this.data[i];
      fd.notifyRegionChanged(0,0,xmax,ymax);
    }

    /**
     * Listeners are called in registration order with the corners passed through unchanged.
     */
    public void notifyRegionChanged(int x1, int y1, int x2, int y2) {
	// Warn the listeners
	ListIterator li = listeners.listIterator();
	
	while (li.hasNext()) 
	    ((RegionListener) li.next()).regionChanged(x1, y1, x2, y2);
    }
    public void notifyRegionChanged() { 
	notifyRegionChanged(0,0, xmax,ymax);
	
    }
    protected void notifyResized() { 
	// Warn the listeners

	ListIterator li = listeners.listIterator();

	while (li.hasNext()) 
	    ((RegionListener) li.next()).resized();
    }
    protected float getValueData(int i, int j) {
	// An index beyond the whole array is logged and read as 0 rather than thrown.
	try {
	    return data[i+ (xmax*j)];
	} catch (ArrayIndexOutOfBoundsException e) {
	    System.out.println("ArrayIndexOutOfBoundsException, getValueData("+i+","+j+")  xmax="+xmax+"  ymax="+ymax);
	}
	return 0.0f;
    }


    protected void setValueData(int i, int j, float value) {
	    data[i+ (xmax*j)] = value;
    }

    /**
     * Redimensionne le float data 
     */

    protected void resize(int nxmax, int nymax) {
	// An unchanged size returns early without notifying listeners.
	if ((nxmax==this.xmax)&&(nymax==this.ymax)) return;

	// The overlapping top-left block is copied and new cells stay 0: going from 4x3 to 2x5 keeps
	// 2x3 values and leaves rows 3 and 4 empty.
	float data[] = new float[nxmax*nymax];
	for (int i=0;i<Math.min(nxmax,xmax);i++)
	    for (int j=0;j<Math.min(nymax,ymax);j++) {
		data[i+j*nxmax] = this.data[i+j*xmax];

	    }
	xmax = nxmax;
	ymax = nymax;
	this.data = data;
	notifyResized();
    }




    /**
     * Retourne la largeur de l'image
     */

    public int getXMax()  { return xmax; }

    /**
     * Retourne la hauteur de l'image
     */

    public int getYMax()  { return ymax; }

    protected float [] getData() {return data;}

    protected void read(DataInputStream dis) throws IOException {
	// The size check uses a long product of 4 bytes per float, so large dimensions cannot overflow
	// before they are compared with what the stream reports.
	xmax = dis.readInt();

	ymax = dis.readInt();
	// Sizes that the rest of the stream cannot hold mean this is not a FloatData file.
	if (xmax<0 || ymax<0 || 4L*xmax*ymax > dis.available())
	    throw new IOException("dimensions incorrectes "+xmax+"x"+ymax);
	// Values arrive column by column, the order that write produces.
	data = new float[xmax*ymax];
	for (int i = 0; i< xmax;i++)
	    for (int j = 0;j<ymax;j++) setValueData(i,j,dis.readFloat());
    }

    protected void read(BufferedReader br) throws IOException{
	String tmps;
	tmps  = br.readLine();
	StringTokenizer st = new StringTokenizer(tmps);
	// Missing tokens or non-numeric text make the tokenizer or the parser throw; each later line
	// holds one row of xmax values.
	xmax = Integer.parseInt(st.nextToken());
	ymax = Integer.parseInt(st.nextToken());
	data = new float[xmax*ymax];
	for (int j=0;j<ymax;j++) {
	    tmps = br.readLine();
	    st = new StringTokenizer(tmps);
	    for (int i = 0; i< xmax; i++)
		setValueData(i,j,Float.parseFloat(st.nextToken()));
	}

    }

    protected void write(DataOutputStream dos) throws IOException {
	dos.writeInt(xmax);

	dos.writeInt(ymax);
	// Writes columns outer and rows inner, so read(DataInputStream) restores the same layout.
	for (int i = 0; i< xmax; i++)
	    for (int j = 0;j<ymax;j++)
		dos.writeFloat(getValueData(i,j));
    }

    float getMin() {
	// An empty grid returns 0 here, while getMax returns -1.
	float min = 0;
	if (data.length>0) {
	    min = data[0];
	    for (int i=0;i<data.length;i++) {
		if (min>data[i]) min = data[i];
	    }
	    return min;
	}
	return min;
    }
    float getMax() {
	float max = -1;
	if (data.length>0) {
	    max = data[0];
	    for (int i=0;i<data.length;i++) {
		if (max<data[i]) max = data[i];
	    }
	    return max;
	}
	return max;
    }
    public void clearData() {
	// Listeners are not notified of the clearing.
	for (int i=data.length-1;i>=0;i--) data[i] = 0;
    }

    public Object clone() {
	// The copy gets its own values but the same listener objects, so they hear events from both
	// grids.
	FloatData md = new FloatData(this.xmax,this.ymax);
	for (int i=0;i<data.length;i++)
	    md.data[i] = this.data[i];
	for (int i=0;i<this.listeners.size();i++)
	    md.listeners.add(listeners.elementAt(i));
	return md;
    }
}
