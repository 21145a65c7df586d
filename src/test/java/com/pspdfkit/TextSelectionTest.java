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
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.commands.SearchTextCommand;
import com.pspdfkit.listeners.SimpleDocumentListener;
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
        // The licence answers are set before the host opens, so the fragment starts with text
        // selection and annotation editing allowed.
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("textSelectionSupported", true);
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        host = new PdfFragmentHost(TestPdf.write(new File(temp.getRoot(), "text.pdf"), null, null), null);
        listen();
    }

    /** Follows the host's text selection mode and changes. */
    private void listen() {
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
        // A cleared selection is recorded as null.
        host.fragment.addOnTextSelectionChangeListener((oldSelection, newSelection) -> changes.add(newSelection == null ? null : newSelection.text));
    }

    @After
    public void leaveUninitialized() throws Exception {
        // Set back to null so these answers don't carry over into other tests.
        LibraryStart.setLicenseAnswer("textSelectionSupported", null);
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        host.close();
    }

    private void longPress(PointF at) throws InterruptedException {
        // Both events share one down time; the up comes 1000 ms later, which makes it a long
        // press.
        final long down = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, at, down, down);
        host.settle();
        host.touch(MotionEvent.ACTION_UP, at, down, down + 1000);
        host.settle();
    }

    /** The rects of the given characters of a page's text. */
    private List<RectF> textRects(int page, int start, int end) {
        return host.fragment.getDocument().getPageTextRects(page, start, end);
    }

    /** Long-presses "Hello" ("Hello world" is written at (72, 700) in 24 point Helvetica). */
    private TextSelection selectHello() throws InterruptedException {
        // This point is 13 units right of where the text starts and 8 above its 700 baseline, so
        // it falls inside "Hello".
        longPress(host.onView(0, 85, 708));
        assertNotNull("text selection mode", controller);
        return controller.getSelection();
    }

    /**
     * On pages 1 and 2 of a three-page PDF, a long press selects a word; dragging its start handle (to the left, where a
     * swipe goes to the next page) or its end handle (to the right, back to the previous one) extends the selection
     * while the page stays; a tap then ends the mode and the next lands on that page.
     */
    @Test
    public void longPressSelectsTheWordAndDraggingEitherHandleExtendsItWhileThePageStays() throws Exception {
        // The two-page host is shut down before it is replaced by one on the three-page PDF.
        host.controller.pause().stop().destroy();
        host = new PdfFragmentHost(DocumentEditorTest.writeTextPdf(temp.newFile("three.pdf"),
                "Quiet rivers carry light", "Tall trees bend low", "Last page"), null);
        listen();
        final List<Integer> clicked = new ArrayList<>();
        host.fragment.addDocumentListener(new SimpleDocumentListener() {
            @Override
            public boolean onPageClick(@NonNull PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation annotation) {
                clicked.add(pageIndex);
                return false;
            }
        });
        // Page 1: "carry" long-pressed, its start handle (below its start) dragged to the start of "Quiet".
        dragHandle(0, 13, 18, true, 0);
        // Characters 0 to 18 of "Quiet rivers carry light" are "Quiet rivers carry".
        assertEquals("Quiet rivers carry", controller.getSelection().text);
        // The rects must be exactly the page's text rects for those characters.
        assertEquals(textRects(0, 0, 18).toString(), controller.getSelection().rects.toString());
        assertEquals("Quiet rivers carry", changes.get(changes.size() - 1));
        assertEquals(0, host.fragment.getPageIndex());
        // The first tap only ends the mode; the second reaches the page as a click, so only one
        // click is recorded.
        host.tap(host.onView(0, 300, 300));
        assertNull("mode ended", controller);
        host.tap(host.onView(0, 300, 300));
        assertEquals("[0]", clicked.toString());

        host.fragment.setPageIndex(1, false);
        host.settle();
        // Page 2: "trees" long-pressed, its end handle (below its end) dragged to the end of "low".
        dragHandle(1, 5, 10, false, 19);
        assertEquals("trees bend low", controller.getSelection().text);
        assertEquals(1, host.fragment.getPageIndex());
        host.tap(host.onView(1, 300, 300));
        assertNull("mode ended", controller);
        host.tap(host.onView(1, 300, 300));
        // The second click is on page 1, which shows the page stayed put during the drag.
        assertEquals("[0, 1]", clicked.toString());
    }

    /**
     * Long-presses the word of the given characters on a page, then drags its start (or end) handle, which hangs below
     * the word, to the start (or end) of the character at the given index.
     */
    private void dragHandle(int page, int wordStart, int wordEnd, boolean start, int to) throws InterruptedException {
        // The word sits on one line, so its first rect covers all of it.
        final RectF word = textRects(page, wordStart, wordEnd).get(0);
        longPress(host.onView(page, word.centerX(), word.centerY()));
        assertNotNull("text selection mode", controller);
        assertEquals(page, controller.getSelection().pageIndex);
        assertEquals(host.fragment.getDocument().getPageText(page).substring(wordStart, wordEnd), controller.getSelection().text);
        // For the end handle, the target is the character just before the index. For example, 19
        // takes character 18, the "w".
        final RectF target = textRects(page, start ? to : to - 1, start ? to + 1 : to).get(0);
        // The handle is grabbed 4 units past the word's bottom edge, where it hangs. It is dropped
        // 2 units inside the target character so it lands on that character and not its neighbour.
        host.drag(host.onView(page, start ? word.left : word.right, word.bottom - 4),
                host.onView(page, start ? target.left + 2 : target.right - 2, target.centerY()));
    }

    /** The selection toolbar the host shows in the text selection mode. */
    private TextSelectionToolbar hostToolbar() {
        final TextSelectionToolbar toolbar = new TextSelectionToolbar(host.activity);
        final ToolbarCoordinatorLayout toolbars = new ToolbarCoordinatorLayout(host.activity);
        ((ViewGroup) host.fragment.getView().getParent()).addView(toolbars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.fragment.addOnTextSelectionModeChangeListener(new TextSelectionManager.TextSelectionModeChangeListener() {
            @Override
            public void onEnterTextSelectionMode(@NonNull TextSelectionController textSelectionController) {
                // The toolbar is bound on entering the mode and detached on leaving it, as a host
                // does.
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
        // A known author name lets the test check that the highlight carries it.
        PSPDFKitPreferences.get(host.activity).setAnnotationCreator("Reader");
        final TextSelectionToolbar toolbar = hostToolbar();
        final TextSelection hello = selectHello();
        // Settling lets the toolbar appear before its item is clicked.
        host.settle();
        toolbar.findItemById(R.id.pspdf__text_selection_toolbar_item_highlight).performClick();
        host.settle();

        HighlightAnnotation highlight = null;
        for (Annotation annotation : host.fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            // If page 0 has several highlights, the last one is kept.
            if (annotation.getType() == AnnotationType.HIGHLIGHT) highlight = (HighlightAnnotation) annotation;
        }
        assertNotNull("highlight created", highlight);
        assertEquals(hello.rects.toString(), highlight.getRects().toString());
        assertEquals("Reader", highlight.getAuthor());
        // Highlighting ends the text selection mode.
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
        // Only the selected word is searched, exactly once.
        assertEquals("[Hello]", searches.toString());
        assertNull("mode ended", controller);
    }
}
