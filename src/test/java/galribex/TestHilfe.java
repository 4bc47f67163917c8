/*
 * Supplies the waiting, component search and font registration the Swing tests share. warten polls
 * a value on the event thread until it is ready or ten seconds pass, and fenster and the tests'
 * other waits build on it; finden walks a component tree without waiting. They must be called from
 * the test thread, because invokeAndWait can't be called on the event thread.
 */
package galribex;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * Hilfen fuer die Oberflaechentests: warten, Komponenten finden, Testschrift anmelden.
 */
public final class TestHilfe {

    private TestHilfe() {
    }

    /** Wartet bis zu zehn Sekunden, bis wert etwas anderes als null oder false liefert. */
    @SuppressWarnings("unchecked")
    public static <T> T warten(Supplier<T> wert) throws Exception {
        // A one-element array lets the lambda hand its result from the event thread back to this
        // thread.
        Object[] w = new Object[1];
        // 200 rounds with 50 ms of sleep give the ten seconds, plus the time the supplier itself
        // takes.
        for (int i = 0; i < 200; i++) {
            SwingUtilities.invokeAndWait(() -> w[0] = wert.get());
            // Both null and Boolean.FALSE count as not yet ready, so boolean conditions and object
            // lookups share this loop.
            if (w[0] != null && !Boolean.FALSE.equals(w[0]))
                return (T) w[0];
            Thread.sleep(50);
        }
        // fail always throws; it is typed to return T only so it can stand in a return statement.
        return fail("Zeitueberschreitung");
    }

    /** Das erste sichtbare Fenster der Klasse. */
    public static <T extends Window> T fenster(Class<T> klasse) throws Exception {
        return warten(() -> {
            for (Window w : Window.getWindows())
                if (klasse.isInstance(w) && w.isShowing())
                    return klasse.cast(w);
            return null;
        });
    }

    /** Die erste Komponente der Klasse unter c, die bedingung erfuellt, sonst null. */
    public static <T extends Component> T finden(Component c, Class<T> klasse, Predicate<T> bedingung) {
        // Searches depth first, checking c itself before its children, so the outermost match
        // wins.
        if (klasse.isInstance(c) && bedingung.test(klasse.cast(c)))
            return klasse.cast(c);
        // Only Container children are walked; windows owned by c are not part of its component
        // tree and aren't searched.
        if (c instanceof Container)
            for (Component kind : ((Container) c).getComponents()) {
                T t = finden(kind, klasse, bedingung);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Meldet Noto Sans Thai nur bei Java an: dann zeigt keine logische Schrift Thai. */
    public static void thaiSchriftAnmelden() throws Exception {
        // Reads the TrueType file from the test resources and registers it so that Font lookups by
        // family name can find it.
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT,
                TestHilfe.class.getResourceAsStream("/NotoSansThai-Regular.ttf")));
    }
}
