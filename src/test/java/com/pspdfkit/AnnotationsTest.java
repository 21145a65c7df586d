package com.pspdfkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PdfSaveException;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.LicenseChecker;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The annotations of a PDF written here with PDFBox (a note, an ink drawing, a square and a highlight on page 1):
 * drawn on the page, listed by the document's annotation provider, changed and saved, and refused without the
 * annotation editing licence. The library is started behind its licence check; where a test drives annotation
 * editing, the test itself puts the licence checker's cached answer for that feature where a licensed start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        LibraryStart.startBehindTheLicenceCheck(context);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        LibraryStart.leaveUninitialized();
    }


    private static PDColor rgb(float r, float g, float b) {
        return new PDColor(new float[]{r, g, b}, PDDeviceRGB.INSTANCE);
    }

    /**
     * Letter page; note at (50, 700)-(70, 720) blue, ink from (100, 500) to (250, 500) green, square
     * (300, 300)-(400, 400) red 4 points wide, highlight over (72, 100)-(272, 130) yellow.
     */
    public static File writeAnnotatedPdf(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            final List<PDAnnotation> annotations = page.getAnnotations();

            final PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(50, 700, 20, 20));
            note.setContents("Check the figures");
            note.setColor(rgb(0, 0, 1));
            annotations.add(note);

            final PDAnnotationMarkup ink = new PDAnnotationMarkup();
            ink.getCOSObject().setName(com.tom_roush.pdfbox.cos.COSName.SUBTYPE, "Ink");
            ink.setRectangle(new PDRectangle(95, 480, 160, 40));
            ink.setInkList(new float[][]{{100, 500, 175, 510, 250, 500}});
            ink.setColor(rgb(0, 1, 0));
            final PDBorderStyleDictionary inkBorder = new PDBorderStyleDictionary();
            inkBorder.setWidth(6);
            ink.setBorderStyle(inkBorder);
            ink.setContents("Signature");
            annotations.add(ink);

            final PDAnnotationSquareCircle square = new PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE);
            square.setRectangle(new PDRectangle(300, 300, 100, 100));
            square.setColor(rgb(1, 0, 0));
            final PDBorderStyleDictionary border = new PDBorderStyleDictionary();
            border.setWidth(4);
            square.setBorderStyle(border);
            square.setContents("Box");
            annotations.add(square);

            final PDAnnotationTextMarkup highlight = new PDAnnotationTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT);
            highlight.setRectangle(new PDRectangle(72, 100, 200, 30));
            highlight.setQuadPoints(new float[]{72, 130, 272, 130, 72, 100, 272, 100});
            highlight.setColor(rgb(1, 1, 0));
            highlight.setContents("Important");
            annotations.add(highlight);

            page.setAnnotations(annotations);
            for (PDAnnotation annotation : annotations) {
                annotation.constructAppearances(document);
            }
            document.save(file);
        }
        return file;
    }

    private File annotatedPdf() throws IOException {
        return writeAnnotatedPdf(new File(temp.getRoot(), "annotated.pdf"));
    }

    private static Map<AnnotationType, Annotation> byType(List<Annotation> annotations) {
        final Map<AnnotationType, Annotation> map = new HashMap<>();
        for (Annotation annotation : annotations) {
            map.put(annotation.getType(), annotation);
        }
        return map;
    }

    private static void assertBox(float left, float top, float right, float bottom, RectF box) {
        assertEquals(left, box.left, 3);
        assertEquals(top, box.top, 3);
        assertEquals(right, box.right, 3);
        assertEquals(bottom, box.bottom, 3);
    }

    @Test
    public void listsTheAnnotationsOfTheFile() throws Exception {
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(annotatedPdf()));

        final List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        assertEquals(4, annotations.size());
        final Map<AnnotationType, Annotation> kinds = byType(annotations);
        final Annotation note = kinds.get(AnnotationType.NOTE);
        assertEquals("Check the figures", note.getContents());
        assertEquals(Color.BLUE, note.getColor());
        assertTrue(note.getBounds().left >= 49 && note.getBounds().left < 56 && note.getBounds().bottom >= 690 && note.getBounds().bottom < 706);
        final Annotation ink2 = kinds.get(AnnotationType.INK);
        assertEquals("Signature", ink2.getContents());
        assertEquals(Color.GREEN, ink2.getColor());
        assertEquals(6f, ink2.getLineWidth(), 0.01f);
        final Annotation square = kinds.get(AnnotationType.SQUARE);
        assertEquals("Box", square.getContents());
        assertEquals(Color.RED, square.getColor());
        assertEquals(4f, square.getLineWidth(), 0.01f);
        assertBox(300, 400, 400, 300, square.getBounds());
        final Annotation highlight2 = kinds.get(AnnotationType.HIGHLIGHT);
        assertEquals("Important", highlight2.getContents());
        assertEquals(Color.YELLOW, highlight2.getColor());
        for (Annotation annotation : annotations) {
            assertEquals(0, annotation.getPageIndex());
        }
    }

    @Test
    public void savesChangedAnnotationsIntoTheFile() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        final File file = annotatedPdf();
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(file));
        final Map<AnnotationType, Annotation> kinds = byType(document.getAnnotationProvider().getAnnotations(0));

        kinds.get(AnnotationType.SQUARE).setBounds(new RectF(100, 250, 200, 150));
        kinds.get(AnnotationType.NOTE).setContents("Figures checked");
        document.getAnnotationProvider().removeAnnotation(kinds.get(AnnotationType.HIGHLIGHT));
        assertTrue(document.hasUnsavedChanges());
        assertTrue(document.save());

        final PdfDocument reopened = PdfDocument.open(context, Uri.fromFile(file));
        final List<Annotation> annotations = reopened.getAnnotationProvider().getAnnotations(0);
        assertEquals(3, annotations.size());
        final Map<AnnotationType, Annotation> saved = byType(annotations);
        assertFalse(saved.containsKey(AnnotationType.HIGHLIGHT));
        assertBox(100, 250, 200, 150, saved.get(AnnotationType.SQUARE).getBounds());
        assertEquals("Figures checked", saved.get(AnnotationType.NOTE).getContents());

    }

    @Test
    public void refusesEditingWithoutTheLicenceAndLeavesTheFile() throws Exception {
        final File file = annotatedPdf();
        final byte[] before = Files.readAllBytes(file.toPath());
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(file));
        final Map<AnnotationType, Annotation> kinds = byType(document.getAnnotationProvider().getAnnotations(0));

        try {
            document.getAnnotationProvider().removeAnnotation(kinds.get(AnnotationType.HIGHLIGHT));
            fail("removed an annotation without the licence");
        } catch (PdfSaveException expected) {
            // The provider's own refusal.
        }
        final Annotation note = kinds.get(AnnotationType.NOTE);
        note.setContents("Changed");
        try {
            note.refresh();
            fail("changed an annotation without the licence");
        } catch (PdfSaveException expected) {
            // PropertyMap's refusal.
        }
        try {
            document.save();
        } catch (RuntimeException | IOException refused) {
            // Saving the refused change is refused too.
        }
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        final PdfDocument reopened = PdfDocument.open(context, Uri.fromFile(file));
        final Map<AnnotationType, Annotation> kept = byType(reopened.getAnnotationProvider().getAnnotations(0));
        assertEquals(4, kept.size());
        assertEquals("Check the figures", kept.get(AnnotationType.NOTE).getContents());
    }

    @Test
    public void aSavedFileOpenedAgainInANewFragmentShowsItsChangedPage() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        final File file = annotatedPdf();
        final PdfFragmentHost first = new PdfFragmentHost(file, null);
        PdfFragmentHost second = null;
        try {
            // The page is drawn (and its image kept) before the changes.
            for (int wait = 0; wait < 100 && AnnotationCreationTest.shownAt(first, 150, 115) != Color.YELLOW; wait++) first.settle();
            assertEquals(Color.YELLOW, AnnotationCreationTest.shownAt(first, 150, 115));
            final PdfDocument document = first.fragment.getDocument();
            final Map<AnnotationType, Annotation> kinds = byType(document.getAnnotationProvider().getAnnotations(0));
            kinds.get(AnnotationType.SQUARE).setBounds(new RectF(100, 250, 200, 150));
            document.getAnnotationProvider().removeAnnotation(kinds.get(AnnotationType.HIGHLIGHT));
            assertTrue(document.save());

            second = new PdfFragmentHost(file, null);
            // The square's left edge in its new place, none in its old place, no highlight.
            for (int wait = 0; wait < 100 && (AnnotationCreationTest.shownAt(second, 302, 350) != Color.WHITE
                    || AnnotationCreationTest.shownAt(second, 102, 200) == Color.WHITE); wait++) second.settle();
            assertFalse(AnnotationCreationTest.shownAt(second, 102, 200) == Color.WHITE);
            assertEquals(Color.WHITE, AnnotationCreationTest.shownAt(second, 302, 350));
            assertEquals(Color.WHITE, AnnotationCreationTest.shownAt(second, 150, 115));
        } finally {
            if (second != null) second.close();
            first.close();
        }
    }

    @Test
    public void threadsAddingToOnePageAtOnceKeepEveryAnnotation() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(annotatedPdf()));
        final AnnotationTypes provider = document.getAnnotationProvider();
        for (int round = 0; round < 20; round++) {
            final CountDownLatch go = new CountDownLatch(1);
            final Thread[] threads = new Thread[8];
            for (int i = 0; i < threads.length; i++) {
                final Annotation note = new NoteAnnotation(0, new RectF(100, 700, 120, 680), "Round " + round, null);
                threads[i] = new Thread(() -> {
                    try {
                        go.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    provider.addAnnotation(note);
                });
                threads[i].start();
            }
            go.countDown();
            for (Thread thread : threads) {
                thread.join();
            }
            assertEquals(4 + threads.length * (round + 1), provider.getAnnotations(0).size());
        }
    }

    @Test
    public void aSavedDocumentHasNoUnsavedChanges() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(annotatedPdf()));
        final Map<AnnotationType, Annotation> kinds = byType(document.getAnnotationProvider().getAnnotations(0));

        document.getAnnotationProvider().removeAnnotation(kinds.get(AnnotationType.HIGHLIGHT));
        assertTrue(document.hasUnsavedChanges());
        assertTrue(document.save());
        assertFalse(document.hasUnsavedChanges());
    }

    @Test
    public void aDocumentSavedAfterOnlyABookmarkWasAddedHasNoUnsavedChanges() throws Exception {
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(annotatedPdf()));

        document.getBookmarkProvider().addBookmarkAsync(new Bookmark(0)).blockingAwait();
        assertTrue(document.hasUnsavedChanges());
        assertTrue(document.save());
        assertFalse(document.hasUnsavedChanges());
        assertFalse("nothing left to save", document.save());
    }
}
