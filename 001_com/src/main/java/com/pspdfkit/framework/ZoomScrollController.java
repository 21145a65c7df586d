/*
 * Holds the zoom of the current page and that page's offset inside its slot, and drives two
 * scrollers: overScroller moves the document view between page slots, while scroller moves only
 * pageOffsetX and pageOffsetY. Only the current page is sized with zoom; every other page uses
 * fitZoom and is centred, so setCurrentPage resets zoom and re-lays out the page that was current
 * before. computeScroll advances the document scroll first, then checks whether the view sits
 * exactly on a slot, and only then applies pending page-offset scrolls; settlePage uses it to snap
 * onto a slot and recentre or refit the page. Slot positions and scroll limits return 0 here and
 * come from subclass overrides such as VerticalScrollController.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

/**
 * Common base class for all {@link ZoomScrollController} implementations.
 * Implements the basic zooming and scrolling gestures which are shared between all settings.
 */
abstract class ZoomScrollController extends FitPageSizeLayout {

    /**
     * Holds the page that was current before the latest setCurrentPage, whose layout was sized
     * with zoom and must be measured again at fitZoom.
     */
    private int previousPage = 0; // Used to clean up layout measurements when changing the current page.
    /**
     * Only this page is sized with zoom and placed by pageOffsetX/pageOffsetY; it is assigned only
     * through setCurrentPage, which maps -1 to 0.
     */
    int currentPage = 0;

    /**
     * Scale of the current page; setCurrentPage resets it to fitZoom, and onScale keeps it within
     * minZoom and maxZoom.
     */
    float zoom;
    /**
     * The current page's left and top edges relative to its slot, in view pixels; they go negative
     * when a zoomed page extends past the left or top of the viewport.
     */
    int pageOffsetX;
    int pageOffsetY;
    private ScrollAnimator scrollAnimator;

    /**
     * True while a pinch that began on an aligned page is running; computeScroll then applies
     * scroller positions without bounds, and settlePage returns early. It is cleared in onScaleEnd
     * and by an aligned onScrollEnd once the animator has finished.
     */
    private boolean animating = false;

    // Whether the scroll position is aligned to the current page.
    boolean canScroll = true;

    /**
     * Animates the document view's scroll position, used to move between page slots.
     */
    OverScroller overScroller;
    /**
     * Set by onScaleBegin and cleared by onDown; VerticalScrollController.onFling ignores flings
     * while it is set.
     */
    boolean touchActive;
    /**
     * Animates pageOffsetX and pageOffsetY of the current page; computeScroll applies its
     * positions only while the document sits exactly on a page slot.
     */
    Scroller scroller;
    /**
     * Document scroll position recorded in onDown, used to find the page a gesture started on.
     */
    int scrollStartX;
    int scrollStartY;

    /**
     * Pinch focus from onScaleBegin in page coordinates; onScale measures the pointer's drift from
     * it so the page stays under the fingers.
     */
    private final PointF downPoint = new PointF();
    private final PointF scalePoint = new PointF();
    /**
     * Reusable buffer filled by documentView.getPageMatrix for the current page.
     */
    private final Matrix pageMatrix = new Matrix();

    /**
     * @param documentView    the view to which zoom scrolling is applied
     * @param viewWidth       the width of the viewport into the documenView
     * @param viewHeight      the height of the viewport into the documentView
     * @param minZoom         the minimum allowed zoom scale
     * @param maxZoom         the maximum allowed zoom scale
     * @param pageSpacing     the size of the spacing between pages, in pixels
     * @param useDoubleBuffer whether double buffer is used
     */
    ZoomScrollController(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float minZoom, float maxZoom, int pageSpacing, boolean useDoubleBuffer) {
        super(documentView, viewWidth, viewHeight, minZoom, maxZoom, pageSpacing, useDoubleBuffer);

        Context context = documentView.getContext();
        overScroller = new OverScroller(context, new LinearInterpolator());
        scroller = new Scroller(context, new LinearInterpolator());
        scrollAnimator = new ScrollAnimator(documentView, this);

        // Centres the current page at scale 1 before zoom is known; e.g. a 600-wide page in a
        // 1080-wide view gives (1080 - 600) / 2 = 240, and a page wider than the view gives 0.
        pageOffsetX = (int) Math.max((viewWidth - pageSizes.get(currentPage).width * (1f)) / 2f, 0);
        pageOffsetY = (int) Math.max((viewHeight - pageSizes.get(currentPage).height * (1f)) / 2f, 0);
    }

    /**
     * Uses getPageWidth and getPageHeight, so the current page is measured at zoom and the others
     * at fitZoom; the two extra arguments are the MeasureSpec modes.
     */
    @Override
    public void measurePage(@NonNull PageLayout pageLayout, int extraMeasureSpecWidth, int extraMeasureSpecHeight) {
        @IntRange(from = 0) int pageIndex = pageLayout.getState().pageIndex;
        int width = getPageWidth(pageIndex);
        int height = getPageHeight(pageIndex);
        pageLayout.measure(
                View.MeasureSpec.makeMeasureSpec(width, extraMeasureSpecWidth),
                View.MeasureSpec.makeMeasureSpec(height, extraMeasureSpecHeight)
        );
    }

    /**
     * Places the layout at its slot plus its centring offset, or plus pageOffsetX/pageOffsetY if
     * it is the current page.
     */
    @Override
    public void layoutPage(@NonNull PageLayout pageLayout) {
        @IntRange(from = 0) int pageIndex = pageLayout.getState().pageIndex;
        int left = getPageX(pageIndex);
        int top = getPageY(pageIndex);
        pageLayout.layout(left, top, left + getPageWidth(pageIndex), top + getPageHeight(pageIndex));
    }

    /**
     * Truncated to whole pixels; e.g. a 792-high page gives 1188 at zoom 1.5 when current, or 990
     * at fitZoom 1.25 otherwise.
     */
    @Override
    public int getPageHeight(@IntRange(from = 0) int pageIndex) {
        boolean current = pageIndex == currentPage;
        return (int) (pageSizes.get(pageIndex).height * (current ? zoom : fitZoom));
    }

    public int getPageWidth(@IntRange(from = 0) int pageIndex) {
        boolean current = pageIndex == currentPage;
        return (int) (pageSizes.get(pageIndex).width * (current ? zoom : fitZoom));
    }

    /**
     * Animates only for jumps of at most two pages; e.g. from page 3, going to page 5 animates
     * while going to page 6 does not.
     */
    @Override
    public void scrollToPage(@IntRange(from = 0) int pageIndex) {
        goToPage(pageIndex, Math.abs(pageIndex - currentPage) <= 2);
    }

    /**
     * setCurrentPage resets zoom first. If the view is not yet on the target slot, overScroller
     * moves it there, with the target passed through MathUtils.clamp between 0 and the scroll
     * limits, over 200 ms when animated; if it already is, only the page offset is realigned.
     */
    @Override
    public void goToPage(@IntRange(from = 0) int pageIndex, boolean animated) {
        setCurrentPage(pageIndex);
        boolean aligned = alignToPage(pageIndex, false, true);
        if (!aligned) {
            int curX = overScroller.getCurrX();
            int curY = overScroller.getCurrY();
            int targetX = MathUtils.clamp(getPageOffsetX(pageIndex), 0, getScrollLimitX());
            int targetY = MathUtils.clamp(getPageOffset(pageIndex), 0, getScrollLimitY());
            overScroller.startScroll(curX, curY, targetX - curX, targetY - curY, animated ? 200 : 0);
            ViewUtils.postInvalidate(documentView);
        } else {
            alignZoomedPage(true, true);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Non-current pages are centred at fitZoom but never placed left of their slot; e.g. width
     * 500, fitZoom 2 and viewWidth 1080 give a centring of 40, while a page wider than the view
     * gives 0.
     */
    @Override
    public int getPageX(@IntRange(from = 0) int pageIndex) {
        float width = pageSizes.get(pageIndex).width;
        int centeringX = (pageIndex == currentPage ? pageOffsetX : (int) Math.max((viewWidth - width * fitZoom) / 2f, 0));
        return getPageOffsetX(pageIndex) + centeringX;
    }

    @Override
    public int getPageY(@IntRange(from = 0) int pageIndex) {
        float height = pageSizes.get(pageIndex).height;
        int centeringY = pageIndex == currentPage ? pageOffsetY : (int) Math.max((viewHeight - height * fitZoom) / 2f, 0);
        return getPageOffset(pageIndex) + centeringY;
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    /**
     * Matches the scale used by getPageWidth and getPageHeight.
     */
    @Override
    public float getPageZoom(@IntRange(from = 0) int pageIndex) {
        return (currentPage == pageIndex ? zoom : fitZoom);
    }

    /**
     * Stops any document scroll and records where the document stood when the touch began;
     * clearing touchActive lets flings through again.
     */
    @Override
    public boolean onDown() {
        touchActive = false;
        scrolling = true;
        overScroller.forceFinished(true);
        scrollStartX = documentView.getScrollX();
        scrollStartY = documentView.getScrollY();
        return true;
    }

    /**
     * Only an aligned end clears scrolling, and it clears animating only after the animator
     * reports it has finished.
     */
    @Override
    public void onScrollEnd(boolean aligned) {
        if (aligned) {
            if (scrollAnimator.isAnimationFinished()) {
                animating = false;
            }
            scrolling = false;
            invalidateView();
        }
    }

    /**
     * Returns false without acting unless the view sits on the current page's slot. At fit zoom, a
     * tap on a rect found by the page layout zooms to that rect; otherwise a zoomed page animates
     * back to fitZoom and a fitted page zooms in 2.5 times around the tap.
     */
    @Override
    public boolean onSingleTap(int screenX, int screenY) {
        if (!canScroll) return false;
        scrolling = false;
        PageLayout pageLayout = documentView.getPageLayout(currentPage);
        boolean cancelled = false;
        if (pageLayout != null && zoom == fitZoom) {
            // Check for link taps
            RectF link = pageLayout.getRectAt(screenX + documentView.getScrollX() - getPageX(currentPage), screenY + documentView.getScrollY() - getPageY(currentPage));
            if (link != null) {
                scrollToRectOnPage(link, currentPage);
                cancelled = true;
            }
        }
        if (!cancelled) {
            if (zoom != fitZoom) {
                // Fully align if the page size is smaller than the viewport in one dimension
                float pageWidth = pageSizes.get(currentPage).width;
                float pageHeight = pageSizes.get(currentPage).height;
                // The page's unscaled bounds centred in the view, passed to computeOffset along
                // with the page's current zoomed span.
                float pageLeft = (viewWidth - pageWidth) / 2f;
                float pageRight = pageLeft + pageWidth;
                float pageTop = (viewHeight - pageHeight) / 2f;
                float pageBottom = pageTop + pageHeight;
                int destinationX = ScrollAnimator.computeOffset((int) pageLeft, (int) pageRight, pageOffsetX, (int) (pageOffsetX + pageWidth * zoom));
                int destinationY = ScrollAnimator.computeOffset((int) pageTop, (int) pageBottom, pageOffsetY, (int) (pageOffsetY + pageHeight * zoom));
                // A page taller than the view keeps the tapped y as the vertical target instead of
                // the computed one.
                scrollAnimator.animateTo(destinationX, pageHeight > viewHeight ? screenY : destinationY, zoom, fitZoom);
            } else {
                // Zoom into the tapped area
                float factor = 2.5f;
                float zoomX = factor * zoom;

                // Zoom into the tapped area horizontally
                int gravityX;
                // Limits the focus so a zoom by zoomX about it keeps the page edge from moving
                // inward past the view edge: scaling by z around g moves offset o to g + (o - g) *
                // z, which stays at or below 0 only if g >= o * z / (z - 1). E.g. pageOffsetX 100
                // and zoomX 2.5 give 166, so the focus x is kept within 166 and viewWidth - 166.
                int gravityOrigin = (int) (pageOffsetX * (zoomX / (zoomX - 1)));
                int gravityFlipped = viewWidth - gravityOrigin;
                // When the margins leave no valid range, the focus falls back to the view centre.
                if (gravityOrigin >= gravityFlipped) {
                    gravityX = viewWidth / 2;
                } else {
                    gravityX = MathUtils.clamp(screenX, gravityOrigin, gravityFlipped);
                }

                // Zoom into the tapped area  vertically
                int gravityY;
                // Same bound as above, applied vertically with pageOffsetY and viewHeight.
                gravityOrigin = (int) (pageOffsetY * (zoomX / (zoomX - 1)));
                gravityFlipped = viewHeight - gravityOrigin;
                if (gravityOrigin >= gravityFlipped) {
                    gravityY = viewHeight / 2;
                } else {
                    gravityY = MathUtils.clamp(screenY, gravityOrigin, gravityFlipped);
                }

                scrollAnimator.animateTo(gravityX, gravityY, zoom, zoomX);
            }
        }
        return true;
    }

    @Override
    public boolean computeScroll() {
        if (overScroller.computeScrollOffset()) {
            // Passed through MathUtils.clamp between 0 and the scroll limits.
            int scrollX = MathUtils.clamp(overScroller.getCurrX(), 0, getScrollLimitX());
            int scrollY = MathUtils.clamp(overScroller.getCurrY(), 0, getScrollLimitY());
            documentView.scrollTo(scrollX, scrollY);

            int pageIndex = findPageIndex(scrollX, scrollY);
            documentView.notifyPageChanged(pageIndex);
            return true;
        }

        int pageIndex = findPageIndex(documentView.getScrollX(), documentView.getScrollY());
        // canScroll is true only when the scroll equals the slot exactly; the scroller branch
        // below is skipped otherwise, so page offsets stay frozen while the document sits between
        // slots.
        canScroll = alignToPage(pageIndex, false, true);
        if (canScroll && currentPage != pageIndex) {
            setCurrentPage(pageIndex);
            documentView.updateScrollPosition();
            ViewUtils.postInvalidate(documentView);
            return false;
        }
        documentView.updateScrollPosition();

        // Check for enqueued scrolls and scales
        if (scroller.computeScrollOffset()) {
            if (canScroll) {
                // During a pinch the offsets follow scroller without bounds so the page can move
                // freely under the fingers; otherwise they are kept within the min/max bounds of
                // the zoomed page.
                if (animating) {
                    pageOffsetX = scroller.getCurrX();
                    pageOffsetY = scroller.getCurrY();
                } else {
                    pageOffsetX = MathUtils.clamp(scroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                    pageOffsetY = MathUtils.clamp(scroller.getCurrY(), getMinScrollY(), getMaxScrollY());
                }

                PageLayout pageLayout = documentView.getPageLayout(currentPage);
                if (pageLayout != null) {
                    layoutPage(pageLayout);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void snapToPage() {
        settlePage(true);
    }

    @Override
    public void settlePage(boolean allowAnimation) {
        boolean stillScrolling = computeScroll();
        stillScrolling = stillScrolling && alignZoomedPage(false, true);
        if (stillScrolling || animating) return;
        if (scrolling) return;

        int pageIndex = findPageIndex(documentView.getScrollX(), documentView.getScrollY());
        canScroll = alignToPage(pageIndex, true, allowAnimation);
        alignZoomedPage(!animating, allowAnimation);
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float fx, float fy) {
        touchActive = true;
        PointF downPoint = this.downPoint;

        boolean aligned = alignToPage(currentPage, false, true);
        animating = aligned;

        downPoint.set(fx, fy);
        documentView.getPageMatrix(currentPage, pageMatrix);
        MatrixUtils.mapPointInverse(downPoint, pageMatrix);
        return animating;
    }

    @Override
    public boolean onScale(float scaleFactor, float fx, float fy) {
        float minZoom = this.minZoom;
        float maxZoom = this.maxZoom;
        float newZoom = MathUtils.clamp(zoom * scaleFactor, minZoom, maxZoom);
        if (newZoom != zoom) {
            // Do the zooming
            zoom = newZoom;

            // Translate so that the scale takes place around the pointer
            PointF currentPoint = this.scalePoint;
            currentPoint.set(fx, fy);
            documentView.getPageMatrix(currentPage, pageMatrix);
            MatrixUtils.mapPointInverse(currentPoint, pageMatrix);

            int dx = (int) MatrixUtils.mapScalarInternal(currentPoint.x - downPoint.x, pageMatrix);
            int dy = (int) -MatrixUtils.mapScalarInternal(currentPoint.y - downPoint.y, pageMatrix);

            PageLayout pageLayout = documentView.getPageLayout(currentPage);
            if (pageLayout != null) {
                measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutPage(pageLayout);
                pageLayout.setZooming(false);
                ViewUtils.postInvalidate(documentView);
            }

            scroller.startScroll(pageOffsetX, pageOffsetY, dx, dy, 0);
        }
        return true;
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        animating = false;
        PageLayout pageLayout = documentView.getPageLayout(currentPage);
        if (pageLayout != null) {
            pageLayout.setZooming(true);
        }

        invalidateView();
    }

    @Override
    public void smoothScrollBy(int dx, int dy, int duration) {
        scroller.startScroll((int) (pageOffsetX), (int) (pageOffsetY), -dx + viewWidth / 2, -dy + viewHeight / 2, duration);
        ViewCompat.postInvalidateOnAnimation(documentView);
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public void zoomToPoint(final int x, final int y, @IntRange(from = 0) final int pageIndex, final float scale, final long duration) {
        float newZoom = zoom * scale;
        zoomToPointScaled(x, y, pageIndex, newZoom, duration);
    }

    @Override
    protected final void zoomToPointAnimated(final int x, final int y, @IntRange(from = 0) final int pageIndex, final float scale, final long duration, long delay) {
        if (currentPage == pageIndex) {
            delay = 0;
        } else {
            goToPage(pageIndex, false);
        }

        documentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PointF p = new PointF(x, y);
                MatrixUtils.mapPoint(p, getPageMatrix(pageIndex, null));

                float relZoom = scale / zoom;
                int w = (int) (viewWidth / relZoom);
                int h = (int) (viewHeight / relZoom);
                RectF rect = new RectF(p.x - w / 2, p.y - h / 2, p.x + w / 2, p.y + h / 2);

                onRectZoom(rect, pageIndex, duration);
            }
        }, delay);
    }

    @Override
    public void zoomToRect(@NonNull final RectF rect, @IntRange(from = 0) final int pageIndex, final long duration) {
        // Check if the selected page is the active page or not and setup the strategy for zooming.
        final long delay;
        if (currentPage != pageIndex) {
            goToPage(pageIndex, false);
            delay = 500;
        } else {
            delay = 0;
        }

        // Run on a delay.
        documentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Now map the rect from document coordinates to to view coordinates.
                final RectF transformedRect = new RectF();
                MatrixUtils.mapRectCopy(rect, transformedRect, getPageMatrix(pageIndex, null));
                onRectZoom(transformedRect, pageIndex, duration);
            }
        }, delay);
    }

    @Override
    protected final void onRectZoom(@NonNull RectF rect, @IntRange(from = 0) final int pageIndex, final long duration) {
        scrollToRect(rect, currentPage, duration, true);
    }

    @Override
    protected final void scrollToRectInView(@NonNull RectF rectF) {
        scrollToRect(rectF, currentPage, 0, false);
    }

    /**
     * Shifts the given rect in place by the current page offset. With adjustBounds it is then
     * clipped to the region from the page offset (0 when positive) to the larger of the page size
     * and the view size, before the animator moves from the full viewport to it.
     */
    private void scrollToRect(@NonNull RectF rectInPix, @IntRange(from = 0) final int pageIndex, final long duration, final boolean adjustBounds) {
        // Calculate page layout coordinates.
        RectF viewport = new RectF(0, 0, viewWidth, viewHeight);
        rectInPix.left += pageOffsetX;
        rectInPix.right += pageOffsetX;
        rectInPix.top += pageOffsetY;
        rectInPix.bottom += pageOffsetY;

        if (adjustBounds) {
            // We want to clamp the clip rect inside the paddings - in other words we want to make sure rect is all visible.
            final int pageOffsetX = Math.min(this.pageOffsetX, 0);
            final int pageOffsetY = Math.min(this.pageOffsetY, 0);
            final int pageWidth = Math.max(getPageWidth(pageIndex), viewWidth);
            final int pageHeight = Math.max(getPageHeight(pageIndex), viewHeight);

            RectF pageClippingRect = new RectF(pageOffsetX, pageOffsetY, pageWidth, pageHeight);
            RectUtils.clipTo(rectInPix, pageClippingRect);
        }

        scrollAnimator.animateRect(viewport, rectInPix, zoom, duration);
    }

    @Override
    protected final void scrollToRectOnPage(@NonNull RectF rectF, @IntRange(from = 0) int pageIndex) {
        int destinationX = ScrollAnimator.computeOffset(
                (int) rectF.left + pageOffsetX,
                (int) rectF.right + pageOffsetX,
                0,
                viewWidth);
        int destinationY = ScrollAnimator.computeOffset(
                (int) rectF.top + pageOffsetY,
                (int) rectF.bottom + pageOffsetY,
                0,
                viewHeight);
        float newZoom = zoom * viewWidth / rectF.width();
        scrollAnimator.animateTo(destinationX, destinationY, zoom, newZoom);
    }

    /**
     * Returns true only when the document scroll equals the page's slot position exactly. With
     * doAction, a mismatch also starts an overScroller move onto the slot, over 200 ms if
     * animation is allowed and at once otherwise.
     */
    private boolean alignToPage(@IntRange(from = 0) int pageIndex, boolean doAction, boolean allowAnimation) {
        int dx = getPageOffsetX(pageIndex) - documentView.getScrollX();
        int dy = getPageOffset(pageIndex) - documentView.getScrollY();
        if (dx != 0 || dy != 0) {
            if (doAction) {
                overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), dx, dy, allowAnimation ? 200 : 0);
                ViewUtils.postInvalidate(documentView);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only checks the current page; it never starts a scroll.
     */
    final boolean isPageAligned() {
        return alignZoomedPage(false, true);
    }

    /**
     * Returns true when the current page needs no change. Below fitZoom by more than a 0.01
     * tolerance, doAction zooms back to fit; otherwise each dimension that fits in the view must
     * be centred, while a larger one keeps its offset. E.g. viewWidth 1080 with a page 900 wide at
     * zoom gives a target x of 90.
     */
    private boolean alignZoomedPage(boolean doAction, boolean allowAnimation) {
        if (zoom + 0.01f < fitZoom) {
            if (doAction) {
                RectF pageRect = EventBus.getPageInfo(currentPage).toRect();

                // Without fit-to-width the target is a strip across the page width, 2 units tall,
                // around the vertical centre of getFitBounds.
                if (!fitToWidth) {
                    // We have valid bounds.
                    RectF fitRect = getFitBounds();

                    // Scale fit rect to device independent pixels and slightly decrease it, so we end with page rect in the view.
                    RectF dpRect = new RectF(pageRect.left,
                            ((fitRect.bottom + fitRect.top) / 2f) + 1,
                            pageRect.right,
                            ((fitRect.bottom + fitRect.top) / 2f) - 1);

                    zoomToRect(dpRect, currentPage, allowAnimation ? 200 : 0);
                } else {
                    zoomToRect(pageRect, currentPage, allowAnimation ? 200 : 0);
                }
            }
            return false;
        } else {
            // defaults
            int pageWidth = (int) (pageSizes.get(currentPage).width * zoom);
            int pageHeight = (int) (pageSizes.get(currentPage).height * zoom);

            int alignmentX = pageOffsetX;
            int alignmentY = pageOffsetY;
            if (pageWidth <= viewWidth)
                alignmentX = (viewWidth - pageWidth) / 2;
            if (pageHeight <= viewHeight)
                alignmentY = (viewHeight - pageHeight) / 2;
            // continue with default if this is true.
            if (pageOffsetX == alignmentX && pageOffsetY == alignmentY) return true;

            int destinationX = alignmentX;
            int destinationY = alignmentY;

            if (doAction) {
                scroller.startScroll(pageOffsetX, pageOffsetY, destinationX - pageOffsetX, destinationY - pageOffsetY, allowAnimation ? 200 : 0);
                ViewUtils.postInvalidate(documentView);
            }
            return false;
        }
    }

    /**
     * Allowed range of pageOffsetX: a page wider than the view may move from viewWidth - pageWidth
     * up to 0, a narrower one from 0 up to viewWidth - pageWidth; e.g. view 1080 and page 1500
     * give -420 to 0.
     */
    final int getMinScrollX() {
        int pageWidth = (int) (pageSizes.get(currentPage).width * zoom);
        return Math.min(viewWidth - pageWidth, 0);
    }

    final int getMaxScrollX() {
        int pageWidth = (int) (pageSizes.get(currentPage).width * zoom);
        return Math.max(viewWidth - pageWidth, 0);
    }

    /**
     * Same range for pageOffsetY, from the zoomed page height and viewHeight.
     */
    final int getMinScrollY() {
        int pageHeight = (int) (pageSizes.get(currentPage).height * zoom);
        return Math.min(viewHeight - pageHeight, 0);
    }

    final int getMaxScrollY() {
        int pageHeight = (int) (pageSizes.get(currentPage).height * zoom);
        return Math.max(viewHeight - pageHeight, 0);
    }

    final void setCurrentPage(@IntRange(from = -1) int pageIndex) {
        // Page -1 means that there is no current page yet; the first page is used instead.
        if (pageIndex == -1) pageIndex = 0;
        // Order matters: zoom and the offsets are set while currentPage still holds the old page,
        // so for a new page getPageX and getPageY give its fitZoom centring plus its slot, and
        // subtracting the slot leaves the centring. For the same page the offsets stay unchanged.
        // The old page, laid out at zoom, is then measured and laid out again at fitZoom.
        zoom = fitZoom;
        pageOffsetX = getPageX(pageIndex) - getPageOffsetX(pageIndex);
        pageOffsetY = getPageY(pageIndex) - getPageOffset(pageIndex);
        this.currentPage = pageIndex;

        // Clean up layout measurements of previous page
        PageLayout pageLayout = documentView.getPageLayout(previousPage);
        if (pageLayout != null) {
            measurePage(pageLayout,View.MeasureSpec.EXACTLY,View.MeasureSpec.EXACTLY);
            layoutPage(pageLayout);
        }
        previousPage = currentPage;
    }

    // Gesture and geometry names of this layout family; see PageLayoutBase.

    @Override
    public boolean scrollBy(int dx, int dy) {
        // Routes through flingOrScroll so subclass overrides handle plain scrolls too.
        return flingOrScroll(dx, dy);
    }

    /**
     * Overridden by VerticalScrollController, which moves either the document or the current page.
     */
    public boolean flingOrScroll(int dx, int dy) {
        return onScroll(dx, dy);
    }

    @Override
    public boolean flingBy(int velocityX, int velocityY) {
        return onFling(velocityX, velocityY);
    }

    /** Position of a page's slot in the document. */
    public int getPageOffsetX(@IntRange(from = 0) int pageIndex) {
        // Defaults to 0 through getPageStartX; VerticalScrollController overrides this method
        // directly, so getPageStartX is bypassed there.
        return getPageStartX(pageIndex);
    }

    public int getPageStartX(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    @Override
    public int getPageOffset(@IntRange(from = 0) int pageIndex) {
        return getPageStartY(pageIndex);
    }

    public int getPageStartY(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    /** Largest scroll position of the document view. */
    public int getScrollLimitX() {
        // goToPage and computeScroll keep the document scroll between 0 and these limits, so with
        // the default of 0 the document cannot scroll.
        return getMaxDocumentScrollX();
    }

    public int getMaxDocumentScrollX() {
        return 0;
    }

    public int getScrollLimitY() {
        return getMaxDocumentScrollY();
    }

    public int getMaxDocumentScrollY() {
        return 0;
    }

    /** @return The visible area of the current page in its PDF coordinates. */
    @NonNull
    RectF getFitBounds() {
        return getCurrentPageRectInPage();
    }

    void invalidateView() {
        // Posts the redraw for the next animation frame instead of invalidating at once.
        ViewUtils.postInvalidateOnAnimation(documentView);
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @NonNull
    @Override
    public RectF getClampedRect(@NonNull final RectF sourceRect) {
        // Make a copy of the source.
        // We will manipulate this rect and return it back.
        RectF clampedViewportRect = new RectF(sourceRect);

        int pageHeight = getPageHeight(getCurrentPage());
        int pageWidth = getPageWidth(getCurrentPage());

        // The following code is used to clamp viewport rect to be inside the page.
        float correctionY;
        if (pageHeight < sourceRect.height()) {
            correctionY = -(clampedViewportRect.top + (int) (sourceRect.height() - pageHeight) / 2);
        } else {
            correctionY = -Math.min(clampedViewportRect.top, Math.max(sourceRect.bottom - pageHeight, 0));
        }

        float correctionX;
        if (pageWidth < sourceRect.width()) {
            correctionX = -(clampedViewportRect.left + (int) (sourceRect.width() - pageWidth) / 2);
        } else {
            correctionX = -Math.min(clampedViewportRect.left, Math.max(sourceRect.right - pageWidth, 0));
        }

        // Final rect.
        clampedViewportRect.top += correctionY;
        clampedViewportRect.bottom += correctionY;
        clampedViewportRect.left += correctionX;
        clampedViewportRect.right += correctionX;

        return clampedViewportRect;
    }

    @Override
    public void zoomToRectAnimated(@NonNull final RectF rect, @IntRange(from = 0) final int pageIndex, final long duration, final boolean isAnnotation) {
        // Map rect to page coordinates.
        RectF mappedRect = new RectF(rect);
        MatrixUtils.mapRectInPlace(mappedRect, getPageMatrix(pageIndex, null));

        RectF pageViewport = getViewportRect();
        final int currentPageIndex = Math.max(0, getCurrentPage());
        final boolean homePage = pageIndex == currentPageIndex;

        // If the rect is shown in view port and zoom is disabled we should check. If the zoom is enabled deeper zoom is allowed.
        if (isAnnotation || !(homePage && getViewportRect().contains(mappedRect))) {
            // Here we check the scale of the zoom.
            float viewportScaeWidth = pageViewport.width() / mappedRect.width() * 0.90f;
            float viewportScaeHeight = pageViewport.height() / mappedRect.height() * 0.90f;

            float currentZoom = getPageZoom(pageIndex);
            float preferredZoom = Math.min(currentZoom, Math.min(currentZoom * viewportScaeWidth, currentZoom * viewportScaeHeight));
            // Don't handle if the page size is smaller than the view because at this point we cannot zoom on content.
            float clampedZoom = MathUtils.clamp(preferredZoom, Math.max(getMinZoom(), getFitZoom()), getMaxZoom());

            zoomToPointAnimated((int) rect.centerX(), (int) rect.centerY(), pageIndex, clampedZoom, duration, 100);
        }
    }
}
