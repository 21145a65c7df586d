package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.model.PdfDocumentModel;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The 1.5.0 document view (004) showing a two-page PDF in an activity, begun behind the licence check through the
 * library's internal start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSPDFDocumentViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;
    private PSPDFDocumentView view;
    private Bitmap frame;

    @Before
    public void showTwoPagePdf() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LibraryStart.startBehindTheLicenceCheck(activity);
        String path = TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null).getAbsolutePath();
        PSPDFDocument document = PSPDFDocument.createFromInternalDocument(PdfDocumentModel.openFile(path, null, null));
        view = new PSPDFDocumentView(activity, new PSPDFConfiguration.Builder("").build());
        activity.setContentView(view);
        view.setDocument(document);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    /** Job 1: the first page is drawn from the file; setPage(1) and a swipe move to the second page. */
    @Test
    public void firstPageShowsAndSetPageAndSwipeGoToTheSecond() throws Exception {
        settle(() -> view.getPageView(0) != null && darkPixels(firstPageText()) > 20);
        assertEquals(0, view.getPage());
        RectF text = firstPageText();
        assertTrue("the first page's text is not drawn", darkPixels(text) > 20);
        assertEquals(0, darkPixels(new RectF(text.left, text.bottom + 40, text.right, text.bottom + 80)));

        view.setPage(1);
        settle(this::secondPageShown);
        assertEquals(1, view.getPage());
        assertTrue(secondPageShown());

        view.setPage(0);
        settle(() -> view.getScrollX() == 0);
        assertEquals(0, view.getPage());
        swipe(view.getWidth() * 0.8f, view.getWidth() * 0.1f);
        settle(this::secondPageShown);
        assertEquals(1, view.getPage());
        assertTrue(secondPageShown());
    }

    /** Job 3 (the page view's part): a long-press on a word selects it, and the view gives its text. */
    @Test
    public void longPressSelectsTheWord() throws Exception {
        settle(() -> view.getPageView(0) != null && darkPixels(firstPageText()) > 20);
        RectF text = firstPageText();
        final float x = text.left + text.width() * 0.15f;
        final float y = text.centerY();
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down, down);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(MotionEvent.ACTION_UP, x, y, down, SystemClock.uptimeMillis());

        assertTrue(view.isInSelectionMode());
        assertEquals("Hello", view.getSelectedText());
    }

    /** Where "Hello world" stands on the document view: at (72, 700) of the first page, 24 points high. */
    private RectF firstPageText() {
        PDFInternalPageView first = view.getPageView(0);
        RectF text = first.toViewRect(new RectF(72, 700, 190, 718));
        text.offset(first.getLeft() - view.getScrollX(), first.getTop() - view.getScrollY());
        return text;
    }

    /** Whether the second page fills its place on the screen, drawn (its text dark). */
    private boolean secondPageShown() {
        PDFInternalPageView second = view.getPageView(1);
        if (second == null) return false;
        RectF onScreen = new RectF(second.getLeft() - view.getScrollX(), second.getTop() - view.getScrollY(),
                second.getRight() - view.getScrollX(), second.getBottom() - view.getScrollY());
        return onScreen.left >= 0 && onScreen.right <= view.getWidth() && darkPixels(onScreen) > 20;
    }

    /** Drags from one x to the other across the middle of the view, quickly, and lets go. */
    private void swipe(float fromX, float toX) throws Exception {
        final float y = view.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, y, down, down);
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, down, down + 10 * step);
        }
        touch(MotionEvent.ACTION_UP, toX, y, down, down + 60);
    }

    private void touch(int action, float x, float y, long downTime, long eventTime) {
        final MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main thread and the background renders (up to 4 s until the condition holds), drawing the window. */
    private void settle(Callable<Boolean> until) throws Exception {
        final View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(40);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(frame));
            if (i >= 4 && until.call()) break;
        }
    }

    /** The dark pixels of the window inside a rect of the document view. */
    private int darkPixels(RectF rect) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        int dark = 0;
        for (int x = Math.max(0, (int) rect.left); x < Math.min(view.getWidth(), (int) rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(view.getHeight(), (int) rect.bottom); y++) {
                if (Color.red(frame.getPixel(at[0] + x, at[1] + y)) < 100) dark++;
            }
        }
        return dark;
    }
}
