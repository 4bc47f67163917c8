/*
 * Draws strings that mix writing directions as separate pieces, and passes every other renderer
 * call unchanged to a wrapped TextRenderer. drawString splits the text into bidi runs, puts them
 * in display order, reverses RTL runs that contain no strong RTL characters, measures each piece
 * and then draws the pieces left to right. Widths come from breite, which uses iText's
 * LayoutProcessor through reflection when it is enabled and supports the font, and otherwise uses
 * the plain font width. getWidth uses the same measurement for text that needs shaping, so layout
 * widths and drawn widths agree.
 */
package galribex.tmUtils;

import com.lowagie.text.pdf.BaseFont;

import java.awt.Rectangle;
import java.awt.font.GlyphVector;
import java.lang.reflect.Field;
import java.text.Bidi;

import org.xhtmlrenderer.extend.FSGlyphVector;
import org.xhtmlrenderer.extend.FontContext;
import org.xhtmlrenderer.extend.OutputDevice;
import org.xhtmlrenderer.extend.TextRenderer;
import org.xhtmlrenderer.pdf.ITextFSFont;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.render.FSFont;
import org.xhtmlrenderer.render.FSFontMetrics;
import org.xhtmlrenderer.render.JustificationInfo;

/**
 * Zerlegt Zeichenketten mit gemischter Schreibrichtung in Bidi-Laeufe, bringt
 * sie in die Anzeigereihenfolge und zeichnet die Stuecke nacheinander ueber den
 * eigentlichen TextRenderer. Bei rechts-nach-links als Basisrichtung wird der
 * Anfang so verschoben, dass der Text rechtsbuendig endet.
 */
public class PdfBidiTextRenderer implements TextRenderer {

    /**
     * Every drawing, measuring and setting call that this class does not handle itself ends up
     * here.
     */
    private final TextRenderer delegat;
    /**
     * Fixed at construction. It selects the base direction passed to Bidi and turns on the
     * right-edge shift of the start position.
     */
    private final boolean basisRechtsNachLinks;

    public PdfBidiTextRenderer(TextRenderer delegat, boolean basisRechtsNachLinks) {
        this.delegat = delegat;
        this.basisRechtsNachLinks = basisRechtsNachLinks;
    }

    public void drawString(OutputDevice od, String s, float x, float y) {
        // A null string or purely left-to-right text takes the plain path, so ordinary text is
        // drawn exactly as the wrapped renderer would draw it.
        if (s == null || !Bidi.requiresBidi(s.toCharArray(), 0, s.length())) {
            delegat.drawString(od, s, x, y);
            return;
        }
        ITextFSFont font = schrift(od);
        // Without the iText font there is no BaseFont to measure with, so the whole string is
        // drawn unsplit.
        if (font == null) {
            delegat.drawString(od, s, x, y);
            return;
        }
        // Alle Stuecke vor dem Zeichnen messen.
        BaseFont bf = font.getFontDescription().getFont();
        float groesse = font.getSize2D();
        Bidi bidi = new Bidi(s, basisRechtsNachLinks ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
        int n = bidi.getRunCount();
        byte[] ebenen = new byte[n];
        Integer[] reihenfolge = new Integer[n];
        for (int i = 0; i < n; i++) {
            ebenen[i] = (byte) bidi.getRunLevel(i);
            reihenfolge[i] = i;
        }
        // After this call, reihenfolge[i] holds the logical run index shown at visual position i.
        // ebenen itself is not reordered, so it is still indexed by logical run.
        Bidi.reorderVisually(ebenen, 0, reihenfolge, 0, n);
        String[] text = new String[n];
        float[] breite = new float[n];
        float summe = 0;
        for (int i = 0; i < n; i++) {
            int lauf = reihenfolge[i];
            text[i] = s.substring(bidi.getRunStart(lauf), bidi.getRunLimit(lauf));
            // Laeufe auf RTL-Ebene ohne eigene RTL-Zeichen (z. B. Klammern,
            // Ziffern) werden umgedreht und ihre Klammern gespiegelt.
            if ((ebenen[lauf] & 1) == 1 && !hatRechtsNachLinks(text[i]))
                text[i] = spiegeln(text[i]);
            // Widths are stored per visual piece, because the drawing loop below moves x forward
            // by exactly these amounts.
            breite[i] = breite(bf, groesse, text[i]);
            summe += breite[i];
        }
        // Stuecke in Anzeigereihenfolge von links nach rechts legen; bei
        // RTL-Basis wird der Anfang um die Breitendifferenz nach rechts verschoben.
        float cx = x;
        if (basisRechtsNachLinks) {
            // The whole string is measured once, and the sum of the pieces is subtracted from that
            // width. For example, if the full string measures 100 and the pieces add up to 90, the
            // first piece starts 10 units to the right of x.
            cx += (braeuchteFormung(s) ? breite(bf, groesse, s) : bf.getWidthPoint(s, groesse)) - summe;
        }
        for (int i = 0; i < n; i++) {
            delegat.drawString(od, text[i], cx, y);
            cx += breite[i];
        }
    }

    /**
     * Returns true as soon as one character is strong RTL, either Hebrew-type or Arabic-type.
     * Neutrals and digits do not count.
     */
    private static boolean hatRechtsNachLinks(String t) {
        for (int i = 0; i < t.length(); i++) {
            byte r = Character.getDirectionality(t.charAt(i));
            if (r == Character.DIRECTIONALITY_RIGHT_TO_LEFT || r == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
                return true;
        }
        return false;
    }

    /**
     * Holds brackets as open/close pairs at even/odd positions, so XOR with 1 maps each bracket to
     * its partner.
     */
    private static final String KLAMMERN = "()[]{}<>«»‹›";

    /**
     * Reverses the string and swaps each paired bracket. For example, "(12)" read backwards is
     * ")21(", and mirroring turns it into "(21)". Characters that are not brackets are kept
     * unchanged.
     */
    private static String spiegeln(String t) {
        StringBuilder sb = new StringBuilder(t.length());
        for (int i = t.length() - 1; i >= 0; i--) {
            char c = t.charAt(i);
            int k = KLAMMERN.indexOf(c);
            sb.append(k < 0 ? c : KLAMMERN.charAt(k ^ 1));
        }
        return sb.toString();
    }

    private static float breite(BaseFont bf, float groesse, String t) {
        try {
            Class<?> lp = Class.forName("com.lowagie.text.pdf.LayoutProcessor");
            if ((Boolean) lp.getMethod("isEnabled").invoke(null)
                    && (Boolean) lp.getMethod("supportsFont", BaseFont.class).invoke(null, bf)) {
                GlyphVector gv = (GlyphVector) lp.getMethod("computeGlyphVector",
                        BaseFont.class, float.class, String.class).invoke(null, bf, groesse, t);
                // The position after the last glyph is the total advance of the shaped text,
                // including any kerning or ligatures.
                return (float) gv.getGlyphPosition(gv.getNumGlyphs()).getX();
            }
        } catch (Throwable ignoriert) {
        }
        // Ohne Formung: einfache Breite aus der Schrift.
        return bf.getWidthPoint(t, groesse);
    }

    /**
     * Reads the current font from a private field of ITextOutputDevice. If od is some other device
     * or the field cannot be read, the result is null and drawString falls back to the wrapped
     * renderer.
     */
    private static ITextFSFont schrift(OutputDevice od) {
        try {
            Field f = ITextOutputDevice.class.getDeclaredField("_font");
            f.setAccessible(true);
            return (ITextFSFont) f.get(od);
        } catch (Exception e) {
            return null;
        }
    }

    public void drawString(OutputDevice od, String s, float x, float y, JustificationInfo j) {
        // Text that is not split into bidi runs keeps its justification; split runs are measured
        // and placed without it.
        if (s == null || !Bidi.requiresBidi(s.toCharArray(), 0, s.length()))
            delegat.drawString(od, s, x, y, j);
        else
            drawString(od, s, x, y);
    }

    // --------------------- Durchreichen ---------------------

    public void setup(FontContext c) { delegat.setup(c); }
    public void drawGlyphVector(OutputDevice od, FSGlyphVector v, float x, float y) { delegat.drawGlyphVector(od, v, x, y); }
    public FSGlyphVector getGlyphVector(OutputDevice od, FSFont f, String s) { return delegat.getGlyphVector(od, f, s); }
    public float[] getGlyphPositions(OutputDevice od, FSFont f, FSGlyphVector v) { return delegat.getGlyphPositions(od, f, v); }
    public Rectangle getGlyphBounds(OutputDevice od, FSFont f, FSGlyphVector v, int i, float x, float y) { return delegat.getGlyphBounds(od, f, v, i, x, y); }
    public FSFontMetrics getFSFontMetrics(FontContext c, FSFont f, String s) { return delegat.getFSFontMetrics(c, f, s); }

    /**
     * Breite formungsbeduerftiger Texte mit LayoutProcessor, wo iText es liefert;
     * sonst wie der eigentliche TextRenderer.
     */
    public int getWidth(FontContext c, FSFont f, String s) {
        // Only iText fonts and text containing characters in the ranges checked by
        // braeuchteFormung are measured here. Everything else keeps the wrapped renderer's width.
        if (s != null && f instanceof ITextFSFont && braeuchteFormung(s)) {
            float w = breite(((ITextFSFont) f).getFontDescription().getFont(), f.getSize2D(), s);
            // Truncates when the fraction is below 0.01 and rounds up otherwise. For example,
            // 12.005 becomes 12 and 12.3 becomes 13, so shaped text is never given less room than
            // it needs.
            return w - Math.floor(w) < 0.01 ? (int) w : (int) Math.ceil(w);
        }
        return delegat.getWidth(c, f, s);
    }

    /**
     * Returns true at the first char that falls in any of the three inclusive ranges. It works on
     * single chars, not code points.
     */
    private static boolean braeuchteFormung(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= '\u0590' && ch <= '\u1CFF')
                    || (ch >= '\uA800' && ch <= '\uABFF')
                    || (ch >= '\uFB1D' && ch <= '\uFEFF'))
                return true;
        }
        return false;
    }

    public void setFontScale(float f) { delegat.setFontScale(f); }
    public float getFontScale() { return delegat.getFontScale(); }
    public void setSmoothingThreshold(float f) { delegat.setSmoothingThreshold(f); }
    public int getSmoothingLevel() { return delegat.getSmoothingLevel(); }
    public void setSmoothingLevel(int l) { delegat.setSmoothingLevel(l); }
}
