/*
 * Tests the PDF helpers in PdfSchriften: the example program end to end, right-to-left
 * preparation, font fallback spans, the bidi text renderer and font registration. Fallback fonts
 * are taken from the vorlagen folder, so each test copies the Khmer font there under the file name
 * it needs and, where needed, constructs Data first so that folder is the one looked in.
 */
package galribex.tmUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xhtmlrenderer.extend.TextRenderer;
import org.xhtmlrenderer.pdf.ITextRenderer;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import galribex.Data;
import galribex.sprachen.RechtsNachLinks;

class PdfSchriftenTest {

    @TempDir
    Path verzeichnis;

    /** Legt die Khmer-Schrift unter dem Dateinamen in das Vorlagenverzeichnis. */
    private void khmerSchrift(String datei) throws Exception {
        // Files.copy fails when the target file exists already, so each test gets its own fresh
        // directory.
        Files.createDirectories(verzeichnis.resolve("vorlagen"));
        try (InputStream ein = getClass().getResourceAsStream("/NotoSansKhmer-Regular.ttf")) {
            Files.copy(ein, verzeichnis.resolve("vorlagen").resolve(datei));
        }
    }

    @Test
    void beispielSchreibtGemischteRichtungInAnzeigereihenfolge() throws Exception {
        khmerSchrift("NotoSansKhmer-Regular.ttf");
        Path html = verzeichnis.resolve("ein.html");
        Files.writeString(html, "<html><head><style>@font-face { font-family: 'DejaVu';"
                + " src: url('file:///usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'); -fs-pdf-font-encoding: Identity-H; }"
                + " body { font-family: 'DejaVu'; }</style></head>"
                + "<body><p>abc שלום def</p><p>សួស្តី</p>"
                + "<p style=\"text-align: justify; width: 200px\">ein Absatz im Blocksatz ueber mehrere Zeilen</p></body></html>");
        Path pdf = verzeichnis.resolve("aus.pdf");
        // Runs the example in its own JVM through the source launcher with this test's class path,
        // just as on the command line; the relative path expects the project root as working
        // directory.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "examples/PdfAusgabe.java",
                verzeichnis.toString(), html.toString(), pdf.toString(), "rtl").inheritIO().start();
        assertEquals(0, p.waitFor());
        String text = new PdfTextExtractor(new PdfReader(pdf.toString())).getTextFromPage(1);
        // The extracted text must put "def" before "abc", which the test takes as the
        // mixed-direction line being written in display order.
        assertTrue(text.indexOf("def") < text.indexOf("abc"), text);
        // ISO-8859-1 maps every byte to one character, so the embedded Khmer font name can be
        // searched in the raw file.
        assertTrue(new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1).contains("NotoSansKhmer"));
        // Blocksatz wird als Textfeld mit Abstaenden (TJ) geschrieben.
        assertTrue(new String(new PdfReader(pdf.toString()).getPageContent(1), StandardCharsets.ISO_8859_1).contains("TJ"));
    }

    @Test
    void rechtsNachLinksNurImRtlModusUndMitHead() {
        String html = "<html><head></HEAD><body>\u0647\u0654</body></html>";
        // With right-to-left off the very same string comes back, not even a copy.
        assertSame(html, PdfSchriften.rechtsNachLinks(html));
        RechtsNachLinks.einschalten(true);
        // The style goes in front of the closing head tag even in upper case, and the letter plus
        // combining hamza becomes the single code point U+06C0, as Unicode composition gives.
        assertEquals("<html><head><style>body, p, h1, h2, h3, h4, h5, li, td, th { text-align: right; }</style>"
                + "</HEAD><body>\u06C0</body></html>", PdfSchriften.rechtsNachLinks(html));
        // Without a head only the composition happens.
        assertEquals("<p>\u06C0</p>", PdfSchriften.rechtsNachLinks("<p>\u0647\u0654</p>"));
    }

    @Test
    void ausweichSpansNurMitSchriftdateiUndAusserhalbVonTags() throws Exception {
        new Data(verzeichnis.toFile());
        String bengali = "<p>বাংলা</p>";
        // Without a fallback font file the text is returned as the same instance.
        assertSame(bengali, PdfSchriften.ausweichSpans(bengali));
        khmerSchrift("NotoSansKhmer-Regular.ttf");
        // A Khmer font alone doesn't affect Bengali text, which still comes back unchanged.
        assertSame(bengali, PdfSchriften.ausweichSpans(bengali));
        // Zeichen, Kombinationszeichen und Verbinder bleiben in einem Lauf; Tags und Stile bleiben unberuehrt.
        assertEquals("<style>p{content:'ក'}</style><p title=\"ក\"><span style=\"font-family: 'Noto Sans Khmer';\">"
                + "ក\u0301\u200Dក</span> x</p>",
                PdfSchriften.ausweichSpans("<style>p{content:'ក'}</style><p title=\"ក\">ក\u0301\u200Dក x</p>"));
    }

    @Test
    void bidiWirdNurEinmalEingeschaltet() {
        ITextRenderer renderer = new ITextRenderer();
        // Calling it twice must keep the first PdfBidiTextRenderer rather than wrap it again.
        PdfSchriften.bidiEinschalten(renderer);
        TextRenderer einmal = renderer.getSharedContext().getTextRenderer();
        PdfSchriften.bidiEinschalten(renderer);
        assertTrue(einmal instanceof PdfBidiTextRenderer);
        assertSame(einmal, renderer.getSharedContext().getTextRenderer());
    }

    @Test
    void anmeldenGehtAnUnlesbarerSchriftdateiVorbei() throws Exception {
        new Data(verzeichnis.toFile());
        // Puts a valid Khmer font under a Bengali file name and plain text under the Khmer name;
        // registration must skip the bad file without throwing and still find "Noto Sans Khmer",
        // the family read from the font data rather than the file name.
        khmerSchrift("NotoSansBengali-Regular.ttf");
        Files.writeString(verzeichnis.resolve("vorlagen/NotoSansKhmer-Regular.ttf"), "keine Schrift");
        ITextRenderer renderer = new ITextRenderer();
        PdfSchriften.anmelden(renderer.getFontResolver());
        assertTrue(renderer.getFontResolver().getFonts().containsKey("Noto Sans Khmer"));
    }
}
