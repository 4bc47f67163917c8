/*
 * Stores each numbered table as a text file in the program directory and reads it back as
 * DataboxTabelle rows. Every read goes to the file again, so each getTabelle call returns a fresh,
 * separate copy, and updateTabelle rereads and rewrites the whole file. Column values are escaped
 * by verschluesseln on writing and restored by entschluesseln on reading; the two must stay
 * inverse. The directory is static, so the most recently constructed Data decides where every
 * instance and getVorlagenVerzeichnis look.
 */
package galribex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import galribex.databox.DataboxTabelle;
import galribex.databox.DataboxZeile;
import galribex.tmUtils.TmString;

/**
 * Datenhaltung: Tabelle nr steht in der UTF-8-Datei verzeichnis/nr.txt, eine Zeile je Datensatz, Spalten durch Tabulatoren getrennt;
 * Backslash, Tabulator und Zeilenumbrüche werden mit Backslash geschützt.
 */
public class Data
  {
  /** Textvorlagen: Bezeichnung, Text. */
  public static final int VORLAGEN = 10215;

  /**
   * Static and shared by all instances; a second Data with another directory redirects every
   * existing instance too.
   */
  private static File verzeichnis;
  private final DataVorlagen dataVorlagen = new DataVorlagen ();

  public Data (File verzeichnis)
    {
    // mkdirs also creates missing parent directories; its result is ignored, so a failure only
    // shows up later when a file is written.
    Data.verzeichnis = verzeichnis;
    verzeichnis.mkdirs ();
    }

  /** Verzeichnis der Vorlagen und PDF-Ersatzschriften. */
  public static String getVorlagenVerzeichnis ()
    {
    return verzeichnis + File.separator + "vorlagen";
    }

  public DataVorlagen getDataVorlagen ()
    {
    return dataVorlagen;
    }

  /** Tabelle nr, nach der Spalte sortSpalte sortiert. */
  public DataboxTabelle getTabelle (int nr, int sortSpalte)
    {
    DataboxTabelle tabelle = lesen (nr);
    // Sorts the fresh copy only, never the file, using String natural order on the column; for
    // example "Anrede" comes before "Gruß" and "Zahlungserinnerung".
    tabelle.getZeilen ().sort (Comparator.comparing (zeile -> zeile.get (sortSpalte)));
    return tabelle;
    }

  /** Ersetzt die gespeicherte Zeile mit gleicher Spalte 0 und speichert die Tabelle. */
  public void updateTabelle (int nr, DataboxZeile zeile)
    {
    DataboxTabelle tabelle = lesen (nr);
    List<DataboxZeile> zeilen = tabelle.getZeilen ();
    // suchen returns the first row with the same key or null; indexOf(null) then gives -1, so an
    // unknown key replaces nothing, but the table is still written back unchanged.
    int i = zeilen.indexOf (tabelle.suchen (0, zeile.get (0)));
    if (i >= 0)
      zeilen.set (i, zeile);
    speichern (nr, tabelle);
    }

  private File datei (int nr)
    {
    return new File (verzeichnis, nr + ".txt");
    }

  private DataboxTabelle lesen (int nr)
    {
    DataboxTabelle tabelle = new DataboxTabelle ();
    // A missing file counts as an empty table; only the template table is seeded and written at
    // once, so the file exists after the first read.
    if (!datei (nr).exists ())
      {
      // Beim ersten Start kommen die Textvorlagen aus den Initialvorlagen.
      if (nr == VORLAGEN)
        {
        for (TmString vorlage : dataVorlagen.getInitialVorlagen ())
          tabelle.getZeilen ().add (new DataboxZeile (vorlage.getString1 (), vorlage.getString2 ()));
        speichern (nr, tabelle);
        }
      return tabelle;
      }
    try
      {
      for (String zeile : Files.readAllLines (datei (nr).toPath (), StandardCharsets.UTF_8))
        {
        // The limit -1 keeps trailing empty columns: "a\t" gives the two columns "a" and "".
        String[] spalten = zeile.split ("\t", -1);
        for (int i = 0; i < spalten.length; i++)
          spalten[i] = entschluesseln (spalten[i]);
        tabelle.getZeilen ().add (new DataboxZeile (spalten));
        }
      }
    catch (IOException e)
      {
      throw new UncheckedIOException (e);
      }
    return tabelle;
    }

  private void speichern (int nr, DataboxTabelle tabelle)
    {
    List<String> zeilen = new ArrayList<> ();
    for (DataboxZeile zeile : tabelle.getZeilen ())
      {
      StringBuilder sb = new StringBuilder ();
      for (int i = 0; i < zeile.size (); i++)
        sb.append (i == 0 ? "" : "\t").append (verschluesseln (zeile.get (i)));
      zeilen.add (sb.toString ());
      }
    try
      {
      // Files.write ends every row with the line separator, and readAllLines splits at \n, \r and
      // \r\n, which is why verschluesseln must escape both characters.
      Files.write (datei (nr).toPath (), zeilen, StandardCharsets.UTF_8);
      }
    catch (IOException e)
      {
      throw new UncheckedIOException (e);
      }
    }

  private static String verschluesseln (String text)
    {
    // The backslash must be doubled first, or the backslashes added for tab and line breaks would
    // be doubled too; for example "x\r\n\\y" becomes the file text x\r\n\\y.
    return text.replace ("\\", "\\\\").replace ("\t", "\\t").replace ("\n", "\\n").replace ("\r", "\\r");
    }

  private static String entschluesseln (String text)
    {
    StringBuilder sb = new StringBuilder (text.length ());
    for (int i = 0; i < text.length (); i++)
      {
      char c = text.charAt (i);
      // A backslash takes the next character: t, n and r become tab, newline and carriage return,
      // any other character stands for itself (two backslashes give one). A lone backslash at the
      // very end is kept as it is.
      if (c == '\\' && i + 1 < text.length ())
        {
        c = text.charAt (++i);
        c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
        }
      sb.append (c);
      }
    return sb.toString ();
    }
  }
