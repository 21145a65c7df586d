package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.pspdfkit.ui.toolbar.ToolbarItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creating annotations on page 1 of a PDF (which holds a note, an ink drawing, a square and a highlight) with the
 * annotation creation toolbar, which the host binds to the fragment's creation mode as an app does; the drawing is
 * done with touches on the page. Begun behind the licence check through the library's internal start; the test
 * itself puts the licence checker's answer for annotation editing where a licensed start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class AnnotationCreationTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File file;
    private PdfFragmentHost host;
    private PdfFragment fragment;
    private AnnotationCreationToolbar toolbar;

    @Before
    public void openPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        file = AnnotationsTest.writeAnnotatedPdf(new File(temp.getRoot(), "annotated.pdf"));
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        if (host != null) host.close();
    }

    /** Opens the file in the fragment, with the creation toolbar that the host shows for the creation mode. */
    private void openWithCreationToolbar() throws Exception {
        host = new PdfFragmentHost(file, null);
        fragment = host.fragment;
        toolbar = new AnnotationCreationToolbar(host.activity);
        final ToolbarCoordinatorLayout toolbars = new ToolbarCoordinatorLayout(host.activity);
        ((ViewGroup) fragment.getView().getParent()).addView(toolbars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.registerAnnotationCreationModeChangeListener(new AnnotationSpecialModeManager.AnnotationCreationModeChangeListener() {
            @Override
            public void onCreationModeEntered(@NonNull AnnotationCreationController controller) {
                toolbar.bindController(controller);
                toolbars.displayContextualToolbar(toolbar, false);
            }

            @Override
            public void onCreationModeChanged(@NonNull AnnotationCreationController controller) {
            }

            @Override
            public void onCreationModeExited(@NonNull AnnotationCreationController controller) {
                toolbar.detachController();
                toolbars.removeContextualToolbar(false);
            }
        });
        fragment.enterAnnotationCreationMode(AnnotationTool.NONE);
        host.settle();
    }

    /** Picks a tool on the creation toolbar. */
    private void pick(int itemId) throws InterruptedException {
        final ToolbarItem item = toolbar.findItemById(itemId);
        assertNotNull("toolbar item", item);
        item.performClick();
        host.settle();
    }

    /** Leaves the creation mode with the toolbar's close item: the tools commit what was drawn. */
    private void close() throws InterruptedException {
        final ToolbarItem closeItem = find(toolbar, host.activity.getString(R.string.pspdf__close));
        assertNotNull("close item", closeItem);
        closeItem.performClick();
        host.settle();
    }

    private static ToolbarItem find(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final android.view.View child = group.getChildAt(i);
            if (child instanceof ToolbarItem && title.contentEquals(child.getContentDescription())) return (ToolbarItem) child;
            if (child instanceof ViewGroup) {
                final ToolbarItem found = find((ViewGroup) child, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<Annotation> created(AnnotationType type, PdfDocument document) {
        final List<Annotation> found = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == type) found.add(annotation);
        }
        return found;
    }

    private PdfDocument reopenSaved() throws Exception {
        assertTrue(fragment.getDocument().save());
        return PdfDocument.open(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
    }

    /** The colour the document view shows at a point of page 1. */
    private int shownAt(float x, float y) {
        final Bitmap frame = Bitmap.createBitmap(host.documentView.getWidth(), host.documentView.getHeight(), Bitmap.Config.ARGB_8888);
        host.documentView.draw(new Canvas(frame));
        final PointF at = host.onView(0, x, y);
        return frame.getPixel((int) at.x, (int) at.y);
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals("x of " + point, x, point.x, 2f);
        assertEquals("y of " + point, y, point.y, 2f);
    }

    @Test
    public void aStrokeDrawnWithTheInkToolBecomesAnInkAnnotationWithItsPoints() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_ink);
        host.drag(host.onView(0, 100, 300), host.onView(0, 300, 200));
        close();

        final List<Annotation> inks = created(AnnotationType.INK, fragment.getDocument());
        assertEquals(2, inks.size());
        final List<PointF> line = ((InkAnnotation) inks.get(1)).getInkPaths().get(0);
        assertPoint(100, 300, line.get(0));
        assertPoint(200, 250, line.get(2));
        assertPoint(300, 200, line.get(line.size() - 1));
        final List<Annotation> saved = created(AnnotationType.INK, reopenSaved());
        assertEquals(2, saved.size());
        assertPoint(300, 200, ((InkAnnotation) saved.get(1)).getInkPaths().get(0).get(line.size() - 1));
        int shown = shownAt(200, 250);
        for (int wait = 0; wait < 20 && shown == Color.WHITE; wait++) {
            host.settle();
            shown = shownAt(200, 250);
        }
        assertFalse("ink drawn on the page: " + Integer.toHexString(shown), shown == Color.WHITE);
    }
}
