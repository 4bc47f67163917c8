package galribex.sprachen;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Sucht Schriftfamilien, die einen gegebenen Text vollständig darstellen können, und setzt sie in Swing-Standardschriften und Komponenten ein.
 */
public final class SchriftAuswahl
  {
  /**
   * Sprachen, für die {@link #uiAnpassen(String)} die Swing-Standardschriften prüft.
   */
  private static final List<String> BETROFFEN = Arrays.asList (
          "th", "hi", "hy", "ka", "bn", "ta", "te", "mr", "gu", "kn", "ml", "pa", "ne", "si", "or", "km", "lo", "my", "am", "ar", "ur", "fa", "he");

  /** Familien, die zuerst probiert werden, in dieser Reihenfolge. */
  private static final String[] BEVORZUGT =
          {
          "Tahoma", "Leelawadee UI", "Leelawadee", "Microsoft Sans Serif", "Nirmala UI",
          "Mangal", "Sylfaen", "Myanmar Text", "Ebrima", "Khmer UI", "Lao UI",
          "Segoe UI", "Arial Unicode MS",
          "Noto Sans Thai", "Noto Sans Devanagari", "Noto Sans", "Thonburi", "Kohinoor Devanagari",
          "Lucida Grande" };

  private SchriftAuswahl ()
    {
    }

  /**
   * Probetext einer Sprache: Eigenname und ein übersetzter Text.
   */
  private static String probe (String iso)
    {
    SprachInfo info = SprachTabelle.getOderUnbekannt (iso);
    return info.getEigenname () + info.getTextSchonGestartet ();
    }

  /** Zwischenspeicher je Text: gefundene Familie, oder ein leerer String, wenn keine passt. */
  private static final java.util.Map<String, String> FAMILIEN = new java.util.HashMap<> ();

  /**
   * Sucht eine installierte Schriftfamilie, die den Text vollständig darstellen kann.
   *
   * @param text der darzustellende Text.
   * @return die Familie, oder null, wenn keine installierte Familie passt.
   */
  public static synchronized String familieFuer (String text)
    {
    // An empty string means a search already ran and found nothing, which is different from a
    // missing key. The cache is never cleared, so a family installed later is not seen for a text
    // that is already cached.
    String bekannt = FAMILIEN.get (text);
    if (bekannt != null)
      return bekannt.isEmpty () ? null : bekannt;
    String gefunden = null;
    java.util.List<String> installiert =
            new java.util.ArrayList<> (Arrays.asList (
                    java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment ().getAvailableFontFamilyNames ()));
    //
    // Liegt die bevorzugte Familie vor und fehlt ihr kein Zeichen, ist sie gefunden.
    //
    for (String name : BEVORZUGT)
      {
      // canDisplayUpTo returns -1 only when every character can be shown; size 12 is needed only
      // to build the Font.
      if (installiert.contains (name) && new Font (name, Font.PLAIN, 12).canDisplayUpTo (text) < 0)
        {
        gefunden = name;
        break;
        }
      }
    //
    // Sonst jede installierte Familie probieren.
    //
    if (gefunden == null)
      {
      for (String name : installiert)
        if (new Font (name, Font.PLAIN, 12).canDisplayUpTo (text) < 0)
          {
          gefunden = name;
          break;
          }
      }
    // "" records a failed search so it is not repeated.
    FAMILIEN.put (text, gefunden == null ? "" : gefunden);
    return gefunden;
    }

  /**
   * Ein Listenrenderer, der jeden Eintrag mit der für SEINEN Text passenden Schrift zeichnet.
   */
  public static ListCellRenderer<Object> listenRenderer ()
    {
    return new DefaultListCellRenderer ()
            {
            @Override
            public Component getListCellRendererComponent (JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
              {
              Component c = super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
              // A null entry keeps the default renderer font.
              if (value != null)
                c.setFont (fuerText (list.getFont (), value.toString ()));
              return c;
              }
            };
    }

  /**
   * Liefert die bevorzugte Schrift, wenn sie den Text trägt, und sonst eine Ersatzschrift in derselben Größe und demselben Stil.
   */
  public static Font fuerText (Font gewuenscht, String text)
    {
    // Returned unchanged when it covers the text, so the caller's font is kept wherever possible.
    if (gewuenscht.canDisplayUpTo (text) < 0)
      return gewuenscht;
    String familie = familieFuer (text);
    return familie == null ? gewuenscht : new Font (familie, gewuenscht.getStyle (), gewuenscht.getSize ());
    }

  /**
   * Ersetzt bei betroffenen Sprachen jede Swing-Standardschrift, die den Probetext der Sprache nicht darstellen kann, durch eine passende Familie mit
   * gleichem Stil und gleicher Größe.
   */
  public static void uiAnpassen (String lang)
    {
    if (lang == null || !BETROFFEN.contains (lang))
      return;
    String text = probe (lang);
    String familie = null;
    // Iterates over a copy because UIManager.put inside the loop changes the defaults; iterating
    // the live key set could throw ConcurrentModificationException.
    for (Object schluessel : new java.util.ArrayList<> (UIManager.getDefaults ().keySet ()))
      {
      Object wert = UIManager.get (schluessel);
      if (wert instanceof Font && ((Font) wert).canDisplayUpTo (text) >= 0)
        {
        // The family is searched only when the first font fails, so no search happens if every
        // default already shows the text.
        if (familie == null)
          {
          familie = familieFuer (text);
          if (familie == null)
            return; // keine geeignete Familie vorhanden: nichts ändern
          }
        Font f = (Font) wert;
        // Wrapped as FontUIResource so Swing still treats it as a look-and-feel default, which a
        // look-and-feel change can replace.
        UIManager.put (schluessel, new FontUIResource (familie, f.getStyle (), f.getSize ()));
        }
      }
    }

  /** Ob der AWT-Listener schon eingetragen ist. */
  private static boolean hoererEingetragen = false;

  /** Text, den ersetzte Schriften darstellen müssen – null schaltet ab. */
  private static String hoererText = null;
  /**
   * The replacement family; it is always set and cleared together with hoererText.
   */
  private static String hoererFamilie = null;
  /** Was einer Schrift schon einmal zugewiesen wurde, wird nicht jedes Mal neu versucht. */
  private static final java.util.Map<Font, Font> ERSATZ = new java.util.HashMap<> ();

  /**
   * Bevorzugte Familien für die Sprachkürzel zh, zt, ja und ko.
   */
  private static String[] sprachSchriften (String iso)
    {
    if ("zh".equals (iso))
      return new String[]
        { "Microsoft YaHei UI", "Microsoft YaHei", "SimSun" };
    if ("zt".equals (iso))
      return new String[]
        { "Microsoft JhengHei UI", "Microsoft JhengHei", "PMingLiU", "MingLiU" };
    if ("ja".equals (iso))
      return new String[]
        { "Yu Gothic UI", "Meiryo UI", "Meiryo", "MS UI Gothic" };
    if ("ko".equals (iso))
      return new String[]
        { "Malgun Gothic", "Gulim" };
    return new String[0];
    }

  /**
   * Überwacht Komponenten mit fest gesetzter Schrift: Kann eine solche Schrift den Probetext der Sprache nicht darstellen, wird sie durch dieselbe
   * Schrift in einer passenden Familie ersetzt. Nicht unter macOS und nicht, wenn die gängigen Standardschriften den Text schon darstellen.
   *
   * @param lang Programmsprache.
   */
  public static void festeSchriftenUeberwachen (String lang)
    {
    // A null lang gives an empty text, which switches replacement off below after the old state
    // has been cleared.
    String text = (lang == null) ? "" : probe (lang);
    boolean eintragen;
    synchronized (SchriftAuswahl.class)
      {
      // Clearing first means every early return below leaves replacement switched off, because
      // ersatz returns null while hoererText is null.
      hoererText = null;
      hoererFamilie = null;
      ERSATZ.clear ();
      if (text == null || text.isEmpty ())
        return;
      if (System.getProperty ("os.name", "").toLowerCase ().contains ("mac"))
        return;
      // Nur eingreifen, wenn mindestens eine der gängigen Schriften den Text nicht darstellen kann.
      boolean alleKoennenEs = true;
      // A single font that cannot show the text is enough to go on.
      for (String name : new String[]
        { "Tahoma", "Arial", "Segoe UI", "Verdana" })
        alleKoennenEs &= (new Font (name, Font.PLAIN, 12).canDisplayUpTo (text) < 0);
      if (alleKoennenEs)
        return;
      // Zuerst die sprachtypischen Familien probieren, dann die allgemeine Suche.
      String familie = null;
      List<String> installiert = Arrays.asList (
              java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment ().getAvailableFontFamilyNames ());
      for (String name : sprachSchriften (lang))
        if (installiert.contains (name) && new Font (name, Font.PLAIN, 12).canDisplayUpTo (text) < 0)
          {
          familie = name;
          break;
          }
      if (familie == null)
        familie = familieFuer (text);
      if (familie == null)
        return;
      hoererText = text;
      hoererFamilie = familie;
      // Registered at most once; later calls only change hoererText and hoererFamilie, which the
      // listener reads through ersatz.
      eintragen = !hoererEingetragen;
      hoererEingetragen = true;
      }
    if (eintragen)
      // Hinzugefügte Komponenten und geöffnete Fenster werden angepasst.
      java.awt.Toolkit.getDefaultToolkit ().addAWTEventListener (new AWTEventListener ()
        {
        @Override
        public void eventDispatched (AWTEvent event)
          {
          if (event.getID () == ContainerEvent.COMPONENT_ADDED)
            baumAnpassen (((ContainerEvent) event).getChild ());
          else if (event.getID () == WindowEvent.WINDOW_OPENED && event.getSource () instanceof Component)
            baumAnpassen ((Component) event.getSource ()); // Fenster wurde geöffnet
          }
        }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.CONTAINER_EVENT_MASK);
    }

  /** Passt einen Komponentenbaum an: die Schrift jeder Komponente und von Rahmenbeschriftungen. */
  public static void baumAnpassen (Component c)
    {
    if (c == null)
      return;
    // Only explicitly set fonts are replaced; other fonts come from the parent or the UI defaults.
    if (c.isFontSet ())
      {
      Font neu = ersatz (c.getFont ());
      if (neu != null)
        c.setFont (neu);
      }
    if (c instanceof javax.swing.JComponent)
      titelAnpassen (((javax.swing.JComponent) c).getBorder ());
    if (c instanceof Container)
      for (Component kind : ((Container) c).getComponents ())
        baumAnpassen (kind);
    }

  private static void titelAnpassen (Border b)
    {
    if (b instanceof TitledBorder)
      {
      TitledBorder t = (TitledBorder) b;
      Font neu = ersatz (t.getTitleFont ());
      if (neu != null)
        t.setTitleFont (neu);
      titelAnpassen (t.getBorder ());
      }
    else if (b instanceof CompoundBorder)
      {
      titelAnpassen (((CompoundBorder) b).getOutsideBorder ());
      titelAnpassen (((CompoundBorder) b).getInsideBorder ());
      }
    }

  /**
   * Ersatzschrift je Ausgangsschrift, zwischengespeichert; <b>null</b>, wo nichts zu ersetzen ist.
   */
  private static synchronized Font ersatz (Font f)
    {
    // A null hoererText means replacement is switched off.
    if (f == null || hoererText == null)
      return null;
    // containsKey is used instead of checking get for null, because null is cached to mean "no
    // replacement".
    if (ERSATZ.containsKey (f))
      return ERSATZ.get (f);
    Font neu = null;
    // Fonts that already show the whole text keep null and are not replaced.
    if (f.canDisplayUpTo (hoererText) >= 0)
      {
      // Alle Attribute übernehmen, nur die Familie austauschen.
      java.util.Map<java.awt.font.TextAttribute, Object> attribute =
              new java.util.HashMap<> (f.getAttributes ());
      attribute.put (java.awt.font.TextAttribute.FAMILY, hoererFamilie);
      Font kandidat = new Font (attribute);
      // The candidate is used only if it really shows the whole text.
      if (kandidat.canDisplayUpTo (hoererText) < 0)
        neu = (f instanceof FontUIResource) ? new FontUIResource (kandidat) : kandidat;
      }
    // Caches null as well; the map is cleared whenever festeSchriftenUeberwachen runs again.
    ERSATZ.put (f, neu);
    return neu;
    }
  }
