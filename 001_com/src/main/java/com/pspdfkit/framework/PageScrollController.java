package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

/**
 * Base for shared logic between scroll controllers.
 * It is assumed that there is only one current page at any one time and that the current page corresponds
 * to the page at the position (0,0).
 */
public abstract class PageScrollController extends FitPageSizeLayout {
    /** Scroller driving scroll and fling animations. */
    protected Scroller scroller;
    /** Helper for animations. */
    protected ScrollAnimator animator;

    /** Current zoom factor of the document. */
    protected float zoomScale = 1;
    /** Document width at the current zoom factor. */
    protected float scaledWidth;
    /** Document height at the current zoom factor. */
    protected float scaledHeight;
    /** Document width at fit zoom. */
    protected float minScaledWidth;
    /** Document height at fit zoom. */
    protected float minScaledHeight;

    /** Document's current page */
    protected int currentPage = 0;
    /** Gesture page - page focused at the start of the last gesture. Only used for pinch zooming */
    protected int gesturePage = 0;

    /** Temporary values for tracking scrolling position ( in zoom factor )  while handling gestures and animations */
    protected int scrollX, scrollY;

    /** Temporary values for tracking the last focus of the pinch zoom gesture */
    protected float lastFocusX, lastFocusY;

    /** Temporary state variables while handling GestureListener callbacks or doing animations */
    protected boolean gestureActive;
    /**
     * Set while zoom animation runs below fit zoom or during a pinch; computeScroll skips clamping
     * while it is set and the zoom is below fit, and isZooming reports it.
     */
    protected boolean animating = false;

    public PageScrollController(@NonNull final DocumentView documentView, final int viewWidth, final int viewHeight, final float minZoom, final float maxZoom,
            final int pageSpacing, boolean reuseScale) {
        super(documentView, viewWidth, viewHeight, minZoom, maxZoom, pageSpacing, reuseScale);
        this.animator = new ScrollAnimator(documentView, this);
        this.scroller = new Scroller(documentView.getContext(), new LinearInterpolator());
        zoomScale = 1f;
        // Guards a -1 left by the superclass constructor so currentPage is always a valid index
        // before the first layout.
        if (currentPage == -1) {
            currentPage = 0;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void measurePage(@NonNull final PageLayout view, final int widthMode, final int heightMode) {
        final int pageIndex = view.getState().pageIndex;
        final int width = getScaledPageWidth(pageIndex);
        final int height = getScaledPageHeight(pageIndex);

        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /** {@inheritDoc} */
    @Override
    public final void layoutPage(@NonNull final PageLayout view) {
        final int pageIndex = view.getState().pageIndex;
        final int x = getPageX(pageIndex);
        final int y = getPageY(pageIndex);
        view.layout(x, y, x + getScaledPageWidth(pageIndex), y + getScaledPageHeight(pageIndex));
    }

    /** Returns the page width at the current zoom factor. */
    public final int getScaledPageWidth(@IntRange(from = 0) final int pageIndex) {
        // Truncates to whole pixels, so page widths summed at a zoom can differ by a pixel or two
        // from scaledWidth; a 612-wide page at zoom 1.5 gives 918.
        return (int) (pageSizes.get(pageIndex).width * zoomScale);
    }

    /** {@inheritDoc} */
    @Override
    public final int getScaledPageHeight(@IntRange(from = 0) final int pageIndex) {
        return (int) (pageSizes.get(pageIndex).height * zoomScale);
    }

    /** {@inheritDoc} */
    @Override
    public final int getCurrentPage() {
        return currentPage;
    }

    /** Lowest allowed horizontal scroll offset. */
    protected int getMinScrollX() {
        return getMinDocumentScrollX();
    }

    /** Lowest allowed vertical scroll offset. */
    protected int getMinScrollY() {
        return getMinDocumentScrollY();
    }

    // Names of this layout family; each layout implements one name of a pair.

    int getMaxScrollX() {
        return getMaxDocumentScrollX();
    }

    protected int getMaxScrollY() {
        return getMaxDocumentScrollY();
    }

    public int getMinDocumentScrollX() {
        return getMinScrollX();
    }

    public int getMinDocumentScrollY() {
        return getMinScrollY();
    }

    public int getMaxDocumentScrollX() {
        return getMaxScrollX();
    }

    public int getMaxDocumentScrollY() {
        return getMaxScrollY();
    }

    public void centerVertically(boolean smooth) {
        centerHorizontally(smooth);
    }

    public void centerHorizontally(boolean smooth) {
        centerVertically(smooth);
    }

    @Override
    public boolean scrollBy(int dx, int dy) {
        return onScroll(dx, dy);
    }

    @Override
    public boolean flingBy(int velocityX, int velocityY) {
        return fling(velocityX, velocityY);
    }

    public boolean fling(int velocityX, int velocityY) {
        return onFling(velocityX, velocityY);
    }

    /** Zoom at the start of the running pinch. */
    protected float gestureBeginZoom;

    @Override
    public void onScaleEnd(float scaleFactor) {
        gestureActive = false;
        updateLayoutForZoom(fitZoom);
        finishZoom(zoomScale >= fitZoom);
    }

    void notifyZoomFinished() {
        onScrollFinished();
        documentView.refreshVisiblePages();
    }

    /** {@inheritDoc} */
    @Override
    public final int getScrollX() {
        // scrollX is kept as a negated offset, content moves right as it grows, so the view-facing
        // scroll value flips the sign back.
        return -scrollX;
    }

    /** {@inheritDoc} */
    @Override
    public final int getScrollY() {
        return -scrollY;
    }

    /** {@inheritDoc} */
    @Override
    public final int getScrollRangeX() {
        // Min scroll is zero or negative, so its negation plus the view width is the full content
        // extent, e.g. min -2000 with a 1080 view gives 3080.
        return -getMinScrollX() + viewWidth;
    }

    /** {@inheritDoc} */
    @Override
    public final int getScrollRangeY() {
        return -getMinScrollY() + viewHeight;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPageMarginX(@IntRange(from = 0) final int pageIndex) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPageMarginY(@IntRange(from = 0) final int pageIndex) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final Size getPageSize(@IntRange(from = 0) final int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    /** {@inheritDoc} */
    @Override
    public final float getZoomScale(@IntRange(from = 0) final int pageIndex) {
        return zoomScale;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean stopScrolling() {
        gestureActive = false;
        // Marks a zoom as in progress so computeScroll keeps clamping while animating at or above
        // fit zoom; finishZoom clears it.
        zooming = true;
        scroller.forceFinished(true);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final void finishZoom(final boolean finished) {
        // Only a finished zoom clears the flags and notifies listeners; an interrupted one leaves
        // state for the next animation step.
        if (finished) {
            animating = false;
            zooming = false;
            notifyZoomFinished();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean handleTap(final int x, final int y) {
        // Shifted by half the view because getPageIndexAt adds half the view size back to find the
        // page at that point.
        final int viewCenterX = x - viewWidth / 2;
        final int viewCenterY = y - viewHeight / 2;
        final PageLayout view = documentView.getPageLayout(getPageIndexAt(viewCenterX, viewCenterY));
        if (view != null) {
            final int pageNr = view.getState().pageIndex;

            // Exact float comparison; updateLayoutForZoom snaps zooms within 0.1 of fit zoom to it
            // so this check can match.
            if (zoomScale == fitZoom) {
                // Only at fit zoom: look up a rect on the page under the tap.
                final int pageRelativeX = x + documentView.getScrollX() - getPageX(pageNr);
                final int pageRelativeY = y + documentView.getScrollY() - getPageY(pageNr);

                final RectF rect = view.findRectAt(pageRelativeX, pageRelativeY);
                if (rect != null) {
                    scrollRectOnPageIntoView(rect, pageNr);
                    return true;
                }
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean computeScroll() {
        // Called on every frame, before the scroller is checked, so the view is told even when no
        // scroll is running.
        documentView.onComputeScroll();

        // Let Scroller do the math and figure out what the next scroll position should be
        if (scroller.computeScrollOffset()) {
            // Clamps unless a below-fit-zoom animation runs, where positions outside the normal
            // scroll range are expected while the content is smaller than the fit size.
            if (!animating || (zoomScale >= fitZoom && zooming)) {
                // Scroller doesn't clamp values, so clamp them here.
                scrollX = MathUtils.clamp(scroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                scrollY = MathUtils.clamp(scroller.getCurrY(), getMinScrollY(), getMaxScrollY());
            } else
            {
                // We are animating below fit zoom, we must not clamp
                scrollX = scroller.getCurrX();
                scrollY = scroller.getCurrY();
            }
            final int page = getPageIndexAt(0, 0);
            // Current page only changes at or above fit zoom, so a shrinking pinch does not flip
            // pages as the document contracts.
            if (page != currentPage && zoomScale >= fitZoom) {
                documentView.onCurrentPageChanged(page);
                currentPage = page;
            }
            // Child positions depend on scrollX/scrollY, so every attached page is re-laid out
            // after each scroll step.
            final int count = documentView.getChildCount();
            for (int i = 0; i < count; ++i) {
                layoutPage(documentView.getChildPageLayout(i));
            }

            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final void jumpToPage(@IntRange(from = 0) final int pageIndex) {
        scrollToPage(pageIndex, Math.abs(pageIndex - currentPage) <= 2); // Animate only when jumping at most 2 pages
    }

    /**
     * {@inheritDoc}
     *
     * Applies the current zoom to the laid out pages.
     */
    @Override
    public final void updateLayoutForZoom(final float fitZoom) {

        // Snaps a zoom within 0.1 of fit zoom to it exactly, resetting the scaled sizes to their
        // fit values so equality checks elsewhere hold.
        if (Math.abs(zoomScale - this.fitZoom) < 0.1) {
            zoomScale = this.fitZoom;
            scaledWidth = minScaledWidth;
            scaledHeight = minScaledHeight;
        }

        final int count = documentView.getChildCount();

        for (int i = 0; i < count; ++i) {
            final PageLayout child = documentView.getChildPageLayout(i);
            measurePage(child, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(child);
            child.onZoomChanged(true);
            ViewUtils.invalidateOnAnimation(child);
        }

        // Below fit zoom the layout is not allowed to rest; a delayed zoom at the last pinch
        // focus animates back up to fit zoom and animating stays set.
        if (zoomScale < this.fitZoom) {
            // Below fit zoom: zoom back to fit zoom at the last pinch focus after a short delay.
            documentView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animator.animateZoom((int) lastFocusX, (int) lastFocusY, zoomScale, PageScrollController.this.fitZoom);
                }
            }, 50);

            animating = true;
        } else if (!zooming) {
            animating = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void animateScrollTo(final int x, final int y, final int duration) {
        // Targets the point (x, y) at the view center; deltas are negated because scroll values
        // are stored as negated offsets.
        scroller.startScroll(scrollX, scrollY, -x + viewWidth / 2, -y + viewHeight / 2, duration);
        ViewCompat.postInvalidateOnAnimation(documentView);
    }

    /** {@inheritDoc} */
    @Override
    public final void zoomByFactor(final int fromX, final int fromY, @IntRange(from = 0) final int page, final float byFactor,
            final long duration) {
        zoomToScale(fromX, fromY, page, zoomScale * byFactor, duration);
    }

    /** {@inheritDoc} */
    @Override
    public final void zoomToScale(final int fromX, final int fromY, @IntRange(from = 0) final int page, final float toScale,
            final long duration) {
        zoomAtPoint(fromX, fromY, page, toScale, duration, 0);
    }

    /** {@inheritDoc} */
    @Override
    protected final void zoomAtPoint(final int fromX, final int fromY, @IntRange(from = 0) final int page, final float toScale,
            final long duration, final long delay) {

        documentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PointF point = new PointF(fromX, fromY);
                MatrixUtils.mapPoint(point, getPageMatrix(page, null));

                // Ratio of target to current zoom; a view 1000 wide zooming 1 to 2 asks to show a
                // 500-wide rect around the point.
                final float diff = toScale / zoomScale;

                final int width = (int) (viewWidth / diff);
                final int height = (int) (viewHeight / diff);

                final RectF rect = new RectF(point.x - width / 2,
                        point.y - height / 2,
                        point.x + width / 2,
                        point.y + height / 2);

                scrollToRect(rect, page, duration);
            }
        }, delay);
    }

    /**
     *
     * {@inheritDoc}
     *
     * Note: This assumes that we represent the pageRect exactly as shown on the screen.
     */
    @Override protected final void scrollRectIntoView(@NonNull final RectF pageRect)
    {
        // A zero-width rect would make the target zoom divide by zero in the animator, so it is
        // ignored.
        if( pageRect.width() == 0)
        {
            return;
        }

        // Shifts the rect by the current offsets so it is expressed in the same frame as the
        // visible rect at (0,0).
        final int pageScrollX = (int) scrollX;
        final int pageScrollY = (int) scrollY;

        RectF visibleRect = new RectF(0,0, viewWidth, viewHeight);
        pageRect.left += pageScrollX;
        pageRect.right += pageScrollX;
        pageRect.top += pageScrollY;
        pageRect.bottom += pageScrollY;

        this.animator.animateRectIntoView(visibleRect, pageRect, this.zoomScale, 0);

    }

    /** {@inheritDoc} */
    @Override protected final void scrollRectOnPageIntoView(@NonNull final RectF rect, @IntRange(from = 0) final int pageIndex)
    {
        // Zoom that makes the rect fill the view width; a 200-wide rect in a 1000 view at zoom 1
        // gives 5.
        final float targetZoom = this.zoomScale * viewWidth / rect.width();

        // Converts page-relative coordinates to view coordinates before computing the focus point.
        final int offsetX = getPageX(pageIndex) - documentView.getScrollX();
        final int focusX = ScrollAnimator.computeFocus((int) rect.left + offsetX, (int) rect.right + offsetX, 0, viewWidth);
        final int offsetY = getPageY(pageIndex) - documentView.getScrollY();
        final int focusY = ScrollAnimator.computeFocus((int) rect.top + offsetY, (int) rect.bottom + offsetY, 0, viewHeight);

        this.animator.animateZoom(focusX, focusY, this.zoomScale, targetZoom);
    }

    /** {@inheritDoc} */
    @Override
    protected final void scrollToRect(@NonNull final RectF contentRect, @IntRange(from = 0) final int pageIndex, final long duration) {

        // Zero-width rects are skipped, as the animator would divide by the width.
        if( contentRect.width() == 0)
        {
            return;
        }

        final int pageScrollX = getPageX(pageIndex);
        final int pageScrollY = getPageY(pageIndex);

        RectF visibleRect = new RectF(0,0, viewWidth, viewHeight);
        contentRect.left += pageScrollX;
        contentRect.right += pageScrollX;
        contentRect.top += pageScrollY;
        contentRect.bottom += pageScrollY;

        this.animator.animateRectIntoView(visibleRect, contentRect, this.zoomScale, duration);
    }

    /**
     * We consider that content position take into account current page only and visible rect simply fills whole screen.
     */
    @Override
    public final void zoomToRect(@NonNull final RectF contentRect, @IntRange(from = 0) final int pageIndex, final long duration)
    {
        final RectF renderingRect = new RectF();
        final Matrix pageScale = getPageMatrix(pageIndex, null);
        MatrixUtils.mapRectCopy(contentRect,renderingRect,pageScale);
        scrollToRect(renderingRect, pageIndex, duration);
    }

    @Override
    public final void zoomToFitRect(@NonNull final RectF contentRect, @IntRange(from = 0) final int pageIndex, final long duration, boolean force)
    {
        final RectF rectDeviceOnPage = new RectF(contentRect);
        final Matrix pageScale = getPageMatrix(pageIndex, null);
        MatrixUtils.mapRectInPlace(rectDeviceOnPage,pageScale);

        RectF viewPortOnPage = getCurrentPageVisibleRect();
        // Offsets between the target page and the current page, since the visible rect is measured
        // on the current page.
        final int offsetX = getPageX(pageIndex) - getPageX(currentPage);
        final int offsetY = getPageY(pageIndex) - getPageY(currentPage);

        rectDeviceOnPage.left += offsetX;
        rectDeviceOnPage.right += offsetX;
        rectDeviceOnPage.top += offsetY;
        rectDeviceOnPage.bottom += offsetY;


        // Without force, a rect already fully visible leaves the zoom unchanged.
        if(!force && viewPortOnPage.contains(rectDeviceOnPage)) return;

        // The 0.9 factor leaves a margin so the rect takes 90% of the viewport on its tighter
        // side.
        final float zoomX = viewPortOnPage.width()/rectDeviceOnPage.width() * 0.9f;
        final float zoomY = viewPortOnPage.height()/rectDeviceOnPage.height() * 0.9f;

        // Only zooms out, never in, then is kept between the larger of min and fit zoom and the
        // max zoom.
        final float suitedZoom = Math.min(zoomScale, Math.min(zoomScale*zoomX, zoomScale*zoomY));
        final float suitedZoomConstrained = MathUtils.clamp(suitedZoom, Math.max(getMinZoom(), getFitZoom()), getMaxZoom());
        int centerX = (int) contentRect.centerX();
        int centerY = (int) contentRect.centerY();
        // Delayed by 100 ms before zooming at the rect center.
        zoomAtPoint(centerX, centerY, pageIndex, suitedZoomConstrained, duration, 100);
    }

    /** {@inheritDoc} */
    @Override public final boolean isZooming()
    {
        return animating;
    }

    /** {@inheritDoc} */
    @Override
    public final void recenter() {
        centerVertically(true);
    }

    /**{@inheritDoc} */
    @NonNull
    @Override
    public final RectF getVisibleRect()
    {
        RectF visibleRect = new RectF();
        // Subtracts the negated scrollX so the rect is in document coordinates relative to the
        // view's own scroll.
        visibleRect.left = documentView.getScrollX() - scrollX;
        visibleRect.top = documentView.getScrollY() - scrollY;
        visibleRect.right = visibleRect.left + viewWidth;
        visibleRect.bottom = visibleRect.top + viewHeight;
        return visibleRect;
    }
}
