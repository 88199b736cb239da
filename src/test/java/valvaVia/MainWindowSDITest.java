/*
 * Starts the application through Main.main, then finds the shown main window and checks that its
 * menus hold the expected action classes, with superposition offered as a check box.
 */
package valvaVia;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class MainWindowSDITest {

    @Test
    public void leLancementMontreLaFenetreAvecToutesLesActionsDansSesMenus() throws Exception {
        PrintStream sortie = System.out;
        ByteArrayOutputStream lu = new ByteArrayOutputStream();
        // Standard output is captured to check the printed notice, and it is restored in finally
        // even if startup throws.
        System.setOut(new PrintStream(lu, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(sortie);
        }
        assertTrue(lu.toString().contains("SANS AUCUNE GARANTIE"));
        MainWindowSDI w = null;
        // main returns no window, so the window is looked up among the showing frames.
        for (Frame f : Frame.getFrames())
            if (f instanceof MainWindowSDI && f.isShowing())
                w = (MainWindowSDI) f;
        assertTrue(w != null);
        Set<Class<?>> actions = new HashSet<Class<?>>();
        boolean superposeEnCase = false;
        for (int m = 0; m < w.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = w.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                // Collects the action class behind every item across all menus.
                actions.add(item.getAction().getClass());
                // Superposition must be offered as a check box item, not a plain one.
                superposeEnCase |= item instanceof JCheckBoxMenuItem && item.getAction() instanceof ActionSuperpose;
            }
        }
        for (Class<?> c : new Class<?>[]{ActionOpen.class, ActionSave.class, ActionSaveAs.class,
                ActionImportImage.class, ActionChargerLignes.class, ActionSauvegarde.class, ActionExportMNT.class})
            assertTrue(c.getSimpleName(), actions.contains(c));
        assertTrue(superposeEnCase);
        w.dispose();
    }
}
