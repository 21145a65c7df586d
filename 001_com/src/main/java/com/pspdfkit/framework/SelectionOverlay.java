package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Holds the dashed stroke paint and the drag state used while resizing a selection in an
 * AnnotationSelectionView.
 */
public final class SelectionOverlay {

    @NonNull
    final AnnotationSelectionView view;

    @FloatRange(from = 0)
    final float minimumSize;

    @FloatRange(from = 0)
    final float strokeWidth;

    /**
     * Dashed stroke paint.
     */
    @NonNull
    final Paint strokePaint;

    @NonNull
    final Rect tmpBounds;

    @Nullable
    Path activePath;

    int downX;

    int downY;

    /**
     * The currently active resize handle.
     */
    @Nullable
    AnnotationSelectionView.ResizeHandle activeHandle;

    @NonNull
    RectPair dragState = new RectPair();

    /** How far, as a share of the proportional height, a corner drag snaps to the start aspect ratio. */
    static final float SNAP_TOLERANCE = 0.05f;

    public SelectionOverlay(@NonNull AnnotationSelectionView view, @NonNull PdfConfiguration configuration) {
        this.tmpBounds = new Rect();
        this.downX = 0;
        this.downY = 0;

        AnnotationStyle themeColors = ThemeProvider.getAnnotationThemeConfiguration();
        this.view = view;
        this.minimumSize = configuration.getThumbnailBarHeight();
        this.strokeWidth = themeColors.guideLineIncrease;
        this.strokePaint = new Paint();
        strokePaint.setColor(themeColors.guideLineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(themeColors.guideLineWidth);
        // The zoom range values become the on/off dash intervals. DashPathEffect needs an even
        // number of entries, at least two.
        final float[] zoomRange = new float[configuration.getZoomRange().size()];
        for (int i = 0; i < zoomRange.length; i++) {
            zoomRange[i] = configuration.getZoomRange().get(i);
        }
        strokePaint.setPathEffect(new DashPathEffect(zoomRange, 0.0f));
    }

    /**
     * Adjusts the offsets in {@code dragState.second} so that the dragged rect stays inside {@code bounds}.
     * Returns whether anything was changed.
     */
    static boolean adjustBounds(@NonNull AnnotationSelectionView.ResizeHandle handle, @NonNull RectPair dragState, @NonNull RectF bounds) {
        // Larger y counts as higher here: a top above bounds.top or a bottom below bounds.bottom
        // is out of range. second holds offsets from first, e.g. first.top 100 and a target of 80
        // give second.top -20.
        boolean isModified = false;
        RectF first = dragState.first;
        RectF second = dragState.second;
        switch (handle) {
            case TOP_LEFT:
                if (dragState.getTop() > bounds.top) {
                    // A corner handle slides the corner along the rect's diagonal to where it
                    // meets the bounds' top edge, so the rect keeps its proportions. Only the
                    // vertical limit is checked for this corner.
                    PointF intersection = MathUtils.lineIntersection(dragState.getLeft(), dragState.getTop(), dragState.getRight(), dragState.getBottom(), bounds.left, bounds.top, bounds.right, bounds.top);
                    second.top = intersection.y - first.top;
                    second.left = intersection.x - first.left;
                    isModified = true;
                }
                break;
            case TOP_RIGHT:
                if (dragState.getTop() > bounds.top) {
                    PointF intersection = MathUtils.lineIntersection(dragState.getRight(), dragState.getTop(), dragState.getLeft(), dragState.getBottom(), bounds.left, bounds.top, bounds.right, bounds.top);
                    second.top = intersection.y - first.top;
                    second.right = intersection.x - first.right;
                    isModified = true;
                }
                break;
            case BOTTOM_RIGHT:
                if (dragState.getBottom() < bounds.bottom) {
                    PointF intersection = MathUtils.lineIntersection(dragState.getLeft(), dragState.getTop(), dragState.getRight(), dragState.getBottom(), bounds.left, bounds.bottom, bounds.right, bounds.bottom);
                    second.bottom = intersection.y - first.bottom;
                    second.right = intersection.x - first.right;
                    isModified = true;
                }
                break;
            case BOTTOM_LEFT:
                if (dragState.getBottom() < bounds.bottom) {
                    PointF intersection = MathUtils.lineIntersection(dragState.getRight(), dragState.getTop(), dragState.getLeft(), dragState.getBottom(), bounds.left, bounds.bottom, bounds.right, bounds.bottom);
                    second.bottom = intersection.y - first.bottom;
                    second.left = intersection.x - first.left;
                    isModified = true;
                }
                break;
            // Edge handles clamp each edge on its own, with no proportions kept.
            case TOP_CENTER:
            case BOTTOM_CENTER:
            case CENTER_LEFT:
            case CENTER_RIGHT:
                if (dragState.getTop() > bounds.top) {
                    second.top = bounds.top - first.top;
                    isModified = true;
                }
                if (dragState.getBottom() < bounds.bottom) {
                    second.bottom = bounds.bottom - first.bottom;
                    isModified = true;
                }
                if (dragState.getLeft() < bounds.left) {
                    second.left = bounds.left - first.left;
                    isModified = true;
                }
                if (dragState.getRight() > bounds.right) {
                    second.right = bounds.right - first.right;
                    isModified = true;
                }
                break;
            default:
                break;
        }
        return isModified;
    }

    @NonNull
    static int getHandleGroup(@Nullable AnnotationSelectionView.ResizeHandle handle) {
        // A null handle means nothing is being dragged.
        if (handle == null) {
            return HandleGroup.NONE;
        }

        switch (handle) {
            case TOP_LEFT:
            case BOTTOM_RIGHT:
                return HandleGroup.MAIN_DIAGONAL;
            case TOP_RIGHT:
            case BOTTOM_LEFT:
                return HandleGroup.ANTI_DIAGONAL;
            case CENTER_LEFT:
            case CENTER_RIGHT:
                return HandleGroup.HORIZONTAL;
            case TOP_CENTER:
            case BOTTOM_CENTER:
                return HandleGroup.VERTICAL;
            default:
                return HandleGroup.NONE;
        }
    }

    /**
     * Snaps a corner drag to the aspect ratio the selection had when the drag started, and keeps
     * the snapped rect inside {@code bounds}. With {@code forceAspectRatio} every corner drag
     * snaps; otherwise only drags whose height is within {@link #SNAP_TOLERANCE} of the
     * proportional height do. Edge handles never snap.
     *
     * @param drawBounds The rect being dragged (PDF coordinates, y up).
     * @param offsets    The edge offsets of the drag; changed in place when the drag snaps.
     * @param handle     The dragged handle.
     * @param startRect  The rect at the start of the drag.
     * @param bounds     The rect the result must stay inside (the page).
     * @param minWidth   The smallest allowed width.
     * @param minHeight  The smallest allowed height.
     * @return true if the drag snapped, and the guide along the diagonal is shown.
     */
    public final boolean processDrag(@NonNull RectF drawBounds, @NonNull RectF offsets,
                                     @NonNull AnnotationSelectionView.ResizeHandle handle, @NonNull RectF startRect,
                                     @NonNull RectF bounds, boolean forceAspectRatio, float minWidth, float minHeight) {
        final int group = getHandleGroup(handle);
        final float startWidth = startRect.width();
        final float startHeight = Math.abs(startRect.height());
        if ((group != HandleGroup.MAIN_DIAGONAL && group != HandleGroup.ANTI_DIAGONAL) || startWidth <= 0 || startHeight <= 0) {
            return false;
        }
        dragState.first.set(drawBounds);
        dragState.second.set(offsets);
        final float width = dragState.getWidth();
        final float wantedHeight = width * startHeight / startWidth;
        if (width < minWidth || wantedHeight < minHeight
                || (!forceAspectRatio && Math.abs(dragState.getHeight() - wantedHeight) > wantedHeight * SNAP_TOLERANCE)) {
            return false;
        }
        // The dragged corner's vertical edge follows the width: top = bottom + height, y up.
        if (handle == AnnotationSelectionView.ResizeHandle.TOP_LEFT || handle == AnnotationSelectionView.ResizeHandle.TOP_RIGHT) {
            dragState.second.top = dragState.getBottom() + wantedHeight - dragState.first.top;
        } else {
            dragState.second.bottom = dragState.getTop() - wantedHeight - dragState.first.bottom;
        }
        adjustBounds(handle, dragState, bounds);
        offsets.set(dragState.second);
        if (activeHandle != handle) {
            activeHandle = handle;
            onLayoutChanged();
        }
        return true;
    }

    /**
     * Rebuilds the guide of the active handle for the current size of the view: a line along the
     * diagonal of the selection that the dragged corner moves on.
     */
    public final void onLayoutChanged() {
        final int group = getHandleGroup(activeHandle);
        if (group != HandleGroup.MAIN_DIAGONAL && group != HandleGroup.ANTI_DIAGONAL) {
            activePath = null;
            return;
        }
        tmpBounds.set(view.getPaddingLeft(), view.getPaddingTop(),
                view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom());
        final Path path = activePath != null ? activePath : new Path();
        path.reset();
        if (group == HandleGroup.MAIN_DIAGONAL) {
            path.moveTo(tmpBounds.left, tmpBounds.top);
            path.lineTo(tmpBounds.right, tmpBounds.bottom);
        } else {
            path.moveTo(tmpBounds.right, tmpBounds.top);
            path.lineTo(tmpBounds.left, tmpBounds.bottom);
        }
        activePath = path;
        view.invalidate();
    }

    /**
     * Draws the guide of the active handle, if any, with the dashed stroke.
     */
    public final void onDraw(@NonNull Canvas canvas) {
        if (activePath != null && tmpBounds.width() >= minimumSize && tmpBounds.height() >= minimumSize) {
            canvas.drawPath(activePath, strokePaint);
        }
    }

    /**
     * Invalidate after clearing, so the view redraws without an active handle or path.
     */
    public final void reset() {
        activeHandle = null;
        activePath = null;
        view.invalidate();
    }

    static final class HandleGroup {

        /**
         * Values start at 1. values() hands out a copy, so callers cannot alter VALUES.
         */
        public static final int NONE = 1;
        public static final int HORIZONTAL = 2;
        public static final int VERTICAL = 3;
        public static final int MAIN_DIAGONAL = 4;
        public static final int ANTI_DIAGONAL = 5;

        private static final int[] VALUES = new int[]{NONE, HORIZONTAL, VERTICAL, MAIN_DIAGONAL, ANTI_DIAGONAL};

        public static int[] values() {
            return VALUES.clone();
        }

    }

}
