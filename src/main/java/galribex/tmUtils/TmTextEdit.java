/*
 * Switches a text field on or off.
 */
package galribex.tmUtils;

import javax.swing.JTextField;

/**
 * Hilfen fuer Textfelder.
 */
public final class TmTextEdit {

    private TmTextEdit() {
    }

    public static void setEnabled(JTextField feld, boolean an) {
        feld.setEnabled(an);
    }
}
