package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.preview.fragments.BoxPSPDFFragment;
import com.box.androidsdk.preview.pdf.BoxPdfControllerView;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.AnnotationListAdapter;
import com.pspdfkit.framework.LicenseChecker;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfOutlineView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumSet;

/**
 * The annotation list tab of the outline view, on a PDF fragment and its controller view whose configuration enables
 * the annotation list (the preview's own disables it): it lists the annotations of the document, and a tapped one is
 * shown on its page and selected. Begun behind the licence check; the test sets the licence checker's cached answer
 * for annotation editing as a licensed start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationListTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        LibraryStart.startBehindTheLicenceCheck(activity.getApplicationContext());
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        LibraryStart.leaveUninitialized();
        controller.pause().stop().destroy();
    }


    /** The annotated PDF of {@link AnnotationsTest} behind a blank first page: its annotations are on page 2. */
    private File annotatedSecondPage() throws Exception {
        final File file = AnnotationsTest.writeAnnotatedPdf(temp.newFile("annotated.pdf"));
        try (PDDocument document = PDDocument.load(file)) {
            document.getPages().insertBefore(new PDPage(PDRectangle.LETTER), document.getPage(0));
            document.save(file);
        }
        return file;
    }

    private void settle() throws InterruptedException {
        final View window = activity.getWindow().getDecorView();
        final Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            window.draw(frame);
        }
    }

    @Test
    public void listsTheAnnotationsAndATappedOneIsSelectedOnItsPage() throws Exception {
        final FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        final BoxPSPDFFragment fragment = BoxPSPDFFragment.newInstance(Uri.fromFile(annotatedSecondPage()), null,
                new PdfActivityConfiguration.Builder(activity).build());
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        for (int wait = 0; wait < 100 && fragment.getDocument() == null; wait++) {
            settle();
        }
        assertNotNull(fragment.getDocument());
        final BoxPdfControllerView controls = new BoxPdfControllerView(activity, fragment.getViewConfiguration(), fragment, new BoxFile());
        root.addView(controls);
        settle();
        assertEquals(0, fragment.getPageIndex());

        controls.showOutline();
        settle();
        final PdfOutlineView outline = controls.findViewById(R.id.pspdf__activity_outline_view);
        outline.findViewById(R.id.pspdf__outline_pager_button_annotation_list).performClick();
        settle();
        final ListView list = outline.findViewById(R.id.pspdf__annotation_list_view);
        assertTrue(list.isShown());
        final AnnotationListAdapter rows = (AnnotationListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A header for page 2, then its four annotations.
        assertEquals(5, rows.getCount());
        assertEquals(1, rows.getItemAt(0).pageIndex);
        final EnumSet<AnnotationType> types = EnumSet.noneOf(AnnotationType.class);
        int squareRow = -1;
        for (int i = 1; i < rows.getCount(); i++) {
            types.add(rows.getItemAt(i).annotation.getType());
            if (rows.getItemAt(i).annotation.getType() == AnnotationType.SQUARE) {
                squareRow = i;
            }
        }
        assertEquals(EnumSet.of(AnnotationType.NOTE, AnnotationType.INK, AnnotationType.SQUARE, AnnotationType.HIGHLIGHT), types);

        final Annotation square = rows.getItemAt(squareRow).annotation;
        list.performItemClick(list.getChildAt(squareRow - list.getFirstVisiblePosition()), squareRow, rows.getItemId(squareRow));
        settle();
        assertFalse(outline.isShown());
        assertEquals(1, fragment.getPageIndex());
        final PageLayout page = ((DocumentView) fragment.getView().findViewById(R.id.pspdf__document_view)).getPageLayout(1);
        assertTrue(page.getPageEditor().selectedAnnotations.contains(square));
    }
}
