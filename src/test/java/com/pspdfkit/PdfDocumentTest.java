package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.framework.InMemoryPdfDataProvider;
import com.pspdfkit.utils.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Documents opened through {@link PdfDocument}, with the library started behind its licence check (its internal
 * start step, as {@link PSPDFKit#initialize} runs it after a valid key). The PDFs are written here with PDFBox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfDocumentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;

    @Before
    public void startBehindTheLicenceCheck() {
        context = RuntimeEnvironment.getApplication();
        PSPDFKit.start(context);
    }

    /**
     * Leaves the library as a user finds it: not initialized.
     */
    @After
    public void leaveUninitialized() throws Exception {
        Field initialized = PSPDFKit.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    private File writePdf(String name, String title, String password) throws IOException {
        return TestPdf.write(new File(temp.getRoot(), name), title, password);
    }

    private static void assertSize(float width, float height, Size size) {
        assertEquals(width, size.width, 0.5f);
        assertEquals(height, size.height, 0.5f);
    }

    @Test
    public void opensFileProviderAndListOfSources() throws Exception {
        File report = writePdf("report.pdf", "Quarterly report", null);
        PdfDocument fromFile = PdfDocument.open(context, Uri.fromFile(report));
        assertEquals(2, fromFile.getPageCount());
        assertSize(612, 792, fromFile.getPageSize(0));
        assertSize(842, 595, fromFile.getPageSize(1));
        assertEquals(0, fromFile.getPageRotation(0));
        assertEquals(90, fromFile.getPageRotation(1));
        assertEquals("ii", fromFile.getPageLabel(1, false));
        assertEquals(Integer.valueOf(1), fromFile.getPageIndexForPageLabel("II", true));
        assertNull(fromFile.getPageIndexForPageLabel("II", false));
        assertEquals("Quarterly report", fromFile.getTitle());

        byte[] bytes = Files.readAllBytes(report.toPath());
        PdfDocument fromProvider = PdfDocument.open(context, new DocumentSource(new InMemoryPdfDataProvider(bytes), null, null));
        assertEquals(2, fromProvider.getPageCount());
        assertEquals("Quarterly report", fromProvider.getTitle());

        // The second source has no title and no labels: its file name is the title, its pages' numbers their labels.
        File plain = writePdf("plain notes.pdf", null, null);
        List<DocumentSource> sources = Arrays.asList(new DocumentSource(Uri.fromFile(plain)), new DocumentSource(Uri.fromFile(report)));
        PdfDocument both = PdfDocument.open(context, sources);
        assertEquals(4, both.getPageCount());
        assertEquals("plain notes", both.getTitle());
        assertSize(612, 792, both.getPageSize(2));
        assertNull(both.getPageLabel(0, false));
        assertEquals("1", both.getPageLabel(0, true));
        assertEquals("i", both.getPageLabel(2, true));
    }

    @Test
    public void readsPageTextAndItsPositions() throws Exception {
        PdfDocument document = PdfDocument.open(context, Uri.fromFile(writePdf("text.pdf", null, null)));
        String text = document.getPageText(0);
        assertEquals("Hello world", text.trim());
        assertEquals("Second page", document.getPageText(1).trim());

        int world = text.indexOf("world");
        assertEquals("world", document.getPageTextForRange(0, world, world + 5));
        List<RectF> rects = document.getPageTextRects(0, 0, world + 5);
        assertEquals(1, rects.size());
        RectF line = rects.get(0);
        assertEquals(72, line.left, 1);
        assertEquals(700, line.bottom, 1);
        assertTrue(line.top > line.bottom && line.right > 72 + 100);

        RectF r = document.getPageTextRects(0, world + 2, world + 3).get(0);
        assertEquals(world + 2, document.getTextOffsetAtPoint(0, r.centerX(), r.centerY()));
        assertEquals(0, document.getTextOffsetAtPoint(0, 10, 780));
        assertTrue(document.getPageTextRects(0, world, text.length() + 10).isEmpty());
    }

    @Test
    public void rendersPagesToTheAskedSize() throws Exception {
        PdfDocument document = PdfDocument.open(context, Uri.fromFile(writePdf("render.pdf", null, null)));
        Bitmap page = document.renderPage(context, 0, 306, 396);
        assertEquals(306, page.getWidth());
        assertEquals(396, page.getHeight());
        assertEquals(Color.WHITE, page.getPixel(300, 390));
        // The text's baseline lies at 92 / 2 points from the top, from 36 points from the left.
        assertTrue(darkPixelsIn(page, 36, 30, 120, 46) > 20);

        Bitmap turned = document.renderPageAsync(context, 1, 210, 149).blockingGet();
        assertEquals(210, turned.getWidth());
        assertEquals(149, turned.getHeight());
    }

    private static int darkPixelsIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        int dark = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void savesToANewPathThatOpensAgain() throws Exception {
        PdfDocument document = PdfDocument.open(context, Uri.fromFile(writePdf("original.pdf", "Saved", null)));
        File copy = new File(temp.getRoot(), "copy.pdf");
        document.saveTo(copy.getPath());
        assertFalse(document.hasUnsavedChanges());
        // Without changes there is nothing to save.
        assertFalse(document.save());

        PdfDocument reopened = PdfDocument.open(context, Uri.fromFile(copy));
        assertEquals(2, reopened.getPageCount());
        assertEquals("Saved", reopened.getTitle());
        assertEquals("Hello world", reopened.getPageText(0).trim());
    }

    @Test
    public void opensAPasswordProtectedDocumentOnlyWithItsPassword() throws Exception {
        Uri locked = Uri.fromFile(writePdf("locked.pdf", null, "secret"));
        for (String password : new String[]{null, "wrong"}) {
            try {
                PdfDocument.open(context, locked, password);
                fail("opened without the password");
            } catch (PSPDFInvalidPasswordException expected) {
                // The library's own error.
            }
        }
        PdfDocument document = PdfDocument.open(context, locked, "secret");
        assertEquals(2, document.getPageCount());
        assertEquals("Hello world", document.getPageText(0).trim());
    }

    @Test
    public void failsOnAFileThatIsNoPdf() throws Exception {
        File text = temp.newFile("notes.pdf");
        Files.write(text.toPath(), "not a PDF".getBytes("UTF-8"));
        try {
            PdfDocument.open(context, Uri.fromFile(text));
            fail("opened a file that is no PDF");
        } catch (IOException expected) {
            assertFalse(expected instanceof PSPDFInvalidPasswordException);
        }
    }

    @Test
    public void inMemoryProviderWrittenTwiceIsReadBackTwice() {
        InMemoryPdfDataProvider provider = new InMemoryPdfDataProvider(new byte[] {'%', 'P', 'D', 'F', 7});
        Parcel first = Parcel.obtain(), second = Parcel.obtain();
        provider.writeToParcel(first, 0);
        provider.writeToParcel(second, 0);
        first.setDataPosition(0);
        second.setDataPosition(0);
        assertEquals(5, InMemoryPdfDataProvider.CREATOR.createFromParcel(first).getSize());
        assertEquals(5, InMemoryPdfDataProvider.CREATOR.createFromParcel(second).getSize());
    }
}
