/*
 * Main frame that acts as both map container and MNT container: each document sits in its own
 * JScrollPane tab, and the kind of the selected tab's view decides which document is current. Each
 * tab change runs ongletChoisi, which notifies both listener lists, passing null to the one whose
 * kind is not shown, and puts the matching status bar at the bottom. The listener vectors are
 * field initialisers, so they exist before the constructor builds the actions, which register
 * themselves through DocumentAction and DocumentMNTAction.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Fenêtre principale : les documents ouverts dans des onglets, l'onglet choisi étant le
 * document courant, les menus des actions, et en bas la barre d'état du document courant.
 */
class MainWindowSDI extends JFrame implements DocumentKartoContainer, DocumentMNTContainer {

    protected JTabbedPane onglets = new JTabbedPane();
    /**
     * Two separate lists: map listeners and MNT listeners are notified independently.
     */
    protected Vector<SelectDocumentListener> ecouteursKarto = new Vector<SelectDocumentListener>();
    protected Vector<SelectDocumentListener> ecouteursMNT = new Vector<SelectDocumentListener>();
    protected BarreEtat barreEtat;
    protected BarreEtatMNT barreEtatMNT;
    /** outil altitude, attaché à la carte courante */
    protected ToolAltitude outilAltitude = new ToolAltitude(this);

    MainWindowSDI() {
        super(ResourceManager.get("title"));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().add(onglets, BorderLayout.CENTER);
        barreEtat = new BarreEtat(this);
        barreEtatMNT = new BarreEtatMNT(this);
        // The status bars are registered before any action, so they are notified first.
        addSelectDocumentKartoListener(barreEtat);
        addSelectDocumentMNTListener(barreEtatMNT);
        // When no map is current doc is null; the cast lets null through and attach receives null.
        addSelectDocumentKartoListener(doc -> outilAltitude.attach((DocumentKarto) doc));

        ActionImportImage importImage = new ActionImportImage(this, this);
        ActionSave save = new ActionSave(this, this);
        JMenu fichier = new JMenu(ResourceManager.get("file"));
        fichier.add(new ActionOpen(this, this, this, importImage));
        fichier.add(save);
        fichier.add(new ActionSaveAs(this, this, save));
        fichier.add(new ActionExportMNT(this, this));
        JMenu carte = new JMenu(ResourceManager.get("map"));
        carte.add(importImage);
        carte.add(new ActionChargerLignes(this, this));
        carte.add(new ActionSauvegarde(this, this));
        carte.add(new ActionCalibrer(this, this));
        carte.add(new ActionInterpoler(this, this, this));
        JMenu mnt = new JMenu(ResourceManager.get("mnt"));
        mnt.add(new JCheckBoxMenuItem(new ActionSuperpose(this, this)));
        JMenuBar barre = new JMenuBar();
        barre.add(fichier);
        barre.add(carte);
        barre.add(mnt);
        setJMenuBar(barre);

        onglets.addChangeListener(e -> ongletChoisi());
        // First call with no tab: both kinds are announced as null and the map status bar is
        // shown.
        ongletChoisi();
    }

    /** annonce le document de l'onglet choisi et met en bas la barre d'état qui lui va */
    protected void ongletChoisi() {
        DocumentKarto carte = getCurrentDocumentKarto();
        DocumentMNT mnt = getCurrentDocumentMNT();
        // selected() on a document calls back the matching notify method with that document.
        if (carte != null)
            carte.selected();
        else
            notifySelectDocumentKartoListener(null);
        if (mnt != null)
            mnt.selected();
        else
            notifySelectDocumentMNTListener(null);
        // Both bars are removed first; removing the one not present has no effect.
        getContentPane().remove(barreEtat);
        getContentPane().remove(barreEtatMNT);
        getContentPane().add(mnt != null ? barreEtatMNT : barreEtat, BorderLayout.SOUTH);
        getContentPane().revalidate();
        repaint();
    }

    /** @return le document de l'onglet choisi, ou null */
    protected Component documentCourant() {
        // Every tab holds a JScrollPane because ajouter wraps each document in one; with no tab
        // selected the result is null.
        JScrollPane onglet = (JScrollPane) onglets.getSelectedComponent();
        return onglet == null ? null : onglet.getViewport().getView();
    }

    public DocumentKarto getCurrentDocumentKarto() {
        Component doc = documentCourant();
        return doc instanceof DocumentKarto ? (DocumentKarto) doc : null;
    }

    public DocumentMNT getCurrentDocumentMNT() {
        Component doc = documentCourant();
        return doc instanceof DocumentMNT ? (DocumentMNT) doc : null;
    }

    public void addSelectDocumentKartoListener(SelectDocumentListener l) {
        ecouteursKarto.add(l);
    }

    public void addSelectDocumentMNTListener(SelectDocumentListener l) {
        ecouteursMNT.add(l);
    }

    public void notifySelectDocumentKartoListener(DocumentKarto doc) {
        // Iterating over a copy lets a listener register another listener during notification
        // without breaking the loop.
        for (SelectDocumentListener l : new Vector<SelectDocumentListener>(ecouteursKarto))
            l.documentSelected(doc);
    }

    public void notifySelectDocumentMNTListener(DocumentMNT doc) {
        for (SelectDocumentListener l : new Vector<SelectDocumentListener>(ecouteursMNT))
            l.documentSelected(doc);
    }

    public void addDocumentKarto(DocumentKarto doc, String nom) {
        ajouter(doc, nom);
    }

    public void addDocumentMNT(DocumentMNT doc, String nom) {
        ajouter(doc, nom);
    }

    /** ajoute un onglet au nom du fichier et le choisit */
    protected void ajouter(Component doc, String nom) {
        // The tab title keeps only the file name, not the folder; selecting the new tab fires the
        // change listener, so ongletChoisi announces the new document.
        onglets.addTab(new File(nom).getName(), new JScrollPane(doc));
        onglets.setSelectedIndex(onglets.getTabCount() - 1);
    }

    public void setDocumentName(DocumentKarto doc, String nom) {
        nommer(doc, nom);
    }

    public void setDocumentName(DocumentMNT doc, String nom) {
        nommer(doc, nom);
    }

    /** donne à l'onglet du document le nom du fichier */
    protected void nommer(Component doc, String nom) {
        // Renames each tab showing doc; a document not yet in a tab is left unchanged.
        for (int i = 0; i < onglets.getTabCount(); i++)
            if (((JScrollPane) onglets.getComponentAt(i)).getViewport().getView() == doc)
                onglets.setTitleAt(i, new File(nom).getName());
    }
}
