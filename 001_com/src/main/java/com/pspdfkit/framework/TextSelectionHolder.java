package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The text selection of one page: a long press on a word of the page selects it (and starts the fragment's text
 * selection mode), the two handles at the selection's ends extend it as they are dragged, and a tap ends the mode.
 * The selected lines are shown as highlight views over the page. Selecting text is a licensed feature, offered when
 * the configuration enables it.
 */
public final class TextSelectionHolder extends AbstractGestureHandler {

    /** Colour of the selected lines, and of the handles. */
    private static final int SELECTION_COLOR = 0x5533B5E5;
    private static final int HANDLE_COLOR = 0xFF33B5E5;
    /** Side of a handle, in dp. */
    private static final int HANDLE_SIZE_DP = 20;

    @NonNull public final PageLayout pageLayout;
    @NonNull public final TextSelectionControllerImpl controller;
    /** The selected text of the page, {@code null} while none is. */
    @Nullable public TextSelection selection;

    @NonNull private final List<HighlightView> lineViews = new ArrayList<>();
    @Nullable private HighlightView startHandle;
    @Nullable private HighlightView endHandle;
    /** The handle being dragged: the start ({@code true}) or the end ({@code false}), {@code null} for none. */
    @Nullable private Boolean draggingStart;

    public TextSelectionHolder(@NonNull PageLayout pageLayout, @NonNull TextSelectionControllerImpl controller) {
        this.pageLayout = pageLayout;
        this.controller = controller;
    }

    @NonNull
    private PdfDocument document() {
        return pageLayout.getState().document;
    }

    private int pageIndex() {
        return pageLayout.getState().pageIndex;
    }

    /** The point of the event in the page's PDF coordinates. */
    @NonNull
    private PointF toPdf(@NonNull MotionEvent event) {
        final PointF point = new PointF(event.getX(), event.getY());
        // Undoes the page matrix, turning the touch's view coordinates into the page's PDF
        // coordinates that the text lookups use.
        MatrixUtils.mapPointInverse(point, pageLayout.computePageMatrix(null));
        return point;
    }

    /**
     * @return The selection of the page's characters from {@code start} up to the one before {@code end}.
     */
    @NonNull
    private TextSelection select(int start, int end) {
        // Range takes a start and a length: start 10, end 15 gives the five characters 10 to 14,
        // and text and rects cover the same span.
        return new TextSelection(pageIndex(), document().getPageTextForRange(pageIndex(), start, end), new Range(start, end - start),
                document().getPageTextRects(pageIndex(), start, end));
    }

    /**
     * Selects the given text if the fragment's change listeners allow it; {@code null} drops the selection.
     */
    public void setSelection(@Nullable TextSelection selection) {
        // When the controller refuses, the old selection and its views stay as they are; a refused
        // null is no different.
        if (!controller.isSelectionMergeable(this.selection, selection)) {
            return;
        }
        this.selection = selection;
        // Old views go first so lines of the previous selection never stay beside the new ones.
        clearViews();
        // With no rects the selection is still stored, but nothing is drawn and there are no
        // handles to drag.
        if (selection == null || selection.rects.isEmpty()) {
            return;
        }
        for (RectF rect : selection.rects) {
            final HighlightView line = new HighlightView(pageLayout.getContext(), SELECTION_COLOR);
            // A copy, so the view never shares a rect object with the selection.
            line.setHighlightRect(new RectF(rect));
            lineViews.add(line);
            pageLayout.addView(line);
        }
        final RectF first = selection.rects.get(0);
        final RectF last = selection.rects.get(selection.rects.size() - 1);
        // Min and max pick the corners whatever the order of a rect's edges: the start handle sits
        // at the left of the first line, the end handle at the right of the last.
        startHandle = addHandle(Math.min(first.left, first.right), Math.min(first.top, first.bottom));
        endHandle = addHandle(Math.max(last.left, last.right), Math.min(last.top, last.bottom));
    }

    /** Adds a handle hanging below the given point of the page. */
    @NonNull
    private HighlightView addHandle(float x, float y) {
        // The dp size is divided by the zoom so the handle keeps its screen size at every zoom: 20
        // dp at 2x density is 40 px, which at zoom 2 is 20 page units.
        final float size = ViewUtils.dpToPx(pageLayout.getContext(), HANDLE_SIZE_DP) / pageLayout.getZoomScale();
        final HighlightView handle = new HighlightView(pageLayout.getContext(), HANDLE_COLOR);
        // Built with top above bottom by size, so the edges are unsorted; contains sorts a copy
        // before testing.
        handle.setHighlightRect(new RectF(x - size / 2, y, x + size / 2, y - size));
        pageLayout.addView(handle);
        return handle;
    }

    /**
     * Removes the views of the selection from the page.
     */
    public void clearViews() {
        for (HighlightView line : lineViews) {
            pageLayout.removeView(line);
        }
        lineViews.clear();
        if (startHandle != null) pageLayout.removeView(startHandle);
        if (endHandle != null) pageLayout.removeView(endHandle);
        startHandle = null;
        endHandle = null;
    }

    /**
     * Drops the selection of this page, when the text selection mode ends.
     */
    public void end() {
        // Also forgets a drag in progress, so a later scroll cannot move a handle of a dropped
        // selection.
        selection = null;
        draggingStart = null;
        clearViews();
    }

    @Override
    public boolean canLongPress() {
        // Both the configuration and the license must allow selection; either alone is not enough.
        return pageLayout.getState().configuration.isTextSelectionEnabled() && Analytics.getLicenseChecker().isTextSelectionSupported();
    }

    /**
     * Selects the word under the finger, and starts the text selection mode if it is not running.
     */
    @Override
    public boolean consumeLongPress(MotionEvent event) {
        final PointF point = toPdf(event);
        final int index = document().getTextOffsetAtPoint(pageIndex(), point.x, point.y);
        final String text = document().getPageText(pageIndex());
        // A press off the text, or on a space or punctuation, selects nothing and leaves the long
        // press unconsumed.
        if (index < 0 || index >= text.length() || !Character.isLetterOrDigit(text.charAt(index))) {
            return false;
        }
        final float slop = ViewUtils.dpToPx(pageLayout.getContext(), 8) / pageLayout.getZoomScale();
        final List<RectF> charRects = document().getPageTextRects(pageIndex(), index, index + 1);
        if (charRects.isEmpty()) return false;
        final RectF charRect = new RectF(charRects.get(0));
        // Sorted first: RectF.contains is false for a rect with top and bottom swapped, and the
        // inset would shrink it instead of growing it.
        charRect.sort();
        charRect.inset(-slop, -slop);
        // The finger must lie near the character's box, not merely map to its offset.
        if (!charRect.contains(point.x, point.y)) {
            return false;
        }
        // Grows both ways over letters and digits: in "foo bar" a press on index 5 gives start 4,
        // end 7, the word "bar".
        int start = index;
        int end = index + 1;
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) start--;
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) end++;

        // Only one page holds the pending selection; a word on another page ends that page's
        // selection first.
        final TextSelectionHolder previous = controller.pendingSelection;
        if (previous != null && previous != this) {
            previous.end();
        }
        controller.pendingSelection = this;
        setSelection(select(start, end));
        // The mode starts only when no page held a selection; picking another word while it runs
        // does not restart it.
        if (previous == null) {
            controller.selectionManager.onTextSelectionStarted(controller);
        }
        return true;
    }

    /**
     * A touch on a handle of the selection is this page's: it drags the handle.
     */
    @Override
    public boolean acceptsDown(MotionEvent event) {
        // Cleared on every down so a drag never carries over from an earlier gesture.
        draggingStart = null;
        if (selection == null || startHandle == null || endHandle == null) return false;
        final PointF point = toPdf(event);
        final float slop = ViewUtils.dpToPx(pageLayout.getContext(), 8) / pageLayout.getZoomScale();
        // The end handle is tested first, so where the two handles overlap, as for one character,
        // the touch drags the end.
        if (contains(endHandle, point, slop)) {
            draggingStart = false;
        } else if (contains(startHandle, point, slop)) {
            draggingStart = true;
        }
        return draggingStart != null;
    }

    private static boolean contains(@NonNull HighlightView handle, @NonNull PointF point, float slop) {
        final RectF rect = new RectF(handle.highlightRect);
        rect.sort();
        rect.inset(-slop, -slop);
        return rect.contains(point.x, point.y);
    }

    @Override
    public boolean canScroll(MotionEvent event) {
        return draggingStart != null;
    }

    /**
     * Moves the dragged end of the selection to the character under the finger; the other end stays.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (draggingStart == null || selection == null) return false;
        final PointF point = toPdf(e2);
        final int index = document().getTextOffsetAtPoint(pageIndex(), point.x, point.y);
        // Off the text the selection stays, but the scroll is still consumed so the page does not
        // move under the drag.
        if (index < 0) return true;
        final int start = selection.content.getStartPosition();
        final int end = selection.content.getEndPosition();
        // Each end is clamped so at least one character stays selected and the handles never
        // cross: with 10 to 15, dragging the start to 20 gives 14 to 15.
        final TextSelection extended = draggingStart ? select(Math.min(index, end - 1), end) : select(start, Math.max(index + 1, start + 1));
        // Views are rebuilt only when the range changes, not on every move event.
        if (extended.content.getStartPosition() != start || extended.content.getEndPosition() != end) {
            setSelection(extended);
        }
        return true;
    }

    @Override
    public boolean canTap(MotionEvent event) {
        return selection != null;
    }

    /**
     * A tap ends the text selection mode.
     */
    @Override
    public boolean consumeSingleTap(MotionEvent event) {
        if (selection == null) return false;
        controller.exitActiveMode();
        return true;
    }
}
