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
  private final JList<String> jList1 = new JList<> ();

  public Gui (Controller controller)
    {
    super ("galribex");
    this.controller = controller;
    setDefaultCloseOperation (EXIT_ON_CLOSE);
    java.util.Vector<String> bezeichnungen = new java.util.Vector<> ();
    for (DataboxZeile zeile : controller.getData ().getTabelle (Data.VORLAGEN, 0).getZeilen ())
      bezeichnungen.add (zeile.get (0));
    jList1.setListData (bezeichnungen);
    jList1.setCellRenderer (SchriftAuswahl.listenRenderer ());
    JButton jButton1 = new JButton (controller.s ("aendern"));
    jButton1.addActionListener (evt -> vorlageAendern ());
    JPanel knoepfe = new JPanel ();
    knoepfe.add (jButton1);
    getContentPane ().add (new JScrollPane (jList1), BorderLayout.CENTER);
    getContentPane ().add (knoepfe, BorderLayout.SOUTH);
    setSize (400, 300);
    setLocationRelativeTo (null);
    }

  /** Öffnet die gewählte Vorlage im Änderungsdialog; ohne Auswahl geschieht nichts. */
  private void vorlageAendern ()
    {
    String bezeichnung = jList1.getSelectedValue ();
    if (bezeichnung != null)
      new PanelVorlagen_Edit (controller, bezeichnung).setVisible (true);
    }
  }
