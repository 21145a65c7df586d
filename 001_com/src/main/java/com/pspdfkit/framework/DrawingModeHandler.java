/*
 * Base for page handlers that turn touch strokes into drawing tools and commit them as
 * annotations. onTouchEvent starts a drawing on down, feeds throttled, clamped and optionally
 * diagonal-snapped points to currentDrawing on move, and finishes or cancels it on up or cancel.
 * Finished drawings are rendered off-screen into the ShapeRenderer cache, and its completion
 * triggers a redraw; draw blits that bitmap when it matches the visible rect and paints the tools
 * directly otherwise. attachToView must run first, since it sets the page layout, matrix, zoom and
 * document used by every later step.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawingModeHandler<T extends DrawingTool> implements PageModeHandler {
    @NonNull protected final AnnotationCreationController host;

    @NonNull protected final Matrix matrix = new Matrix();
    @NonNull private final Rect visibleRect = new Rect();
    /**
     * Off-screen renderer holding a bitmap of the drawings for the visible rect, built with the
     * same paints that direct drawing uses.
     */
    final ShapeRenderer cache;
    protected float zoom;

    @NonNull private final Paint paint;
    @Nullable private final Paint selectionPaint;
    /**
     * All strokes drawn on this page, including currentDrawing; renderPage renders this whole list
     * and commitAnnotations converts it.
     */
    @NonNull protected final List<T> drawings = new ArrayList<>();

    /**
     * Set to the drawing currently being edited.
     * Can be {@code null} if there is no drawing being edited.
     */
    @Nullable
    protected T currentDrawing;
    protected com.pspdfkit.document.PdfDocument document;
    @IntRange(from = 0) protected int pageIndex;
    PageViewContainer viewHolder;
    PageLayout pageLayout;

    /**
     * Half the stroke width in view pixels, set at each touch-down and used as the margin that
     * move points are clamped to.
     */
    private float touchSlop;
    /**
     * Set once a move leaves the page. After that, moves outside are ignored and a move back
     * inside starts a new drawing.
     */
    private boolean hasMoved = false;

    // Since we get move events more often than needed, we need to throttle them.
    private static final float THROTTLE_MOVE_DISTANCE = 4.0f;

    /**
     * Touch-down position, the origin for diagonal snapping.
     */
    private float downX;
    private float downY;
    /**
     * Last accepted move point in view pixels. It changes only when a move passes the throttle, so
     * small moves add up until one exceeds it.
     */
    private float lastX;
    private float lastY;

    @Nullable AnnotationStyle2 snapGuide;

    /**
     * Carries the color filter for drawing the cached bitmap; without grayscale or inversion the
     * bitmap is drawn with no paint.
     */
    @NonNull private Paint filterPaint = new Paint();
    private boolean invertColors;
    private boolean grayscale;

    public DrawingModeHandler(@NonNull AnnotationCreationController host) {
        this.host = host;
        paint = createPaint();
        selectionPaint = createSelectionPaint();
        cache = new ShapeRenderer(paint, selectionPaint);
    }

    @Override
    public void attachToView(@NonNull PageViewContainer pageView, EventDispatcher pageEventDispatcher) {
        this.viewHolder = pageView;
        this.pageLayout = pageView.getParentView();
        this.pageIndex = pageLayout.getState().pageIndex;
        this.document = pageLayout.getState().document;
        pageLayout.computePageMatrix(matrix);
        pageLayout.getLocalVisibleRect(visibleRect);
        this.zoom = pageLayout.getState().zoomScale;
        host.onHandlerAttached(this);

        grayscale = pageLayout.getState().configuration.isToGrayscale();
        invertColors = pageLayout.getState().configuration.isInvertColors();

        // Grayscale and inversion share one color matrix filter, set on both stroke paints and on
        // filterPaint for the cached bitmap.
        if (grayscale || invertColors) {
            ColorMatrix matrix = RectUtils.createColorMatrix(grayscale, invertColors);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            filterPaint.setColorFilter(filter);
            paint.setColorFilter(filter);
            if (selectionPaint != null) {
                selectionPaint.setColorFilter(filter);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                startDrawing(event.getX(), event.getY());
                viewHolder.requestRedraw();
                break;

            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                float moveY = event.getY();

                // A move back inside the page after the touch left it restarts drawing at that
                // point. A move outside either only redraws or, on the first exit, sets hasMoved
                // and falls through so that this point is added and the drawing finished.
                if (MathUtils.isWithinRange(moveX, pageLayout.getWidth()) && MathUtils.isWithinRange(moveY, pageLayout.getHeight())) {
                    if (hasMoved) {
                        startDrawing(moveX, moveY);
                        viewHolder.requestRedraw();
                        return true;
                    }
                } else {
                    if (hasMoved) {
                        viewHolder.requestRedraw();
                        return true;
                    }
                    hasMoved = true;
                }

                // Don't let the finger fly off too far.
                moveX = MathUtils.clamp(moveX, touchSlop, pageLayout.getWidth() - touchSlop);
                moveY = MathUtils.clamp(moveY, touchSlop, pageLayout.getHeight() - touchSlop);

                float moveDx = Math.abs(moveX - lastX);
                float moveDy = Math.abs(moveY - lastY);
                // Points within THROTTLE_MOVE_DISTANCE of the last accepted one on both axes are
                // dropped. The exit move is the exception and always goes through.
                if (hasMoved || moveDx > THROTTLE_MOVE_DISTANCE || moveDy > THROTTLE_MOVE_DISTANCE) {
                    PointF currentPos = new PointF(moveX, moveY);
                    if (snapGuide != null) {
                        // Snap to the diagonal when the drag is close to 45 degrees and update the guide line.
                        float threshold = snapGuide.snapThreshold / zoom;
                        if (threshold != 0.0f) {
                            float deltaX = currentPos.x - downX;
                            float deltaY = currentPos.y - downY;
                            // With snapThreshold 20 and zoom 2 the threshold is 10. A drag from
                            // (100,100) to (160,152) differs by 8 between the axes, so the point
                            // becomes (160,160) on the diagonal.
                            if (Math.abs(Math.abs(deltaX) - Math.abs(deltaY)) < threshold) {
                                float max = Math.max(Math.abs(deltaX), Math.abs(deltaY));
                                currentPos.x = downX + max * (deltaX > 0.0f ? 1.0f : -1.0f);
                                currentPos.y = downY + max * (deltaY > 0.0f ? 1.0f : -1.0f);
                                float startX = downX;
                                float startY = downY;
                                float endX = currentPos.x;
                                float endY = currentPos.y;
                                // The guide line extends past both ends by guideOverhang divided
                                // by zoom; with an overhang of 5, the example line runs from
                                // (95,95) to (165,165).
                                float overhang = snapGuide.guideOverhang / zoom;
                                if (overhang > 0.0f) {
                                    float signX = downX < endX ? 1.0f : -1.0f;
                                    startX = downX - overhang * signX;
                                    endX += overhang * signX;
                                    float signY = downY < endY ? 1.0f : -1.0f;
                                    startY = downY - overhang * signY;
                                    endY += overhang * signY;
                                }
                                snapGuide.guidePath.reset();
                                snapGuide.guidePath.moveTo(startX, startY);
                                snapGuide.guidePath.lineTo(endX, endY);
                            } else {
                                // Away from the diagonal the guide path is cleared, so draw shows
                                // no line.
                                snapGuide.guidePath.reset();
                            }
                        }
                    }

                    lastX = currentPos.x;
                    lastY = currentPos.y;

                    if (currentDrawing != null) {
                        // Tools receive points divided by zoom, together with the page matrix and
                        // zoom, matching what startDrawing passes for the first point.
                        currentPos.set(currentPos.x / zoom, currentPos.y / zoom);
                        currentDrawing.addPoint(currentPos, matrix, zoom);
                    }

                    // The touch left the page, so the current drawing is finished.
                    if (hasMoved) {
                        // Finishing here ends the stroke at the page edge instead of waiting for
                        // the finger to lift.
                        finishDrawing();
                    }
                }

                viewHolder.requestRedraw();
                break;
            }

            case MotionEvent.ACTION_UP:
                finishDrawing();
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelDrawing();
                break;
        }

        return true;
    }

    @Override
    public final void onMatrixChanged(@NonNull Matrix matrix) {
        pageLayout.getLocalVisibleRect(visibleRect);
        zoom = pageLayout.getState().zoomScale;

        if (!this.matrix.equals(matrix)) {
            this.matrix.set(matrix);
        }

        // The cache is re-rendered only when the visible rect has changed; a new matrix with the
        // same rect does not trigger a render.
        if (!cache.bounds.equals(visibleRect)) {
            renderPage();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        pageLayout.getLocalVisibleRect(visibleRect);
        zoom = pageLayout.getState().zoomScale;

        // Without a usable bitmap for the current visible rect, every tool is drawn directly. The
        // other tools go on a clipped canvas scaled by zoom, and currentDrawing is drawn
        // afterwards on the unscaled canvas with zoom passed in.
        if (!cache.hasValidBitmap() || cache.bitmap == null ||
            !cache.bounds.equals(visibleRect)) {

            canvas.save();
            canvas.clipRect(visibleRect, Region.Op.INTERSECT);
            canvas.scale(zoom, zoom);
            for (T drawing : drawings) {
                if (drawing != currentDrawing) {
                    drawing.drawWithScaledPaint(canvas, paint, selectionPaint, matrix, zoom);
                }
            }
            canvas.restore();


            if (currentDrawing != null) {
                currentDrawing.draw(canvas, paint, selectionPaint, matrix, zoom);
            }

        } else {
            // Otherwise the bitmap is placed at the visible rect's offset. Tools not in the
            // RENDERED state are drawn over it, so fresh strokes show before a render completes.
            canvas.save();
            canvas.translate(visibleRect.left, visibleRect.top);
            canvas.drawBitmap(cache.bitmap, 0, 0, invertColors || grayscale ? filterPaint : null);
            canvas.restore();

            for (T drawing : drawings) {
                if (drawing.renderState != DrawingTool.State.RENDERED) {
                    drawing.draw(canvas, paint, selectionPaint, matrix, zoom);
                }
            }
        }

        if (snapGuide != null) {
            // The guide is shown only while the current stroke is in progress and the path holds a
            // line.
            if (currentDrawing != null && currentDrawing.renderState == DrawingTool.State.IN_PROGRESS) {
                if (!snapGuide.guidePath.isEmpty()) {
                    canvas.drawPath(snapGuide.guidePath, snapGuide.guidePaint);
                }
            }
        }
    }

    @Override
    public boolean onCancel() {
        cache.cancelPendingRender();

        commitAnnotations();

        viewHolder.setPageModeHandlerViewHolder(this);
        // The cache is recycled only after the page reports a state change; at that point the page
        // view drops its secondary mode handler and invalidates.
        pageLayout.addListener(new PageLayoutEvents.PageRefreshListener() {
            @Override
            public void onStateChanged(@NonNull PageLayoutEvents pageLayoutEvents, @NonNull int pageIndex) {
                viewHolder.secondaryModeHandler = null;
                viewHolder.invalidate();
                cache.recycle();
            }
        });

        return false;
    }

    @Override
    public final boolean onDeactivate() {
        // Deactivating commits the drawings through onCancel before the host deselects this
        // handler.
        onCancel();

        host.deselectAnnotation(this);

        return false;
    }

    @Override
    public boolean onActivate() {
        cache.cancelPendingRender();
        // Activating commits the drawings, clears the view's secondary handler, tells the host and
        // frees the cache at once, without waiting for a page event.
        commitAnnotations();
        viewHolder.secondaryModeHandler = null;

        host.onAnnotationRemoved(this);

        cache.recycle();
        return false;
    }

    /*
     * Drawing
     */

    @NonNull
    protected abstract Paint createPaint();

    @Nullable
    protected Paint createSelectionPaint() {
        return null;
    }

    @NonNull
    protected abstract T createDrawing();

    @UiThread
    protected void startDrawing(float x, float y) {
        hasMoved = false;
        downX = x;
        downY = y;
        lastX = x;
        lastY = y;
        // Half the host thickness mapped through the page matrix; a thickness that maps to 8
        // pixels gives a slop of 4.
        touchSlop = MatrixUtils.mapScalar(host.getThickness(), matrix) / 2f;

        currentDrawing = createDrawing();
        currentDrawing.addPoint(new PointF(x / zoom, y / zoom), matrix, zoom);

        // Subclasses may return the same tool again, so the list is checked to avoid adding it
        // twice.
        if (!drawings.contains(currentDrawing)) {
            drawings.add(currentDrawing);
        }
    }

    @UiThread
    protected void finishDrawing() {
        if (currentDrawing != null) {
            // PENDING marks the stroke as finished but not yet part of the cached bitmap, so draw
            // keeps painting it over the bitmap.
            currentDrawing.renderState = DrawingTool.State.PENDING;
        }

        clearGuide();

        // Re-render the cached drawings.
        renderPage();
    }


    @UiThread
    protected void cancelDrawing() {
        clearGuide();

        if (currentDrawing != null) {
            // A cancelled stroke is dropped from the list, so it is neither rendered nor
            // committed.
            drawings.remove(currentDrawing);
            currentDrawing = null;
        }
    }

    private void clearGuide() {
        if (snapGuide != null) {
            snapGuide.guidePath.reset();
        }
    }

    protected final void renderPage() {
        // Renders the whole drawings list for the visible rect asynchronously;
        // RenderCompleteCallback requests a redraw once the render completes.
        cache.render(visibleRect, drawings, matrix, zoom, 100).subscribe(new RenderCompleteCallback(this));
    }

    protected void commitAnnotations() {
        // Nothing is committed when no strokes exist.
        if (drawings.isEmpty()) {
            return;
        }

        List<Annotation> annotations = new ArrayList<>(drawings.size());
        for (DrawingTool cell : drawings) {
            Annotation annotation = cell.createAnnotation(pageIndex, matrix, zoom);
            // Tools that produce no annotation are skipped; the rest go through
            // host.prepareAnnotation before they are added.
            if (annotation != null) {
                host.prepareAnnotation(annotation);
                annotations.add(annotation);
            }
        }

        addAnnotations(annotations);

        StringBuilder builder = new StringBuilder()
            .append("Created ")
            .append(annotations.size())
            .append(" annotations from the drawing session.");

    }

    protected final void addAnnotations(@NonNull List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            // Each annotation is added to the document's annotation provider, reported to the mode
            // listener and logged as a create_annotation analytics event.
            document.getInternalDocument().annotationProvider.addAnnotation(annotation);
            host.getModeListener().onAnnotationUpdated(annotation);
            Analytics.getInstance().event("create_annotation")
                    .addAnnotationData(annotation)
                    .send();
        }
    }
}
