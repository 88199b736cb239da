package valvaVia;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * JLayeredPane dont la taille préférée couvre ses calques, pour défiler dans un JScrollPane.
 */
class JLayeredPane2 extends JLayeredPane {

    public Dimension getPreferredSize() {
        Dimension d = new Dimension(0, 0);
        for (Component c : getComponents()) {
            d.width = Math.max(d.width, c.getX() + c.getWidth());
            d.height = Math.max(d.height, c.getY() + c.getHeight());
        }
        return d;
    }
}
