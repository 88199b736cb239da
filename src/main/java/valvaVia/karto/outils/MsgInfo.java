package valvaVia.karto.outils;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Message modal à l'utilisateur. Le type 3 est une erreur, les autres une information ;
 * un bouton OK le ferme.
 */
public class MsgInfo {

    public MsgInfo(Frame parent, int type, int buttons, String text) {
        JOptionPane.showMessageDialog(parent, text, type == 3 ? "Erreur" : "Information",
                type == 3 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }
}
