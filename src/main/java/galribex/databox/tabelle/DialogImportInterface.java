package galribex.databox.tabelle;

import galribex.databox.DataboxZeile;

/**
 * Schnittstelle, die die Methoden festlegt,
 * die jeder Importdialog implementieren muss.
 *
 */
public interface DialogImportInterface {

    /**
     * Nachtraegliche Bearbeitung einer importierten
     * QuellDataboxZeile. Dies ist die Methode, die
     * import spezifisch ist.
     * @param zeile ImportDataboxZeile
     */
    public void nachbearbeiten(DataboxZeile zeile);


    /**
     * Methode wird aufgerufen, nachdem eine Liste mit
     * Eintraegen importiert wurde.
     */
    public default void nachImport() {
    }

    
}
