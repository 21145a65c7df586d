/*
 * A view group that sits over a page, holds the selected annotation views as children, draws a
 * bounding box, resize handles and line-point guides around them, and moves or resizes them in
 * page coordinates from drag deltas. setSelectedViews adds the children, and updateSelectionBounds
 * merges their page rects into this view's own PageLayoutParams. onMeasure and onLayout then map
 * those rects to screen space through the page matrix, which updateMatrix refreshes from the
 * PageLayout2. dragSelection offsets the shared rect and each child's rect, then writes the new
 * bounds into the annotations at once or through a delayed main-thread message. Lock, edit and
 * enable flags decide what dispatchDraw paints and whether touch events reach the children.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ResizableAnnotationController; its setters only flip flags and redraw or relayout,
 * and their effect shows up in onLayout, dispatchDraw and dragSelection.
 */
@SuppressLint("ViewConstructor")
public final class AnnotationSelectionView extends ViewGroup implements ResizableAnnotationController {

    /**
     * Message code sent by dragSelection and handled by WeakHandler, which calls refreshChildren.
     */
    private static final int MSG_REFRESH_CHILDREN = 1;
    /**
     * Delay in milliseconds; each drag that finds an unmovable child re-queues the message, so the
     * refresh runs 100 ms after the last such drag.
     */
    private static final int REFRESH_DELAY_DRAG_ANNOTATION = 100;

    /**
     * Eight handle slots whose view positions live in handlePositions and are set in onLayout.
     */
    @VisibleForTesting
    public enum ResizeHandle {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * Passed to dragSelection method to determine which operations are currently allowed.
     */
    public static final class MoveOptions {
        /**
         * When any lock is true, each locked edge gets a zero offset and each unlocked edge gets
         * its own clamped offset, which resizes the box; with no locks all four edges move
         * together.
         */
        final boolean lockTop;
        final boolean lockRight;
        final boolean lockLeft;
        final boolean lockBottom;
        /**
         * The handle being dragged; resize guides are processed only when this and guideRect are
         * both non-null.
         */
        @Nullable
        final ResizeHandle anchor;
        @Nullable
        public RectF guideRect;
        /**
         * -1 moves the whole selection; any other value is the index of a line point to move on a
         * single selected annotation.
         */
        final int index;
        /**
         * Part of earlier drags not applied during guide processing, added to the next delta; only
         * guide processing changes these.
         */
        float offsetX = 0;
        float offsetY = 0;
        /**
         * Deltas collected while the view is hidden, editing is disabled or the selection is
         * locked, added to the next delta that runs.
         */
        float pendingX = 0;
        float pendingY = 0;

        /**
         * Options for moving one line point, with no anchor and no locks.
         */
        public MoveOptions(int index) {
            this(null, index, false, false, false, false);
        }

        /**
         * Options for moving the whole selection; with no anchor, resize guides never run.
         */
        public MoveOptions() {
            this(null, -1, false, false, false, false);
        }

        /**
         * Options for resizing from a handle, with the edges that must stay fixed.
         */
        public MoveOptions(@Nullable ResizeHandle anchor, boolean lockTop, boolean lockRight, boolean lockLeft, boolean lockBottom) {
            this(anchor, -1, lockTop, lockRight, lockLeft, lockBottom);
        }

        private MoveOptions(@Nullable ResizeHandle anchor, int index, boolean lockTop, boolean lockRight, boolean lockLeft, boolean lockBottom) {
            this.anchor = anchor;
            this.index = index;
            this.lockTop = lockTop;
            this.lockRight = lockRight;
            this.lockLeft = lockLeft;
            this.lockBottom = lockBottom;
        }
    }

    /** Main-thread handler that holds its view weakly. */
    static final class WeakHandler extends Handler {
        /**
         * Held weakly so a queued refresh message does not keep a detached view alive.
         */
        @NonNull private final WeakReference<AnnotationSelectionView> viewRef;

        public WeakHandler(@NonNull AnnotationSelectionView view) {
            // Bound to the main looper so refreshChildren runs on the UI thread whichever thread
            // builds the handler.
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_REFRESH_CHILDREN:
                    AnnotationSelectionView view = viewRef.get();
                    if (view != null) {
                        view.refreshChildren();
                    }
                    break;
                // Other message codes fall back to the default Handler behaviour.
                default:
                    super.handleMessage(message);
            }
        }
    }

    /** Handler for delayed actions. */
    @NonNull private Handler handler = new WeakHandler(this);
    /**
     * Public field; writing it directly skips the redraw that setEditingEnabled does.
     */
    public boolean editingEnabled = true;
    /**
     * Cleared when the theme border width is zero and for a single selected line.
     */
    private boolean showBoundingBox = true;
    private boolean resizeEnabled = true;
    public boolean draggingEnabled = true;
    private boolean resizeGuidesEnabled = false;
    /**
     * 24 dp in pixels; center handles appear only when half the inner width or height reaches
     * this.
     */
    private final int minTouchSize;
    /**
     * Null means the aspect-ratio rule is derived from the children; a non-null value overrides
     * it.
     */
    private Boolean keepAspectRatio = null;
    /**
     * Effective rule computed by refreshAnnotationFlags; it hides center handles and is passed to
     * the overlay.
     */
    private boolean aspectRatioForced = false;
    /**
     * True when at least one child annotation is resizable per AnnotationHelper; resize guides
     * need it.
     */
    private boolean hasResizeLimit = false;
    /**
     * Minimum box size derived per child in updateSelectionBounds and used to limit shrinking in
     * dragSelection.
     */
    private Size contentSize;
    /**
     * True only when exactly one view was selected and its annotation is resizable; handles need
     * it.
     */
    private boolean singleSelection;
    public boolean inEditMode;
    public boolean showHorizontalCenters;
    public boolean showVerticalCenters;
    public boolean selectionLocked;
    private boolean selectionContentsLocked;
    /**
     * Half the theme padding; used as the corner inset of handles and as their circle radius.
     */
    private int handleInset;
    /**
     * Recomputed on every draw as a quarter of the smaller inner side, capped at 28 dp.
     */
    public int handleSize;
    /**
     * View-space positions of the single child's line points, rebuilt on each layout and moved in
     * dragSelection.
     */
    @NonNull public final List<PointF> guidePoints = new ArrayList<>();
    /**
     * Always holds the eight handle keys; the Point values are changed in place.
     */
    @NonNull public final Map<ResizeHandle, Point> handlePositions;
    @NonNull private final Paint borderPaint;
    @NonNull private final Paint handlePaint;
    private final Paint guidePaint;
    /**
     * Page-to-view matrix; updateMatrix refreshes it before each measure, layout and params build.
     */
    @NonNull private Matrix matrix = new Matrix();
    private float zoomScale;
    /**
     * Reused per drag; per-edge offsets in page units.
     */
    private final RectF dragOffsets = new RectF();
    /**
     * Reused per drag; first the page rect, then the area the selection may occupy.
     */
    private final RectF boundsRect = new RectF();
    /**
     * Reset to zero by setSelectedViews and widened by updateSelectionBounds; dragSelection lets
     * the selection reach its edges.
     */
    @NonNull private final RectF annotationBounds = new RectF();
    @NonNull private PageLayout2 pageView;
    @NonNull @VisibleForTesting public SelectionOverlay selectionOverlay;

    public AnnotationSelectionView(@NonNull PageLayout2 pageView, @NonNull PdfConfiguration configuration) {
        super(pageView.getContext());
        this.pageView = pageView;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePositions = new HashMap<>(8);
        handlePositions.put(ResizeHandle.TOP_LEFT, new Point());
        handlePositions.put(ResizeHandle.TOP_CENTER, new Point());
        handlePositions.put(ResizeHandle.TOP_RIGHT, new Point());
        handlePositions.put(ResizeHandle.CENTER_LEFT, new Point());
        handlePositions.put(ResizeHandle.CENTER_RIGHT, new Point());
        handlePositions.put(ResizeHandle.BOTTOM_LEFT, new Point());
        handlePositions.put(ResizeHandle.BOTTOM_CENTER, new Point());
        handlePositions.put(ResizeHandle.BOTTOM_RIGHT, new Point());
        // Touch threshold converted from dp once, since the context density does not change for
        // this view.
        minTouchSize = ViewUtils.dpToPx(pageView.getContext(), 24);
        // ViewGroups skip their own drawing by default; clearing the flag lets this view paint its
        // frame.
        setWillNotDraw(false);
        applyConfiguration(configuration);

        // Focusable also in touch mode so the view can take focus from a tap.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Restyles paints and padding from the theme, builds a new SelectionOverlay and resets the
     * editing, dragging, lock and aspect-ratio flags; it runs from the constructor and may run
     * again.
     */
    public void applyConfiguration(PdfConfiguration configuration) {
        final AnnotationStyle annotationStyle = ThemeProvider.getAnnotationThemeConfiguration();
        borderPaint.setColor(annotationStyle.borderColor);
        final int handleWidth = annotationStyle.borderWidth;
        borderPaint.setStrokeWidth(handleWidth);
        // A zero border width means no bounding box is drawn.
        showBoundingBox = handleWidth > 0;
        handlePaint.setColor(annotationStyle.scaleHandleColor);
        guidePaint.setColor(annotationStyle.editHandleColor);
        final int padding = annotationStyle.padding;
        setPadding(padding, padding, padding, padding);
        // Handles sit in the padding band, and children are not clipped at the padding edge.
        setClipToPadding(false);
        // For example, padding 20 gives an inset of 10, so corner handles sit 10 px in from each
        // edge with radius 10.
        handleInset = padding / 2;

        resizeEnabled = configuration.isPageLabelsEnabled();
        resizeGuidesEnabled = configuration.isThumbnailBarEnabled();

        selectionOverlay = new SelectionOverlay(this, configuration);

        editingEnabled = true;

        draggingEnabled = true;

        selectionLocked = false;
        selectionContentsLocked = false;

        // Back to null so the aspect-ratio rule again follows the selected annotations.
        keepAspectRatio = null;
    }

    /**
     * Replaces the whole selection. Every view must already carry PageLayout2.PageLayoutParams,
     * otherwise this throws. Handles require exactly one view whose annotation limits selection,
     * so an empty array gives no handles.
     */
    public void setSelectedViews(@NonNull AnnotationView... views) {
        // Old children are removed first; annotationBounds is reset so updateSelectionBounds
        // rebuilds it.
        removeAllViews();
        inEditMode = false;
        annotationBounds.set(0, 0, 0, 0);

        // Starts true only for one view and is cleared below when that annotation is not
        // resizable.
        singleSelection = views.length == 1;

        for (AnnotationView annotationView : views) {
            final View view = annotationView.getView();
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Views added before a failing one stay as children when this throws.
            if (!(lp instanceof PageLayout2.PageLayoutParams)) {
                throw new IllegalArgumentException("Selected views have to use PageViewGroup.LayoutParams");
            }
            singleSelection = singleSelection && annotationView.getAnnotation().isResizable();
            // The view keeps its own PageLayoutParams, which later layout and drag code read.
            addView(view, lp);
        }

        // Runs once after all children are in place, because it merges their rects.
        updateSelectionBounds();
    }

    /**
     * Rebuilds the selection rect from the children, then the minimum content size, the annotation
     * flags and the line special case.
     */
    public void updateSelectionBounds() {
        // generateDefaultLayoutParams returns the merged rect; setting it also asks for a new
        // layout.
        setLayoutParams(generateDefaultLayoutParams());
        final RectF pdfBounds = getLayoutParams().pageRect.getPageRect();
        final float pdfWidth = pdfBounds.width();
        // Page rects have top above bottom, so RectF height is negative and is taken as an
        // absolute value.
        final float pdfHeight = Math.abs(pdfBounds.height());
        float widthLimit = 0;
        float heightLimit = 0;
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final AnnotationView view = (AnnotationView) getChildAt(i);
            final Annotation annotation = view.getAnnotation();
            final RectF annotationRect = annotation.getBounds();
            final Size size = annotation.getMinimumSize();

            // Scale is the annotation's share of the selection; with selection width 200,
            // annotation width 50 and minimum width 10, scaleX is 0.25, 10 / 0.25 gives 40, and
            // min(50, 40) gives a width limit of 40.
            final float scaleX = annotationRect.width() / pdfWidth;
            final float scaleY = Math.abs(annotationRect.height()) / pdfHeight;

            // The largest limit over all children wins, so no child can be shrunk below its own
            // minimum.
            widthLimit = Math.max(widthLimit, Math.min(annotationRect.width(), size.width / scaleX));
            heightLimit = Math.max(heightLimit, Math.min(Math.abs(annotationRect.height()), size.height / scaleY));
        }

        // Read by dragSelection as the smallest box it may shrink to.
        contentSize = new Size(widthLimit, heightLimit);

        // Widened to include the current selection so dragSelection accepts the selection's
        // present extent as allowed space.
        annotationBounds.left = Math.min(annotationBounds.left, pdfBounds.left);
        annotationBounds.right = Math.max(annotationBounds.right, pdfBounds.right);
        annotationBounds.bottom = Math.min(annotationBounds.bottom, pdfBounds.bottom);
        annotationBounds.top = Math.max(annotationBounds.top, pdfBounds.top);

        // Runs before the line check so aspect and resize-limit flags match the new children.
        refreshAnnotationFlags();

        // A single selected line gets neither a bounding box nor resize handles.
        if (getChildCount() == 1) {
            final Annotation annotation = ((AnnotationView)getChildAt(0)).getAnnotation();
            if (annotation != null) {
                // The negated check picks out a line annotation.
                if (!AnnotationHelper.isNotLine(annotation)) {
                    setShowBoundingBox(false);
                    setResizeEnabled(false);
                }
            }
        }
    }

    /**
     * Derives aspectRatioForced and hasResizeLimit from the children unless keepAspectRatio
     * overrides the first.
     */
    private void refreshAnnotationFlags() {
        if (keepAspectRatio == null) {
            aspectRatioForced = false;
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                // One stamp without appearance forces a fixed aspect ratio for the whole
                // selection.
                if (AnnotationHelper.isStampWithoutAppearance(((AnnotationView)getChildAt(i)).getAnnotation())) {
                    aspectRatioForced = true;
                    break;
                }
            }
        } else {
            // An explicit setting wins, even false for such a stamp.
            aspectRatioForced = keepAspectRatio;
        }

        hasResizeLimit = false;
        // hasResizeLimit is true as soon as one child annotation is resizable.
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            if (AnnotationHelper.isResizable(((AnnotationView)getChildAt(i)).getAnnotation())) {
                hasResizeLimit = true;
                break;
            }
        }
    }

    /**
     * Runs from the delayed handler message; pushes each child's layout rect into its annotation
     * and rebuilds the selection only if some annotation changed.
     */
    public void refreshChildren() {
        boolean invalidated = false;
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final AnnotationView annotationView = (AnnotationView) getChildAt(i);
            if (syncAnnotationRect(annotationView)) {
                invalidated = true;
                annotationView.refresh();
            }
        }
        if (invalidated) {
            updateSelectionBounds();
        }
    }

    /**
     * Returns true when the layout rect differed from the annotation bounds and was written into
     * the annotation.
     */
    private static boolean syncAnnotationRect(@NonNull final  AnnotationView annotationView) {
        Annotation annotation = annotationView.getAnnotation();
        RectF oldRect = annotation.getBounds();
        // A new RectF is made so the annotation gets its own object, not the rect dragSelection
        // keeps offsetting in place.
        RectF pdfRect = new RectF(((PageLayout2.PageLayoutParams)annotationView.getView().getLayoutParams()).pageRect.getPageRect());
        if (!annotation.getBounds().equals(pdfRect)) {
            // resize receives the old box, so it must run before setBounds
            // overwrites it.
            annotation.resize(oldRect, pdfRect);
            annotation.setBounds(pdfRect);
            return true;
        }
        return false;
    }

    /**
     * Builds PageLayoutParams whose page rect is the union of all children's page rects.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        final PageLayout2.PageLayoutParams layoutParams = new PageLayout2.PageLayoutParams();
        // The matrix is needed to convert children of fixed screen size back to page space.
        updateMatrix();

        // Seeds the union so the min on left and bottom and the max on top and right take the
        // child values; with no children these seeds remain.
        layoutParams.pageRect.setPageRect(Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MAX_VALUE);
        RectF pdfRect = layoutParams.pageRect.getPageRect();

        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageLayout2.PageLayoutParams childParams = (PageLayout2.PageLayoutParams) getChildAt(i).getLayoutParams();
            final RectF childPdfRect;
            // A null size means the page rect is used as is; otherwise the child has a fixed
            // screen size centered on its rect's screen center, e.g. size 48 by 48 at center (100,
            // 200) gives (76, 176, 124, 224).
            if (childParams.size == null) {
                childPdfRect = childParams.pageRect.getPageRect();
            } else {
                childParams.pageRect.updateScreenRect(matrix);
                RectF childViewRect = childParams.pageRect.getScreenRect();
                childViewRect.set(
                        childViewRect.centerX() - childParams.size.width / 2f,
                        childViewRect.centerY() - childParams.size.height / 2f,
                        childViewRect.centerX() + childParams.size.width / 2f,
                        childViewRect.centerY() + childParams.size.height / 2f);
                childPdfRect = new RectF();
                // The centered screen rect is turned into childPdfRect by MatrixUtils.mapRectTo
                // with the page matrix.
                MatrixUtils.mapRectTo(childViewRect, childPdfRect, matrix);
            }

            pdfRect.left = Math.min(childPdfRect.left, pdfRect.left);
            pdfRect.top = Math.max(childPdfRect.top, pdfRect.top);
            pdfRect.bottom = Math.min(childPdfRect.bottom, pdfRect.bottom);
            pdfRect.right = Math.max(childPdfRect.right, pdfRect.right);
        }

        return layoutParams;
    }

    /**
     * Reads the live zoom from the page instead of the zoomScale cached by updateMatrix.
     */
    public float getZoomScale() {
        return pageView.getZoomScale();
    }

    /**
     * Refreshes the matrix and cached zoom together so layout and transforms use the same page
     * state.
     */
    private void updateMatrix() {
        pageView.computePageMatrix(matrix);
        zoomScale = pageView.getZoomScale();
    }

    /**
     * Moves a line point, moves the whole selection or resizes it, by a delta in page units where
     * positive y points up.
     */
    public void dragSelection(float diffX, float diffY, @NonNull MoveOptions options) {
        // A detached view drops the delta entirely, without storing it as pending.
        if (getParent() == null) {
            return;
        }

        if (getVisibility() != VISIBLE || !editingEnabled || selectionLocked) {
            // Keep the delta until the selection can be dragged again.
            options.pendingX += diffX;
            options.pendingY += diffY;
            return;
        }

        // Deltas held back earlier are merged once, then cleared.
        if (options.pendingX != 0 || options.pendingY != 0) {
            diffX += options.pendingX;
            diffY += options.pendingY;
            options.pendingX = 0;
            options.pendingY = 0;
        }

        // Point mode: needs a single child and guide points built by onLayout.
        if (options.index != -1) {
            if (options.index < guidePoints.size() && getChildCount() == 1) {
                final AnnotationView annotationView = (AnnotationView) getChildAt(0);
                final Annotation annotation = annotationView.getAnnotation();
                final int index = options.index;
                final List<PointF> points = AnnotationHelper.getLinePoints(annotation);
                if (index < points.size()) {
                    final RectF pageBounds = pageView.getPdfRect();
                    final PointF oldLinePoint = points.get(index);
                    // With padding 20 the inset is 10 and halfInset 5; on a page spanning x 0 to
                    // 600, a point at x 590 dragged by 20 is clamped to dx 5, keeping it 5 units
                    // inside the edge.
                    final int halfInset = handleInset/2;
                    final float dx = MathUtils.clamp(diffX, pageBounds.left + halfInset - oldLinePoint.x, pageBounds.right - halfInset - oldLinePoint.x);
                    // Bottom is the lower limit and top the upper one because page y grows upward.
                    final float dy = MathUtils.clamp(diffY, pageBounds.bottom + halfInset - oldLinePoint.y, pageBounds.top - halfInset - oldLinePoint.y);
                    oldLinePoint.offset(dx, dy);
                    AnnotationHelper.setLinePoints(annotation, points);

                    // Transform the new point into view space.
                    final float viewDx = MatrixUtils.mapScalar(dx, matrix);
                    final float viewDy = MatrixUtils.mapScalar(dy, matrix);
                    // View y grows downward while page y grows up, so the y offset is negated.
                    guidePoints.get(index).offset(viewDx, -viewDy);
                    invalidate();

                    // The child's layout rect takes the annotation's new bounds so layout and the
                    // merged selection follow the moved point.
                    final PageLayout2.PageLayoutParams layoutParams = (PageLayout2.PageLayoutParams) annotationView.getView().getLayoutParams();
                    layoutParams.pageRect.set(annotation.getBounds());
                    annotationView.refresh();
                    updateSelectionBounds();
                }
            }
            // Point mode always ends here; an out-of-range index moves nothing, and any pending
            // delta was already cleared.
            return;
        }

        if (getParent() == null || !editingEnabled || selectionLocked) {
            return;
        }

        // Includes the leftover that guide processing kept in the options.
        final float offsetX = diffX + options.offsetX;
        final float offsetY = diffY + options.offsetY;

        // Obtain the layout params and bounds that we'll adjust if we can.
        final PageLayout2.PageLayoutParams layoutParams = getLayoutParams();
        // The live rect inside this view's layout params; offsetting it moves the selection.
        final RectF drawBounds = layoutParams.pageRect.getPageRect();

        boundsRect.set(pageView.getPdfRect());
        float centerLeft = drawBounds.left;
        float centerRight = drawBounds.right;
        float centerBottom = drawBounds.bottom;
        float centerTop = drawBounds.top;

        // The content bounds are also limited by the annotations we contain.
        float contentLeft = Math.min(annotationBounds.left, boundsRect.left);
        float contentRight = Math.max(annotationBounds.right, boundsRect.right);
        float contentBottom = Math.min(annotationBounds.bottom, boundsRect.bottom);
        float contentTop = Math.max(annotationBounds.top, boundsRect.top);
        // RectF.set takes left, top, right, bottom, so top stays above bottom as in page space.
        boundsRect.set(contentLeft, contentTop, contentRight, contentBottom);

        // When calculating the maximum offsets we will always calculate two limits, the bottom left limit for negative
        // offsets and the top right limit for positive offsets. Then we simply clamp the offsets to them.
        // We need to take minimum sizes of content and centering box into account when calculating the limits.
        float boxWidth = Math.min(contentSize.width, centerRight - centerLeft);
        // The box may shrink to the content minimum but never beyond its current size.
        float boxHeight = Math.min(contentSize.height, centerTop - centerBottom);

        // Each edge range runs from the allowed area's edge to the point where the box reaches its
        // minimum size; with box left 100, right 300, area left 0 and boxWidth 40, the left offset
        // is clamped to -100 through 160.
        float minLeftLimit = MathUtils.clamp(offsetX, boundsRect.left - centerLeft, centerRight - boxWidth - centerLeft);
        float maxRightLimit = MathUtils.clamp(offsetX, centerLeft + boxWidth - centerRight, boundsRect.right - centerRight);
        float minBottomLimit = MathUtils.clamp(offsetY, boundsRect.bottom - centerBottom, centerTop - boxHeight - centerBottom);
        float maxTopLimit = MathUtils.clamp(offsetY, centerBottom + boxHeight - centerTop, boundsRect.top - centerTop);

        // Cleared per call so no offsets carry over from the previous drag.
        dragOffsets.set(0, 0, 0, 0);

        // Locked mode resizes: e.g. lockLeft and lockBottom move only the right and top edges; in
        // the else branch both sides of each axis take one limit chosen by the sign of the offset,
        // so the box moves.
        if (options.lockTop || options.lockRight || options.lockLeft || options.lockBottom) {
            dragOffsets.left = options.lockLeft ? 0 : minLeftLimit;
            dragOffsets.right = options.lockRight ? 0 : maxRightLimit;
            dragOffsets.bottom = options.lockBottom ? 0 : minBottomLimit;
            dragOffsets.top = options.lockTop ? 0 : maxTopLimit;
        } else {
            // Positive X resizes to the right.
            dragOffsets.left = dragOffsets.right = (offsetX >= 0) ? maxRightLimit : minLeftLimit;

            // Positive Y resizes to top.
            dragOffsets.bottom = dragOffsets.top = (offsetY >= 0) ? maxTopLimit : minBottomLimit;
        }

        // Guides run only when enabled, at least one child is resizable, and an anchor and guide
        // rect were given; processDrag receives the proposed offsets, and the overlay is reset
        // when it returns false.
        if (resizeGuidesEnabled && hasResizeLimit && options.anchor != null && options.guideRect != null) {
            if (!selectionOverlay.processDrag(drawBounds, dragOffsets, options.anchor, options.guideRect, boundsRect,
                    aspectRatioForced, boxWidth, boxHeight)) {
                selectionOverlay.reset();
            }

            // Keep the part of the drag that was not applied.
            options.offsetX += (diffX - dragOffsets.left - dragOffsets.right);
            // Leftover drag is kept in the options for the next call, and only in guide mode.
            options.offsetY += (diffY - dragOffsets.top - dragOffsets.bottom);
        }

        // The offsets are applied to the live selection rect, and the next measure picks the
        // change up.
        RectUtils.offsetRect(drawBounds, dragOffsets);

        // This view's size and position come from that rect, so the parent must lay it out again.
        getParent().requestLayout();

        boolean needsSync = false;
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final AnnotationView annotationView = (AnnotationView) getChildAt(i);
            // Each child's page rect gets the same offsets as the selection rect.
            RectUtils.offsetRect(((PageLayout2.PageLayoutParams) annotationView.getView().getLayoutParams()).pageRect.getPageRect(), dragOffsets);

            // Views that can't be moved right away are synced with a delay.
            if (annotationView.isMovable()) {
                // Movable views get their annotation bounds written at once.
                syncAnnotationRect(annotationView);
            } else {
                needsSync = true;
            }
        }

        if (needsSync) {
            // Replace any refresh that is still queued.
            handler.removeMessages(MSG_REFRESH_CHILDREN);
            // Only the latest drag's refresh stays queued, so syncing happens once the drag
            // pauses.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_CHILDREN, REFRESH_DELAY_DRAG_ANNOTATION);
        }
    }

    /**
     * Cast is valid because updateSelectionBounds always sets PageLayoutParams on this view.
     */
    @Override
    public PageLayout2.PageLayoutParams getLayoutParams() {
        return (PageLayout2.PageLayoutParams) super.getLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is the screen size of the merged rect plus padding, ignoring the measure specs; a
        // 200 by 100 rect with padding 20 measures 240 by 140.
        updateMatrix();
        final PageRect pdfRect = getLayoutParams().pageRect;
        pdfRect.updateScreenRect(matrix);
        setMeasuredDimension((int) pdfRect.getScreenRect().width() + getPaddingLeft() + getPaddingRight(),
                (int) pdfRect.getScreenRect().height() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateMatrix();
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            final View child = getChildAt(i);
            final PageLayout2.PageLayoutParams lp = (PageLayout2.PageLayoutParams) child.getLayoutParams();
            final RectF viewRect;
            // Each child's page rect is mapped to screen space and, if it has a fixed size,
            // recentered at that size.
            lp.pageRect.updateScreenRect(matrix);
            viewRect = lp.pageRect.getScreenRect();
            if (lp.size != null) {
                viewRect.set(
                        viewRect.centerX() - lp.size.width / 2f,
                        viewRect.centerY() - lp.size.height / 2f,
                        viewRect.centerX() + lp.size.width / 2f,
                        viewRect.centerY() + lp.size.height / 2f);
            }
            // Screen rects are in parent coordinates, so this view's own left and top are
            // subtracted.
            child.layout((int)viewRect.left - l, (int)viewRect.top - t,
                    (int)viewRect.right - l, (int)viewRect.bottom - t);
            // Annotation views get the matrix and zoom after being positioned.
            if (child instanceof AnnotationView) {
                ((AnnotationView)child).applyTransform(matrix, zoomScale);
            }
        }

        // Half the inner width; a 240 px wide view with padding 20 gives 100, compared against
        // minTouchSize.
        final int effectiveWidth = (r - l - (getPaddingRight() + getPaddingLeft())) / 2;
        showHorizontalCenters = !aspectRatioForced && effectiveWidth >= minTouchSize;
        final int effectiveHeight = (b - t - (getPaddingTop() + getPaddingBottom())) / 2;
        showVerticalCenters = !aspectRatioForced && effectiveHeight >= minTouchSize;
        // Corner handles sit handleInset in from each view edge, inside the padding band.
        handlePositions.get(ResizeHandle.TOP_LEFT).set(handleInset, handleInset);
        handlePositions.get(ResizeHandle.TOP_RIGHT).set(r - l - handleInset, handleInset);
        handlePositions.get(ResizeHandle.BOTTOM_LEFT).set(handleInset, b - t - handleInset);
        handlePositions.get(ResizeHandle.BOTTOM_RIGHT).set(r - l - handleInset, b - t - handleInset);
        // Center handle positions are only updated while shown, and dispatchDraw draws them under
        // the same flags.
        if (showHorizontalCenters) {
            handlePositions.get(ResizeHandle.TOP_CENTER).set((r - l) / 2, handleInset);
            handlePositions.get(ResizeHandle.BOTTOM_CENTER).set((r - l) / 2, b - t - handleInset);
        }
        if (showVerticalCenters) {
            handlePositions.get(ResizeHandle.CENTER_LEFT).set(handleInset, (b - t) / 2);
            handlePositions.get(ResizeHandle.CENTER_RIGHT).set(r - l - handleInset, (b - t) / 2);
        }
        invalidate();

        // Guide points are rebuilt on every layout so they follow zoom and scroll.
        guidePoints.clear();

        if (getChildCount() == 1) {
            final Annotation annotation = ((AnnotationView)getChildAt(0)).getAnnotation();
            if (annotation != null) {
                final List<PointF> linePoints = AnnotationHelper.getLinePoints(annotation);
                for (PointF point : linePoints) {
                    PointF viewPoint = new PointF();
                    MatrixUtils.mapPointTo(point, viewPoint, matrix);
                    // Shifted by the layout origin into this view's coordinates.
                    viewPoint.offset(-l, -t);
                    guidePoints.add(viewPoint);
                }
                invalidate();
            }
        }

        // Update selection overlay.
        selectionOverlay.onLayoutChanged();
    }

    /**
     * Children draw first, then the overlay, frame, handles and guide points on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        selectionOverlay.onDraw(canvas);

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // A 240 by 140 canvas with inset 10 gives min(220, 120) / 4 = 30, then the 28 dp cap
        // applies.
        handleSize = Math.min(Math.min(width - 2 * handleInset, height - 2 * handleInset) / 4,
                ViewUtils.dpToPx(getContext(), 28));

        // The frame runs between the top-left and bottom-right handle points, handleInset inside
        // the view edges.
        if (showBoundingBox && editingEnabled) {
            final Point topLeft = handlePositions.get(ResizeHandle.TOP_LEFT);
            final Point bottomRight = handlePositions.get(ResizeHandle.BOTTOM_RIGHT);
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, borderPaint);
        }

        if (canShowHandles()) {
            drawHandle(canvas, ResizeHandle.TOP_LEFT);
            drawHandle(canvas, ResizeHandle.TOP_RIGHT);
            drawHandle(canvas, ResizeHandle.BOTTOM_LEFT);
            drawHandle(canvas, ResizeHandle.BOTTOM_RIGHT);

            if (showHorizontalCenters) {
                drawHandle(canvas, ResizeHandle.TOP_CENTER);
                drawHandle(canvas, ResizeHandle.BOTTOM_CENTER);
            }

            if (showVerticalCenters) {
                drawHandle(canvas, ResizeHandle.CENTER_LEFT);
                drawHandle(canvas, ResizeHandle.CENTER_RIGHT);
            }
        }

        if (canShowGuides()) {
            for (PointF point : guidePoints) {
                // Without a bounding box, as for a single line, the points use the handle paint.
                canvas.drawCircle(point.x, point.y, handleInset, showBoundingBox ? guidePaint : handlePaint);
            }
        }
    }

    /**
     * Draws one handle as a circle of radius handleInset at its stored position.
     */
    private void drawHandle(final Canvas canvas, final ResizeHandle handle) {
        final Point point = handlePositions.get(handle);
        canvas.drawCircle(point.x, point.y, handleInset, handlePaint);
    }

    /**
     * Enters edit mode only for one child, with editing on and contents unlocked, and only if the
     * child's activate() accepts; returns the current mode, so true if already editing.
     */
    public boolean tryStartEditing() {
        if (getChildCount() == 1 && editingEnabled && !inEditMode && !selectionContentsLocked) {
            final AnnotationView view = (AnnotationView) getChildAt(0);
            if (view.activate()) {
                inEditMode = true;
                invalidate();
            }
        }
        return inEditMode;
    }

    /**
     * Commits the child's changes if exactly one child remains; the edit flag is cleared either
     * way.
     */
    public void stopEditing() {
        if (inEditMode) {
            if (getChildCount() == 1) {
                ((AnnotationView) getChildAt(0)).commitChanges();
            }
            inEditMode = false;
            invalidate();
        }
    }

    /**
     * Forwards touches to the child only in edit mode; otherwise returns false so the event is not
     * consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inEditMode && getParent() != null && getChildCount() == 1) {

            // Disallow intercept so scroll events are not consumed by parent.
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
                // On touch down the parent is told not to intercept the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            final float dx = -getLeft();
            final float dy = -getTop();
            ev.offsetLocation(dx, dy);
            final boolean result = super.dispatchTouchEvent(ev);
            // The caller still owns the event, so the offset is undone before returning.
            ev.offsetLocation(-dx, -dy);
            return result;
        }
        return false;
    }

    /**
     * Nullable by type, though all eight keys are set in the constructor.
     */
    @Nullable
    private Point getHandlePoint(@NonNull final ResizeHandle handle) {
        return handlePositions.get(handle);
    }

    /**
     * This setter and those below return early when unchanged and otherwise only redraw.
     */
    public void setEditingEnabled(boolean enabled) {
        if (editingEnabled == enabled) { return; }
        editingEnabled = enabled;
        invalidate();
    }

    private void setShowBoundingBox(boolean showBoundingBox) {
        if (this.showBoundingBox == showBoundingBox) { return; }
        this.showBoundingBox = showBoundingBox;
        invalidate();
    }

    @Override
    public void setResizeEnabled(boolean resizeEnabled) {
        if (this.resizeEnabled == resizeEnabled) { return; }
        this.resizeEnabled = resizeEnabled;
        invalidate();
    }

    @Override
    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    @Override
    public void setResizeGuidesEnabled(boolean guidesEnabled) {
        if (resizeGuidesEnabled == guidesEnabled) { return; }
        resizeGuidesEnabled = guidesEnabled;
        invalidate();
    }

    @Override
    public boolean isResizeGuidesEnabled() {
        return resizeGuidesEnabled;
    }

    /**
     * Comparing Boolean with boolean unboxes; once set, only applyConfiguration returns the value
     * to null.
     */
    @Override
    public void setKeepAspectRatioEnabled(boolean enabled) {
        if (keepAspectRatio != null && keepAspectRatio == enabled) {
            return;
        }
        keepAspectRatio = enabled;
        refreshAnnotationFlags();
        // Relayout is needed because aspectRatioForced decides which center handles onLayout
        // shows.
        requestLayout();
    }

    /**
     * Null means the rule is derived from the selected annotations.
     */
    @Override
    public Boolean getKeepAspectRatioEnabled() {
        return keepAspectRatio;
    }

    @Override
    public void setDraggingEnabled(boolean enabled) {
        if (draggingEnabled == enabled) { return; }
        draggingEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    /**
     * A locked selection hides handles and guides, and dragSelection stores its deltas as pending.
     */
    public void setSelectionLocked(boolean locked) {
        if (selectionLocked == locked) {
            return;
        }
        selectionLocked = locked;
        invalidate();
    }

    /**
     * Locked contents block tryStartEditing and hide guides but leave handles shown.
     */
    public void setSelectionLockedContents(boolean locked) {
        if (selectionContentsLocked == locked) {
            return;
        }
        selectionContentsLocked = locked;
        invalidate();
    }

    /**
     * Handles need editing on, no lock, no edit mode, a single resizable selection and resizing
     * enabled.
     */
    @VisibleForTesting
    public boolean canShowHandles() {
        return editingEnabled && !selectionLocked && !inEditMode && singleSelection && resizeEnabled;
    }

    /**
     * Guides need one child and unlocked contents, but not singleSelection or resizeEnabled.
     */
    public boolean canShowGuides() {
        return editingEnabled && !selectionLocked && !selectionContentsLocked && !inEditMode && getChildCount() == 1;
    }
}
