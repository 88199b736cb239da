package valvaVia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Aide aux tests : lance les actions comme un clic de menu et répond aux fenêtres modales
 * qu'elles ouvrent.
 */
class Dialogues {

    static final long ATTENTE = 30000;

    /** exécute sur le fil de l'interface et rend le résultat */
    static <T> T surEDT(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                ex[0] = e;
            }
        });
        if (ex[0] != null)
            throw ex[0];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    static void surEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** lance l'action sur le fil de l'interface sans attendre sa fin */
    static void lancer(Action a) {
        SwingUtilities.invokeLater(() -> a.actionPerformed(null));
    }

    /** attend que la condition, évaluée sur le fil de l'interface, soit vraie */
    static void attendreQue(Callable<Boolean> condition) throws Exception {
        long fin = System.currentTimeMillis() + ATTENTE;
        while (!surEDT(condition)) {
            if (System.currentTimeMillis() > fin)
                throw new AssertionError("condition jamais vraie");
            Thread.sleep(50);
        }
    }

    /** attend une boîte de dialogue affichée qui contient un composant de ce type */
    static <T extends Component> T attendre(Class<T> type) throws Exception {
        return attendre(type, c -> true);
    }

    /** attend une boîte de dialogue affichée qui contient un composant de ce type qui convient */
    static <T extends Component> T attendre(Class<T> type, Predicate<T> convient) throws Exception {
        long fin = System.currentTimeMillis() + ATTENTE;
        while (System.currentTimeMillis() < fin) {
            T c = surEDT(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        for (T t : tous(w, type))
                            if (convient.test(t))
                                return t;
                return null;
            });
            if (c != null)
                return c;
            Thread.sleep(50);
        }
        throw new AssertionError("aucune fenêtre avec " + type.getSimpleName());
    }

    /** @return les composants de ce type dans c, dans l'ordre de l'arbre */
    static <T> List<T> tous(Container c, Class<T> type) {
        List<T> l = new ArrayList<T>();
        for (Component f : c.getComponents()) {
            if (type.isInstance(f))
                l.add(type.cast(f));
            if (f instanceof Container)
                l.addAll(tous((Container) f, type));
        }
        return l;
    }

    /** choisit ce fichier dans le sélecteur ouvert, avec le filtre de cette extension si elle est donnée */
    static void choisir(File f, String extension) throws Exception {
        JFileChooser chooser = attendre(JFileChooser.class);
        surEDT(() -> {
            for (FileFilter filtre : chooser.getChoosableFileFilters())
                if (filtre instanceof ExampleFileFilter
                        && ((ExampleFileFilter) filtre).getExtensions().nextElement().equals(extension))
                    chooser.setFileFilter(filtre);
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
    }

    /** lit le message de la boîte ouverte, puis la ferme */
    static String message() throws Exception {
        JOptionPane pane = attendre(JOptionPane.class);
        return surEDT(() -> {
            String m = String.valueOf(pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
            return m;
        });
    }

    /** remplit les champs de la boîte ouverte, puis clique le bouton de ce texte (null : le premier) */
    static void repondre(String bouton, String... textes) throws Exception {
        JOptionPane pane = attendre(JOptionPane.class);
        surEDT(() -> {
            List<JTextField> champs = tous(pane, JTextField.class);
            for (int i = 0; i < textes.length; i++)
                champs.get(i).setText(textes[i]);
            for (JButton b : tous(pane, JButton.class))
                if (bouton == null || bouton.equals(b.getText())) {
                    b.doClick();
                    return;
                }
        });
    }

    /** fenêtre principale affichée, comme au lancement */
    static MainWindowSDI fenetre() throws Exception {
        return surEDT(() -> {
            MainWindowSDI w = new MainWindowSDI();
            w.setSize(800, 600);
            w.setVisible(true);
            return w;
        });
    }
}
