package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.TestPdf;
import com.pspdfkit.framework.InsetGradientDrawable;
import com.pspdfkit.framework.ThumbnailItemView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.ui.thumbnail.ScrollableThumbnailBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The page grid and the thumbnail bar of the preview's document page, begun behind the licence check through the
 * library's internal start, on a two-page PDF: "Hello world" on a Letter page, then "Second page" on a turned A4 page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfThumbnailsTest extends PdfPreviewTestCase {


    /**
     * Writes the two-page test PDF under this name into the account, opens it in the preview and
     * returns the PDF fragment once its document is open. A load that never ends fails at the
     * asserts, with the preview's description in the message.
     */
    private PdfFragment openPdf(String name) throws Exception {
        TestPdf.write(new File(account, name), null, null);
        activity = open(name, null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        // Capped at 100 rounds so a stuck load fails here instead of hanging. The fragment appears
        // only after the download, and its document only after the file is opened, so both are
        // checked each round.
        for (int wait = 0; wait < 100 && (page.getPdfFragment() == null || page.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        assertNotNull(PreviewHarness.describe(activity), page.getPdfFragment());
        assertNotNull(page.getPdfFragment().getDocument());
        return page.getPdfFragment();
    }

    /**
     * One down and one up at the view's centre, 50 ms apart. That is well under the platform's
     * long-press timeout, so the view sees a tap.
     */
    private void tap(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until the drawable the view shows is a rendered page, and returns that page's bitmap. */
    private Bitmap rendered(ImageViewSource source) {
        // Before a page is rendered, the view can show a drawable of another kind, such as a
        // placeholder. Up to 50 rounds are allowed for the bitmap to arrive.
        for (int wait = 0; wait < 50 && !(source.drawable() instanceof BitmapDrawable); wait++) {
            settle();
        }
        Drawable drawable = source.drawable();
        assertTrue("a rendered thumbnail: " + drawable, drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Lets rendered() read the drawable again on every round, because the view replaces its
     * drawable once the page is drawn. The tests pass method references such as
     * first::getThumbnailDrawable.
     */
    private interface ImageViewSource {
        Drawable drawable();
    }

    /** Whether the thumbnail is a white page with some dark (text) pixels on it. */
    private static boolean looksLikeAPageWithText(Bitmap bitmap) {
        // Only the red channel is checked. Above 240 counts as white, and below 160 counts as dark
        // only when alpha is above 200, so see-through pixels never pass as text.
        int white = 0;
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int red = Color.red(bitmap.getPixel(x, y));
                if (red > 240) white++;
                if (red < 160 && Color.alpha(bitmap.getPixel(x, y)) > 200) dark++;
            }
        }
        // Integer division. For example, a 100x130 thumbnail needs more than 6500 white pixels and
        // at least one dark one.
        return white > bitmap.getWidth() * bitmap.getHeight() / 2 && dark > 0;
    }

    private static DocumentView documentView(PdfFragment fragment) {
        return fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view);
    }

    @Test
    public void pageGridShowsEachPageAndTappingPageTwoClosesItOnPageTwo() throws Exception {
        PdfFragment fragment = openPdf("grid.pdf");
        // The grid starts hidden and opens only from the menu item.
        PdfThumbnailGrid grid = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_thumbnail_grid);
        assertFalse(grid.isDisplayed());

        assertTrue(PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_pdf_grid"));
        settle();

        assertTrue(grid.isDisplayed());
        final RecyclerView items = grid.getRecyclerView();
        // One item per page of the two-page file.
        assertEquals(2, items.getAdapter().getItemCount());
        final ThumbnailItemView first = (ThumbnailItemView) items.findViewHolderForAdapterPosition(0).itemView;
        final ThumbnailItemView second = (ThumbnailItemView) items.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(first.isShown() && second.isShown());
        // Each item shows its own page: the upright Letter page, then the turned A4 page, each with its text.
        Bitmap firstPage = rendered(first::getThumbnailDrawable);
        Bitmap secondPage = rendered(second::getThumbnailDrawable);
        // The upright Letter page renders taller than wide, and the turned A4 page renders wider
        // than tall, so each item is shown to hold its own page.
        assertTrue(firstPage.getHeight() > firstPage.getWidth());
        assertTrue(secondPage.getWidth() > secondPage.getHeight());
        assertTrue(looksLikeAPageWithText(firstPage));
        assertTrue(looksLikeAPageWithText(secondPage));
        // Labels count from 1, while page indexes count from 0.
        assertEquals("2", ((TextView) second.findViewById(com.pspdfkit.R.id.pspdf__thumbnail_grid_item_label)).getText().toString());

        tap(second);
        settle();

        assertFalse(grid.isDisplayed());
        // Page indexes count from 0, so 1 is the second page.
        assertEquals(1, documentView(fragment).getPage());
        TextView overlay = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_page_overlay);
        assertEquals("Page 2 of 2", overlay.getText().toString());
    }

    @Test
    public void thumbnailBarMarksTheCurrentPageAndChoosingAnotherMovesTheDocument() throws Exception {
        PdfFragment fragment = openPdf("bar.pdf");
        PdfThumbnailBar bar = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_thumbnail_bar);
        // The preview keeps the bar hidden until its host shows it.
        bar.show();
        settle();

        ScrollableThumbnailBar thumbnails = bar.getScrollableThumbnailBar();
        assertEquals(2, thumbnails.getItemCount());
        assertEquals(0, thumbnails.getSelectedPage());
        // The bar's first child is its list, and the first child of each list item is the page
        // image.
        RecyclerView items = (RecyclerView) thumbnails.getChildAt(0);
        final ImageView first = (ImageView) ((ViewGroup) items.getLayoutManager().findViewByPosition(0)).getChildAt(0);
        final ImageView second = (ImageView) ((ViewGroup) items.getLayoutManager().findViewByPosition(1)).getChildAt(0);
        Bitmap firstPage = rendered(first::getDrawable);
        Bitmap secondPage = rendered(second::getDrawable);
        assertTrue(firstPage.getHeight() > firstPage.getWidth());
        assertTrue(secondPage.getWidth() > secondPage.getHeight());
        assertTrue(looksLikeAPageWithText(firstPage));

        tap(second);
        settle();

        // The preview's listener heard the choice and moved the document; the bar marks page 2.
        assertEquals(1, documentView(fragment).getPage());
        assertEquals(1, thumbnails.getSelectedPage());
        TextView overlay = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_page_overlay);
        assertEquals("Page 2 of 2", overlay.getText().toString());

        // Paging the document moves the mark back.
        fragment.setPageIndex(0, false);
        settle();
        assertEquals(0, thumbnails.getSelectedPage());
    }

    @Test
    public void thumbnailPlaceholderLeavesTheCanvasAsItWas() {
        Paint stroke = new Paint();
        stroke.setStrokeWidth(6);
        // The clip covers the top-left 50x50 of a 100x100 bitmap. The drawable is given 100x100,
        // larger than the clip, so any save left unrestored or clip left changed by draw() shows
        // in the two asserts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        canvas.clipRect(0, 0, 50, 50);
        int saves = canvas.getSaveCount();
        new InsetGradientDrawable(Color.WHITE, 100, 100, stroke, stroke, false, true, false).draw(canvas);
        assertEquals(saves, canvas.getSaveCount());
        assertEquals(new Rect(0, 0, 50, 50), canvas.getClipBounds());
    }
}
