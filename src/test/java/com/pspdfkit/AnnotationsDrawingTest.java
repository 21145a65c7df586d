package com.pspdfkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import com.box.androidsdk.preview.PdfPreviewTestCase;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The page of the preview draws the annotations of the file where the file puts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationsDrawingTest extends PdfPreviewTestCase {

    @Test
    public void theSquareAndTheHighlightAreDrawnWhereTheFilePutsThem() throws Exception {
        AnnotationsTest.writeAnnotatedPdf(new File(account, "annotated.pdf"));
        activity = open("annotated.pdf", null);
        BoxPreviewDocumentFragment preview = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        for (int wait = 0; wait < 100 && (preview.getPdfFragment() == null || preview.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        PdfFragment fragment = preview.getPdfFragment();
        assertNotNull(PreviewHarness.describe(activity), fragment);
        settle();
        DocumentView documentView = fragment.getView().findViewById(R.id.pspdf__document_view);
        PageLayout page = documentView.getPageLayout(0);
        assertNotNull(page);

        Bitmap window = drawWindow();
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The Letter page (612 x 792 points) fills the page view; PDF y grows upward.
        float scale = page.getWidth() / 612f;

        // The square's red border runs round (300, 300)-(400, 400); the highlight's yellow covers (72, 100)-(272, 130).
        RectF square = onWindow(300, 400, 400, 300, at, scale);
        RectF highlight = onWindow(72, 130, 272, 100, at, scale);
        assertColourOnlyWithin("red", square, window, at, page, Color.RED);
        assertColourOnlyWithin("yellow", highlight, window, at, page, Color.YELLOW);
        assertTrue("border on the square's left edge", isColour(window.getPixel((int) (square.left + 2 * scale), (int) square.centerY()), Color.RED));
        assertTrue("border on the square's top edge", isColour(window.getPixel((int) square.centerX(), (int) (square.top + 2 * scale)), Color.RED));
        assertTrue("highlight at its middle", isColour(window.getPixel((int) highlight.centerX(), (int) highlight.centerY()), Color.YELLOW));

        // A square left out of the page's drawing (as while selected) is drawn no more; the highlight stays.
        for (Annotation annotation : fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == AnnotationType.SQUARE) page.getState().excludeFromRendering(annotation);
        }
        page.getPageLayoutEvents().annotationViewHelper.requestRender();
        settle();
        window = drawWindow();
        assertFalse("square left out", isColour(window.getPixel((int) (square.left + 2 * scale), (int) square.centerY()), Color.RED));
        assertTrue("highlight kept", isColour(window.getPixel((int) highlight.centerX(), (int) highlight.centerY()), Color.YELLOW));
    }

    private Bitmap drawWindow() throws Exception {
        File png = new File(temp.getRoot(), "window.png");
        PreviewHarness.writePng(activity, png);
        return BitmapFactory.decodeFile(png.getPath());
    }

    private static RectF onWindow(float left, float top, float right, float bottom, int[] at, float scale) {
        return new RectF(at[0] + left * scale, at[1] + (792 - top) * scale, at[0] + right * scale, at[1] + (792 - bottom) * scale);
    }

    private static boolean isColour(int pixel, int colour) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 60 && Math.abs(Color.green(pixel) - Color.green(colour)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 60;
    }

    /** Asserts that the page shows the colour, and only within the box (give or take four pixels: a highlight's ends are rounded). */
    private static void assertColourOnlyWithin(String name, RectF box, Bitmap window, int[] at, PageLayout page, int colour) {
        int inside = 0;
        int outside = 0;
        int right = Math.min(window.getWidth(), at[0] + page.getWidth());
        int bottom = Math.min(window.getHeight(), at[1] + page.getHeight());
        for (int y = Math.max(0, at[1]); y < bottom; y++) {
            for (int x = Math.max(0, at[0]); x < right; x++) {
                if (isColour(window.getPixel(x, y), colour)) {
                    if (x >= box.left - 4 && x <= box.right + 4 && y >= box.top - 4 && y <= box.bottom + 4) {
                        inside++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        assertTrue(name + " pixels in " + box + ": " + inside, inside > 50);
        assertTrue(name + " pixels outside " + box + ": " + outside, outside == 0);
    }
}
