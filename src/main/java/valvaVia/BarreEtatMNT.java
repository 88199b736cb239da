/*
 * Shows a status bar under the terrain view with four labels: cursor pixel position, terrain
 * coordinates, altitude under the cursor, and a free message area that takes the remaining width.
 * The bar registers itself as mouse-motion listener on the viewer of whichever DocumentMNT is
 * selected, and documentSelected moves that registration when the selection changes. Each mouse
 * move re-reads the container's current document, so the labels always describe the current
 * document's grid.
 */
package valvaVia;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class BarreEtatMNT extends JPanel implements SelectDocumentListener, MouseMotionListener {

    JLabel labelespfin;
    protected DocumentMNTContainer documentMNTContainer;
    /**
     * Viewer the bar is currently listening to; documentSelected detaches from it before attaching
     * to the next one.
     */
    protected JPanel currentpanel;
    JLabel labelc;
    JLabel labelcoordTerrain;
    JLabel labelCurrentAltitude;
    Border border;
    /**
     * Prints at most one decimal and drops a zero fraction, so 1250.0 shows as "1250" and 1250.46
     * as "1250.5".
     */
    DecimalFormat format = new DecimalFormat("#.#");

    BarreEtatMNT(DocumentMNTContainer documentMNTContainer) {
	this.documentMNTContainer = documentMNTContainer;
	currentpanel = null;
	// Runs before the labels exist; this is possible because documentSelected only touches
	// currentpanel and listeners.
	if (this.documentMNTContainer != null)
	    documentSelected(this.documentMNTContainer.getCurrentDocumentMNT());
	setBorder(new EmptyBorder(2, 0, 0, 0));
	GridBagLayout layoutBorderFill = new GridBagLayout();
	setLayout(layoutBorderFill);
	GridBagConstraints contrainteBorderFill = new GridBagConstraints();

	// Emplacement des composants
	border = new ReliefBorder(2);
	labelespfin = new JLabel();
	labelespfin.setBorder(border);

	// A weight of 0 with vertical fill keeps the first three labels at their fixed widths while
	// they span the bar's height.
	contrainteBorderFill.weightx = 0;
	contrainteBorderFill.fill = GridBagConstraints.VERTICAL;
	contrainteBorderFill.insets = new Insets(0,0,0,0);
	// The placeholder text is there only to measure a label height; the widths are then forced to
	// 100, 210 and 70 pixels and the text is cleared.
	labelc = new JLabel("xxxxxx");
	Dimension dim = labelc.getPreferredSize();
	layoutBorderFill.setConstraints(labelc, contrainteBorderFill);
	labelc.setBorder(border);
	labelc.setPreferredSize(new Dimension(100, (int) dim.getHeight()));
	labelc.setText("");
	add(labelc);

	// The 2-pixel left inset stays in the shared constraints, so every label after the first is
	// spaced from its neighbour.
	contrainteBorderFill.insets = new Insets(0, 2,0,0);
	labelcoordTerrain = new JLabel();
	layoutBorderFill.setConstraints(labelcoordTerrain, contrainteBorderFill);
	labelcoordTerrain.setBorder(border);
	labelcoordTerrain.setPreferredSize(new Dimension(210, (int) dim.getHeight()));
	labelcoordTerrain.setText("");
	add(labelcoordTerrain);
	labelCurrentAltitude = new JLabel();	
	labelCurrentAltitude.setBorder(border);
	labelCurrentAltitude.setPreferredSize(new Dimension(70, (int) dim.getHeight()));
	labelCurrentAltitude.setText("");
	layoutBorderFill.setConstraints(labelCurrentAltitude, contrainteBorderFill);
	add(labelCurrentAltitude);

	// L'espace reservee au message lui donne le reste de l'espace
	contrainteBorderFill.weightx = 1.0;
	contrainteBorderFill.fill = GridBagConstraints.BOTH;
	layoutBorderFill.setConstraints(labelespfin,contrainteBorderFill);
	add(labelespfin);

    }

    public void setMessage(String message) {
	labelespfin.setText(message);
    }

    private JLabel createEpace(int largeur, int hauteur) {
	JLabel epace;
	epace = new JLabel();
	epace.setBorder(border);
	epace.setPreferredSize(new Dimension(largeur, hauteur));
	return epace;
    }

    public void documentSelected(Document document) {
	// Detaching first keeps a single viewer feeding the bar; a null document leaves it listening
	// to nothing.
	if (currentpanel != null) currentpanel.removeMouseMotionListener(this);
	if (document == null) {
	    currentpanel = null;
	} else {
	    // The selected document must be a DocumentMNT, or the cast throws.
	    DocumentMNT documentMNT = (DocumentMNT) document;
	    currentpanel = documentMNT.getFloatDataViewer();
	}
	if (currentpanel != null) currentpanel.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e) {

	// Each guard returns without touching the labels, so they keep their previous text.
	if (documentMNTContainer == null) return;
	DocumentMNT documentMNT = documentMNTContainer.getCurrentDocumentMNT();
	if (documentMNT == null) return;
	MNT mnt = documentMNT.getMNT();
	if (mnt == null) return;

	Point point = new Point();
	double scaleX = documentMNT.getFloatDataViewer().getScaleX();
	double scaleY = documentMNT.getFloatDataViewer().getScaleY();
	// Dividing by the viewer scale turns canvas pixels into grid cells; with scaleX 2 and e.getX()
	// 50, x is 25.
	point.x = (int) (e.getX()/scaleX);
	point.y = (int) (e.getY()/scaleY);
	labelc.setText(
	    " x="
		+ point.x
		+ "  "
		+ "y="
		+ point.y);
	// Column 25 with pasX 10 and X1 1000 gives X=1250; Y counts down from Y2 because rows grow
	// downward on screen.
	labelcoordTerrain.setText(
	    " X="
		+ format.format(point.x * mnt.getPasX() + mnt.getX1())
		+ "  "
		+ "Y="
		+ format.format(mnt.getY2() - point.y * mnt.getPasY())
	);
	
	
	FloatDataViewer fdv = documentMNT.getFloatDataViewer();
	FloatData fd = documentMNT.getFloatData();
	
	if ( (fd==null)||(fdv==null)) return;

	// The altitude lookup uses the viewer's own canvas-to-object conversion rather than the scale
	// division above.
	int mx = (int)fdv.canvas2ObjX(e.getX());
	int my = (int)fdv.canvas2ObjY(e.getY());
	
	
	// Outside the grid, on either side, the altitude label is emptied.
	if ( (mx>=0)&&(my>=0)&&(mx<fd.getXMax())&&(my<fd.getYMax())) {
	    // Grid rows are stored bottom-up, so screen row my maps to ymax-my-1; with ymax 100, my 0
	    // reads row 99.
	    float value = fd.getValueData(mx,fd.getYMax()-my-1);
	    labelCurrentAltitude.setText(""+format.format(value)+"m");
	}
	else labelCurrentAltitude.setText("");

    }

    public void mouseDragged(MouseEvent e) {
	// Dragging updates the labels exactly as a plain move does.
	mouseMoved(e);
    }

    JPanel separator() {

	JPanel panel = new JPanel() ;
	panel.setBorder(new EmptyBorder(0, 0, 0, 0));
	panel.setPreferredSize(
	    new Dimension(2,1));
	return panel;
    }
}
