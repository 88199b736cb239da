/*
 * Writes an elevation grid as a binary Leveller terrain file through LittleEndianOutputStream. The
 * file starts with a 'trrn' tag and a version byte, then sections that each give a name-length
 * byte, the name, an int payload size and the payload. The user picks version 4 or 5 in a dialog;
 * only version 5 adds the X and Y grid steps. Import returns null.
 */
package valvaVia;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class MntFormatLeveller implements MntFormat {

  public String getExtension () {
    return "ter";
  }
  
  public String getDescription () {
    return "Leveller";
  }
  
  public int support () {
    return 1;
  }
  
  public void exportMNT (MNT mnt, String fileName)
  throws IOException {
    Object[] options = {"Version 4", "Version 5" };
    // The first button returns 0 and gives version 4; the second button, or closing the dialog,
    // gives version 5.
    int version = JOptionPane.showOptionDialog (null, "Quel version de TER pr\u00e9f\u00e9rez-vous ?\n(La verion 4 perd les pas en X et Y)", "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    if (version==0)
      version=4;
    else
      version=5;
    
    FileOutputStream f = new FileOutputStream (fileName);
    LittleEndianOutputStream es = new LittleEndianOutputStream (f);

    // Entête
    es.writeBytes ("trrn");
    if (version==5)
      es.writeByte (5);
    else
      es.writeByte (4);
      
    // Section largeur
    es.writeByte (4);
    es.writeBytes ("hf_w");
    es.writeInt (4);
    es.writeInt (mnt.getXMax());
    
    // Section hauteur
    es.writeByte (4);
    es.writeBytes ("hf_b");
    es.writeInt (4);
    es.writeInt (mnt.getYMax());
    
    // Section pas
    if (version==5) {
      es.writeByte (9);
      es.writeBytes ("grid_spcX");
      es.writeInt (4);
      es.writeFloat (mnt.getPasX());
      
      es.writeByte (9);
      es.writeBytes ("grid_spcZ");
      es.writeInt (4);
      es.writeFloat (mnt.getPasY());
    }
    
    // Section données
    es.writeByte (7);
    es.writeBytes ("hf_data");
    es.writeInt (mnt.getXMax()*mnt.getYMax()*4);
    
    for (int j = 0; j < mnt.getYMax(); j++)
      for(int i = 0; i < mnt.getXMax(); i++)
        es.writeInt((int) (mnt.getValueData(i, j)*65536));
    es.close();
  }
  
  public MNT importMNT (String fileName)
  throws IOException {
    // Pas encore géré
    return null;
  }
  
  public String toString () {
    return "Format "+getExtension ();
  }
}
