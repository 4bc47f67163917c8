/*
 * Holds the rows of one table in a mutable list that callers sort, add to and replace in directly.
 */
package galribex.databox;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Zeilen einer Tabelle.
 */
public class DataboxTabelle {

    private final List<DataboxZeile> zeilen = new ArrayList<>();

    public List<DataboxZeile> getZeilen() {
        // Returns the live list, not a copy: changes made through it change this table.
        return zeilen;
    }

    /**
     * @return die erste Zeile, deren Spalte gleich wert ist, sonst null.
     */
    public DataboxZeile suchen(int spalte, String wert) {
        // Compares with equals, so a null wert never matches; a column index past a row's end
        // throws.
        for (DataboxZeile zeile : zeilen)
            if (zeile.get(spalte).equals(wert))
                return zeile;
        return null;
    }
}
