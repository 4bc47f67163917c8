/*
 * Writes log lines to standard error, each prefixed with the local time in LocalDateTime's text
 * form.
 */
package galribex.tmUtils;

import java.time.LocalDateTime;

/**
 * Einfaches Protokoll: Zeit und Text auf die Standardfehlerausgabe.
 */
public final class TmLog {

    private TmLog() {
    }

    public static void log(String text) {
        System.err.println(LocalDateTime.now() + " " + text);
    }
}
