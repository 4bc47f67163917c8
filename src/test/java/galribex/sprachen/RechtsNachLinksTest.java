package galribex.sprachen;

import static galribex.TestHilfe.fenster;
import static galribex.TestHilfe.finden;
import static galribex.TestHilfe.warten;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.nio.file.Path;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galribex.Main;
import galribex.gui.Gui;

/**
 * Checks that an Arabic start mirrors the main window and that a scroll pane added later starts
 * scrolled to its right end.
 */
class RechtsNachLinksTest {

    @Test
    void arabischSpiegeltFensterUndRollbereicheStartenRechts(@TempDir Path verzeichnis) throws Exception {
        Main.main(new String[] { "ar", verzeichnis.toString() });
        Gui gui = fenster(Gui.class);
        // The orientation is awaited, not asserted at once, because the list may be switched after
        // the window first shows.
        warten(() -> finden(gui, JList.class, l -> true).getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT);
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, gui.getComponentOrientation());
        // Ein nachtraeglich hinzugefuegter Rollbereich mit breitem, nicht scrollbarem Inhalt.
        JPanel breit = new JPanel();
        breit.setPreferredSize(new Dimension(2000, 20));
        JScrollPane rollbereich = new JScrollPane(breit);
        SwingUtilities.invokeAndWait(() -> {
            gui.getContentPane().add(rollbereich, BorderLayout.NORTH);
            gui.validate();
        });
        assertEquals(ComponentOrientation.LEFT_TO_RIGHT, rollbereich.getComponentOrientation());
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, breit.getComponentOrientation());
        // Right end of the view: for a viewport 384 pixels wide the position must reach x = 2000 -
        // 384 = 1616.
        int rechts = 2000 - rollbereich.getViewport().getExtentSize().width;
        warten(() -> rollbereich.getViewport().getViewPosition().x == rechts);
    }
}
