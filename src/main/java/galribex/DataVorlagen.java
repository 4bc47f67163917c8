/*
 * Supplies the built-in templates (label, text) that Data writes to a new template file and that
 * restoring an initial value draws on.
 */
package galribex;

import java.util.Arrays;
import java.util.List;

import galribex.tmUtils.TmString;

/**
 * Die mitgelieferten Textvorlagen (Bezeichnung, Text).
 */
public class DataVorlagen
  {
  public List<TmString> getInitialVorlagen ()
    {
    // Arrays.asList builds a new fixed-size list on each call, so callers can't add to it.
    return Arrays.asList (
            new TmString ("Anrede", "Sehr geehrte Damen und Herren,"),
            new TmString ("Gruß", "Mit freundlichen Grüßen"),
            new TmString ("Zahlungserinnerung", "Bitte überweisen Sie den offenen Betrag innerhalb von 14 Tagen."));
    }
  }
