/*
 * Beispiel fuer die PDF-Hilfen in galribex.tmUtils: eine XHTML-Datei rein, ein PDF raus.
 *
 * java -cp "target/galribex.jar:target/lib/*" examples/PdfAusgabe.java <verzeichnis> <ein.html> <aus.pdf> [rtl]
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.xhtmlrenderer.pdf.ITextRenderer;

import galribex.Data;
import galribex.sprachen.RechtsNachLinks;
import galribex.tmUtils.PdfSchriften;

public class PdfAusgabe {

    public static void main(String[] args) throws Exception {
        // Data legt das Verzeichnis fest; PdfSchriften sucht die Ersatzschriften in <verzeichnis>/vorlagen.
        new Data(new File(args[0]));
        if (args.length > 3 && args[3].equals("rtl"))
            RechtsNachLinks.einschalten(true);
        PdfSchriften.formungEinschalten();
        File ein = new File(args[1]);
        String html = Files.readString(ein.toPath(), StandardCharsets.UTF_8);
        html = PdfSchriften.ausweichSpans(PdfSchriften.rechtsNachLinks(html));
        ITextRenderer renderer = new ITextRenderer();
        PdfSchriften.anmelden(renderer.getFontResolver());
        PdfSchriften.bidiEinschalten(renderer);
        renderer.setDocumentFromString(html, ein.toURI().toString());
        renderer.layout();
        try (OutputStream aus = new FileOutputStream(args[2])) {
            renderer.createPDF(aus);
        }
    }
}
