package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.ui.PSPDFActivity;
import com.pspdfkit.ui.PSPDFActivityImpl;
import com.pspdfkit.ui.PSPDFFragment;
import com.pspdfkit.ui.PSPDFThumbnailGrid;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.ui.PSPDFOutlineView;
import com.pspdfkit.ui.PSPDFSearchViewInline;
import com.pspdfkit.ui.PSPDFSearchViewModular;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Scheduler;
import rx.Subscription;

/**
 * The 1.5.0 viewer's activity (004) started as a user starts it: {@link PSPDFActivity} with the document Uris and the
 * {@link PSPDFActivityConfiguration} of {@link PSPDFActivityImpl}'s parameters, begun behind the licence check through
 * the library's internal start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSPDFActivityJobsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void loadPdfFonts() {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    private Intent intent(File pdf, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSPDFActivity.class);
        intent.putParcelableArrayListExtra(PSPDFActivityImpl.PARAM_DOCUMENT_PATHS, new ArrayList<>(Collections.singletonList(Uri.fromFile(pdf))));
        intent.putExtra(PSPDFActivityImpl.PARAM_CONFIGURATION, new PSPDFActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "").build());
        if (password != null) {
            intent.putStringArrayListExtra(PSPDFActivityImpl.PARAM_PASSWORDS, new ArrayList<>(Collections.singletonList(password)));
        }
        return intent;
    }

    /** The activity a test started: its window is drawn while settling, which runs the views' scroll animations. */
    private PSPDFActivity activity;

    /** Runs the main thread and the background renders and loads for a while. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (activity != null) {
                View window = activity.getWindow().getDecorView();
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Job 5: started without a document Uri, the activity throws the IllegalArgumentException its code names. */
    @Test
    public void activityWithoutDocumentUriThrows() throws Exception {
        Intent intent = intent(temp.newFile("unused.pdf"), null);
        intent.removeExtra(PSPDFActivityImpl.PARAM_DOCUMENT_PATHS);
        try {
            Robolectric.buildActivity(PSPDFActivity.class, intent).create();
            fail("started without a document");
        } catch (IllegalArgumentException expected) {
            assertEquals("PSPDFKitActivity was not initialized with proper arguments!", expected.getMessage());
        }
    }

    /** With the licence in force (no internal start), the fragment's own initialize refuses the key: the activity finishes. */
    @Test
    public void licenceInForceFinishesTheActivity() throws Exception {
        File pdf = TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null);
        ActivityController<PSPDFActivity> controller = Robolectric.buildActivity(PSPDFActivity.class, intent(pdf, null)).setup();
        settle();
        assertTrue(controller.get().isFinishing());
    }

    /** Settles until the condition holds, for at most ten seconds: a busy machine loads and renders slowly. */
    private void settleUntil(Callable<Boolean> condition) throws Exception {
        settle();
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            settle();
        }
    }

    /** Starts the activity and settles until its document is loaded or the fragment asks for a password. */
    private PSPDFActivity start(Intent intent) throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PSPDFActivity.class, intent).setup().get();
        final PSPDFFragment fragment = activity.getImplementation().getViews().getFragment();
        settleUntil(() -> fragment.getDocument() != null
                || fragment.getView().findViewById(R.id.pspdf__fragment_password).getVisibility() == View.VISIBLE);
        return activity;
    }

    private PSPDFActivity start(File pdf, String password) throws Exception {
        return start(intent(pdf, password));
    }

    /** Job 4: a password-protected PDF opens with its password; without it the fragment asks for the password. */
    @Test
    public void passwordProtectedPdfOpensWithItsPassword() throws Exception {
        File locked = TestPdf.write(new File(temp.getRoot(), "locked.pdf"), null, "secret");

        PSPDFFragment opened = start(locked, "secret").getImplementation().getViews().getFragment();
        assertEquals(2, opened.getDocument().getPageCount());

        PSPDFActivity refused = start(locked, null);
        PSPDFFragment fragment = refused.getImplementation().getViews().getFragment();
        assertNull(fragment.getDocument());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.pspdf__fragment_password).getVisibility());
        assertFalse(refused.isFinishing());
    }

    /** Job 2: the menu's thumbnail grid shows a thumbnail per page; tapping the second goes to page 2. */
    @Test
    public void thumbnailGridGoesToTheTappedPage() throws Exception {
        start(TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null), null);
        PSPDFFragment fragment = activity.getImplementation().getViews().getFragment();

        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.pspdf__menu_option_thumbnail_grid));
        final PSPDFThumbnailGrid grid = activity.getImplementation().getViews().getThumbnailGridView();
        settleUntil(() -> grid.isDisplayed() && grid.getChildCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settleUntil(() -> fragment.getPage() == 1);

        assertEquals(1, fragment.getPage());
        assertFalse(grid.isDisplayed());
    }

    /** Two pages, each with the word "apple", and an outline entry going to each page. */
    private File applePdf() throws Exception {
        File file = new File(temp.getRoot(), "apples.pdf");
        try (PDDocument document = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    content.newLineAtOffset(72, 700);
                    content.showText("apple " + (i + 1));
                    content.endText();
                }
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + (i + 1));
                PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(page);
                item.setDestination(destination);
                outline.addLast(item);
            }
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.save(file);
        }
        return file;
    }

    private PSPDFActivity startSearching(int searchType) throws Exception {
        Intent intent = intent(applePdf(), null);
        intent.putExtra(PSPDFActivityImpl.PARAM_CONFIGURATION,
                new PSPDFActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "").setSearchType(searchType).build());
        start(intent);
        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.pspdf__menu_option_search));
        settle();
        return activity;
    }

    /** Job 2: inline search finds the word on both pages; its next result goes to page 2. */
    @Test
    public void inlineSearchGoesToTheNextResult() throws Exception {
        startSearching(PSPDFActivityConfiguration.SEARCH_INLINE);
        PSPDFSearchViewInline search = activity.getImplementation().getViews().getSearchViewInline();
        assertTrue(search.isDisplayed());

        ((EditText) search.findViewById(R.id.pspdf__search_edittext)).setText("apple");
        final TextView current = (TextView) search.findViewById(R.id.pspdf__search_tv_current_result);
        settleUntil(() -> current.getText().toString().equals("1 of 2"));
        assertEquals("1 of 2", current.getText().toString());
        search.findViewById(R.id.pspdf__search_btn_next).performClick();
        final PSPDFFragment fragment = activity.getImplementation().getViews().getFragment();
        settleUntil(() -> fragment.getPage() == 1);

        assertEquals(1, fragment.getPage());

        // A word on no page: the label says so.
        ((EditText) search.findViewById(R.id.pspdf__search_edittext)).setText("pear");
        final TextView noMatches = (TextView) search.findViewById(R.id.pspdf__search_tv_no_matches_found);
        settleUntil(() -> noMatches.getVisibility() == View.VISIBLE);
        assertEquals("No matches found", noMatches.getText().toString());
    }

    /** Job 2: modular search lists the word on both pages; selecting the second result goes to page 2. */
    @Test
    public void modularSearchGoesToTheSelectedResult() throws Exception {
        startSearching(PSPDFActivityConfiguration.SEARCH_MODULAR);
        PSPDFSearchViewModular search = activity.getImplementation().getViews().getSearchViewModular();
        assertTrue(search.isDisplayed());

        ((EditText) search.findViewById(R.id.pspdf__search_edittext)).setText("apple");
        final ListView results = (ListView) search.findViewById(R.id.pspdf__search_resultlist);
        settleUntil(() -> results.getCount() - results.getFooterViewsCount() == 2);
        assertEquals(2, results.getCount() - results.getFooterViewsCount());
        results.performItemClick(null, 1, 1);
        final PSPDFFragment fragment = activity.getImplementation().getViews().getFragment();
        settleUntil(() -> fragment.getPage() == 1);

        assertEquals(1, fragment.getPage());
    }

    /** Job 2: the outline lists the PDF's outline entries; tapping the second goes to its page. */
    @Test
    public void outlineGoesToTheTappedEntry() throws Exception {
        start(applePdf(), null);

        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.pspdf__menu_option_outline));
        final PSPDFOutlineView outline = activity.getImplementation().getViews().getOutlineView();
        final ListView entries = (ListView) outline.getChildAt(0);
        settleUntil(() -> outline.isDisplayed() && entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("Chapter 2", ((OutlineElement) entries.getAdapter().getItem(1)).getTitle());
        entries.performItemClick(null, 1, 1);
        final PSPDFFragment fragment = activity.getImplementation().getViews().getFragment();
        settleUntil(() -> fragment.getPage() == 1);

        assertEquals(1, fragment.getPage());
        assertFalse(outline.isDisplayed());
    }

    /** Job 1: the first page shows, drawn from the file; setPage(1) moves to page 2 and setPage(0) back. */
    @Test
    public void firstPageShowsAndSetPageGoesToTheSecond() throws Exception {
        final PSPDFFragment fragment = start(TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null), null)
                .getImplementation().getViews().getFragment();
        final PSPDFDocumentView view = (PSPDFDocumentView) fragment.getView().findViewById(PSPDFFragment.DOCUMENT_VIEW_ID);
        assertEquals(0, fragment.getPage());
        settleUntil(() -> darkPixels(view, firstPageText(view)) > 20);
        assertTrue("the first page's text is not drawn", darkPixels(view, firstPageText(view)) > 20);

        fragment.setPage(1);
        settleUntil(() -> fragment.getPage() == 1);
        assertEquals(1, fragment.getPage());

        fragment.setPage(0);
        settleUntil(() -> fragment.getPage() == 0);
        assertEquals(0, fragment.getPage());
    }

    /**
     * Job 1: in each scroll direction and mode, on a four-page and a two-page PDF, a half-width drag (250 ms, ten moves)
     * and a quick flick (60 ms) move exactly one page forward and back page by page; in continuous modes the pages
     * follow the finger and a flick carries them on beyond it.
     */
    @Test
    public void dragsAndFlicksMoveAsTheScrollModeSays() throws Exception {
        File[] pdfs = {DocumentEditorTest.writeTextPdf(temp.newFile("four.pdf"), "Page 1", "Page 2", "Page 3", "Page 4"),
                TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null)};
        // Share of the view's width the finger moves (negative: back), moves, milliseconds.
        float[][] gestures = {{0.5f, 10, 250}, {-0.5f, 10, 250}, {0.25f, 5, 60}, {-0.25f, 5, 60}};
        for (PageScrollDirection direction : PageScrollDirection.values()) {
            for (PageScrollMode mode : PageScrollMode.values()) {
                for (File pdf : pdfs) {
                    Intent intent = intent(pdf, null);
                    intent.putExtra(PSPDFActivityImpl.PARAM_CONFIGURATION, new PSPDFActivityConfiguration.Builder(
                            RuntimeEnvironment.getApplication(), "").scrollDirection(direction).scrollMode(mode).build());
                    PSPDFFragment fragment = start(intent).getImplementation().getViews().getFragment();
                    PSPDFDocumentView view = (PSPDFDocumentView) fragment.getView().findViewById(PSPDFFragment.DOCUMENT_VIEW_ID);
                    boolean horizontal = direction == PageScrollDirection.HORIZONTAL;
                    for (float[] gesture : gestures) {
                        String where = direction + " " + mode + " " + pdf.getName() + ", moving " + gesture[0] + " in " + gesture[2] + " ms";
                        int from = fragment.getPage();
                        float before = pageOffset(view, from, horizontal);
                        swipe(view, horizontal, gesture[0], (int) gesture[1], (long) gesture[2]);
                        settle();
                        float finger = view.getWidth() * gesture[0];
                        float moved = before - pageOffset(view, from, horizontal);
                        if (mode == PageScrollMode.PER_PAGE) {
                            assertEquals(where, from + (int) Math.signum(finger), fragment.getPage());
                        } else if (gesture[1] == 10) {
                            // The pages follow the finger and the lift's fling, still at 640 px/s, carries them a bit further.
                            assertTrue(where + ": the pages moved " + moved, moved / finger > 1.05f && moved / finger < 1.5f);
                        } else {
                            assertTrue(where + ": the pages moved " + moved, moved / finger > 1.5f);
                        }
                    }
                    activity.finish();
                }
            }
        }
    }

    /** Where a page's view stands along the scroll axis on the document view. */
    private static float pageOffset(PSPDFDocumentView view, int page, boolean horizontal) {
        PDFInternalPageView pageView = view.getPageView(page);
        return horizontal ? pageView.getLeft() - view.getScrollX() : pageView.getTop() - view.getScrollY();
    }

    /**
     * A finger moving along the scroll axis by a share of the view's width (positive: towards the next page) in even
     * moves over the given time, then lifted; the main thread runs between the moves, as on a device.
     */
    private static void swipe(View view, boolean horizontal, float share, int moves, long duration) {
        float distance = view.getWidth() * share;
        float x = view.getWidth() / 2f + (horizontal ? distance / 2 : 0);
        float y = view.getHeight() / 2f + (horizontal ? 0 : distance / 2);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, down);
        for (int step = 1; step <= moves; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration / moves));
            float along = distance * step / moves;
            touch(view, MotionEvent.ACTION_MOVE, horizontal ? x - along : x, horizontal ? y : y - along, down, down + duration * step / moves);
        }
        touch(view, MotionEvent.ACTION_UP, horizontal ? x - distance : x, horizontal ? y : y - distance, down, down + duration);
    }

    /**
     * Job 3: a long-press selects a word and the fragment's getSelectedText returns it; one in the empty margin, far from
     * every word, selects nothing.
     */
    @Test
    public void longPressSelectsTheWord() throws Exception {
        PSPDFFragment fragment = start(TestPdf.write(new File(temp.getRoot(), "two.pdf"), null, null), null)
                .getImplementation().getViews().getFragment();
        PSPDFDocumentView view = (PSPDFDocumentView) fragment.getView().findViewById(PSPDFFragment.DOCUMENT_VIEW_ID);
        RectF text = firstPageText(view);

        for (float[] at : new float[][]{{text.left - text.width() * 0.3f, text.bottom + text.height() * 5}, {text.left + text.width() * 0.15f, text.centerY()}}) {
            long down = SystemClock.uptimeMillis();
            touch(view, MotionEvent.ACTION_DOWN, at[0], at[1], down, down);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            touch(view, MotionEvent.ACTION_UP, at[0], at[1], down, SystemClock.uptimeMillis());
            assertEquals(at[1] == text.centerY() ? "Hello" : "", fragment.getSelectedText());
        }
    }

    /** Where "Hello world" stands on the document view: at (72, 700) of the first page, 24 points high. */
    private static RectF firstPageText(PSPDFDocumentView view) {
        PDFInternalPageView first = view.getPageView(0);
        RectF text = first.toViewRect(new RectF(72, 700, 190, 718));
        text.offset(first.getLeft() - view.getScrollX(), first.getTop() - view.getScrollY());
        return text;
    }

    private static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The dark pixels of the drawn window inside a rect of the document view. */
    private static int darkPixels(View view, RectF rect) {
        View window = view.getRootView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int dark = 0;
        for (int x = Math.max(0, (int) rect.left); x < Math.min(view.getWidth(), (int) rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(view.getHeight(), (int) rect.bottom); y++) {
                if (Color.red(frame.getPixel(at[0] + x, at[1] + y)) < 100) dark++;
            }
        }
        return dark;
    }

    /** Job 4: the right password typed into the prompt opens the document and shows its view. */
    @Test
    public void passwordTypedIntoThePromptShowsTheDocument() throws Exception {
        final PSPDFFragment fragment = start(TestPdf.write(new File(temp.getRoot(), "locked.pdf"), null, "secret"), null)
                .getImplementation().getViews().getFragment();
        EditText password = (EditText) fragment.getView().findViewById(R.id.pspdf__fragment_password);
        password.setText("secret");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settleUntil(() -> fragment.getDocument() != null);

        assertEquals(2, fragment.getDocument().getPageCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(PSPDFFragment.DOCUMENT_VIEW_ID).getVisibility());
    }

    /** The io pool: each action a long-lived worker ran (plainly, throwing, or after a delay) is done and leaves the worker. */
    @Test
    public void finishedActionsLeaveTheWorker() throws Exception {
        Scheduler.Worker worker = ThreadUtils.ThreadPools.getIoPool().createScheduler(1).createWorker();
        final AtomicBoolean delayedRan = new AtomicBoolean();
        final Subscription plain = worker.schedule(() -> { });
        final Subscription thrown = worker.schedule(() -> { throw new IllegalStateException("thrown by the test"); });
        final Subscription delayed = worker.schedule(() -> delayedRan.set(true), 50, TimeUnit.MILLISECONDS);
        settleUntil(() -> delayedRan.get() && plain.isUnsubscribed() && thrown.isUnsubscribed() && delayed.isUnsubscribed());

        assertTrue(delayedRan.get());
        assertTrue(plain.isUnsubscribed() && thrown.isUnsubscribed() && delayed.isUnsubscribed());
    }
}
