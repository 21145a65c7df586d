package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.TestPdf;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The PDF viewer in the preview's document page, begun behind the licence check through the library's internal start,
 * on a two-page PDF: "Hello world" on a Letter page, then "Second page" on a turned A4 page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest extends PdfPreviewTestCase {


    private PdfFragment openPdf(String password) throws Exception {
        // A null password writes an unprotected file.
        TestPdf.write(new File(account, "report.pdf"), null, password);
        activity = open("report.pdf", null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        // The PDF fragment comes once the file is downloaded; its document once it is opened.
        for (int wait = 0; wait < 100 && !shown(page.getPdfFragment()); wait++) {
            settle();
        }
        assertNotNull(PreviewHarness.describe(activity) + ", progress " + page.isProgressBarVisible(), page.getPdfFragment());
        return page.getPdfFragment();
    }

    /**
     * Counts as ready once the document is open, or once the password view is up. An encrypted
     * file opens no document until the password is entered, so waiting for the document alone
     * would spend all 100 rounds.
     */
    private static boolean shown(PdfFragment fragment) {
        return fragment != null && fragment.getView() != null && (fragment.getDocument() != null
                || fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__fragment_password).getVisibility() == View.VISIBLE);
    }

    private static DocumentView documentView(PdfFragment fragment) {
        return fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view);
    }

    /**
     * Every event is recycled after dispatch, because MotionEvents come from a shared pool.
     */
    private void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down, down + 50);
    }

    private boolean toolbarShown() {
        return activity.findViewById(R.id.box_previewsdk_toolbar_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstPageIsDrawnFromTheFileAndTheDocumentMenuAppears() throws Exception {
        DocumentView documentView = documentView(openPdf(null));

        assertEquals(0, documentView.getPage());
        PageLayout page = documentView.getPageLayout(0);
        assertNotNull(page);
        // The window is drawn to a PNG and decoded back, so the pixels checked are the ones the
        // window draws.
        File png = new File(temp.getRoot(), "window.png");
        PreviewHarness.writePng(activity, png);
        Bitmap window = android.graphics.BitmapFactory.decodeFile(png.getPath());
        Rect onScreen = new Rect();
        page.getGlobalVisibleRect(onScreen);
        // "Hello world" stands near the top left of the page: dark text pixels on the white page there.
        int dark = 0;
        // Scans the top quarter and left half of the page as placed on screen. A red channel below
        // 100 counts as text, and more than 20 such pixels are required.
        for (int y = onScreen.top; y < onScreen.top + onScreen.height() / 4; y++) {
            for (int x = onScreen.left; x < onScreen.centerX(); x++) {
                if (Color.red(window.getPixel(x, y)) < 100) dark++;
            }
        }
        assertTrue("text on the page: " + dark, dark > 20);
        // A pixel just inside the bottom-right corner must be plain white page, away from any
        // text.
        assertEquals(Color.WHITE, window.getPixel(onScreen.right - 3, onScreen.bottom - 3));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.box_previewsdk_menu_search).isVisible());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.box_previewsdk_menu_pdf_grid).isVisible());
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(BoxPreviewActivity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }

    @Test
    public void pagingReachesTheSecondPageAndThePreviewFollows() throws Exception {
        PdfFragment fragment = openPdf(null);
        DocumentView documentView = documentView(fragment);
        // The preview brings its thumbnail bar back in place when a page is shown.
        View thumbnailBar = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_thumbnail_bar);
        // Moved 50 px off its place, so the assert below shows that the page change put it back to
        // 0.
        thumbnailBar.setTranslationY(50);

        fragment.setPageIndex(1, false);
        settle();

        assertEquals(1, documentView.getPage());
        assertNotNull(documentView.getPageLayout(1));
        assertEquals(0, thumbnailBar.getTranslationY(), 0.5f);
        TextView overlay = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_page_overlay);
        assertEquals("Page 2 of 2", overlay.getText().toString());

        // A fling towards the first page goes back there.
        long down = SystemClock.uptimeMillis();
        float y = documentView.getHeight() / 2f;
        // A rightward swipe of 280 px in 25 ms, about 11200 px/s, fast enough to count as a fling.
        touch(documentView, MotionEvent.ACTION_DOWN, 20, y, down, down);
        touch(documentView, MotionEvent.ACTION_MOVE, 150, y, down, down + 10);
        touch(documentView, MotionEvent.ACTION_MOVE, 280, y, down, down + 20);
        touch(documentView, MotionEvent.ACTION_UP, 300, y, down, down + 25);
        settle();
        assertEquals(0, documentView.getPage());
    }

    @Test
    public void doubleTapZoomsInAtThePointAndOut() throws Exception {
        DocumentView documentView = documentView(openPdf(null));
        float before = documentView.getLayoutManager().getPageZoom(0);
        // The point of the page under the finger, in PDF coordinates.
        android.graphics.Matrix toView = new android.graphics.Matrix(), toPdf = new android.graphics.Matrix();
        // Inverting the PDF-to-view matrix gives view-to-PDF, which turns the finger's view point
        // into page coordinates before the zoom.
        documentView.getPdfToViewMatrix(0, toView).invert(toPdf);
        float[] point = {160, 200};
        toPdf.mapPoints(point);

        long down = SystemClock.uptimeMillis();
        // Two taps of 30 ms each, starting 100 ms apart. This is inside the platform's double-tap
        // timeout, so they count as one double tap.
        touch(documentView, MotionEvent.ACTION_DOWN, 160, 200, down, down);
        touch(documentView, MotionEvent.ACTION_UP, 160, 200, down, down + 30);
        touch(documentView, MotionEvent.ACTION_DOWN, 160, 200, down + 100, down + 100);
        touch(documentView, MotionEvent.ACTION_UP, 160, 200, down + 100, down + 130);
        settle();
        float zoomed = documentView.getLayoutManager().getPageZoom(0);
        assertTrue(zoomed + " > " + before, zoomed > before);
        // That point stays under the finger.
        documentView.getPdfToViewMatrix(0, toView).mapPoints(point);
        // Allows 2 px of rounding after the zoom.
        assertEquals(160, point[0], 2);
        assertEquals(200, point[1], 2);

        // Starts 1000 ms after the clock, so it is not read as a continuation of the first double
        // tap.
        long again = SystemClock.uptimeMillis() + 1000;
        touch(documentView, MotionEvent.ACTION_DOWN, 160, 200, again, again);
        touch(documentView, MotionEvent.ACTION_UP, 160, 200, again, again + 30);
        touch(documentView, MotionEvent.ACTION_DOWN, 160, 200, again + 100, again + 100);
        touch(documentView, MotionEvent.ACTION_UP, 160, 200, again + 100, again + 130);
        settle();
        assertEquals(before, documentView.getLayoutManager().getPageZoom(0), 0.01f);

        // Fingers spreading apart again and again zoom in up to the configuration's limit and no further.
        for (int i = 0; i < 4; i++) {
            pinch(documentView, 150, 10, 300);
            settle();
        }
        assertEquals(documentView.getConfiguration().getMaxZoom(), documentView.getLayoutManager().getPageZoom(0), 0.01f);
    }

    /** Two fingers at the view's middle move apart from {@code from} to {@code to} pixels each side, in steps. */
    private void pinch(View view, float centerX, float from, float to) {
        // The gesture order is: first finger down, second finger down, ten moves, second finger
        // up, first finger up. The pointer ids stay fixed, so the gesture detector can track both
        // fingers.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = centerX - from;
        coords[0].y = y;
        coords[1].x = centerX + from;
        coords[1].y = y;
        touch(view, MotionEvent.ACTION_DOWN, coords[0].x, y, down, down);
        // The action is combined with pointer index 1, shifted into place, to mark the second
        // finger. The pointer count of 2 matches the two property and coordinate entries.
        dispatch(view, MotionEvent.obtain(down, down + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 10; step++) {
            // Spread grows linearly. With from 10 and to 300, step 1 gives 39 px and step 10 gives
            // 300 px, at event times of 25 to 205 ms.
            float spread = from + (to - from) * step / 10f;
            coords[0].x = centerX - spread;
            coords[1].x = centerX + spread;
            dispatch(view, MotionEvent.obtain(down, down + 5 + step * 20, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        dispatch(view, MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // By now coords[0] holds the final, widest position, so the last finger lifts where the
        // moves left it.
        touch(view, MotionEvent.ACTION_UP, coords[0].x, y, down, down + 310);
    }

    private static void dispatch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void passwordViewAsksUntilTheRightPasswordOpensTheDocument() throws Exception {
        PdfFragment fragment = openPdf("secret");
        View passwordView = fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__fragment_password);
        assertEquals(View.VISIBLE, passwordView.getVisibility());
        EditText field = passwordView.findViewById(com.pspdfkit.R.id.pspdf__fragment_password_view);
        int normal = field.getCurrentTextColor();

        field.setText("wrong");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(View.VISIBLE, passwordView.getVisibility());
        // A wrong password keeps the view up and changes the field's text colour.
        assertNotEquals(normal, field.getCurrentTextColor());

        field.setText("secret");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The right password hides the view and opens both pages.
        assertEquals(View.GONE, passwordView.getVisibility());
        assertEquals(2, fragment.getDocument().getPageCount());
        assertNotNull(documentView(fragment).getPageLayout(0));
    }

    @Test
    public void tapOnThePageTogglesThePreviewsToolbar() throws Exception {
        DocumentView documentView = documentView(openPdf(null));
        assertTrue(toolbarShown());

        // Each tap at the same point toggles the toolbar, so two taps return it to shown.
        tap(documentView, documentView.getWidth() / 2f, documentView.getHeight() / 3f);
        settle();
        assertFalse(toolbarShown());

        tap(documentView, documentView.getWidth() / 2f, documentView.getHeight() / 3f);
        settle();
        assertTrue(toolbarShown());
    }

    @Test
    public void aFileThatIsNoPdfEndsTheLoadingIndicator() throws Exception {
        File broken = new File(account, "broken.pdf");
        // The file ends in .pdf, but its bytes are not a PDF.
        java.nio.file.Files.write(broken.toPath(), "not a PDF".getBytes());
        org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class);
        // The theme is set before setup(), so it is in place when the views are inflated.
        host.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        android.widget.FrameLayout content = new android.widget.FrameLayout(host.get());
        // A fragment transaction needs a container id. commitNow() makes the fragment's view exist
        // on the next line.
        content.setId(View.generateViewId());
        host.get().setContentView(content);
        PdfFragment fragment = com.box.androidsdk.preview.fragments.BoxPSPDFFragment.newInstance(android.net.Uri.fromFile(broken), null,
                new com.pspdfkit.configuration.activity.PdfActivityConfiguration.Builder(host.get()).build());
        host.get().getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        View throbber = fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__fragment_throbber);
        // Up to 100 rounds of 20 ms, with the main looper run each round, so roughly 2 s for the
        // failed open to hide the throbber.
        for (int wait = 0; wait < 100 && throbber.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, throbber.getVisibility());
        assertEquals(null, fragment.getDocument());
        // Torn down here because this activity is not started through PreviewHarness, so
        // closeAll() never sees it.
        host.pause().stop().destroy();
    }
}
