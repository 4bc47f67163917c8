/*
 * Shows a modal dialog for editing the text of one template, found by its designation in column 0
 * of the Data.VORLAGEN table. The constructor builds the widgets, sets localized captions and then
 * copies the matching row into the form: column 0 goes into the read-only field and column 1 into
 * the text area. Save looks the row up again, writes only the text back through the data layer and
 * hides the dialog. The reset button replaces the edited text with the initial template of the
 * same designation, and cancel hides the dialog without writing anything.
 */
package galribex.gui.standard.extras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

import galribex.Controller;
import galribex.Data;
import galribex.databox.DataboxZeile;
import galribex.tmUtils.TmDialog;
import galribex.tmUtils.TmListenersInterface;
import galribex.tmUtils.TmString;
import galribex.tmUtils.TmTextEdit;

public class PanelVorlagen_Edit extends javax.swing.JDialog implements TmListenersInterface
  {
  private Controller controller;
  private String vorlagenbez;
  /**
   * Stays false for the whole constructor and becomes true only after setObjToGui has filled the
   * form; isFormInitialisiert reports this value.
   */
  private boolean istFormInitialisiert = false;

  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JButton jButton3;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTextArea jTextArea1;
  private javax.swing.JTextField jTextField1;

  public PanelVorlagen_Edit (Controller controller, String vorlagenbez)
    {
    // Makes the dialog modal and owned by the controller's GUI window; controller is dereferenced
    // here, before the field is assigned, so it must not be null.
    super (controller.getGui (), true);
    TmDialog.setDialogMaxHeight (this, 1050);
    initComponents ();
    TmDialog.setDialogPosition (this);
    TmDialog.setEscListener (this);
    // The fields are assigned after initComponents but before initLang and setObjToGui, because
    // both of those read controller and setObjToGui also reads vorlagenbez.
    this.controller = controller;
    this.vorlagenbez = vorlagenbez;
    initLang ();
    setObjToGui ();
    istFormInitialisiert = true;
    }

  private void initLang ()
    {
    jButton1.setText (controller.s ("speichern"));
    jButton2.setText (controller.s ("abbrechen"));
    jButton3.setToolTipText (controller.s ("initialwert"));
    setTitle (controller.s ("aendern"));
    jLabel1.setText (controller.s ("bezeichnung"));
    jLabel2.setText (controller.s ("textvorlage"));
    // The designation is shown but can't be edited, which matches save writing only column 1, so
    // the lookup key of the row is kept.
    TmTextEdit.setEnabled (jTextField1, false);
    }

  private void setObjToGui ()
    {
    // Searches column 0 of the table for a value equal to vorlagenbez and gets null when no row
    // matches.
    DataboxZeile zeile = controller.getData ().getTabelle (Data.VORLAGEN, 0).suchen (0, vorlagenbez);
    if (zeile == null)
      {
      // With no row, an error is shown and the dialog is hidden; the constructor still goes on and
      // sets istFormInitialisiert to true.
      controller.showUnerwartetenFehler ();
      setVisible (false);
      return;
      }
    jTextField1.setText (zeile.get (0));
    jTextArea1.setText (zeile.get (1));
    // Moves the caret back to the start after setText, so the scroll pane shows the first lines of
    // a long text.
    jTextArea1.setCaretPosition (0);
    }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents ()
    {

    jLabel1 = new javax.swing.JLabel ();
    jLabel2 = new javax.swing.JLabel ();
    jTextField1 = new javax.swing.JTextField ();
    jScrollPane1 = new javax.swing.JScrollPane ();
    jTextArea1 = new javax.swing.JTextArea ();
    jButton2 = new javax.swing.JButton ();
    jButton1 = new javax.swing.JButton ();
    jButton3 = new javax.swing.JButton ();

    // Closing with the window button disposes the dialog, while the buttons only call
    // setVisible(false).
    setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    // These captions and the "##" button texts are placeholders; initLang overwrites them with
    // localized strings.
    jLabel1.setText ("Bezeichnung:");

    jLabel2.setText ("Text:");

    jTextField1.setText ("jTextField1");

    jTextArea1.setColumns (20);
    jTextArea1.setFont (javax.swing.UIManager.getFont ("TextField.font"));
    jTextArea1.setRows (5);
    jScrollPane1.setViewportView (jTextArea1);

    // Icons load from the classpath root, so each image file must be present there for
    // construction to succeed.
    jButton2.setIcon (new javax.swing.ImageIcon (getClass ().getResource ("/cancel_24.png"))); // NOI18N
    jButton2.setText ("##Abbrechen");
    jButton2.addActionListener (new java.awt.event.ActionListener ()
    {
      public void actionPerformed (java.awt.event.ActionEvent evt)
        {
        jButton2ActionPerformed (evt);
        }
    });

    jButton1.setIcon (new javax.swing.ImageIcon (getClass ().getResource ("/save 24-24.png"))); // NOI18N
    jButton1.setText ("##Speichern");
    jButton1.addActionListener (new java.awt.event.ActionListener ()
    {
      public void actionPerformed (java.awt.event.ActionEvent evt)
        {
        jButton1ActionPerformed (evt);
        }
    });

    jButton3.setIcon (new javax.swing.ImageIcon (getClass ().getResource ("/delete_24-24.png"))); // NOI18N
    jButton3.addActionListener (new java.awt.event.ActionListener ()
    {
      public void actionPerformed (java.awt.event.ActionEvent evt)
        {
        jButton3ActionPerformed (evt);
        }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout (getContentPane ());
    getContentPane ().setLayout (layout);
    // Horizontally, the labels sit right-aligned in one column and the fields fill a second one.
    // Below them the reset button keeps a fixed width of 33, and a stretchable gap pushes save and
    // cancel to the right edge.
    layout.setHorizontalGroup (
            layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup (layout.createSequentialGroup ()
                       .addContainerGap ()
                       .addGroup (layout.createParallelGroup (javax.swing.GroupLayout.Alignment.TRAILING)
                                  .addComponent (jLabel2)
                                  .addComponent (jLabel1))
                       .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                       .addGroup (layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                                  .addGroup (layout.createSequentialGroup ()
                                             .addComponent (jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                                             .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED, 135, Short.MAX_VALUE)
                                             .addComponent (jButton1)
                                             .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                             .addComponent (jButton2))
                                  .addComponent (jTextField1)
                                  .addComponent (jScrollPane1))
                       .addContainerGap ())
            );
    // Vertically, only the scroll pane grows with the dialog (preferred height 203, unbounded
    // maximum), while the label/field row and the button row keep their preferred heights.
    layout.setVerticalGroup (
            layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup (layout.createSequentialGroup ()
                       .addContainerGap ()
                       .addGroup (layout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
                                  .addComponent (jLabel1)
                                  .addComponent (jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                       .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup (layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                                  .addGroup (layout.createSequentialGroup ()
                                             .addComponent (jLabel2)
                                             .addGap (0, 0, Short.MAX_VALUE))
                                  .addComponent (jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE))
                       .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup (layout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
                                  .addComponent (jButton1)
                                  .addComponent (jButton2)
                                  .addComponent (jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE))
                       .addContainerGap ())
            );

    pack ();
    }// </editor-fold>//GEN-END:initComponents

  private void jButton2ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
    // Cancel hides the dialog without touching the table, so edits in the text area are dropped.
    setVisible (false);
    }//GEN-LAST:event_jButton2ActionPerformed

  private void jButton1ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
    save ();
    }//GEN-LAST:event_jButton1ActionPerformed

  private void jButton3ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
    {//GEN-HEADEREND:event_jButton3ActionPerformed
    // Takes the first initial template whose getString1 equals vorlagenbez and puts its getString2
    // into the text area. If none matches, the text stays as it is. Nothing is stored until save
    // runs.
    for (TmString iter : controller.getData ().getDataVorlagen ().getInitialVorlagen ())
      if (iter.getString1 ().equals (vorlagenbez))
        {
        jTextArea1.setText (iter.getString2 ());
        break;
        }
    }//GEN-LAST:event_jButton3ActionPerformed

  @Override
  public boolean isFormInitialisiert ()
    {
    // Returns false while the constructor is still filling the form and true afterwards.
    return istFormInitialisiert;
    }

  @Override
  public void feldeGeaendert (int actNo)
    {
    }

  /**
   * Looks the row up again and overwrites only column 1 with the edited text, then writes the row
   * to table 10215 and hides the dialog. Without the row it shows the error and hides the dialog.
   */
  private void save ()
    {
    // The row is fetched again by the same key rather than reusing the one loaded in setObjToGui,
    // so a row that has disappeared since then leads to the error path.
    DataboxZeile zeile = controller.getData ().getTabelle (Data.VORLAGEN, 0).suchen (0, vorlagenbez);
    if (zeile == null)
      {
      controller.showUnerwartetenFehler ();
      setVisible (false);
      return;
      }
    // Column 0 is left as it is, so the row keeps the designation it was found by; the whole row
    // is then passed to updateTabelle.
    zeile.set (1, jTextArea1.getText ());
    controller.getData ().updateTabelle (Data.VORLAGEN, zeile);
    setVisible (false);
    }
  }
