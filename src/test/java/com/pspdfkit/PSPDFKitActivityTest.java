package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.model.PdfDocumentModel;
import com.pspdfkit.framework.utilities.TaskScheduler;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.activity.PSPDFKitActivityConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.framework.views.document.DocumentViewBase;
import com.pspdfkit.framework.views.page.PSPDFKitPageView;
import com.pspdfkit.ui.PSPDFKitActivity;
import com.pspdfkit.ui.PSPDFKitActivityImpl;
import com.pspdfkit.ui.PSPDFKitFragment;
import com.pspdfkit.ui.PSPDFKitOutlineView;
import com.pspdfkit.ui.PSPDFKitThumbnailBar;
import com.pspdfkit.ui.PSPDFKitThumbnailGrid;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.pspdfkit.ui.PSPDFKitYouTubeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * The 1.2.3 viewer (005), begun behind the licence check through the library's internal start: its activity started
 * as a user starts it, and its parts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSPDFKitActivityTest {

    private ActivityController<PSPDFKitYouTubeActivity> youTube;
    private ActivityController<PSPDFKitActivity> viewer;

    @Before
    public void startBehindTheLicenceCheck() {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveUninitialized() throws Exception {
        if (youTube != null) {
            youTube.pause().stop().destroy();
        }
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        LibraryStart.leaveUninitialized();
    }

    /** Job 5: the activity started without a document throws the error its code names. */
    @Test
    public void activityWithoutADocumentThrows() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSPDFKitActivity.class)
                .putExtra(PSPDFKitActivityImpl.PARAM_CONFIGURATION, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key").build());
        try {
            Robolectric.buildActivity(PSPDFKitActivity.class, intent).setup();
            fail("started without a document");
        } catch (IllegalArgumentException expected) {
            assertEquals("PSPDFKitActivity was not initialized with proper arguments!", expected.getMessage());
        }
    }

    /** As a user runs it, without the licence: the fragment's own start refuses the key and finishes the activity. */
    @Test
    public void withoutTheLicenceTheFragmentRefusesTheKeyAndFinishes() throws Exception {
        LibraryStart.leaveUninitialized();
        final File file = TestPdf.write(File.createTempFile("refused", ".pdf"), null, null);
        viewer = Robolectric.buildActivity(PSPDFKitActivity.class,
                viewerIntent(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key"))).setup();
        assertTrue(viewer.get().isFinishing());
        assertFalse(PSPDFKit.isInitialized());
    }

    /**
     * Job 1: the activity shows the first page of a two-page file drawn from the file; setPage(1) and a swipe move to
     * the second page, in each scroll direction and mode.
     */
    @Test
    public void activityShowsThePagesAndMovesToThe2ndBySetPageAndSwipe() throws Exception {
        final File file = TestPdf.write(File.createTempFile("viewer", ".pdf"), null, null);
        for (PageScrollDirection direction : PageScrollDirection.values()) {
            for (PageScrollMode mode : PageScrollMode.values()) {
                final PSPDFKitFragment fragment = startViewer(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key")
                        .scrollDirection(direction).scrollMode(mode));
                final String where = direction + " " + mode;
                assertEquals(where, 0, fragment.getPage());
                assertTrue(where + ": no text drawn on page 1", darkPixels(pageView(fragment, 0)) > 50);

                fragment.setPage(1);
                settle(fragment, 1);
                assertEquals(where, 1, fragment.getPage());
                assertTrue(where + ": no text drawn on page 2", darkPixels(pageView(fragment, 1)) > 50);

                fragment.setPage(0);
                settle(fragment, 0);
                final DocumentViewBase documentView = (DocumentViewBase) fragment.getView().findViewById(PSPDFKitFragment.DOCUMENT_VIEW_ID);
                swipe(documentView, direction == PageScrollDirection.HORIZONTAL);
                settle(fragment, 1);
                assertEquals(where, 1, fragment.getPage());
                viewer.pause().stop().destroy();
                viewer = null;
            }
        }
    }

    /**
     * Job 3: a long-press on "Hello" selects the word; the selection menu's copy puts it on the clipboard and its speak
     * reads it out (through the text to speech engine, here Robolectric's), then shuts the engine down.
     */
    @Test
    public void longPressSelectsAWordThatTheMenuCopiesAndSpeaks() throws Exception {
        final File file = TestPdf.write(File.createTempFile("select", ".pdf"), null, null);
        final ActivityController<SelectionActivity> host = Robolectric.buildActivity(SelectionActivity.class,
                viewerIntent(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key"))).setup();
        try {
            final PSPDFKitFragment fragment = (PSPDFKitFragment) host.get().getSupportFragmentManager().findFragmentByTag("PSPDFKit.Fragment");
            settle(fragment, 0);

            // In the empty margin, far from every word, nothing is selected.
            longPressAt(fragment, 40, 600);
            assertEquals("", fragment.getSelectedText());
            longPressAt(fragment, 85, 708);
            assertEquals("Hello", fragment.getSelectedText());
            host.get().actionMode.getMenu().performIdentifierAction(R.id.pspdf__menu_copy, 0);
            final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("", fragment.getSelectedText());

            longPressAt(fragment, 85, 708);
            host.get().actionMode.getMenu().performIdentifierAction(R.id.pspdf__menu_speak, 0);
            for (int wait = 0; wait < 500 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; wait++) {
                Thread.sleep(20);
            }
            final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // The engine reports that it is ready.
            Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            for (int wait = 0; wait < 500 && Shadows.shadowOf(tts).getLastSpokenText() == null; wait++) {
                Thread.sleep(20);
            }
            assertEquals("Hello", Shadows.shadowOf(tts).getLastSpokenText());
            // The engine tells the start and then the end of the utterance on the main thread; then the speak shuts it down.
            for (int wait = 0; wait < 250 && !Shadows.shadowOf(tts).isShutdown(); wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(Shadows.shadowOf(tts).isShutdown());
        } finally {
            host.pause().stop().destroy();
        }
    }

    /**
     * Job 4 through the viewer: a tap on a YouTube link of the file starts the YouTube activity with the link's target,
     * which plays its video.
     */
    @Test
    public void tapOnAYouTubeLinkStartsTheYouTubeActivity() throws Exception {
        final File file = TestPdf.write(File.createTempFile("link", ".pdf"), null, null);
        try (PDDocument document = PDDocument.load(file)) {
            final PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(72, 690, 150, 40));
            final PDActionURI action = new PDActionURI();
            action.setURI("pspdfkit://www.youtube.com/watch?v=abc123");
            link.setAction(action);
            document.getPage(0).getAnnotations().add(link);
            document.save(file);
        }
        final PSPDFKitFragment fragment = startViewer(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key"));
        final PSPDFKitPageView page = pageView(fragment, 0);
        // The page's annotations load after the page shows.
        final java.lang.reflect.Field annotations = PSPDFKitPageView.class.getDeclaredField("annotations");
        annotations.setAccessible(true);
        for (int wait = 0; wait < 500 && annotations.get(page) == null; wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        final float[] point = {100, 705};
        page.pageState.baseMatrix.mapPoints(point);
        page.pageState.pageMatrix.mapPoints(point);
        final View documentView = fragment.getView().findViewById(PSPDFKitFragment.DOCUMENT_VIEW_ID);
        final long down = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        final Intent started = Shadows.shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(PSPDFKitYouTubeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("abc123", startYouTube(started.getStringExtra(PSPDFKitYouTubeActivity.ARG_YOUTUBE_URL), "app-developer-key").getLoadedVideoId());
    }

    /**
     * Job 2: the activity's menu opens the thumbnail grid, the outline and the search (inline, and modular when the
     * configuration asks for it); each lists what the document holds and moves to the chosen page.
     */
    @Test
    public void menuViewsListTheDocumentAndMoveToTheChosenPage() throws Exception {
        final File file = writeWithOutline(File.createTempFile("menu", ".pdf"));
        PSPDFKitFragment fragment = startViewer(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key"));

        Shadows.shadowOf(viewer.get()).clickMenuItem(R.id.pspdf__menu_option_thumbnail_grid);
        final PSPDFKitThumbnailGrid grid = (PSPDFKitThumbnailGrid) viewer.get().findViewById(R.id.pspdf__activity_thumbnail_grid);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(grid.isDisplayed());
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle(fragment, 1);
        assertEquals(1, fragment.getPage());
        assertFalse(grid.isDisplayed());

        Shadows.shadowOf(viewer.get()).clickMenuItem(R.id.pspdf__menu_option_outline);
        final ListView outline = (ListView) ((ViewGroup) viewer.get().findViewById(R.id.pspdf__activity_outline_view)).getChildAt(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, outline.getCount());
        outline.performItemClick(outline.getChildAt(0), 0, 0);
        settle(fragment, 0);
        assertEquals(0, fragment.getPage());

        Shadows.shadowOf(viewer.get()).clickMenuItem(R.id.pspdf__menu_option_search);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final View inline = viewer.get().getImplementation().getViews().getSearchViewInline();
        ((TextView) inline.findViewById(R.id.pspdf__search_edittext)).setText("Second");
        settleSearch(fragment, 1);
        assertEquals(1, fragment.getPage());
        assertEquals("1 of 1", ((TextView) inline.findViewById(R.id.pspdf__search_tv_current_result)).getText().toString());
        viewer.pause().stop().destroy();

        fragment = startViewer(file, new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key")
                .setSearchType(PSPDFKitActivityConfiguration.SEARCH_MODULAR));
        Shadows.shadowOf(viewer.get()).clickMenuItem(R.id.pspdf__menu_option_search);
        final View modular = viewer.get().findViewById(R.id.pspdf__activity_search_view_modular);
        ((TextView) modular.findViewById(R.id.pspdf__search_edittext)).setText("Second");
        final ListView results = (ListView) modular.findViewById(R.id.pspdf__search_resultlist);
        for (int wait = 0; wait < 500 && (results.getAdapter() == null || results.getAdapter().getCount() == 0 || results.getAdapter().getItem(0) == null || results.getChildCount() == 0); wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        results.performItemClick(results.getChildAt(0), 0, 0);
        settle(fragment, 1);
        assertEquals(1, fragment.getPage());
    }

    /** Lets the search run (off the main thread, in batches) until the fragment shows the given page. */
    private static void settleSearch(PSPDFKitFragment fragment, int page) throws Exception {
        for (int wait = 0; wait < 500 && fragment.getPage() != page; wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawFrame(fragment);
        }
        settle(fragment, page);
    }

    /** An app's own subclass of the activity (as the configuration allows one); it keeps the action mode shown. */
    public static class SelectionActivity extends PSPDFKitActivity {
        ActionMode actionMode;

        @Override
        public void onActionModeStarted(ActionMode mode) {
            super.onActionModeStarted(mode);
            actionMode = mode;
        }
    }

    /** Holds a finger on a point of the first page ("Hello" is drawn at (72, 700)), long enough for a long-press. */
    private static void longPressAt(PSPDFKitFragment fragment, float x, float y) {
        final PSPDFKitPageView page = pageView(fragment, 0);
        final float[] point = {x, y};
        page.pageState.baseMatrix.mapPoints(point);
        page.pageState.pageMatrix.mapPoints(point);
        final View documentView = fragment.getView().findViewById(PSPDFKitFragment.DOCUMENT_VIEW_ID);
        final long down = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point[0], point[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** The intent a user starts the activity with: the document's uri and the configuration. */
    private static Intent viewerIntent(File file, PSPDFKitActivityConfiguration.Builder configuration) {
        final ArrayList<Uri> documents = new ArrayList<>();
        documents.add(Uri.fromFile(file));
        return new Intent(RuntimeEnvironment.getApplication(), PSPDFKitActivity.class)
                .putParcelableArrayListExtra(PSPDFKitActivityImpl.PARAM_DOCUMENT_PATHS, documents)
                .putExtra(PSPDFKitActivityImpl.PARAM_CONFIGURATION, configuration.build());
    }

    private PSPDFKitFragment startViewer(File file, PSPDFKitActivityConfiguration.Builder configuration) throws Exception {
        viewer = Robolectric.buildActivity(PSPDFKitActivity.class, viewerIntent(file, configuration)).setup();
        final PSPDFKitFragment fragment = (PSPDFKitFragment) viewer.get().getSupportFragmentManager().findFragmentByTag("PSPDFKit.Fragment");
        settle(fragment, 0);
        return fragment;
    }

    /** The page view's flag for a rendered page (read by the test only). */
    private static final java.lang.reflect.Field READY;
    static {
        try {
            READY = PSPDFKitPageView.PageState.class.getDeclaredField("ready");
            READY.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the document load and the page render (off the main thread) until the given page shows drawn. */
    private static void settle(PSPDFKitFragment fragment, int page) throws Exception {
        for (int wait = 0; wait < 1000; wait++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawFrame(fragment);
            final PSPDFKitPageView pageView = fragment.getDocument() == null ? null : pageView(fragment, page);
            if (fragment.getPage() == page && pageView != null && pageView.pageState != null && ((java.util.concurrent.atomic.AtomicBoolean)
                    READY.get(pageView.pageState)).get()) {
                // The rendered page fades in.
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window, as the screen's frames do (which moves the document view's scrolling on). */
    private static void drawFrame(PSPDFKitFragment fragment) {
        final View window = fragment.getActivity().getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static PSPDFKitPageView pageView(PSPDFKitFragment fragment, int page) {
        final ViewGroup documentView = (ViewGroup) fragment.getView().findViewById(PSPDFKitFragment.DOCUMENT_VIEW_ID);
        for (int i = 0; i < documentView.getChildCount(); i++) {
            final PSPDFKitPageView pageView = (PSPDFKitPageView) documentView.getChildAt(i);
            if (Integer.valueOf(page).equals(pageView.getPageNumber())) {
                return pageView;
            }
        }
        return null;
    }

    private static int darkPixels(PSPDFKitPageView pageView) {
        final Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(bitmap));
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) dark++;
            }
        }
        return dark;
    }

    /** A quick swipe towards the next page, as a finger makes it on the screen. */
    private static void swipe(View view, boolean horizontal) {
        final long start = SystemClock.uptimeMillis();
        final float x = view.getWidth() * 0.8f;
        final float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            final float moved = step * view.getWidth() * 0.12f;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                    horizontal ? x - moved : x, horizontal ? y : y - moved, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP,
                horizontal ? x - view.getWidth() * 0.6f : x, horizontal ? y : y - view.getWidth() * 0.6f, 0));
    }

    /**
     * Job 4: the YouTube activity, started as the 1.2.3 action resolver starts it for a link's target (the pseudo
     * scheme taken off), plays the link's video id from the link's options through the player.
     */
    @Test
    public void youTubeActivityPlaysTheLinksVideo() throws Exception {
        final YouTubePlayerView.Player player = startYouTube("[autoplay:true,offset:5]www.youtube.com/watch?v=abc123", "app-developer-key");

        assertEquals("abc123", player.getLoadedVideoId());
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentTimeMillis());
        assertEquals(View.GONE, youTube.get().findViewById(R.id.pspdf__youtube_progressbar).getVisibility());
    }

    /** Job 4's error: without a YouTube key in the app's manifest the player is not made and the code says so. */
    @Test
    public void youTubeActivityWithoutAKeyShowsTheInitializationError() throws Exception {
        assertNull(startYouTube("www.youtube.com/watch?v=abc123", null));
        assertEquals("YouTubeAPI Initialization Failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(youTube.get().isFinishing());
    }

    /**
     * Job 2's outline: the 1.2.3 outline view lists the bookmarks of a file's outline with their pages, colours and
     * styles, and a tapped bookmark scrolls the document to its page and closes the outline.
     */
    @Test
    public void outlineListsTheBookmarksAndMovesToTheChosenPage() throws Exception {
        final File file = writeWithOutline(File.createTempFile("outline", ".pdf"));
        final EventBus eventBus = new EventBus();
        final List<Integer> pages = new ArrayList<>();
        eventBus.observe(Event.PageScrolledEvent.class).subscribe(event -> pages.add(event.page));
        final PSPDFKitOutlineView view = new PSPDFKitOutlineView(RuntimeEnvironment.getApplication());
        view.setDocument(PSPDFDocument.createFromInternalDocument(PdfDocumentModel.openFile(file.getPath(), null, null)), eventBus);
        view.show();
        final ListView list = (ListView) view.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);

        assertEquals(2, list.getCount());
        final TextView title = list.getChildAt(1).findViewById(R.id.pspdf__outline_text);
        assertEquals("Second", title.getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.pspdf__outline_page_number)).getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(java.util.Collections.singletonList(1), pages);
        assertFalse(view.isDisplayed());
    }

    /**
     * The 1.2.3 activity's thumbnail bar: a thumbnail drawn from each page, the current page's framed, and a tapped
     * thumbnail scrolls the document to its page.
     */
    @Test
    public void thumbnailBarShowsThePagesAndMovesToTheTappedOne() throws Exception {
        final File file = TestPdf.write(File.createTempFile("bar", ".pdf"), null, null);
        final EventBus eventBus = new EventBus();
        final List<Integer> pages = new ArrayList<>();
        eventBus.observe(Event.PageScrolledEvent.class).subscribe(event -> pages.add(event.page));
        final PSPDFKitThumbnailBar bar = new PSPDFKitThumbnailBar(RuntimeEnvironment.getApplication());
        // The configuration carries no licence key: the bar asks for none.
        bar.setDocument(PSPDFDocument.createFromInternalDocument(PdfDocumentModel.openFile(file.getPath(), null, null)),
                new PSPDFKitConfiguration.Builder("").build(), eventBus);
        bar.setCurrentPage(1);
        for (int wait = 0; wait < 500 && ((ImageView) bar.getChildAt(1)).getDrawable() == null; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, bar.getChildCount());
        assertTrue(((ImageView) bar.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        assertTrue(((ColorDrawable) bar.getChildAt(1).getBackground()).getColor() != Color.TRANSPARENT);
        bar.getChildAt(1).performClick();
        assertEquals(java.util.Collections.singletonList(1), pages);
    }

    /** The two-page test file with an outline: "Hello" goes to page 1, "Second" (bold, red) to page 2. */
    private static File writeWithOutline(File file) throws Exception {
        TestPdf.write(file, null, null);
        try (PDDocument document = PDDocument.load(file)) {
            final PDDocumentOutline outline = new PDDocumentOutline();
            final String[] titles = {"Hello", "Second"};
            for (int i = 0; i < 2; i++) {
                final PDOutlineItem item = new PDOutlineItem();
                item.setTitle(titles[i]);
                item.setDestination(document.getPage(i));
                outline.addLast(item);
            }
            outline.getLastChild().setBold(true);
            outline.getLastChild().setTextColor(new PDColor(new float[]{1, 0, 0}, PDDeviceRGB.INSTANCE));
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.save(file);
        }
        return file;
    }

    private YouTubePlayerView.Player startYouTube(String target, String key) throws Exception {
        if (key != null) {
            // The app names its YouTube developer key in its manifest's meta-data.
            final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
            final PackageInfo app = packageManager.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            app.applicationInfo.metaData = new Bundle();
            app.applicationInfo.metaData.putString("youtube_api_key", key);
            Shadows.shadowOf(packageManager).installPackage(app);
        }
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSPDFKitYouTubeActivity.class)
                .putExtra(PSPDFKitYouTubeActivity.ARG_YOUTUBE_URL, target);
        youTube = Robolectric.buildActivity(PSPDFKitYouTubeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return ((YouTubePlayerView) youTube.get().findViewById(R.id.pspdf__youtube_player)).getPlayer();
    }

    /** Job 2: a tap below the shown inline search hides it and gives the activity's menu its items back. */
    @Test
    public void tapBelowTheInlineSearchGivesTheMenuBack() throws Exception {
        startViewer(TestPdf.write(File.createTempFile("tap", ".pdf"), null, null), new PSPDFKitActivityConfiguration.Builder(RuntimeEnvironment.getApplication(), "key"));
        Shadows.shadowOf(viewer.get()).clickMenuItem(R.id.pspdf__menu_option_search);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final View inline = viewer.get().getImplementation().getViews().getSearchViewInline();
        final long down = SystemClock.uptimeMillis();
        inline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, inline.getBottom() + 50, 0));
        inline.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, inline.getBottom() + 50, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertFalse(viewer.get().getImplementation().getViews().getSearchViewInline().isDisplayed());
        assertTrue(Shadows.shadowOf(viewer.get()).getOptionsMenu().findItem(R.id.pspdf__menu_option_search) != null);
    }

    /** The io pool: an action a long-lived worker has run is done and leaves the worker. */
    @Test
    public void aFinishedActionLeavesTheWorker() throws Exception {
        final Subscription ran = TaskScheduler.BackgroundExecutors.getIoExecutor().createScheduler(1).createWorker().schedule(() -> { });
        final long end = System.currentTimeMillis() + 10_000;
        while (!ran.isUnsubscribed() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        assertTrue(ran.isUnsubscribed());
    }
}
