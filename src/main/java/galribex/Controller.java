/*
 * Ties together the language setup, the data store and the main window. The constructor must run
 * on the Swing event thread, as Main arranges, and works in a fixed order: it first sets fonts and
 * writing direction for the language code, then loads the text bundle, then opens the data
 * directory, and only then builds the Gui, which reads the data. Every other class then gets its
 * texts through s and its data through getData.
 */
package galribex;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import galribex.gui.Gui;
import galribex.sprachen.RechtsNachLinks;
import galribex.sprachen.SchriftAuswahl;
import galribex.tmUtils.TmLog;

/**
 * Verbindet Sprache, Datenhaltung und Hauptfenster.
 */
public class Controller
  {
  /**
   * Holds the bundle for the chosen language; the no-fallback control never consults the
   * platform's default locale, so a language without its own file falls straight through to the
   * base texte.properties.
   */
  private final ResourceBundle texte;
  private final Data data;
  private final Gui gui;

  public Controller (String sprache, File verzeichnis)
    {
    // Schriften und Schreibrichtung der Sprache, bevor das erste Fenster entsteht.
    SchriftAuswahl.uiAnpassen (sprache);
    SchriftAuswahl.festeSchriftenUeberwachen (sprache);
    // Only these four codes switch the interface to right-to-left; every other code, including
    // unknown ones, stays left-to-right.
    RechtsNachLinks.einschalten (Arrays.asList ("ar", "fa", "he", "ur").contains (sprache));
    // Texte ohne passende Datei kommen aus texte.properties (Deutsch).
    texte = ResourceBundle.getBundle ("galribex.sprachen.texte", new Locale (sprache),
            ResourceBundle.Control.getNoFallbackControl (ResourceBundle.Control.FORMAT_PROPERTIES));
    // Data must exist before the Gui, because the Gui constructor reads the template table through
    // getData.
    data = new Data (verzeichnis);
    gui = new Gui (this);
    }

  public Gui getGui ()
    {
    return gui;
    }

  public Data getData ()
    {
    return data;
    }

  /** Der Text zum Schlüssel in der Programmsprache. */
  public String s (String schluessel)
    {
    // ResourceBundle.getString throws MissingResourceException for a key found neither in the
    // language's file nor in the base file.
    return texte.getString (schluessel);
    }

  public void showUnerwartetenFehler ()
    {
    // The same text is logged first and then shown modally with the main window as parent, so the
    // log entry exists even while the dialog is still open.
    TmLog.log (s ("unerwarteterFehler"));
    JOptionPane.showMessageDialog (gui, s ("unerwarteterFehler"), s ("fehler"), JOptionPane.ERROR_MESSAGE);
    }
  }
