/*
 * Holds one table row as an array of strings whose length is fixed when the row is created.
 */
package galribex.databox;

/**
 * Eine Zeile einer Tabelle: Spalten aus Zeichenketten.
 */
public class DataboxZeile {

    private final String[] spalten;

    public DataboxZeile(String... spalten) {
        // Keeps the caller's array without copying it, so later changes to that array show in the
        // row.
        this.spalten = spalten;
    }

    public String get(int spalte) {
        return spalten[spalte];
    }

    public void set(int spalte, String wert) {
        spalten[spalte] = wert;
    }

    /** Anzahl der Spalten. */
    public int size() {
        return spalten.length;
    }
}
