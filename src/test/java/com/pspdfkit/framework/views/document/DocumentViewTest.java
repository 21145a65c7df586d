package com.pspdfkit.framework.views.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.pspdfkit.LibraryStart;
import com.pspdfkit.TestPdf;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationStyle;
import com.pspdfkit.framework.FormSelectionColors;
import com.pspdfkit.framework.PageLayoutBase;
import com.pspdfkit.framework.PageLayoutEvents;
import com.pspdfkit.framework.ThemeProvider;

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

import java.time.Duration;

/**
 * The document view lays the pages of a two-page document out as its configuration's scroll mode, direction and
 * page layout mode say.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewTest {

    private static final int WIDTH = 320, HEIGHT = 480;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;
    private PdfDocument document;

    @Before
    public void openDocument() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LibraryStart.startBehindTheLicenceCheck(activity.getApplicationContext());
        // As the PDF fragment does when it makes its views.
        ThemeProvider.annotationThemeConfiguration = new AnnotationStyle(activity);
        ThemeProvider.formSelectionThemeConfiguration = new FormSelectionColors(activity);
        document = PdfDocument.open(activity, Uri.fromFile(TestPdf.write(temp.newFile("two pages.pdf"), null, null)));
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    private PageLayoutBase layOut(PageTransition mode, ScrollDirection direction, LayoutMode layoutMode) {
        PdfConfiguration configuration = new PdfConfiguration.Builder().setScrollMode(mode).setScrollDirection(direction)
                .setPageLayoutMode(layoutMode).build();
        DocumentView view = new DocumentView(activity);
        activity.setContentView(view);
        view.setDocument(document, configuration);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        return view.getLayoutManager();
    }

    private static int width(PageLayoutBase layout, int page) {
        return (int) (layout.getPageSize(page).width * layout.getPageZoom(page));
    }

    private static int height(PageLayoutBase layout, int page) {
        return (int) (layout.getPageSize(page).height * layout.getPageZoom(page));
    }

    @Test
    public void scrollModesDirectionsAndPairsPlaceTheSecondPage() {
        PageLayoutBase column = layOut(PageTransition.CONTINUOUS, ScrollDirection.VERTICAL, LayoutMode.SINGLE);
        assertTrue(column.getPageY(1) >= column.getPageY(0) + height(column, 0));
        assertEquals(column.getPageX(0), column.getPageX(1));

        PageLayoutBase row = layOut(PageTransition.CONTINUOUS, ScrollDirection.HORIZONTAL, LayoutMode.SINGLE);
        assertTrue(row.getPageX(1) >= row.getPageX(0) + width(row, 0));

        PageLayoutBase pagesDown = layOut(PageTransition.PER_PAGE, ScrollDirection.VERTICAL, LayoutMode.SINGLE);
        assertTrue(pagesDown.getPageY(1) >= HEIGHT);

        PageLayoutBase pagesAcross = layOut(PageTransition.PER_PAGE, ScrollDirection.HORIZONTAL, LayoutMode.SINGLE);
        assertTrue(pagesAcross.getPageX(1) >= WIDTH);

        PageLayoutBase pairs = layOut(PageTransition.PER_PAGE, ScrollDirection.HORIZONTAL, LayoutMode.DOUBLE);
        assertTrue(pairs.getPageX(1) >= pairs.getPageX(0) + width(pairs, 0));
        assertTrue(pairs.getPageX(1) < WIDTH);
    }

    @Test
    public void pinchBelowFitZoomSpringsBack() {
        DocumentView view = new DocumentView(activity);
        activity.setContentView(view);
        view.setDocument(document, new PdfConfiguration.Builder().setScrollMode(PageTransition.CONTINUOUS)
                .setScrollDirection(ScrollDirection.VERTICAL).setMinZoom(0.5f).build());
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        PageLayoutBase column = view.getLayoutManager();
        column.zoomBy(0.6f, WIDTH / 2f, HEIGHT / 2f);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(column.getFitZoom(), column.getPageZoom(0), 0.01f);
        assertFalse(column.isZooming());
    }

    @Test
    public void pageRenderedAgainAfterAZoomIsRedrawn() throws Exception {
        DocumentView view = new DocumentView(activity);
        activity.setContentView(view);
        view.setDocument(document, new PdfConfiguration.Builder().setScrollMode(PageTransition.CONTINUOUS)
                .setScrollDirection(ScrollDirection.VERTICAL).build());
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        // The first page is rendered once.
        for (int wait = 0; wait < 250 && !view.getPageLayout(0).getPageLayoutEvents().annotationViewHelper.highResReady.get(); wait++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        PageLayoutEvents page = view.getPageLayout(0).getPageLayoutEvents();
        assertTrue(page.annotationViewHelper.highResReady.get());
        // The user zooms in; the page is rendered again at its new size, and that bitmap is drawn.
        view.getLayoutManager().zoomBy(2f, WIDTH / 2f, HEIGHT / 2f);
        Shadows.shadowOf(page).clearWasInvalidated();
        for (int wait = 0; wait < 250 && !Shadows.shadowOf(page).wasInvalidated(); wait++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(Shadows.shadowOf(page).wasInvalidated());
    }
}
