package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.framework.model.PdfDocumentModel;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.text.TextSearch;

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
import java.util.List;

/**
 * The 1.5.0 viewer (004), begun behind the licence check through the library's internal start. Its activity chain
 * does not compile yet; these tests go through the 1.5.0 document model that the viewer opens documents with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSPDFActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startBehindTheLicenceCheck() {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    /** Job 4's base: a password-protected PDF opens with its password; without it the model's password error. */
    @Test
    public void passwordProtectedDocumentOpensOnlyWithItsPassword() throws Exception {
        String path = TestPdf.write(new File(temp.getRoot(), "locked.pdf"), null, "secret").getAbsolutePath();

        PdfDocumentModel document = PdfDocumentModel.openFile(path, "secret", null);
        assertEquals(2, document.getPageCount().intValue());
        assertEquals("locked.pdf", document.title);
        try {
            PdfDocumentModel.openFile(path, null, null);
            fail("opened without the password");
        } catch (PSPDFInvalidPasswordException expected) {
            // The model's error for a wrong or missing password.
        }
    }

    /** Job 3's base: the word at a point of the page, its text read from the file. */
    @Test
    public void wordAtPointIsReadFromThePage() throws Exception {
        String path = TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null).getAbsolutePath();
        PdfDocumentModel document = PdfDocumentModel.openFile(path, null, null);

        com.pspdfkit.framework.jni.TextRange word = document.getWordAt(0, 80, 708);

        assertEquals("Hello", document.getTextForRange(0, word.getIndex(), word.getLength()));
        assertEquals(792, document.getPageSize(0).getHeight());
        assertEquals(595, document.getPageSize(1).getHeight());
    }

    /** Job 1's base: the 1.5.0 document draws its first page from the file through the page renderer. */
    @Test
    public void firstPageIsDrawnFromTheFile() throws Exception {
        String path = TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null).getAbsolutePath();
        PSPDFDocument document = PSPDFDocument.createFromInternalDocument(PdfDocumentModel.openFile(path, null, null));

        Bitmap page = document.renderPageToBitmap(RuntimeEnvironment.getApplication(), 0, 612, 792);

        int dark = 0;
        for (int x = 72; x < 200; x++) {
            for (int y = 70; y < 95; y++) {
                if (Color.red(page.getPixel(x, y)) < 128) dark++;
            }
        }
        assertTrue("no text drawn where the file has \"Hello world\"", dark > 50);
        assertEquals(Color.WHITE, page.getPixel(400, 500));
    }

    /** Job 2's base: the 1.5.0 search finds a word on each page where the file has it, with its snippet. */
    @Test
    public void searchFindsTheWordOnBothPages() throws Exception {
        String path = TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null).getAbsolutePath();
        PSPDFDocument document = PSPDFDocument.createFromInternalDocument(PdfDocumentModel.openFile(path, null, null));

        List<SearchResult> results = TextSearch.search(RuntimeEnvironment.getApplication(), document, "WORLD", 80)
                .toList().toBlocking().single();
        List<SearchResult> pageResults = TextSearch.search(RuntimeEnvironment.getApplication(), document, "o", 80)
                .toList().toBlocking().single();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).pageNumber);
        assertTrue(results.get(0).toString(), results.get(0).toString().contains("Hello world"));
        assertEquals(3, pageResults.size());
        assertEquals(1, pageResults.get(2).pageNumber);
    }
}
