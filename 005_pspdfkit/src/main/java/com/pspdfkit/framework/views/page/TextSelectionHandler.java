package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pspdfkit.R;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.TextRange;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.utilities.RectUtils;
import com.pspdfkit.listeners.TextSelectionListener;
import com.pspdfkit.utils.RectFPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Text selection implementation of page overlay.
 */
public final class TextSelectionHandler implements GestureDetector.OnGestureListener, PageOverlay {

    private static final Xfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    private static final Paint boundsPaint;
    private static final Paint highlightPaint;
    static {
        boundsPaint = new Paint();
        boundsPaint.setColor(0xFF00FF00);
        boundsPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint();
        // The alpha is just under opaque and the paint multiplies, so text stays visible beneath
        // the highlight.
        highlightPaint.setColor(Color.argb(0xFF-3, 152, 175, 199));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setXfermode(multiplyMode);
    }

    @Nullable
    private final TextSelectionListener listener;

    // Page and document information.
    PSPDFDocument document;
    int pageNumber;

    private int cornerRadius;

    // Drawing helper.
    private RectF highlightBounds = new RectF();
    private Drawable startHandle, endHandle;

    // Text selection rects (text selection highlight), start and end rect (selection handles).
    private RectFPair startRect = new RectFPair();
    private RectFPair endRect = new RectFPair();
    @Nullable
    TextRange selection = null;
    @NonNull
    private final List<RectFPair> selectionRects = new ArrayList<>();

    // For selection handle dragging.
    private GestureDetector gestureDetector;
    private int dragState = DragState.IDLE;

    // Current pdf page view we're working on.
    private PSPDFKitPageView pageView;

    public TextSelectionHandler(@Nullable TextSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The overlay form for the 1.5.0 page view ({@link PDFInternalPageView}, another component): this handler selects
     * text on the 1.2.3 page view only.
     */
    @Override
    public void startSelection(@NonNull PDFInternalPageView pageView, int x, int y) {
        throw new IllegalArgumentException("The 1.2.3 text selection works on the 1.2.3 page view (PSPDFKitPageView).");
    }

    /**
     * Starts the selection on the 1.2.3 page view at the given touch coordinates.
     */
    public void startSelection(@NonNull PSPDFKitPageView pageView, int x, int y) {
        Logger.debug("PSPDFKit.TextSelection", "Entering text selection mode.");

        this.pageView = pageView;
        document = pageView.getDocument();
        if (document == null) {
            Logger.debug("PSPDFKit.TextSelection", "Tried to enter selection mode without document loaded.");
            exitSelection();
            return;
        }

        // Resource pre-parsing.
        final Context ctx = pageView.getContext();
        cornerRadius = RectUtils.dpToPx(ctx, 1);
        startHandle = ctx.getResources().getDrawable(R.drawable.pspdf__text_select_handle_left);
        endHandle = ctx.getResources().getDrawable(R.drawable.pspdf__text_select_handle_right);
        // The handles are tinted with the highlight colour forced fully opaque.
        int highlightColor = 0xFF000000 | highlightPaint.getColor();
        startHandle.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        endHandle.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

        // RectF and zoom state pre-parsing.
        RectF r = new RectF(x, y, x, y);
        // The touch point is converted from screen coordinates to page coordinates before the word
        // lookup.
        RectUtils.convertRectBetweenSpaces(pageView.getCurrentState().baseMatrix, pageView.getCurrentState().pageMatrix, r);

        // And get the selection.
        pageNumber = pageView.getPageNumber();
        selection = document.getInternal().getWordAt(pageNumber, r.left, r.top);
        updateSelectionRects();

        // Exit selection if no word was selected.
        if (selection == null || selection.getRects().size() == 0) {
            Logger.debug("PSPDFKit.TextSelection", "No word under finger.");
            exitSelection();
            return;
        }

        // Calculate initial position of the start and end rect.
        RectF firstSelectionRect = selectionRects.get(0).originalRect;
        // The handles start as zero-width rects on the left and right edges of the first rect of
        // the selected word.
        startRect.setRect(firstSelectionRect.left, firstSelectionRect.top, firstSelectionRect.left, firstSelectionRect.bottom);
        endRect.setRect(firstSelectionRect.right, firstSelectionRect.top, firstSelectionRect.right, firstSelectionRect.bottom);

        // Create gesture detector used for single tap handling.
        gestureDetector = new GestureDetector(ctx, this);

        if (listener != null) {
            // The listener gets the page plus start and end character offsets, with the end
            // exclusive, and can veto the selection.
            boolean allowedSelection = listener.onTextSelectionStarted(pageView.getDocument(), pageNumber, selection.getIndex(), selection.getIndex()+selection.getLength());
            if (!allowedSelection) {
                Logger.info("PSPDFKit.TextSelection", "Canceling attempted selection from listener.");
                exitSelection();
            }
        }
    }

    /** Handles touch events on the selection handles. */
    @Override
    public boolean handleTouch(@NonNull final MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                final int touchSlop = RectUtils.dpToPx(pageView.getContext(), 4);
                // Handle hits use a 4 dp slop around the finger rather than an exact point.
                final Rect touchRect = new Rect((int) event.getX() - touchSlop,
                        (int) event.getY() - touchSlop,
                        (int) event.getX() + touchSlop,
                        (int) event.getY() + touchSlop);

                if (Rect.intersects(startHandle.getBounds(), touchRect)) {
                    dragState = DragState.DRAG_START;
                    return true;
                } else if (Rect.intersects(endHandle.getBounds(), touchRect)) {
                    dragState = DragState.DRAG_END;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragState != DragState.IDLE) {
                    dragState = DragState.IDLE;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragState != DragState.IDLE) {
                    updateSelectionPositionFromTouch(dragState, event.getX(), event.getY());
                    return true;
                }
                break;
            }
        }

        // Use gesture detector for detecting single taps to exit text selection mode.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Transforms all state which needs to know about the rotated and zoomed state of the
     * page which is influenced by the matrices used in the page view.
     */
    @Override
    public void transform(@NonNull Matrix localToScreenMatrix, @NonNull Matrix screenToLocalMatrix) {
        if (selection == null) return;

        // Loops over the selection's rect count. updateSelectionRects keeps selectionRects the
        // same length.
        final int rectCount = selection.getRects().size();
        for (int i = 0; i < rectCount; i++) {
            selectionRects.get(i).transform(localToScreenMatrix, screenToLocalMatrix);
        }
        startRect.transform(localToScreenMatrix, screenToLocalMatrix);
        endRect.transform(localToScreenMatrix, screenToLocalMatrix);

        RectF startRect = this.startRect.transformedRect;
        // The start handle hangs below and to the left of the start rect, and the end handle hangs
        // below and to the right of the end rect.
        startHandle.setBounds(
                (int) (startRect.left - startHandle.getIntrinsicWidth()),
                (int) (startRect.bottom),
                (int) (startRect.left),
                (int) (startRect.bottom + startHandle.getIntrinsicHeight()));

        RectF endRect = this.endRect.transformedRect;
        endHandle.setBounds(
                (int) (endRect.right),
                (int) (endRect.bottom),
                (int) (endRect.right) + endHandle.getIntrinsicWidth(),
                (int) (endRect.bottom + endHandle.getIntrinsicHeight()));
    }

    /**
     * Draws the text selection highlight and the handles on their respective start and
     * end positions. Note that all screen space properties need to be recalculated in
     * the transform function.
     */
    @Override
    public void draw(Canvas canvas) {
        final int rectCount = selectionRects.size();

        // Draw text selection rects (texts highlight).
        for (int i = 0; i < rectCount; i++) {
            canvas.drawRoundRect(selectionRects.get(i).transformedRect, cornerRadius, cornerRadius, highlightPaint);
        }

        // Draw the selection handles.
        startHandle.draw(canvas);
        endHandle.draw(canvas);

        // Draw the highlight bounds rect.
        canvas.drawRect(highlightBounds, boundsPaint);
    }

    public void exitSelection() {
        Logger.debug("PSPDFKit.TextSelection", "Leaving text selection mode.");
        pageView.clearInteraction();
    }

    private void updateSelectionRects() {
        // If we have no selection, clear all rects and return.
        if (selection == null) {
            selectionRects.clear();
            return;
        }

        // Prepare selection rect list.
        final int existingSelectionRects = selectionRects.size();
        // The list is resized to match the new rect count by adding or removing from the front, so
        // RectFPair objects get reused.
        final int additionalSelectionRects = existingSelectionRects - selection.getRects().size();
        if (additionalSelectionRects < 0) {
            for (int i = 0; i < -additionalSelectionRects; i++) {
                selectionRects.add(new RectFPair());
            }
        } else if (additionalSelectionRects > 0) {
            for (int i = 0; i < additionalSelectionRects; i++) {
                selectionRects.remove(0);
            }
        }

        List<com.pspdfkit.framework.jni.Rect> newSelectionRects = selection.getRects();
        for (int i = 0; i < selection.getRects().size(); i++) {
            RectFPair selectionRect = selectionRects.get(i);
            com.pspdfkit.framework.jni.Rect rect = newSelectionRects.get(i);
            // Each rect is grown by 1 on every side. Top is +1 and bottom -1, which assumes page
            // space where y grows upward.
            selectionRect.setRect((float) rect.getLeft() - 1.0F, (float) rect.getTop() + 1.0F,
                    (float) rect.getRight() + 1.0F, (float) rect.getBottom() - 1.0F);
        }
    }

    /**
     * Updates the selection highlight if the selection handles are dragged. Handles are only dragged
     * if there is a valid selection active (selection != null).
     */
    private void updateSelectionPositionFromTouch(int type, float xNew, float yNew) {
        RectF r;

        // Guard against touches before the document has loaded.
        if (pageView.getCurrentState() == null || selection == null) {
            return;
        }

        // Offset the touch point by the size of the dragged handle.
        final int handlePivotOffsetPixelsX = (type == DragState.DRAG_START) ? startHandle.getIntrinsicWidth() / 2 : -(endHandle.getIntrinsicWidth() / 2);
        final int handlePivotOffsetPixelsY = (type == DragState.DRAG_START) ? -startHandle.getIntrinsicHeight() : -endHandle.getIntrinsicHeight();
        r = new RectF(xNew + handlePivotOffsetPixelsX, yNew + handlePivotOffsetPixelsY,
                xNew + handlePivotOffsetPixelsX, yNew + handlePivotOffsetPixelsY);
        RectUtils.convertRectBetweenSpaces(pageView.getCurrentState().baseMatrix, pageView.getCurrentState().pageMatrix, r);

        // Get index of the character which is currently under the selection handle.
        int startCharacterPos = document.getInternal().getCharIndexAt(pageNumber, r.left, r.top);
        // The start handle compares against the first index, and the end handle against the
        // last selected character.
        final int oldCharToCompare = (type == DragState.DRAG_START) ? selection.getIndex() : (selection.getIndex() + selection.getLength() - 1);

        // Nothing changed, don't interact.
        if (startCharacterPos < 0 || startCharacterPos == oldCharToCompare) return;

        // Get the rect of the character under the handle.
        TextRange characterRange = document.getInternal().getTextRange(pageNumber, startCharacterPos, 1);
        r = Converters.nativeRectToRectF((com.pspdfkit.framework.jni.Rect) characterRange.getRects().get(0));

        // do the actual modifications
        int startPos = selection.getIndex();
        int endPos = selection.getIndex() + selection.getLength();

        if (type == DragState.DRAG_START) startPos = startCharacterPos;
        // The end is exclusive, so it sits just past the character under the handle.
        if (type == DragState.DRAG_END) endPos = startCharacterPos + 1;

        // Swap the opposite handle when moving over the current one.
        if (startPos > endPos) {
            int oldStartPos = startPos;
            startPos = endPos;
            endPos = (type == DragState.DRAG_START) ? oldStartPos + 1 : oldStartPos;
            type = (type == DragState.DRAG_START) ? DragState.DRAG_END : DragState.DRAG_START;
            dragState = type;

            // Swap start and end rect.
            RectFPair oldEndRect = startRect;
            startRect = endRect;
            endRect = oldEndRect;
        }

        RectFPair handleRect = (type == DragState.DRAG_START) ? startRect : endRect;
        float handleX = (type == DragState.DRAG_START) ? r.left : r.right;
        handleRect.setRect(handleX, r.top, handleX, r.bottom);
        // The selection is always re-fetched from the document, so its rects match the new range.
        selection = document.getInternal().getTextRange(pageNumber, startPos, endPos - startPos);
        updateSelectionRects();
        pageView.refreshDisplay();

        if (listener != null && selection != null) {
            listener.onTextSelectionChanged(document, pageNumber, selection.getIndex(), selection.getIndex()+selection.getLength());
        }
    }

    private static final class DragState {
        private DragState() {
        }

        /**
         * Integer states for handle dragging. Only IDLE, DRAG_START and DRAG_END are used.
         */
        public static final int IDLE;
        public static final int DRAG_START;
        public static final int DRAG_END;

        private static final int[] STATES;

        static {
            IDLE = 1;
            DRAG_START = 2;
            DRAG_END = 3;

            STATES = new int[]{IDLE, DRAG_START, DRAG_END};
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (listener != null) {
            // Any single tap outside the handles ends the selection and notifies the listener
            // first.
            listener.onTextSelectionEnded(pageNumber);
        }

        exitSelection();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent motionEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent motionEvent, float velocityX, float velocityY) {
        return false;
    }

}
