/*
 * Status bar for the map window that follows the mouse over the current map document. For each
 * move or drag it shows the image pixel under the cursor, its terrain coordinates when the
 * document is calibrated, its RGB values with a colour swatch, and the contour-line altitude at
 * that point. documentSelected moves the mouse-motion listener from the previous document's
 * layered pane to the new one, so only the current document feeds the bar. A free-text message
 * area fills the rest of the row.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/*
 * BarreEtat : barre d'état de la fenêtre
 * 
 */


public class BarreEtat extends JPanel implements SelectDocumentListener, MouseMotionListener {

	// Panneau qui contient le pixel en cours
	JLabel labelc;    
	// Panneau qui contient les coordonnées terrain du pixel en cours
	JLabel labelcoordTerrain;
	// Libellé servant à mesurer la taille des panneaux
	JLabel labelx;
	JLabel labely;
	// Panneaux qui contiennent les valeurs RGB
	JLabel labelr, labelg, labelb;
	JLabel labelrgb;
	JLabel labelCurrentAltitude;

	JPanel rightpanel, leftpanel, color, currentColor;

	Border border;
	/**
	 * Shows at most one decimal, e.g. 601234.56 is shown as 601234.6.
	 */
	DecimalFormat format = new DecimalFormat("#.#");
	protected ImageCanvas currentcanvas; 

	protected DocumentKartoContainer documentKartoContainer;
	DocumentKarto docKarto;

	JLabel labelespfin;




	BarreEtat(DocumentKartoContainer documentKartoContainer) {
		this.documentKartoContainer = documentKartoContainer;
		currentcanvas = null;
		// This runs before any label exists, so it only attaches the listener and records the
		// canvas; the labels are filled once mouse events arrive.
		documentSelected(getCurrentDocument());

		this.setBorder(new EmptyBorder(2, 0, 0, 0));


		GridBagLayout gridbag;
		setLayout(gridbag = new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// This label only serves to measure text size: its height is used for every field and its
		// width, divided by 1.5, for the spacer added below.
		labelx = new JLabel("xxxxxx");
		Dimension dim = labelx.getPreferredSize();
		
		labely = new JLabel();
		labelr = new JLabel();
		labelg = new JLabel();
		labelb = new JLabel();
		border  = new ReliefBorder(2);
		labelr.setBorder(border);
		labelg.setBorder(border);
		labelb.setBorder(border);
		labelespfin = new JLabel();
		labelespfin.setBorder(border);
		 
		labelr.setPreferredSize(new Dimension(70, (int)dim.getHeight()));
		labelr.setText(" R=0");
		labelg.setPreferredSize(new Dimension(70, (int)dim.getHeight()));
		labelg.setText(" G=0");
		labelb.setPreferredSize(new Dimension(70, (int)dim.getHeight()));
		labelb.setText(" B=0");

		//panel du pixel
		c.weightx=0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);
		labelc = new JLabel();
		gridbag.setConstraints(labelc, c);
		labelc.setBorder(border);
		labelc.setPreferredSize(new Dimension(150, (int)dim.getHeight()));
		labelc.setText("");
		

		add(labelc);
		c.insets = new Insets(0, 2, 0, 0);
		labelcoordTerrain = new JLabel();
		gridbag.setConstraints(labelcoordTerrain, c);
		labelcoordTerrain.setBorder(border);
		labelcoordTerrain.setPreferredSize(new Dimension(250, (int)dim.getHeight()));
		labelcoordTerrain.setText("");
		add(labelcoordTerrain);
		JLabel l = createEpace((int) (dim.getWidth() / 1.5), (int)dim.getHeight());
		gridbag.setConstraints(l, c);
		add(l);
		JPanel p = create((int)dim.getHeight());
		// The first child of the panel built by create is the inner swatch, whose background shows
		// the colour of the pixel under the cursor.
		color = (JPanel)p.getComponent(0);
		color.setBackground(Color.black);
		gridbag.setConstraints(p, c);
		add(p);
		
		gridbag.setConstraints(labelr, c);
		add(labelr);
		gridbag.setConstraints(labelg, c);
		add(labelg);
		gridbag.setConstraints(labelb, c);
		add(labelb);
		labelCurrentAltitude = new JLabel();
		labelCurrentAltitude.setBorder(border);
		labelCurrentAltitude.setPreferredSize(new Dimension(80, (int)dim.getHeight()));
		labelCurrentAltitude.setText("");
		gridbag.setConstraints(labelCurrentAltitude, c);
		add(labelCurrentAltitude);

		// Only this last field gets a non-zero weight, so the message area takes all spare width
		// while the other fields keep their preferred sizes.
		c.weightx=1.0;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(labelespfin, c);
		add(labelespfin);
}

	public void setMessage(String nom){
		labelespfin.setText(nom);
	}
	/**
	 * The inner panel is shrunk by the border insets so the swatch fits inside the border, e.g. a
	 * size of 16 with insets of 2 on each side gives a 12 by 12 swatch.
	 */
	private JPanel create(int size) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		JPanel panel1 = new JPanel();
		panel.setBorder(border);
		panel.setPreferredSize(new Dimension(size, size));
		Insets is = border.getBorderInsets(panel);
		panel1.setPreferredSize(new Dimension(size - is.left - is.right,
				size - is.top - is.bottom));
		panel.add(panel1);
		return panel;
	}

	private JLabel createEpace(int width, int size){
		JLabel l = new JLabel();
		l.setBorder(border);
		l.setPreferredSize(new Dimension(width, size));
		return l;
	}

	public void documentSelected(Document doc) {
		// The listener is removed from the previous document before it is added to the new one, so
		// a pane is never left feeding the bar twice or after deselection.
		if (docKarto != null) {
			docKarto.layeredPane.removeMouseMotionListener(this);
			docKarto = null;
		}
		if (doc == null) currentcanvas = null; 
		else {
			// Any non-null document passed here must be a DocumentKarto, because of this cast.
			this.docKarto = (DocumentKarto)doc;
			this.currentcanvas = docKarto.getCarteCanvas();
			docKarto.layeredPane.addMouseMotionListener(this);
		}
	}
	public void mouseMoved(MouseEvent evt) {
		DocumentKarto doc = getCurrentDocument();
		if (doc == null) return;
		double scaleX = doc.getCarteCanvas().getScaleX();
		double scaleY = doc.getCarteCanvas().getScaleY();

		// Screen coordinates are divided by the canvas scale and truncated, e.g. x 301 at scale 2
		// gives pixel 150.
		int x = (int) (evt.getX() / scaleX);
		int y = (int) (evt.getY() / scaleY);
		labelc.setText(" x=" + x + "  y=" + y);
		if (doc.isCalibrated()) {
			Point2D.Double coord = doc.getProjection().pixels2Lambert(x,y);
			labelcoordTerrain.setText("X=" + format.format(coord.x) + "  Y=" + format.format(coord.y)); 
		}
		else labelcoordTerrain.setText(ResourceManager.get("noCalib"));
			
		// The canvas is given the raw event coordinates, not the scaled pixel ones.
		int rgb = getCurrentDocument().getCarteCanvas().getRGB(
				evt.getX(), evt.getY());

		// The mask isolates one byte before the shift, e.g. 0x00C08040 gives R=192, G=128, B=64.
		labelr.setText(" R=" + ((rgb & 0x00FF0000) >> 16));
		labelg.setText(" G=" + ((rgb & 0x0000FF00) >> 8));
		labelb.setText(" B=" + (rgb & 0x000000FF));
		color.setBackground(new Color(rgb));
		LignesDeNiveaux lignes = getCurrentDocument().getLignesDeNiveaux();
		FloatDataViewer fc = getCurrentDocument().getFloatDataViewer();
		// With no lines or no viewer, the altitude field keeps whatever text it last showed.
		if ( lignes == null || fc == null ) return;
		int X, Y;
		X = (int) fc.canvas2ObjX(evt.getX());
		Y = (int) fc.canvas2ObjY(evt.getY());
		// Points outside the contour grid leave the altitude field unchanged.
		if ( X < 0 || X >= lignes.getXMax() || Y < 0 || Y >= lignes.getYMax() ) 
			return;
		float z = lignes.getValueData(X, Y);
		// Valeurs spéciales : pas d'altitude connue
		if (z == LignesDeNiveaux.LINE_WITH_NO_ALTITUDE || z == LignesDeNiveaux.EMPTY) {
            labelCurrentAltitude.setText(ResourceManager.get("noAlt"));
        } else {
            labelCurrentAltitude.setText("" + z + "m");
        }


	}
	/**
	 * A drag updates the bar exactly like a move.
	 */
	public void mouseDragged(MouseEvent evt) {
		mouseMoved(evt);
	}

	public void colorSelected(Color c) {
		currentColor.setBackground(c);
	}

	/**
	 * The document is always fetched from the container, so mouseMoved reflects the container's
	 * current choice rather than the docKarto field.
	 */
	public DocumentKarto getCurrentDocument() {
		return documentKartoContainer.getCurrentDocumentKarto();
	}

	JPanel separator() {
		JPanel p = new JPanel();
		p.setBorder(new EmptyBorder(0, 0, 0, 0));
		p.setPreferredSize(new Dimension(2, 1));
		return p;
	}
}
