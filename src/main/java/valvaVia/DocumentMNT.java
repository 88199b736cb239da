/*
 * Holds one terrain-model document as a panel whose layered pane carries the altitude viewer on
 * layer 0 and, once setLdn is called, a Lignes overlay on layer 1. Both layers share one
 * ObjectReferential, so a scale written there applies to both. setMNT builds a five-stop colour
 * palette from the grid's range and installs the data. setScale writes the scale, refreshes every
 * layer, then ajusterAffichage corrects it for the contour grid size or the cell aspect ratio.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

class DocumentMNT extends JPanel implements Document{

    protected MNT mnt;
    protected FloatDataViewer floatDataViewer;
    protected Lignes lignes;
    protected DocumentMNTContainer documentMNTContainer;
    protected ObjectReferential referential;
    public JLayeredPane2 layeredPane;

    /**
     * Null until setFileName is called; getName returns the same value.
     */
    String fileName;

    DocumentMNT(DocumentMNTContainer documentMNTContainer ) {

	this.documentMNTContainer = documentMNTContainer;
	// Panneau principal de type BorderLayout

	setLayout(new BorderLayout());
	floatDataViewer = new FloatDataViewer();

	referential = new ObjectReferential();
	// On partage le meme referentiel extremement pratique d'un point de vue synchronisation
	floatDataViewer.setReferential(referential);
        floatDataViewer.setLocation(0,0);
	floatDataViewer.setBackground(Color.black);
	layeredPane = new JLayeredPane2();
	layeredPane.setOpaque(true);
	layeredPane.setBackground(Color.gray);

	lignes = null;
	fileName=null;
	// On indique que notre visualiseur sera mis dans le calque du dessous.
	layeredPane.add(floatDataViewer, new Integer(0));
	floatDataViewer.setOpaque(false);
	add(layeredPane, BorderLayout.CENTER);
    }

    public void selected(){
      // Lets the container tell its listeners, such as the status bar, that this document is now
      // current.
      documentMNTContainer.notifySelectDocumentMNTListener(this);
    }

    public String getFileName(){
	return fileName;
    }
    public String getName(){
	return fileName;
    }

    public void setLdn(LignesDeNiveaux ldn){

	// Each call adds a new Lignes layer, hidden until setLdnVisible(true); mnt must already be set
	// because setScale leads to ajusterAffichage reading it.
	lignes = new Lignes(ldn);
	lignes.setReferential(referential);
        lignes.setLocation(0,0);
	lignes.setOpaque(false);
	lignes.setVisible(false);

	layeredPane.add(lignes, new Integer(1));

	// Resets the scale to 1:1 before the correction for the lines' grid.
	setScale(1, 1);

    }

    /**
     * With contour lines, scale is divided by the ratio of terrain grid size to line grid size:
     * 200 terrain columns over 100 line columns divide scalex by 2. Without them, scaley is
     * divided by pasX/pasY, so cells of 10 by 5 halve scaley.
     */
    public void ajusterAffichage(){

	// il faut ajuster l'affichage ainsi que la taille

	float rapx = 1;
	float rapy = 1;
	float sx,sy;
	if (lignes!=null){
	    rapx *= ((float)mnt.getXMax()/lignes.getData().getXMax());
	    rapy *= ((float)mnt.getYMax()/lignes.getData().getYMax());
	    sx = rapx;
	    sy = rapy;
	}
	else{
	    sx =1;
	    sy = mnt.getPasX()/mnt.getPasY();
	}
	// The current scale is divided in place, so a direct second call divides again; setScale
	// resets the scale before calling this.
	referential.scalex /=sx;
	referential.scaley /= sy;

	floatDataViewer.updateReferential();

    }

    public void setMNT(MNT mnt){
	this.mnt=mnt;

	// Stops sit at quarter points of the range: min 0 and max 400 give red at 0, yellow at 100,
	// green at 200, cyan at 300 and blue at 400.
	double max = this.mnt.getMax();
	double min = this.mnt.getMin();
	// palette
	InterpolatedPalette palette = new InterpolatedPalette();
	palette.addColor(min, new Color(1.0f,0,0));
	palette.addColor(min*0.75+max*0.25, new Color(1.0f,1.0f,0));
	palette.addColor(min*0.5+max*0.5, new Color(0,1.0f,0));
	palette.addColor(min*0.25+max*0.75, new Color(0,1.0f,1.0f));
	palette.addColor(max, new Color(0,0,1.0f));

	// On associe cette palette au visualiseur
	floatDataViewer.setPalette(palette);
	floatDataViewer.setAltitudeMinMax((float) min, (float) max);
	floatDataViewer.setFloatData(this.mnt);
	setScale(1, 1);
    }
    public void setLdnVisible(boolean option){
	// Requires setLdn to have run, since lignes starts null.
	lignes.setVisible(option);
    }

    public MNT getMNT(){
	return mnt;
    }
    public double getScaleX(){
	return referential.scalex;
    }
    public double getScaleY(){
	return referential.scaley;
    }
    public Lignes getLignes(){
	return lignes;
    }
    public void setScale(double sx, double sy)  {
	referential.scalex = sx;
	referential.scaley = sy;

	// Every layer in the pane must be a GraphicObject, or the cast throws.
	for (int i=0;i<layeredPane.getComponentCount();i++)
	    ((GraphicObject)layeredPane.getComponent(i)).updateReferential();

	ajusterAffichage();

    }

    public void setInterpolationType(int itype){
	floatDataViewer.setInterpolationType(itype);
    }
    public int getInterpolationType(){
	return floatDataViewer.getInterpolationType();
    }
    public FloatDataViewer getFloatDataViewer(){
	return floatDataViewer;
    }
    public FloatData getFloatData(){
	return mnt;
    }
    public void setFileName(String filename){
	this.fileName=filename;
	// Without a container the name is stored but not shown anywhere.
	if (documentMNTContainer!=null)
	    documentMNTContainer.setDocumentName(this, fileName);
    }

}
