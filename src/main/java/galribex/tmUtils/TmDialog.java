/*
 * Collects static helpers that attach behaviour to a given JDialog: a height cap, centring over
 * the owner, and closing with Escape. Each call registers a new listener or key binding, so
 * calling it twice on one dialog registers the behaviour twice.
 */
package galribex.tmUtils;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Hilfen fuer Dialoge: Hoehe begrenzen, ueber dem Besitzer zentrieren, Escape.
 */
public final class TmDialog {

    private TmDialog() {
    }

    /** Der Dialog wird nie hoeher als maxHoehe. */
    public static void setDialogMaxHeight(JDialog dialog, int maxHoehe) {
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // setSize fires a second resize event, which then finds the height within the
                // limit and stops; the width stays as it is.
                if (dialog.getHeight() > maxHoehe)
                    dialog.setSize(dialog.getWidth(), maxHoehe);
            }
        });
    }

    /** Zentriert den Dialog ueber seinem Besitzer. */
    public static void setDialogPosition(JDialog dialog) {
        // A dialog without an owner passes null here and is then centred on the screen.
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    /** Escape verbirgt den Dialog wie Abbrechen. */
    public static void setEscListener(JDialog dialog) {
        // WHEN_IN_FOCUSED_WINDOW fires whichever component in the dialog has focus; the dialog is
        // only hidden, not disposed, and nothing is saved.
        dialog.getRootPane().registerKeyboardAction(e -> dialog.setVisible(false),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
