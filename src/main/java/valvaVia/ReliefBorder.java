package valvaVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bordure en creux de l'épaisseur donnée.
 */
class ReliefBorder extends AbstractBorder {

    protected int epaisseur;

    ReliefBorder(int epaisseur) {
        this.epaisseur = epaisseur;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color fond = c.getBackground();
        for (int i = 0; i < epaisseur; i++) {
            // ombre en haut à gauche, lumière en bas à droite
            g.setColor(fond.darker());
            g.drawLine(x + i, y + i, x + width - i - 1, y + i);
            g.drawLine(x + i, y + i, x + i, y + height - i - 1);
            g.setColor(fond.brighter());
            g.drawLine(x + i, y + height - i - 1, x + width - i - 1, y + height - i - 1);
            g.drawLine(x + width - i - 1, y + i, x + width - i - 1, y + height - i - 1);
        }
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(epaisseur, epaisseur, epaisseur, epaisseur);
    }
}
