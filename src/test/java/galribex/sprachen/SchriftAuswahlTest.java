/*
 * Checks that a Thai start uses a Thai-capable font everywhere: in the UI defaults and on
 * components and border titles with fonts set by hand. The font is registered and the program
 * started once for the whole class, so both tests share one main window and one static temporary
 * directory.
 */
package galribex.sprachen;

import static galribex.TestHilfe.fenster;
import static galribex.TestHilfe.warten;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galribex.Main;
import galribex.TestHilfe;
import galribex.gui.Gui;

/** Thai mit einer Schrift, die nur Java kennt: Die logischen Schriften koennen es nicht darstellen. */
class SchriftAuswahlTest {

    /**
     * Joins the Thai language name and message, so a font must show every character of both to
     * pass.
     */
    static final String PROBE = SprachTabelle.getOderUnbekannt("th").getEigenname()
            + SprachTabelle.getOderUnbekannt("th").getTextSchonGestartet();

    @TempDir
    static Path verzeichnis;

    static Gui gui;

    @BeforeAll
    static void starten() throws Exception {
        // Must come before Main.main, so the font exists when the UI fonts are chosen for the
        // language.
        TestHilfe.thaiSchriftAnmelden();
        Main.main(new String[] { "th", verzeichnis.toString() });
        gui = fenster(Gui.class);
    }

    @Test
    void standardSchriftenZeigenDieSprache() {
        Font f = UIManager.getFont("Label.font");
        // Expects the default label font to be the registered Thai font.
        assertEquals("Noto Sans Thai", f.getFamily());
        assertEquals(-1, f.canDisplayUpTo(PROBE));
    }

    @Test
    void festGesetzteSchriftenUndRahmentitelWerdenErsetzt() throws Exception {
        JLabel label = new JLabel("ไทย");
        // A fixed Dialog font, bold at 17, which can't show Thai by itself.
        label.setFont(new Font(Font.DIALOG, Font.BOLD, 17));
        TitledBorder rahmen = BorderFactory.createTitledBorder(null, "ไทย", 0, 0, new Font(Font.DIALOG, Font.ITALIC, 13));
        label.setBorder(rahmen);
        SwingUtilities.invokeAndWait(() -> {
            JDialog dialog = new JDialog(gui);
            dialog.add(label);
            dialog.pack();
            dialog.setVisible(true);
        });
        // The replacement happens once the label is shown in a window, so the family is polled
        // for; style and size must stay as set.
        warten(() -> label.getFont().getFamily().equals("Noto Sans Thai"));
        assertEquals(Font.BOLD, label.getFont().getStyle());
        assertEquals(17, label.getFont().getSize());
        // The border title font must be able to show the sample and keep its size of 13.
        assertEquals(-1, rahmen.getTitleFont().canDisplayUpTo(PROBE));
        assertEquals(13, rahmen.getTitleFont().getSize());
    }
}
