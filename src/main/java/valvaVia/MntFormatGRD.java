/*
 * Reads and writes an elevation grid as an ASCII text file: a header of key-value lines, then one
 * line of space-separated values per grid row, top row first. Export builds the whole file in a
 * StringBuffer and writes it at once. Import parses the header until the first line that is not
 * exactly two tokens, checks it and creates the MNT. It then treats that line and all later ones
 * as data rows, turning NODATA values into 0.
 */
package valvaVia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class MntFormatGRD implements MntFormat {

  public String getExtension () {
    return "grd";
  }
  
  public String getDescription () {
    return "MNT Ascii pour MapInfo";
  }
  
  public int support () {
    return 3;
  }
  
  public void exportMNT (MNT mnt, String fileName)
  throws IOException {
    int ncols = mnt.getXMax();
    int nrows = mnt.getYMax();
    float xllcorner = mnt.getX1();
    float yllcorner = mnt.getY1();
    // Only the X step is written, so an imported grid gets the same step on both axes.
    float cellsize = mnt.getPasX();
    int ix, jy;
    float value;
    StringBuffer sb;
    String EOL = System.getProperty ("line.separator");
    BufferedWriter exportStream;
    
    // Capacity estimate: about five characters per value, one per row end, and 80 for the header.
    sb = new StringBuffer (ncols*nrows*5+nrows+80);
    exportStream = new BufferedWriter (new FileWriter(fileName));
    
    sb.append ("ncols ").append(ncols).append (EOL);
    sb.append ("nrows ").append(nrows).append (EOL);
    sb.append ("xllcorner ").append (xllcorner).append (EOL);
    sb.append ("yllcorner ").append (yllcorner).append (EOL);
    sb.append ("cellsize ").append (cellsize).append (EOL);
    // Zero is declared as NODATA and import maps NODATA back to 0, so zero cells round-trip as 0.
    sb.append ("NODATA_value ").append ("0").append (EOL);
    
    // MIN MAX dans l'entête
    sb.append ("MIN ").append (mnt.getAltitudeMin()).append (EOL);
    sb.append ("MAX ").append (mnt.getAltitudeMax()).append (EOL);

    // Rows are written from the top down to the bottom one, the order import reads them back.
    for (jy = nrows-1; jy >= 0; jy--) {
      for (ix = 0; ix < ncols; ix++) {
        value = mnt.getValueData(ix, jy);

        sb.append (" ").append(value);
      }
      sb.append (EOL);
    }
    exportStream.write (sb.toString());
    exportStream.close();
  }
  
  public MNT importMNT (String fileName)
  throws IOException {
    FileInputStream importFile = new FileInputStream (fileName);
    BufferedReader importStream = 
      new BufferedReader (new InputStreamReader(importFile));
    try {
      MNT mnt;
      int i, j;
      float noDataValue = 0;
      String nextLine;
    
      // Valeurs lues
      int ncols, nrows;
      float xllcorner, yllcorner, cellsize, cellsize_y;
    
      // Valeurs par défaut
      ncols=0;
      nrows=0;
      cellsize=0;
      cellsize_y=0;
      xllcorner=Float.NaN;
      yllcorner=Float.NaN;
    
      // Lecture de l'entête
      StringTokenizer ligne;
      // A line with exactly two tokens, such as 'ncols 3', is a header entry. The first line with
      // any other token count ends the header and stays in nextLine as the first data row.
      for (nextLine = importStream.readLine(); nextLine != null;) {
        String key, value;

        ligne = new StringTokenizer (nextLine," ");
      
        if (ligne.countTokens()==2) {
          key=ligne.nextToken();
          value=ligne.nextToken();
        }
        else
          break;
        
        if (key.equals("ncols"))
          ncols = Integer.parseInt (value);
        else if (key.equals("nrows"))
          nrows = Integer.parseInt (value);
        else if (key.equals("xllcorner"))
          xllcorner = Float.parseFloat (value);
        else if (key.equals("yllcorner"))
          yllcorner = Float.parseFloat (value);
        else if (key.equals("cellsize"))
          cellsize_y = cellsize = Float.parseFloat (value);
        else if (key.equals("NODATA_value"))
          noDataValue = Float.parseFloat (value);
        else if (key.equals("MIN")) {}  // Non géré
        else if (key.equals("MAX")) {}
        else
          System.out.println ("Erreur sur le fichier "+fileName+" ent\u00eate '"+nextLine+"' incorrecte, variable '"+key+"' inconnue");
      
        // At end of file nextLine is null, so no data rows are read.
        if ((nextLine=importStream.readLine())==null)
          break;
      }
    
      // Vérifie tous les champs d'entêtes
      if ((ncols==0)||(nrows==0)||Float.isNaN(xllcorner)||Float.isNaN(yllcorner)||
          (cellsize==0)) {
        System.out.println ("Erreur sur le fichier "+fileName+" ent\u00eate incompl\u00e8te, une ou plusieurs valeurs nulles");
  System.out.println ("ncols "+ncols+"\nnrows "+nrows+"\nxllcorner "+xllcorner+"\nyllcorner "+yllcorner+"\ncellsize "+cellsize);
        return null;
      }
    
      // Crée le MNT
      mnt = new MNT (ncols, nrows, xllcorner, yllcorner, cellsize, cellsize_y);

      i=0;
      j=0;
      // Data rows start at the top row and go down one row per line.
      while (nextLine != null) {
        ligne = new StringTokenizer (nextLine," ");
        while (ligne.hasMoreTokens()) {
          String token = ligne.nextToken();
          // Extra columns are logged and, like extra rows, dropped.
          if (i>=ncols)
            System.out.println ("Erreur sur le fichier "+fileName+" nombre de colonnes lue "+i+" sup\u00e9rieur a attendu en ligne "+j+" valeur="+token);
          
          // A non-numeric token throws NumberFormatException, which leaves the method; the finally
          // block still closes the reader.
          float value = Float.parseFloat (token);
          // Remplace la valeur NODATA par 0
          if (value==noDataValue)
            value=0;
          // Rows are flipped: with nrows 4, data line j=0 fills y=3 and j=3 fills y=0, since MNT
          // keeps y=0 as the bottom row.
          if (i<ncols && j<nrows) mnt.setValueData (i, nrows-1-j, value);
          i++;
        }
        i=0;
        j++;

        nextLine = importStream.readLine();
      }
    
      return mnt;
    } finally {
      importStream.close();
    }
  }
  
  public String toString () {
    return "Format "+getExtension ();
  }
}
