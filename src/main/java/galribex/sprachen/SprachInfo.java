/*
 * Holds, for one language, the two fixed strings a language entry needs; instances never change
 * after construction.
 */
package galribex.sprachen;

/**
 * Eine Sprache: ihr Name in eigener Schrift und der Text "Das Programm läuft bereits." in dieser Sprache.
 */
public class SprachInfo
  {
  private final String eigenname;
  private final String textSchonGestartet;

  public SprachInfo (String eigenname, String textSchonGestartet)
    {
    this.eigenname = eigenname;
    this.textSchonGestartet = textSchonGestartet;
    }

  public String getEigenname ()
    {
    return eigenname;
    }

  public String getTextSchonGestartet ()
    {
    return textSchonGestartet;
    }
  }
