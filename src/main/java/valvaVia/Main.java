/*
 * Program entry: initialises resources, builds the main window at 800 by 600 and centres it,
 * prints the licence notice to the console, and only then shows the window.
 */
package valvaVia;

import java.io.IOException;

class Main {

  Main() {
  }

  public static void main(String[] args) throws IOException {

    ResourceManager.init();
    
    MainWindowSDI w = new MainWindowSDI();

    w.setSize(800, 600);
    Util.centrer(w);

    System.out.println("");
    System.out.println("ValvaVia V2.1.0, Copyright (C) 2004 DUPUIS Martin ");
    System.out.println("ValvaVia est livre absolument SANS AUCUNE GARANTIE ;");
    System.out.println("ValvaVia est un logiciel libre, et vous avez le droit de le redistribuer dans certaines conditions ;");
    System.out.println("pour plus de detail, consultez le texte de licence dans le fichier Licence.txt");
    System.out.println("");

    w.show();
    
  }
}
