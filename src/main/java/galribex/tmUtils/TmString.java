/*
 * Holds two strings that can't be changed after construction; Data and DataVorlagen use them as
 * label and text of a template.
 */
package galribex.tmUtils;

/**
 * Zwei zusammengehoerige Zeichenketten.
 */
public class TmString {

    private final String string1;
    private final String string2;

    public TmString(String string1, String string2) {
        this.string1 = string1;
        this.string2 = string2;
    }

    public String getString1() {
        return string1;
    }

    public String getString2() {
        return string2;
    }
}
