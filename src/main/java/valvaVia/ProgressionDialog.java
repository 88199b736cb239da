package valvaVia;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Fenêtre de suivi de l'interpolation : elle montre ses lignes de progression, et son bouton
 * l'arrête.
 */
class ProgressionDialog extends JDialog {

    protected JTextArea texte = new JTextArea(8, 50);

    ProgressionDialog(Frame parent, final LignesDeNiveaux lignes) {
        super(parent, ResourceManager.get("interpolate"), false);
        texte.setEditable(false);
        JButton arret = new JButton(ResourceManager.get("stop"));
        arret.addActionListener(e -> lignes.stopInterpolation());
        getContentPane().add(new JScrollPane(texte), BorderLayout.CENTER);
        getContentPane().add(arret, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** ajoute une ligne de progression ; peut être appelé hors du fil de l'interface */
    public void setText(final String s) {
        SwingUtilities.invokeLater(() -> texte.append(s + "\n"));
    }
}
