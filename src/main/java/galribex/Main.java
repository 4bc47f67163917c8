/*
 * Starts the program with an optional language code (default "de") and data directory (default
 * .galribex in the user's home), then builds everything on the Swing event thread.
 */
package galribex;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Programmstart: java -jar galribex.jar [sprache] [verzeichnis]
 */
public class Main
  {
  public static void main (String[] args)
    {
    String sprache = args.length > 0 ? args[0] : "de";
    File verzeichnis = args.length > 1 ? new File (args[1]) : new File (System.getProperty ("user.home"), ".galribex");
    SwingUtilities.invokeLater (() -> new Controller (sprache, verzeichnis).getGui ().setVisible (true));
    }
  }
