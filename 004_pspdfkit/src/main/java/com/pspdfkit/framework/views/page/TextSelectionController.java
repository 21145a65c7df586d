/*
 * Lets the user select text on one PDF page, starting from a touch point, and then drag two
 * handles to change the selection. startSelection maps the touch into page space, asks the
 * document for the text range there and places the two edge quads. handleTouch then moves one edge
 * per drag and asks the document for the new range. transform projects the page-space rects and
 * quads to the screen and places the handle drawables, which draw then paints. A listener can veto
 * a new selection and hears each change, and clearing goes through the page view.
 */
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
import android.view.MotionEvent;

import com.pspdfkit.R;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.TextRange;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.listeners.TextSelectionListener;
import com.pspdfkit.utils.PageRect;

import java.util.ArrayList;
import java.util.List;

public final class TextSelectionController implements PageOverlay {
    // Which selection handle is currently being dragged.
    static final class HandleType {
        public static final int IDLE = 1;
        public static final int LEFT_HANDLE = 2;
        public static final int RIGHT_HANDLE = 3;
        private static final int[] values = {IDLE, LEFT_HANDLE, RIGHT_HANDLE};
    }

    private static final Xfermode multiplyXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    private static final Paint boundsPaint = new Paint();
    private static final Paint highlightPaint = new Paint();
    @NonNull
    private RectF bounds = new RectF();
    /**
     * Rounding radius for the highlight rects: 1 dp converted to pixels in startSelection.
     */
    private int cornerRadius;
    @Nullable
    PSPDFDocument document;
    @NonNull
    private int activeHandle = HandleType.IDLE;
    @Nullable
    private Drawable leftHandle;
    /**
     * Zero-width page-space rect on the selection's start edge. Its screen rect anchors the left
     * handle, and it trades places with rightQuad when the handles cross.
     */
    private PageRect leftQuad = new PageRect();
    @NonNull
    private final List<PageRect> selectionRects = new ArrayList();
    /**
     * Holds the range as a start index and a length. It is null before a selection starts or when
     * the document finds no text.
     */
    @Nullable
    TextRange selection = null;
    @Nullable
    private final TextSelectionListener listener;
    private PDFInternalPageView pageView;
    /**
     * Page index passed to every text query; set in startSelection from the page view.
     */
    int pageNumber;
    @Nullable
    private Drawable rightHandle;
    private PageRect rightQuad = new PageRect();

    /**
     * Must run before handleTouch, transform or draw, because it sets pageView and creates both
     * handle drawables. It returns early and clears the selection when there is no document or no
     * text at the point.
     */
    @Override
    public final void startSelection(@NonNull PDFInternalPageView pageView, int x, int y) {
        this.pageView = pageView;
        this.document = this.pageView.getDocument();
        if (this.document == null) {
            this.pageView.clearSelection();
            return;
        }
        Context context = pageView.getContext();
        this.cornerRadius = DimensionUtils.dpToPx(context, 1);
        this.leftHandle = context.getResources().getDrawable(R.drawable.pspdf__text_select_handle_left);
        this.rightHandle = context.getResources().getDrawable(R.drawable.pspdf__text_select_handle_right);
        // Handles use the highlight color at full opacity.
        int handleColor = -16777216 | highlightPaint.getColor();
        this.leftHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_ATOP);
        this.rightHandle.setColorFilter(handleColor, PorterDuff.Mode.SRC_ATOP);
        // Zero-size rect at the touch point. Inverting the base and page matrices maps it from
        // screen into page coordinates, and only its left and top are used.
        RectF rectF = new RectF(x, y, x, y);
        DimensionUtils.invertAndMapRect(pageView.getCurrentState().baseMatrix, pageView.getCurrentState().pageMatrix, rectF);
        this.pageNumber = pageView.getPageNumber();
        this.selection = this.document.getInternal().getTextRangeAt(this.pageNumber, rectF.left, rectF.top);
        // Runs before the null check, so a null result also empties selectionRects.
        updateSelectionRects();
        if (this.selection == null || this.selection.getRects().size() == 0) {
            cancelSelection();
            return;
        }
        // Both quads start on the first selection rect, the left quad on its left edge and the
        // right quad on its right edge, each spanning the rect's full height.
        rectF = this.selectionRects.get(0).pageRect;
        this.leftQuad.setPageRect(rectF.left, rectF.top, rectF.left, rectF.bottom);
        this.rightQuad.setPageRect(rectF.right, rectF.top, rectF.right, rectF.bottom);
        // The listener gets the start and an exclusive end, so a range at index 5 with length 4 is
        // passed as 5 and 9. If it returns false, the selection is cancelled.
        if (this.listener != null && !this.listener.onTextSelectionStarted(pageView.getDocument(), this.pageNumber, this.selection.getIndex(), this.selection.getIndex() + this.selection.getLength())) {
            LogUtils.logInfo("PSPDFKit.TextSelection", "Canceling attempted selection from listener.");
            cancelSelection();
        }
    }

    static {
        boundsPaint.setColor(-16711936);
        boundsPaint.setStyle(Paint.Style.FILL);
        // Multiply blending with this light, nearly opaque color tints the page under the
        // highlight, while dark text still shows through.
        highlightPaint.setColor(Color.argb(252, 152, 175, 199));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setXfermode(multiplyXfermode);
    }

    /**
     * The listener may be null; each callback site checks it first.
     */
    public TextSelectionController(@Nullable TextSelectionListener textSelectionListener) {
        this.listener = textSelectionListener;
    }

    /**
     * Returns true when the event is used: a down on a handle, any up or cancel, or a move while a
     * handle is held. A down elsewhere, or a move with no handle held, returns false so the page
     * view can handle it.
     */
    @Override
    public final boolean handleTouch(@NonNull MotionEvent motionEvent) {
        Rect rect;
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            // ACTION_DOWN: a hit box 4 dp around the finger lets a touch up to 4 dp off a handle
            // still grab it. The left handle is tested first and wins when both handles overlap
            // the box.
            case 0:
                int radius = DimensionUtils.dpToPx(this.pageView.getContext(), 4);
                rect = new Rect(((int) motionEvent.getX()) - radius, ((int) motionEvent.getY()) - radius, ((int) motionEvent.getX()) + radius, ((int) motionEvent.getY()) + radius);
                if (Rect.intersects(this.leftHandle.getBounds(), rect)) {
                    this.activeHandle = HandleType.LEFT_HANDLE;
                    return true;
                } else if (Rect.intersects(this.rightHandle.getBounds(), rect)) {
                    this.activeHandle = HandleType.RIGHT_HANDLE;
                    return true;
                }
                break;
            // ACTION_UP and ACTION_CANCEL end any drag and are always consumed.
            case 1:
            case 3:
                if (this.activeHandle != HandleType.IDLE) {
                    this.activeHandle = HandleType.IDLE;
                }
                return true;
            // ACTION_MOVE only acts while a handle is held.
            case 2:
                if (this.activeHandle != HandleType.IDLE) {
                    int handle = this.activeHandle;
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (!(this.pageView.getCurrentState() == null || this.selection == null)) {
                        // Each handle sits below its quad and outside it horizontally, so the
                        // probe point is shifted up by the handle's height and inward by half its
                        // width. For example, a touch at (100, 200) on a 40x40 left handle probes
                        // (120, 160).
                        int offsetX;
                        int offsetY;
                        if (handle == HandleType.LEFT_HANDLE) {
                            offsetX = this.leftHandle.getIntrinsicWidth() / 2;
                        } else {
                            offsetX = -(this.rightHandle.getIntrinsicWidth() / 2);
                        }
                        if (handle == HandleType.LEFT_HANDLE) {
                            offsetY = -this.leftHandle.getIntrinsicHeight();
                        } else {
                            offsetY = -this.rightHandle.getIntrinsicHeight();
                        }
                        RectF rectF = new RectF(((float) offsetX) + x, ((float) offsetY) + y, x + ((float) offsetX), y + ((float) offsetY));
                        DimensionUtils.invertAndMapRect(this.pageView.getCurrentState().baseMatrix, this.pageView.getCurrentState().pageMatrix, rectF);
                        // A negative result means no character lies under the probe, and the move
                        // is ignored.
                        int charIndex = this.document.getInternal().getCharIndexAt(this.pageNumber, rectF.left, rectF.top);
                        // This is the dragged edge's current position: the start for the left
                        // handle, the last selected character for the right handle.
                        int index = handle == HandleType.LEFT_HANDLE ? this.selection.getIndex() : this.selection.getIndex() + this.selection.getLength() - 1;
                        // Skipping an unchanged edge keeps the listener from hearing about a range
                        // that did not move.
                        if (charIndex >= 0 && charIndex != index) {
                            // Bounds of the single character under the probe; its left or right
                            // edge becomes the new position of the active quad.
                            RectF charRect = Converters.nativeRectToRectF((com.pspdfkit.framework.jni.Rect) this.document.getInternal().getTextRange(this.pageNumber, charIndex, 1).getRects().get(0));
                            // end is exclusive, so the right handle sets it one past the character
                            // it lands on, which keeps that character selected.
                            int start = this.selection.getIndex();
                            int end = this.selection.getIndex() + this.selection.getLength();
                            if (handle == HandleType.LEFT_HANDLE) {
                                start = charIndex;
                            }
                            if (handle == HandleType.RIGHT_HANDLE) {
                                end = charIndex + 1;
                            }
                            // Dragging a handle past the other one swaps the handles.
                            if (start > end) {
                                // For example, with range 5..8, dragging the left handle to char
                                // 12 gives start 12 > end 8. After the swap the range is 8..13 and
                                // the right handle is being dragged. The quads trade places so
                                // each still marks its own side.
                                handle = handle == HandleType.LEFT_HANDLE ? HandleType.RIGHT_HANDLE : HandleType.LEFT_HANDLE;
                                this.activeHandle = handle;
                                int temp = start;
                                start = end;
                                // The old start becomes the new end, plus one only when the right
                                // handle is now the active one.
                                end = handle == HandleType.RIGHT_HANDLE ? temp + 1 : temp;
                                PageRect pageRect = this.leftQuad;
                                this.leftQuad = this.rightQuad;
                                this.rightQuad = pageRect;
                            }
                            PageRect quad;
                            float edge;
                            // The active quad moves to the character's left edge for the left
                            // handle or to its right edge for the right handle.
                            if (handle == HandleType.LEFT_HANDLE) {
                                quad = this.leftQuad;
                                edge = charRect.left;
                            } else {
                                quad = this.rightQuad;
                                edge = charRect.right;
                            }
                            quad.setPageRect(edge, charRect.top, edge, charRect.bottom);
                            this.selection = this.document.getInternal().getTextRange(this.pageNumber, start, end - start);
                            updateSelectionRects();
                            this.pageView.updateTiles();
                            // Reports the start and the exclusive end, as onTextSelectionStarted
                            // does.
                            if (!(this.listener == null || this.selection == null)) {
                                this.listener.onTextSelectionChanged(this.document, this.pageNumber, this.selection.getIndex(), this.selection.getIndex() + this.selection.getLength());
                            }
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Projects the page-space geometry to the screen through the two matrices, so it must follow
     * any selection change before draw. The loop bound is the selection's rect count, which
     * updateSelectionRects has made equal to the size of selectionRects.
     */
    @Override
    public final void transform(@NonNull Matrix matrix, @NonNull Matrix matrix2) {
        if (this.selection == null) {
            return;
        }
        for (int i = 0; i < this.selection.getRects().size(); i++) {
            this.selectionRects.get(i).transformRects(matrix, matrix2);
        }
        this.leftQuad.transformRects(matrix, matrix2);
        this.rightQuad.transformRects(matrix, matrix2);
        RectF rectF = this.leftQuad.screenRect;
        // The left handle hangs below the left quad with its right edge on the quad's left edge.
        // The right handle hangs below the right quad, starting at its right edge, and each handle
        // uses its intrinsic size.
        this.leftHandle.setBounds((int) (rectF.left - ((float) this.leftHandle.getIntrinsicWidth())), (int) rectF.bottom, (int) rectF.left, (int) (rectF.bottom + ((float) this.leftHandle.getIntrinsicHeight())));
        rectF = this.rightQuad.screenRect;
        this.rightHandle.setBounds((int) rectF.right, (int) rectF.bottom, (int) rectF.right + this.rightHandle.getIntrinsicWidth(), (int) (rectF.bottom + ((float) this.rightHandle.getIntrinsicHeight())));
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // Highlights are painted first, so the handles appear over them.
        for (int i = 0; i < this.selectionRects.size(); i++) {
            canvas.drawRoundRect(this.selectionRects.get(i).screenRect, (float) this.cornerRadius, (float) this.cornerRadius, highlightPaint);
        }
        this.leftHandle.draw(canvas);
        this.rightHandle.draw(canvas);
        canvas.drawRect(this.bounds, boundsPaint);
    }

    private void cancelSelection() {
        this.pageView.clearSelection();
    }

    /**
     * Rebuilds selectionRects from the current selection, or empties it when the selection is
     * null.
     */
    private void updateSelectionRects() {
        if (this.selection == null) {
            this.selectionRects.clear();
            return;
        }
        // Grow or shrink the reused rect list to the selection's rect count.
        int size = this.selectionRects.size() - this.selection.getRects().size();
        int i;
        // Surplus entries come off the front. Every remaining entry is overwritten below, so it
        // does not matter which entries are removed.
        if (size < 0) {
            for (i = 0; i < (-size); i++) {
                this.selectionRects.add(new PageRect());
            }
        } else if (size > 0) {
            for (i = 0; i < size; i++) {
                this.selectionRects.remove(0);
            }
        }
        List rects = this.selection.getRects();
        for (int i2 = 0; i2 < this.selection.getRects().size(); i2++) {
            PageRect pageRect = this.selectionRects.get(i2);
            com.pspdfkit.framework.jni.Rect rect = (com.pspdfkit.framework.jni.Rect) rects.get(i2);
            // Left is decreased and right increased by 1, and top is increased and bottom
            // decreased by 1, which enlarges the box when top holds the larger value.
            pageRect.setPageRect(rect.getLeft() - 1.0f, rect.getTop() + 1.0f, rect.getRight() + 1.0f, rect.getBottom() - 1.0f);
        }
    }
}
