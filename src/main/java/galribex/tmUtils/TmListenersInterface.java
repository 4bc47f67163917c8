package galribex.tmUtils;

/**
 * Schnittstelle fuer Formulare, die Feldaenderungen gemeldet bekommen.
 */
public interface TmListenersInterface {

    /**
     * @return true, sobald das Formular fertig aufgebaut ist.
     */
    public boolean isFormInitialisiert();

    /**
     * Ein Feld wurde geaendert.
     * @param actNo Nummer des Feldes
     */
    public void feldeGeaendert(int actNo);
}
