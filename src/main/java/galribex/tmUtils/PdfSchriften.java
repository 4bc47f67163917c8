/*
 * Prepares HTML and the Flying Saucer/iText renderer for PDF output in scripts that need shaping,
 * right-to-left layout or fonts from the template directory. One path rewrites the HTML:
 * rechtsNachLinks adds right alignment, and ausweichSpans wraps runs of characters from the listed
 * Unicode ranges in spans that name a fallback font. The other path configures the renderer:
 * formungEinschalten enables iText's LayoutProcessor once, bidiEinschalten wraps the text
 * renderer, and anmelden registers every fallback font file that exists. Both paths check the same
 * AUSWEICH table, and a span only names a font whose file is present in the template directory.
 */
package galribex.tmUtils;

import com.lowagie.text.pdf.BaseFont;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

import galribex.Data;
import galribex.sprachen.RechtsNachLinks;

/**
 * Schrift- und Richtungshilfen fuer die PDF-Ausgabe: Textformung,
 * rechts-nach-links-Ausrichtung, Bidi-Zeichnen und Ersatzschriften aus dem
 * Vorlagenverzeichnis fuer bestimmte Unicode-Bereiche.
 */
public final class PdfSchriften {

    /** { Ersatzschrift, Schriftdatei, Unicode-Bereiche } */
    private static final Object[][] AUSWEICH = {
            { "Noto Sans Khmer", "NotoSansKhmer-Regular.ttf",
                    new int[] { 0x1780, 0x17FF, 0x19E0, 0x19FF } },
            { "Noto Sans Myanmar", "NotoSansMyanmar-Regular.ttf",
                    new int[] { 0x1000, 0x109F, 0xA9E0, 0xA9FF, 0xAA60, 0xAA7F } },
            { "Noto Sans Sinhala", "NotoSansSinhala-Regular.ttf",
                    new int[] { 0x0D80, 0x0DFF } },
            { "Noto Sans Ethiopic", "NotoSansEthiopic-Regular.ttf",
                    new int[] { 0x1200, 0x139F, 0x2D80, 0x2DDF, 0xAB00, 0xAB2F } },
            { "Noto Sans Bengali", "NotoSansBengali-Regular.ttf",
                    new int[] { 0x0980, 0x09FF } },
    };

    /**
     * Set before the first attempt, so later calls return at once even if enabling failed. The
     * method is synchronized, so only one thread makes the attempt.
     */
    private static boolean formungVersucht = false;

    private PdfSchriften() {
    }

    /**
     * Schaltet iTexts LayoutProcessor (Textformung) einmalig ein, sofern die
     * Klasse vorhanden ist.
     */
    public static synchronized void formungEinschalten() {
        if (formungVersucht)
            return;
        formungVersucht = true;
        try {
            Class.forName("com.lowagie.text.pdf.LayoutProcessor").getMethod("enable").invoke(null);
            TmLog.log("PDF-Textformung eingeschaltet");
        } catch (Throwable e) {
            TmLog.log("PDF-Textformung nicht verfuegbar: " + e);
        }
    }

    /**
     * Bei aktiver rechts-nach-links-Sprache wird vor {@code </head>} ein Stil
     * mit rechtsbuendiger Ausrichtung eingefuegt.
     */
    public static String rechtsNachLinks(String html) {
        // When right-to-left is not active the HTML is returned untouched. When it is active but
        // there is no closing head tag, only the character replacement below is applied.
        if (html == null || !RechtsNachLinks.istAktiv())
            return html;
        // Heh + Hamza oben durch das zusammengesetzte Zeichen U+06C0 ersetzen.
        html = html.replace("\u0647\u0654", "\u06C0");
        String stil = "<style>body, p, h1, h2, h3, h4, h5, li, td, th { text-align: right; }</style>";
        int i = html.toLowerCase().indexOf("</head>");
        // The style goes just before the first closing head tag, after any styles the document
        // already has.
        return i < 0 ? html : html.substring(0, i) + stil + html.substring(i);
    }

    /**
     * Legt einen {@link PdfBidiTextRenderer} um den TextRenderer des Renderers,
     * falls noch keiner gesetzt ist.
     */
    public static void bidiEinschalten(ITextRenderer renderer) {
        SharedContext sc = renderer.getSharedContext();
        // The instanceof check stops repeated calls from wrapping one bidi renderer inside
        // another. The RTL base direction is taken from the language state at the moment of
        // wrapping.
        if (!(sc.getTextRenderer() instanceof PdfBidiTextRenderer))
            sc.setTextRenderer(new PdfBidiTextRenderer(sc.getTextRenderer(), RechtsNachLinks.istAktiv()));
    }

    private static File schriftDatei(String datei) {
        return new File(Data.getVorlagenVerzeichnis() + File.separator + datei);
    }

    /** Vorhandene Ersatzschriften beim Resolver anmelden. */
    public static void anmelden(ITextFontResolver resolver) {
        // Zwischengespeicherte Formschriften nicht mehr benutzter Schriften vorher freigeben.
        formSchriftenFreigeben();
        // Font files that are missing are skipped silently. A file that fails to load is logged,
        // and the remaining fonts are still registered.
        for (Object[] a : AUSWEICH) {
            File f = schriftDatei((String) a[1]);
            if (f.exists()) {
                try {
                    // The fonts are registered with Identity-H encoding and embedding turned on.
                    resolver.addFont(f.getAbsolutePath(), "Identity-H", true);
                } catch (Exception e) {
                    TmLog.log("PDF-Schrift " + a[1] + ": " + e);
                }
            }
        }
    }

    /**
     * Makes sure a freeing failure is logged only once per run, however often anmelden is called.
     */
    private static boolean freigabeFehlerGemeldet = false;

    /**
     * Entfernt aus LayoutProcessor.awtFontMap alle Eintraege, deren Schrift
     * nicht mehr in BaseFont.fontCache steht.
     */
    private static void formSchriftenFreigeben() {
        try {
            Field f = Class.forName("com.lowagie.text.pdf.LayoutProcessor")
                    .getDeclaredField("awtFontMap");
            f.setAccessible(true);
            Field c = BaseFont.class.getDeclaredField("fontCache");
            c.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) c.get(null);
            // Uses an identity-based set, so cached fonts are matched by reference and not by
            // equals.
            Set<Object> behalten = Collections
                    .newSetFromMap(new IdentityHashMap<Object, Boolean>());
            if (cache != null)
                behalten.addAll(cache.values());
            Map<?, ?> fmap = (Map<?, ?>) f.get(null);
            // Removes every shaping-map key that is not one of the cached BaseFont objects. If the
            // cache is null, the set stays empty and all keys are removed.
            for (Iterator<?> i = fmap.keySet().iterator(); i.hasNext();)
                if (!behalten.contains(i.next()))
                    i.remove();
        } catch (Throwable t) {
            if (!freigabeFehlerGemeldet) {
                freigabeFehlerGemeldet = true;
                TmLog.log("PDF-Formschriften nicht freigegeben: " + t);
            }
        }
    }

    /**
     * Each int array holds inclusive low/high pairs. The first table entry whose pair contains cp
     * wins, and -1 means no fallback font covers cp.
     */
    private static int ausweichIndex(int cp) {
        for (int i = 0; i < AUSWEICH.length; i++) {
            int[] b = (int[]) AUSWEICH[i][2];
            for (int j = 0; j < b.length; j += 2) {
                if (cp >= b[j] && cp <= b[j + 1])
                    return i;
            }
        }
        return -1;
    }

    /**
     * Zero-width joiners and combining marks are kept in the current run, so a mark is not split
     * from its base character into a separate span.
     */
    private static boolean gehoertDazu(int cp) {
        int t = Character.getType(cp);
        return cp == 0x200C || cp == 0x200D   // ZWNJ / ZWJ
                || t == Character.NON_SPACING_MARK
                || t == Character.ENCLOSING_MARK
                || t == Character.COMBINING_SPACING_MARK;
    }

    /** {@code font-family} vor jeden fraglichen Zeichenlauf setzen. */
    public static String ausweichSpans(String html) {
        if (html == null)
            return null;
        // File existence is checked on every call, so fonts added to or removed from the template
        // directory take effect without a restart.
        boolean[] vorhanden = new boolean[AUSWEICH.length];
        boolean irgendeine = false;
        for (int i = 0; i < AUSWEICH.length; i++) {
            vorhanden[i] = schriftDatei((String) AUSWEICH[i][1]).exists();
            irgendeine |= vorhanden[i];
        }
        if (!irgendeine)
            return html;

        StringBuilder res = new StringBuilder(html.length() + 64);
        int n = html.length();
        int i = 0;
        boolean geaendert = false;
        while (i < n) {
            char c = html.charAt(i);
            if (c == '<') {
                // Tags sowie den Inhalt von <style> und <script> unveraendert uebernehmen.
                int ende = html.indexOf('>', i);
                // An unterminated tag is copied with the rest of the text unchanged.
                if (ende < 0) {
                    res.append(html, i, n);
                    break;
                }
                String tag = html.substring(i, ende + 1);
                res.append(tag);
                i = ende + 1;
                String klein = tag.toLowerCase();
                if (klein.startsWith("<style") || klein.startsWith("<script")) {
                    String schluss = klein.startsWith("<style") ? "</style" : "</script";
                    // Style or script content is copied unchanged up to its closing tag. If there
                    // is no closing tag, it is copied to the end of the text.
                    int z = html.toLowerCase().indexOf(schluss, i);
                    int bis = z < 0 ? n : z;
                    res.append(html, i, bis);
                    i = bis;
                }
                continue;
            }
            int cp = html.codePointAt(i);
            int idx = ausweichIndex(cp);
            // A character is wrapped only when its font file exists. Characters whose font is
            // missing are copied one code point at a time.
            if (idx >= 0 && vorhanden[idx]) {
                int start = i;
                i += Character.charCount(cp);
                while (i < n) {
                    int c2 = html.codePointAt(i);
                    if (ausweichIndex(c2) == idx || gehoertDazu(c2))
                        i += Character.charCount(c2);
                    else
                        break;
                }
                // One span covers the whole run. For example, two adjacent characters in the range
                // 0x1780–0x17FF become a single span with font-family 'Noto Sans Khmer'.
                res.append("<span style=\"font-family: '").append(AUSWEICH[idx][0]).append("';\">")
                        .append(html, start, i).append("</span>");
                geaendert = true;
            } else {
                res.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
        }
        // Returns the original string when nothing was wrapped.
        return geaendert ? res.toString() : html;
    }
}
