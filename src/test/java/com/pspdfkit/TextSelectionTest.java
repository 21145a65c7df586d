package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.events.commands.SearchTextCommand;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;
import com.pspdfkit.ui.toolbar.TextSelectionToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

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
 * Selecting the text of a PDF ("Hello world" on page 1) in a PDF fragment hosted by an activity: a long press
 * selects a word, the end handle extends the selection, the selection toolbar's highlight and search act on it. Begun
 * behind the licence check; the test sets the licence checker's answers for text selection and annotation editing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class TextSelectionTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PdfFragmentHost host;
    private TextSelectionController controller;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void openPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("textSelectionSupported", true);
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        host = new PdfFragmentHost(TestPdf.write(new File(temp.getRoot(), "text.pdf"), null, null), null);
        host.fragment.addOnTextSelectionModeChangeListener(new TextSelectionManager.TextSelectionModeChangeListener() {
            @Override
            public void onEnterTextSelectionMode(@NonNull TextSelectionController textSelectionController) {
                controller = textSelectionController;
            }

            @Override
            public void onExitTextSelectionMode(@NonNull TextSelectionController textSelectionController) {
                controller = null;
            }
        });
        host.fragment.addOnTextSelectionChangeListener((oldSelection, newSelection) -> changes.add(newSelection == null ? null : newSelection.text));
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("textSelectionSupported", null);
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        host.close();
    }

    private void longPress(PointF at) throws InterruptedException {
        final long down = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, at, down, down);
        host.settle();
        host.touch(MotionEvent.ACTION_UP, at, down, down + 1000);
        host.settle();
    }

    /** The rects of the given characters of page 1's text. */
    private List<RectF> textRects(int start, int end) {
        return host.fragment.getDocument().getPageTextRects(0, start, end);
    }

    /** Long-presses "Hello" ("Hello world" is written at (72, 700) in 24 point Helvetica). */
    private TextSelection selectHello() throws InterruptedException {
        longPress(host.onView(0, 85, 708));
        assertNotNull("text selection mode", controller);
        return controller.getSelection();
    }

    @Test
    public void longPressSelectsTheWordAndDraggingTheEndHandleExtendsIt() throws Exception {
        final TextSelection hello = selectHello();
        assertEquals("Hello", hello.text);
        assertEquals(0, hello.pageIndex);
        assertEquals(textRects(0, 5).toString(), hello.rects.toString());

        // The end handle hangs below the end of "Hello"; it is dragged to the end of "world".
        final RectF word = hello.rects.get(0);
        final RectF world = textRects(6, 11).get(0);
        host.drag(host.onView(0, word.right, word.bottom - 4), host.onView(0, world.right - 2, (world.top + world.bottom) / 2));
        final TextSelection extended = controller.getSelection();
        assertEquals("Hello world", extended.text);
        assertEquals(textRects(0, 11).toString(), extended.rects.toString());
        assertEquals("Hello world", changes.get(changes.size() - 1));

        // A tap ends the mode.
        host.tap(host.onView(0, 300, 300));
        assertNull(controller);
    }

    /** The selection toolbar the host shows in the text selection mode. */
    private TextSelectionToolbar hostToolbar() {
        final TextSelectionToolbar toolbar = new TextSelectionToolbar(host.activity);
        final ToolbarCoordinatorLayout toolbars = new ToolbarCoordinatorLayout(host.activity);
        ((ViewGroup) host.fragment.getView().getParent()).addView(toolbars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.fragment.addOnTextSelectionModeChangeListener(new TextSelectionManager.TextSelectionModeChangeListener() {
            @Override
            public void onEnterTextSelectionMode(@NonNull TextSelectionController textSelectionController) {
                toolbar.bindController(textSelectionController);
                toolbars.displayContextualToolbar(toolbar, false);
            }

            @Override
            public void onExitTextSelectionMode(@NonNull TextSelectionController textSelectionController) {
                toolbar.detachController();
                toolbars.removeContextualToolbar(false);
            }
        });
        return toolbar;
    }

    @Test
    public void toolbarHighlightCreatesAHighlightOverTheSelection() throws Exception {
        PSPDFKitPreferences.get(host.activity).setAnnotationCreator("Reader");
        final TextSelectionToolbar toolbar = hostToolbar();
        final TextSelection hello = selectHello();
        host.settle();
        toolbar.findItemById(R.id.pspdf__text_selection_toolbar_item_highlight).performClick();
        host.settle();

        HighlightAnnotation highlight = null;
        for (Annotation annotation : host.fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == AnnotationType.HIGHLIGHT) highlight = (HighlightAnnotation) annotation;
        }
        assertNotNull("highlight created", highlight);
        assertEquals(hello.rects.toString(), highlight.getRects().toString());
        assertEquals("Reader", highlight.getAuthor());
        assertNull("mode ended", controller);
    }

    @Test
    public void toolbarSearchStartsASearchForTheSelectedText() throws Exception {
        final List<String> searches = new ArrayList<>();
        host.fragment.getEventBus().observe(SearchTextCommand.class).subscribe(command -> searches.add(command.text));
        final TextSelectionToolbar toolbar = hostToolbar();
        selectHello();
        host.settle();
        toolbar.findItemById(R.id.pspdf__text_selection_toolbar_item_search).performClick();
        assertEquals("[Hello]", searches.toString());
        assertNull("mode ended", controller);
    }
}
