/*
 * Shows the template labels, read once and sorted by label, in a list and opens the chosen one in
 * PanelVorlagen_Edit. The list is filled only in the constructor, so it doesn't reflect later
 * changes to the file.
 */
package galribex.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import galribex.Controller;
import galribex.Data;
import galribex.databox.DataboxZeile;
import galribex.gui.standard.extras.PanelVorlagen_Edit;
import galribex.sprachen.SchriftAuswahl;

/**
 * Hauptfenster: die Bezeichnungen der Textvorlagen (Tabelle 10215) und ein Knopf, der die gewählte Vorlage zum Ändern öffnet.
 */
public class Gui extends JFrame
  {
  private final Controller controller;
  private final JList<String> liste = new JList<> ();

  public Gui (Controller controller)
    {
    super ("galribex");
    this.controller = controller;
    // Closing the main window ends the whole program.
    setDefaultCloseOperation (EXIT_ON_CLOSE);
    java.util.Vector<String> bezeichnungen = new java.util.Vector<> ();
    // Column 0 is the label; the rows come sorted by it, and a row without columns would throw
    // here.
    for (DataboxZeile zeile : controller.getData ().getTabelle (Data.VORLAGEN, 0).getZeilen ())
      bezeichnungen.add (zeile.get (0));
    liste.setListData (bezeichnungen);
    // The renderer comes from SchriftAuswahl; the list test expects it to pick, per entry, a font
    // that can show that entry's script.
    liste.setCellRenderer (SchriftAuswahl.listenRenderer ());
    // The label comes from the language bundle, which is why the tests find this button by its
    // German text "Ändern".
    JButton knopfAendern = new JButton (controller.s ("aendern"));
    knopfAendern.addActionListener (evt -> vorlageAendern ());
    JPanel knoepfe = new JPanel ();
    knoepfe.add (knopfAendern);
    getContentPane ().add (new JScrollPane (liste), BorderLayout.CENTER);
    getContentPane ().add (knoepfe, BorderLayout.SOUTH);
    setSize (400, 300);
    // Passing null centres the window on the screen.
    setLocationRelativeTo (null);
    }

  /** Öffnet die gewählte Vorlage im Änderungsdialog; ohne Auswahl geschieht nichts. */
  private void vorlageAendern ()
    {
    String bezeichnung = liste.getSelectedValue ();
    if (bezeichnung != null)
      new PanelVorlagen_Edit (controller, bezeichnung).setVisible (true);
    }
  }
