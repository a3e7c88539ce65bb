/*
 * DEVICE STAND-IN, not pdfium: Android 15's PdfRenderer opens a document through PdfProcessor, whose
 * pdfium library is built for Android devices only. Under Robolectric this shadow answers what the PDF view
 * (stubs/eopdf PDFView) asks of it: a file that is not a PDF is refused with an IOException, as on a device;
 * a PDF has one page per page object, sized by the page's MediaBox in points (else the document's first,
 * else US Letter); rendering draws nothing. Registered for every Robolectric run in
 * src/test/resources/robolectric.properties.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
public class ShadowPdfProcessor {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // the descriptor stays open: PdfRenderer's caller owns it
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        int[] fallback = size(text, 0, text.length(), new int[]{612, 792});
        Matcher page = PAGE.matcher(text);
        // Counts pages by scanning the raw bytes for page objects, unlike pdfium, which walks the
        // page tree, so a page stored in a compressed object stream gets no entry here.
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            pages.add(size(text, text.lastIndexOf("obj", page.start()), end < 0 ? text.length() : end, fallback));
        }
    }

    private static int[] size(String text, int from, int to, int[] otherwise) {
        Matcher box = MEDIA_BOX.matcher(text).region(Math.max(0, from), to);
        if (!box.find()) return otherwise;
        return new int[]{Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int page) {
        return pages.get(page)[0];
    }

    @Implementation
    protected int getPageHeight(int page) {
        return pages.get(page)[1];
    }

    /**
     * Leaves the bitmap untouched, unlike pdfium, which draws the page into it.
     */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
