/*
 * Runs the whole program in a fresh temporary directory per test and checks both the windows and
 * the template file 10215.txt. Main.main only queues the start on the event thread, so the tests
 * find windows by polling with TestHilfe.fenster and touch Swing components inside invokeLater or
 * invokeAndWait. The German texts asserted here come from the "de" bundle chosen at start.
 */
package galribex;

import static galribex.TestHilfe.fenster;
import static galribex.TestHilfe.finden;
import static galribex.TestHilfe.warten;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galribex.gui.Gui;
import galribex.gui.standard.extras.PanelVorlagen_Edit;

class ProgrammTest {

    @TempDir
    Path verzeichnis;

    @AfterEach
    void schliessen() {
        // Disposes every window after each test, so the next test's fenster(Gui.class) can't pick
        // up a window left from an earlier test.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    private Gui starten() throws Exception {
        // Returns as soon as the start is queued; the window is only there once fenster's polling
        // finds it.
        Main.main(new String[] { "de", verzeichnis.toString() });
        return fenster(Gui.class);
    }

    private List<String> datei() throws Exception {
        return Files.readAllLines(verzeichnis.resolve("10215.txt"), StandardCharsets.UTF_8);
    }

    /** Waehlt die Vorlage im Hauptfenster und drueckt "Aendern". */
    private PanelVorlagen_Edit oeffnen(Gui gui, String bezeichnung) throws Exception {
        // invokeLater returns at once, so the test thread is never blocked by what the click
        // opens; the dialog is then awaited by polling.
        SwingUtilities.invokeLater(() -> {
            finden(gui, JList.class, l -> true).setSelectedValue(bezeichnung, false);
            finden(gui, JButton.class, b -> b.getText().equals("Ändern")).doClick();
        });
        return fenster(PanelVorlagen_Edit.class);
    }

    private static JButton knopf(JDialog dialog, String text) {
        // Matches either the label or the tooltip, so a button can be found by whichever of the
        // two it has.
        return finden(dialog, JButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }

    @Test
    void ersterStartZeigtDieInitialvorlagen() throws Exception {
        Gui gui = starten();
        ListModel<?> liste = finden(gui, JList.class, l -> true).getModel();
        // With an empty directory the first read seeds the three built-in templates, and sorting
        // by label yields this order.
        assertEquals(List.of("Anrede", "Gruß", "Zahlungserinnerung"),
                List.of(liste.getElementAt(0), liste.getElementAt(1), liste.getElementAt(2)));
        // The seeded rows are written to the file on that first read, one line each.
        assertEquals(3, datei().size());
    }

    @Test
    void speichernSchreibtAbbrechenUndEscapeNicht() throws Exception {
        PanelVorlagen_Edit dialog = oeffnen(starten(), "Gruß");
        JTextField bezeichnung = finden(dialog, JTextField.class, f -> true);
        assertEquals("Gruß", bezeichnung.getText());
        // The label field is expected to be disabled, so a template can't be renamed in the
        // dialog.
        assertFalse(bezeichnung.isEnabled());
        JTextArea text = finden(dialog, JTextArea.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            text.setText("Viele Grüße");
            knopf(dialog, "Speichern").doClick();
        });
        // Saving writes label and text separated by one tab.
        assertTrue(datei().contains("Gruß\tViele Grüße"));
        // Neustart liest die Datei neu.
        assertEquals("Viele Grüße", new Data(verzeichnis.toFile()).getTabelle(Data.VORLAGEN, 0).suchen(0, "Gruß").get(1));

        // Snapshot after the save; cancel and Escape below must leave the file exactly like this.
        List<String> vorher = datei();
        PanelVorlagen_Edit zweiter = oeffnen(fenster(Gui.class), "Anrede");
        SwingUtilities.invokeAndWait(() -> {
            finden(zweiter, JTextArea.class, t -> true).setText("verworfen");
            knopf(zweiter, "Abbrechen").doClick();
        });
        PanelVorlagen_Edit dritter = oeffnen(fenster(Gui.class), "Anrede");
        SwingUtilities.invokeAndWait(() -> finden(dritter, JTextArea.class, t -> true).setText("verworfen"));
        // The Robot sends real key events to whichever window has focus, so the dialog must be
        // focused before Escape is pressed; this needs a display.
        warten(dritter::isFocused);
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
        warten(() -> !dritter.isVisible());
        // Neither the cancel button nor Escape may have written the edited text.
        assertEquals(vorher, datei());
    }

    @Test
    void initialwertKommtZurueckUndWirdErstMitSpeichernGeschrieben() throws Exception {
        // Seeds a file with one changed row, so the list shows only "Gruß" and no initial
        // templates are added.
        Files.write(verzeichnis.resolve("10215.txt"), List.of("Gruß\tAlter Text"), StandardCharsets.UTF_8);
        PanelVorlagen_Edit dialog = oeffnen(starten(), "Gruß");
        JTextArea text = finden(dialog, JTextArea.class, t -> true);
        SwingUtilities.invokeAndWait(() -> knopf(dialog, "Initialwert wiederherstellen").doClick());
        // Restoring shows the built-in text from DataVorlagen in the dialog.
        assertEquals("Mit freundlichen Grüßen", text.getText());
        // Restoring alone must not touch the file; it still holds the seeded line.
        assertEquals(List.of("Gruß\tAlter Text"), datei());
    }

    @Test
    void listeZeichntJedenEintragInEinerPassendenSchrift() throws Exception {
        // Registers a Thai font known only to Java, so the renderer has to choose that font for
        // the Thai entry.
        TestHilfe.thaiSchriftAnmelden();
        Files.write(verzeichnis.resolve("10215.txt"), List.of("ไทย\tข้อความ"), StandardCharsets.UTF_8);
        JList<Object> liste = finden(starten(), JList.class, l -> true);
        Component zelle = liste.getCellRenderer().getListCellRendererComponent(liste, "ไทย", 0, false, false);
        // canDisplayUpTo returns -1 only when the font can show every character of the text.
        assertEquals(-1, zelle.getFont().canDisplayUpTo("ไทย"));
    }

    @Test
    void unbekannteVorlageMeldetFehlerUndVerbirgtDenDialog() throws Exception {
        PanelVorlagen_Edit[] dialog = new PanelVorlagen_Edit[1];
        // warten runs the supplier inside invokeAndWait, so the Controller is built on the event
        // thread and returned on the first try.
        Controller controller = warten(() -> new Controller("de", verzeichnis.toFile()));
        // dialog[0] is set only after the constructor returns, and the test awaits that only after
        // clicking the message away.
        SwingUtilities.invokeLater(() -> dialog[0] = new PanelVorlagen_Edit(controller, "fehlt"));
        JDialog meldung = warten(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && finden(w, JOptionPane.class, o -> true) != null)
                    return (JDialog) w;
            return null;
        });
        // This is the German text of the "unerwarteterFehler" key that
        // Controller.showUnerwartetenFehler shows.
        assertEquals("Ein unerwarteter Fehler ist aufgetreten.",
                finden(meldung, JOptionPane.class, o -> true).getMessage());
        // A message dialog has a single button, so the first button found is its OK.
        SwingUtilities.invokeLater(() -> finden(meldung, JButton.class, b -> true).doClick());
        assertFalse(warten(() -> dialog[0]).isVisible());
    }

    @Test
    void tabellenDateiSchuetztSonderzeichenUndSortiert() throws Exception {
        // The second line escapes a backslash, a tab and a newline; it is stored second so that
        // sorting has to move it up.
        Files.write(verzeichnis.resolve("10215.txt"), List.of("Zeta\tz", "Alpha\ta\\\\b\\tc\\nd"), StandardCharsets.UTF_8);
        Data data = new Data(verzeichnis.toFile());
        List<galribex.databox.DataboxZeile> zeilen = data.getTabelle(Data.VORLAGEN, 0).getZeilen();
        assertEquals("Alpha", zeilen.get(0).get(0));
        // Decoding turns the escapes back into a real backslash, tab and newline.
        assertEquals("a\\b\tc\nd", zeilen.get(0).get(1));
        zeilen.get(1).set(1, "x\r\n\\y");
        data.updateTabelle(Data.VORLAGEN, zeilen.get(1));
        // The file keeps its stored order, Zeta then Alpha, because updateTabelle rereads the
        // unsorted file; only the changed row shows the new escapes.
        assertEquals(List.of("Zeta\tx\\r\\n\\\\y", "Alpha\ta\\\\b\\tc\\nd"), datei());
    }
}
