package galribex.sprachen;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Schaltet die rechts-nach-links-Orientierung der Programm-Oberfläche an bzw. ab: Fenster und ihre Komponenten werden dann spiegelbildlich
 * aufgebaut.
 */
public final class RechtsNachLinks
  {
  /**
   * Read on every event. Switching off stops further changes but does not restore the orientation
   * of windows that were already mirrored.
   */
  private static boolean aktiv = false;
  /**
   * Keeps the listener from being registered twice; once added, it is never removed here.
   */
  private static boolean hoererEingetragen = false;

  /** Merker am Rollbereich (JScrollPane): Ist der Position-Anpasser schon installiert? Pro Rollbereich nur einmal. */
  private static final String RECHTS_STARTEN = "galribex.rechtsNachLinks.rechtsStarten";

  private RechtsNachLinks ()
    {
    }

  /** Fragt ab, ob der rechts-nach-links-Modus gerade eingeschaltet ist. */
  public static boolean istAktiv ()
    {
    return aktiv;
    }

  /**
   * Schaltet den rechts-nach-links-Modus ein oder ab. Solange er eingeschaltet ist, bekommen geöffnete Fenster und hinzugefügte Komponenten die
   * Ausrichtung rechts-nach-links.
   *
   * @param rechtsNachLinks <code>true</code> schaltet rechts-nach-links ein, <code>false</code> ab.
   */
  public static synchronized void einschalten (boolean rechtsNachLinks)
    {
    aktiv = rechtsNachLinks;
    if (aktiv && !hoererEingetragen)
      {
      hoererEingetragen = true;
      // Der Listener wird nur einmal eingetragen und prüft bei jedem Ereignis, ob der Modus noch aktiv ist.
      Toolkit.getDefaultToolkit ().addAWTEventListener (new AWTEventListener ()
                                                        {
                                                        @Override
                                                        public void eventDispatched (AWTEvent event)
                                                          {
                                                          if (!aktiv)
                                                            return;
                                                          // A newly opened window is mirrored as a whole, then
                                                          // validate and repaint make the layout pick up the
                                                          // new orientation.
                                                          if (event.getID () == WindowEvent.WINDOW_OPENED && event.getSource () instanceof Window)
                                                            {
                                                            Window fenster = (Window) event.getSource ();
                                                            // Skips the tree walk when the window is already
                                                            // right-to-left.
                                                            if (fenster.getComponentOrientation () != ComponentOrientation.RIGHT_TO_LEFT)
                                                              fenster.applyComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
                                                            rollbereicheAnpassen (fenster);
                                                            fenster.validate ();
                                                            fenster.repaint ();
                                                            }
                                                          else if (event.getID () == ContainerEvent.COMPONENT_ADDED)
                                                            {
                                                            // Fires for every container in the program, so
                                                            // components added after a window opened are
                                                            // mirrored as well.
                                                            Component gehalten = ((ContainerEvent) event).getChild ();
                                                            if (gehalten != null)
                                                              {
                                                              if (gehalten.getComponentOrientation () != ComponentOrientation.RIGHT_TO_LEFT)
                                                                gehalten.applyComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
                                                              rollbereicheAnpassen (gehalten); // neue Komponente könnte selbst ein Rollbereich sein
                                                              }
                                                            }
                                                          }
                                                        }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.CONTAINER_EVENT_MASK);
      } // if
    } // einschalten

  /** Passt alle Rollbereiche unter {@code c} an: Ein Rollbereich mit nicht-Scrollable-Inhalt bleibt links-nach-rechts, und der sichtbare Ausschnitt
   * startet rechts und bleibt dort, solange er ganz rechts steht. */
  private static void rollbereicheAnpassen (Component c)
    {
    if (c instanceof JScrollPane)
      {
      JScrollPane sp = (JScrollPane) c;
      Component inhalt = sp.getViewport ().getView ();
      // Inhalte, die nicht Scrollable sind, im Rollbereich links-nach-rechts lassen.
      if (inhalt != null && !(inhalt instanceof Scrollable)
        && sp.getComponentOrientation () != ComponentOrientation.LEFT_TO_RIGHT)
        sp.setComponentOrientation (ComponentOrientation.LEFT_TO_RIGHT);
      // The client property marks the pane so that repeated passes, on window open and on each
      // added component, attach only one listener.
      if (sp.getClientProperty (RECHTS_STARTEN) == null)
        {
        sp.putClientProperty (RECHTS_STARTEN, Boolean.TRUE);
        JViewport vp = sp.getViewport ();
        vp.addChangeListener (new ChangeListener ()
                              {
                              // Starting at -1 makes the first event count as a size change, so
                              // the view starts at the right edge.
                              private int letzteBreite = -1;
                              private int letzteSicht = -1;
                              /** true, solange der Ausschnitt ganz rechts steht; dann wird er nach Größenänderungen wieder an die rechte Kante gesetzt. */
                              private boolean rechts = true;
                              @Override
                              public void stateChanged (ChangeEvent e)
                                {
                                Component v = vp.getView ();
                                if (v == null || !aktiv)
                                  return;
                                // Rightmost view position; for example, a view 800 wide in an
                                // extent 500 wide gives 300, and a view narrower than the extent
                                // gives 0.
                                int max = Math.max (0, v.getWidth () - vp.getExtentSize ().width);
                                Point p = vp.getViewPosition ();
                                int sicht = vp.getExtentSize ().width;
                                if (v.getWidth () == letzteBreite && sicht == letzteSicht)
                                  // Größen unverändert: nur merken, ob der Ausschnitt ganz rechts steht.
                                  rechts = p.x >= max - 1;
                                else
                                  {
                                  // Inhalt oder sichtbare Breite geändert: bei Rechts-Stellung an die neue rechte Kante nachziehen.
                                  letzteBreite = v.getWidth ();
                                  letzteSicht = sicht;
                                  if (rechts && p.x != max)
                                    vp.setViewPosition (new Point (max, p.y));
                                  } // else
                                } // stateChanged
                              }); // ChangeListener
        } // if Rollbereich noch ohne Anpasser
      } // if JScrollPane
    // A JScrollPane is a Container too, so its viewport and nested panes are visited as well.
    if (c instanceof Container)
      for (Component kind : ((Container) c).getComponents ())
        rollbereicheAnpassen (kind);
    } // rollbereicheAnpassen
  } // class
