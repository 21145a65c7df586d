/*
 * Keeps a paged document view in two layers. The first is the view's own scroll, moved by the
 * over-scroller between per-page slots from getPageLeftOffset and getPageTopOffset. The second is
 * a zoom factor with pan offsets offsetX/offsetY for the current page and its partner, moved by
 * the in-page scroller and the zoom animator. Only those two pages use zoomFactor; others are
 * sized and placed at base zoom. Gesture callbacks start scrollers, and computeScroll advances
 * them, switches currentPage once the view rests on another page's slot, and relays out the
 * visible pages.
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

abstract class DocumentScrollController extends ScrollableLayoutBase {

    /**
     * Zoom of the current page and its partner; starts at baseZoom, which the super constructor
     * has already set when this initializer runs.
     */
    float zoomFactor = baseZoom;
    protected int currentPage = 0;
    /**
     * Moves the document view's scroll between page slots; computeScroll clamps its position to
     * the document's scroll range.
     */
    OverScroller overScroller;
    /**
     * Drives offsetX/offsetY; computeScroll copies its position into the offsets.
     */
    Scroller scroller;
    /**
     * View position of the current pair's top-left corner: positive when a smaller pair is
     * centered, negative when a larger pair is panned, kept within getMinScrollX..getMaxScrollX
     * outside zoom animations.
     */
    int offsetX;
    int offsetY;
    /**
     * Document scroll at touch down, used to pick the page a fling starts from.
     */
    int scrollStartX;
    int scrollStartY;
    private ScrollAnimator pageScroller;
    /**
     * Set while the zoom animator is still running after a scroll ends, and during a pinch that
     * began on a slot. While it is set, computeScroll skips the nearest-page update unless
     * pendingUpdate is set, and it does not clamp the in-page scroll. snapToPage also leaves the
     * view alone, and isFlinging reports it.
     */
    private boolean scrollPending = false;
    /**
     * Set on pinch start and cleared on touch down; flings are refused while it is set.
     */
    boolean touchActive;
    /**
     * Result of the last slot check in computeScroll or snapToPage: true when the document scroll
     * sits exactly on the slot of the page under the view. While it is false, taps are dropped and
     * computeScroll applies no in-page scrolling.
     */
    boolean canScroll = true;
    /**
     * Pinch focus at scale begin, in page coordinates.
     */
    private final PointF downPoint = new PointF();
    private final PointF scalePoint = new PointF();
    private final Matrix pageMatrix = new Matrix();
    /**
     * Set when a scroll or pinch ends so that computeScroll recomputes currentPage once from the
     * final offsets.
     */
    private boolean pendingUpdate = false;

    DocumentScrollController(@NonNull DocumentView parent, int width, int height, float baseZoom, float maxUserZoom, int pageSpacing, boolean isHorizontalSwiping, boolean isDoublePager, boolean isRtl) {
        super(parent, width, height, baseZoom, maxUserZoom, pageSpacing, isHorizontalSwiping, isDoublePager, isRtl);

        final Context context = parent.getContext();
        overScroller = new OverScroller(context, new LinearInterpolator());
        scroller = new Scroller(context, new LinearInterpolator());
        pageScroller = new ScrollAnimator(parent, this);

        // Translate the document by half the remaining space (if we render the page smaller then the view). This will move the
        // page into the center of the view.
        switch (getPageMode(currentPage)) {
            case PAIR_START:
                // A pair is centered by its two widths plus the spacing between them. Example:
                // view 1080, pair 1000, spacing 20 gives 30; wider content gives 0.
                offsetX = (int) Math.max((width - getPairWidth(currentPage) * 1f - this.pageSpacing) / 2f, 0);
                break;
            default:
                offsetX = Math.max((width - getPageWidth(currentPage)) / 2, 0);
                break;
        }

        final int unzoomedRightOffset = getPageHeight(currentPage);
        final int zoomedRightOffset = (int) (getPairHeight(currentPage) * 1f);
        final int leftOffset = Math.max(0, (height - zoomedRightOffset) / 2);
        // Centers the page itself vertically: half the gap between pair and page height, plus half
        // the view height left over. Example: view 1920, pair 1400, page 1200 gives 100 + 260 =
        // 360.
        offsetY = (zoomedRightOffset - unzoomedRightOffset) / 2 + leftOffset;
    }

    /**
     * Measure the page view.
     */
    @Override
    public void measurePage(@NonNull PageLayout currentView, int fitWidthMode, int fitHeightMode) {

        int widthMeasureSpec, heightMeasureSpec;
        final int pageIndex = currentView.getState().pageIndex;
        final int pageWidth = getPageWidth(pageIndex);
        final int pageHeight = getPageHeight(pageIndex);

        // Sizes come from getPageWidth/Height, so visible pages are measured at the current zoom;
        // every caller here passes EXACTLY.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageWidth, fitWidthMode);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageHeight, fitHeightMode);

        // Layout the new page view.
        currentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void layoutPage(@NonNull PageLayout pageLayout) {

        final int pageIndex = pageLayout.getState().pageIndex;
        final int left = getPageX(pageIndex);
        final int top = getPageY(pageIndex);

        // Uses the same sizes as measurePage, which is why the callers run the two together after
        // a zoom or page change.
        pageLayout.layout(left, top, left + getPageWidth(pageIndex), top + getPageHeight(pageIndex));
    }

    @Override
    public int getPageHeight(@IntRange(from = 0) int pageIndex) {
        // Truncated to whole pixels. Example: a stored height of 800 at zoom 1.5 gives 1200.
        return (int) (pageSizes.get(pageIndex).height * (isVisiblePage(pageIndex) ? zoomFactor : baseZoom));
    }

    public int getPageWidth(@IntRange(from = 0) int pageIndex) {
        return (int) (pageSizes.get(pageIndex).width * (isVisiblePage(pageIndex) ? zoomFactor : baseZoom));
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void scrollToPage(@IntRange(from = 0) int pageIndex) {
        // Animates only across at most four pages: from page 2, page 6 animates and page 7 jumps.
        scrollToPageAnimated(pageIndex, Math.abs(pageIndex - currentPage) <= 4);
    }

    @Override
    public void scrollToPageAnimated(@IntRange(from = 0) int pageIndex, boolean animated) {
        // Setting the page first resets zoom and offsets when it was not visible, before the slot
        // of the pair's first page is looked up.
        setCurrentPageInternal(pageIndex);
        pageIndex = getFirstPageOfPair(pageIndex);
        if (!scrollToPageOffset(pageIndex, false, true)) {
            // Starts from the over-scroller's last position rather than the view's scroll, and
            // moves to the slot clamped to the scroll range, over 200 ms or at once.
            final int currX = overScroller.getCurrX();
            final int currY = overScroller.getCurrY();
            final int dstX = MathUtils.clamp(getPageLeftOffset(pageIndex), 0, getMaxOffsetX());
            final int dstY = MathUtils.clamp(getPageTopOffset(pageIndex), 0, getMaxOffsetY());
            overScroller.startScroll(currX, currY, dstX - currX, dstY - currY, animated ? 200 : 0);
            ViewUtils.invalidateOnAnimation(documentView);
        } else {
            // Already on the slot, so only the page contents are re-centered.
            snapToCenter(true, true);
        }
    }

    @Override
    public int getPageX(@IntRange(from = 0) int pageIndex) {
        int pageLeft;
        final boolean isVisiblePage = isVisiblePage(pageIndex);
        // Visible pages follow the pan offset; others are centered at base zoom.
        switch (getPageMode(pageIndex)) {
            case PAIR_START:
                if (isVisiblePage) {
                    pageLeft = offsetX;
                } else {
                    pageLeft = (int) Math.max((viewWidth - getPairWidth(pageIndex) * baseZoom - pageSpacing) / 2f, 0);
                }
                break;
            case PAIR_END:
                // The right page of a pair follows its partner's box, taken without the partner's
                // slot offset, plus the spacing. Example: a partner at 30 that is 500 wide, with
                // spacing 20, gives 550 before this page's own slot offset.
                pageLeft = getPageX(pageIndex - 1) - getPageLeftOffset(pageIndex - 1) + getPageWidth(pageIndex - 1) + pageSpacing;
                break;
            default:
                if (isVisiblePage) {
                    pageLeft = offsetX;
                } else {
                    pageLeft = Math.max((viewWidth - getPageWidth(pageIndex)) / 2, 0);
                }
                break;
        }
        // Adding the slot offset places the page in the document view's content, where scrolling
        // to that offset brings it into view.
        return pageLeft + getPageLeftOffset(pageIndex);
    }

    @Override
    public int getPageY(@IntRange(from = 0) int pageIndex) {
        final boolean isVisiblePage = isVisiblePage(pageIndex);
        // Centers this page within its pair's height; visible pages then follow offsetY, and
        // others are centered in the view. Example at base zoom 1: pair 1000, page 800, view 1200
        // gives 100 + 100 = 200.
        final int rightHeight = (int) (getPairHeight(pageIndex) * (isVisiblePage ? zoomFactor : baseZoom));
        final int topOffset = (rightHeight - getPageHeight(pageIndex)) / 2;
        int pageTop = isVisiblePage ? offsetY + topOffset : topOffset + Math.max(0, (viewHeight - rightHeight) / 2);
        return pageTop + getPageTopOffset(pageIndex);
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        // The stored size, unaffected by zoom.
        return pageSizes.get(pageIndex);
    }

    @Override
    public float getPageZoom(@IntRange(from = 0) int pageIndex) {
        return isVisiblePage(pageIndex) ? zoomFactor : baseZoom;
    }

    @Override
    public boolean onDown() {
        touchActive = false;
        scrolling = true;
        // Stops the over-scroller so the view stays where the finger caught it, and records the
        // scroll start for flings.
        overScroller.forceFinished(true);

        scrollStartX = documentView.getScrollX();
        scrollStartY = documentView.getScrollY();
        return true;
    }

    @Override
    public void onScrollEnd(boolean userScroll) {
        if (userScroll) {
            // Only user scrolls count. A zoom animation still running keeps scrollPending set, and
            // pendingUpdate asks computeScroll to recompute the nearest page.
            scrollPending = !pageScroller.isFinished();
            scrolling = false;
            pendingUpdate = true;
            onScrollFinished();
        }
    }

    @Override
    public boolean onScroll(int deltaX, int deltaY) {

        // Called for taps by handleTap and by snapToCenter, so deltaX/deltaY are a view position,
        // not a distance. Taps are dropped while the document scroll is off the slot.
        if (!canScroll) return false;
        scrolling = false;

        final int currPage = currentPage;
        final int prevPage = getPreviousPageIndex(currPage);

        // At base zoom, first try to zoom to a tapped element of the current page or its partner page.
        if (zoomFactor == baseZoom) {
            if (handleTapOnPage(currentPage, deltaX, deltaY)) return true;
            if (prevPage != -1) {
                if (handleTapOnPage(prevPage, deltaX, deltaY)) return true;
            }
        }

        if (zoomFactor != baseZoom) {

            // Zoom back out to base zoom, keeping the visible part of the page in place.
            final float pageWidth = getPairWidth(currPage) + (isSinglePage(currPage) ? 0 : pageSpacing);
            final float pageHeight = getPairHeight(currPage);
            // startX..endX is where the pair sits when centered at base zoom, and
            // offsetX..zoomedEndX is where it sits now; computeTargetPosition turns each pair of
            // spans into the pivot. A pair taller than the view keeps the tapped y.
            final int offsetX = this.offsetX, offsetY = this.offsetY;
            final float startX = (viewWidth - pageWidth) / 2f;
            final float startY = (viewHeight - pageHeight) / 2f;
            final float endX = startX + pageWidth;
            final float endY = startY + pageHeight;
            final float zoomedEndX = offsetX + pageWidth * zoomFactor;
            final float zoomedEndY = offsetY + pageHeight * zoomFactor;
            final int scrollEndX = ScrollAnimator.computeTargetPosition((int) startX, (int) endX, offsetX, (int) zoomedEndX);
            final int scrollEndY = ScrollAnimator.computeTargetPosition((int) startY, (int) endY, offsetY, (int) zoomedEndY);
            pageScroller.animateZoom(scrollEndX, pageHeight > viewHeight ? deltaY : scrollEndY, zoomFactor, baseZoom);
        } else {

            // Zoom in to 2.5 times the current zoom around the tapped point.
            final float maxZoom = zoomFactor * 2.5f;

            // Calculate relative remaining overzoom space.
            float offset = offsetX * (maxZoom / (maxZoom - 1f));
            // offset·z/(z−1) is the pivot at which an edge now at offset lands exactly on the view
            // edge after zooming by z about it, so clamping the tap to [sx, ex] keeps the zoomed
            // page's near edges at or past the view edges. Example: z 2.5, offsetX 30, view 1080
            // gives sx 50 and ex 1030, so a tap at 10 zooms about 50. An empty range falls back to
            // the view center.
            int sx = (int) offset;
            int ex = viewWidth - sx;
            sx = sx >= ex ? viewWidth / 2 : MathUtils.clamp(deltaX, sx, ex);

            offset = offsetY * (maxZoom / (maxZoom - 1f));
            int sy = (int) offset;
            int ey = viewHeight - sy;
            sy = sy >= ey ? viewHeight / 2 : MathUtils.clamp(deltaY, sy, ey);
            pageScroller.animateZoom(sx, sy, zoomFactor, maxZoom);
        }
        return true;
    }

    @Override
    public boolean computeScroll() {

        // If scroll is pending, and an update did not arrive in the meantime, calculate the nearest page with the current width and offset.
        if (!scrollPending || pendingUpdate) {
            // While a scroll runs, currentPage is recomputed unless a zoom animation is pending
            // with no new update; doing so consumes pendingUpdate.
            if (scrolling) {
                pendingUpdate = false;
                currentPage = computeNearestPage();
            }
        }

        if (overScroller.computeScrollOffset()) {

            // Over-scroller positions are clamped to the document's scroll range before being
            // applied.
            int sx = MathUtils.clamp(overScroller.getCurrX(), 0, getMaxOffsetX());
            int sy = MathUtils.clamp(overScroller.getCurrY(), 0, getMaxOffsetY());
            documentView.scrollTo(sx, sy);

            int page = getPageIndexAt(sx, sy);
            documentView.onPageScrolled(page);
            return true;
        } else {

            final int scrollX = documentView.getScrollX(), scrollY = documentView.getScrollY();
            // With the over-scroller idle, finds the page under the view and whether the view sits
            // on its slot; canScroll keeps that answer for the gesture handlers.
            final int targetPage = getPageIndexAt(scrollX, scrollY);
            final int targetPrevPage = getPreviousPageIndex(targetPage);

            // Both targetPrevPage and targetPage can be -1.
            final boolean currentIsTarget = currentPage == targetPage;
            final boolean prevIsTarget = currentPage == targetPrevPage && targetPrevPage != -1;
            canScroll = scrollToPageOffset(targetPage, false, true);

            // Switch to the target page once it is aligned.
            if (canScroll && !currentIsTarget && !prevIsTarget) {

                // Switches to the page under the view and refreshes the visible set before any
                // in-page scrolling is applied.
                setCurrentPageInternal(targetPage);
                documentView.refreshVisiblePages();
                ViewUtils.invalidateOnAnimation(documentView);
                return false;
            }

            documentView.refreshVisiblePages();
            if (scroller.computeScrollOffset() && canScroll) {
                // During a zoom animation the offsets follow the scroller unclamped; otherwise
                // they stay inside the pan range.
                if (scrollPending) {

                    // Scroll continuously towards the target.
                    offsetX = scroller.getCurrX();
                    offsetY = scroller.getCurrY();
                } else {

                    // Animate scroll operation.
                    offsetX = MathUtils.clamp(scroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                    offsetY = MathUtils.clamp(scroller.getCurrY(), getMinScrollY(), getMaxScrollY());
                }

                // Only the current page and its partner move with the offsets, so only they are
                // relaid out.
                PageLayout current = documentView.getPageLayout(currentPage);
                if (current != null) layoutPage(current);
                PageLayout prev = documentView.getPageLayout(getPreviousPageIndex(currentPage));
                if (prev != null) layoutPage(prev);
                return true;
            }

            // With no scroller active, a pending update is resolved now.
            if (!scrollPending) {
                if (pendingUpdate) {
                    pendingUpdate = false;
                    currentPage = computeNearestPage();
                }
            }
        }

        // True is returned only when a scroller advanced during this call.
        return false;
    }

    private int computeNearestPage() {

        int nearestPage = getFirstPageOfPair(currentPage);
        final int prevPage = getPreviousPageIndex(nearestPage);
        // Only for a pair zoomed more than 0.01 above base: returns the partner when the pair's
        // first page does not reach the view's horizontal center. Example: offsetX −300, page
        // width 600, view 1080: 600 > 300 + 540 fails, so the partner is chosen.
        if (prevPage != -1 && zoomFactor > getBaseZoom() + 0.01f) {

            final boolean isIntersectingPage;
            if (offsetX > 0) {
                isIntersectingPage = getPageWidth(nearestPage) + offsetX > (viewWidth / 2);
            } else {
                isIntersectingPage = getPageWidth(nearestPage) > (-offsetX + viewWidth / 2);
            }

            // Keep the first page if it covers the view center, otherwise select its partner page.
            if (!isIntersectingPage) {
                nearestPage = prevPage;
            }
        }

        return nearestPage;
    }

    @Override
    public void onUp() {
        snapToPage(true);
    }

    @Override
    public void snapToPage(boolean animated) {

        // If the scrolling did not change anything and the page is already centered, don't animated / invalidate.
        boolean scrolledContent = computeScroll();
        // computeScroll advances the scrollers one step; centerSnap is true when the pair is not
        // centered yet or the zoom is below base.
        boolean centerSnap = !snapToCenter(false, true);
        if (!scrolledContent || centerSnap) {
            if (!scrollPending) {

                // If scrolling is in progress wait until it lands.
                if (scrolling) return;

                // Moves the view onto the slot of the page under it, then centers that page's
                // contents.
                final int newTargetPage = getPageIndexAt(documentView.getScrollX(), documentView.getScrollY());
                canScroll = scrollToPageOffset(newTargetPage, true, animated);
                snapToCenter(!scrollPending, animated);
            }
        }
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {

        touchActive = true;
        // Checks the slot without starting a scroll and returns that result. The focus is mapped
        // into page coordinates through the inverse page-to-view matrix.
        scrollPending = scrollToPageOffset(currentPage, false, true);

        // Get the x/y coordinates in the pages coordinate system. We want to get scrolling delta for the focus.
        downPoint.set(focusX, focusY);
        documentView.getPageToViewMatrix(currentPage, pageMatrix);
        MatrixUtils.mapPointInverse(downPoint, pageMatrix);
        return scrollPending;
    }

    /**
     * Zooms around the focus point, moving the page by the distance the focus travelled since the scale began.
     */
    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {

        // Multiplies the pinch step into the current zoom and clamps it to the user zoom range. If
        // the clamp leaves the zoom unchanged, nothing is relaid out.
        final float newscaleFactor = MathUtils.clamp(scaleFactor * zoomFactor, minUserZoom, maxUserZoom);
        if (newscaleFactor == zoomFactor) {
            return true;
        }

        zoomFactor = newscaleFactor;

        final PointF point = scalePoint;
        point.set(focusX, focusY);
        documentView.getPageToViewMatrix(currentPage, pageMatrix);
        MatrixUtils.mapPointInverse(point, pageMatrix);

        // Distance the focus has moved in page coordinates since scale begin, converted to view
        // pixels for the pan.
        float x = point.x - downPoint.x;
        float y = point.y - downPoint.y;

        final float scrollX = MatrixUtils.mapScalarInternal(x, pageMatrix);
        final float scrollY = -MatrixUtils.mapScalarInternal(y, pageMatrix);
        final int deltaX = (int) scrollX;
        final int deltaY = (int) scrollY;

        PageLayout currentPageView = documentView.getPageLayout(currentPage);
        if (currentPageView != null) {
            measurePage(currentPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(currentPageView);
            // Rendering stays off during the pinch and is turned back on in onScaleEnd.
            currentPageView.setRenderingEnabled(false);
            ViewUtils.invalidateOnAnimation(documentView);
        }
        PageLayout prevPageView = documentView.getPageLayout(getPreviousPageIndex(currentPage));
        if (prevPageView != null) {
            measurePage(prevPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(prevPageView);
            prevPageView.setRenderingEnabled(false);
            ViewUtils.invalidateOnAnimation(documentView);
        }

        // Scale the scroller and invalidate the view.
        scroller.startScroll(offsetX, offsetY, deltaX, deltaY, 0);
        return true;
    }

    @Override
    public void onScaleEnd(float scaleFactor) {

        // Clearing scrollPending lets computeScroll clamp again. Setting pendingUpdate makes it
        // recompute the nearest page from the final offsets.
        scrollPending = false;

        PageLayout currentPageView = documentView.getPageLayout(currentPage);
        if (currentPageView != null) {
            currentPageView.setRenderingEnabled(true);
        }
        PageLayout prevPageView = documentView.getPageLayout(getPreviousPageIndex(currentPage));
        if (prevPageView != null) {
            prevPageView.setRenderingEnabled(true);
        }
        pendingUpdate = true;
        onScrollFinished();
    }

    /**
     * Scrolls the given point towards the center of the view.
     */
    @Override
    public void recenterScroll(int velocityX, int velocityY, int overScrollX) {
        // The third argument is used as the scroll duration, and the move starts from the current
        // pan offsets.
        scroller.startScroll(offsetX, offsetY,
                -velocityX + viewWidth / 2,
                -velocityY + viewHeight / 2,
                overScrollX);
        ViewCompat.postInvalidateOnAnimation(documentView);
    }

    @Override
    public void zoomToRect(@NonNull RectF pdfRect, @IntRange(from = 0) int page, long duration, boolean withBounding) {

        RectF viewRect = new RectF(pdfRect);
        // The PDF rect is mapped into page coordinates and compared with the visible part of the
        // page. Nothing happens when it is already fully shown on a visible page, unless
        // withBounding is set.
        MatrixUtils.mapRectInPlace(viewRect, getPdfToPageTransformation(page, null));
        RectF visibleFrame = getVisiblePageRect(page);

        if (withBounding || !isVisiblePage(page) || !visibleFrame.contains(viewRect)) {

            final float scaleFactor = 0.9f;
            final float widthScale = visibleFrame.width() / viewRect.width() * scaleFactor;
            final float heightScale = visibleFrame.height() / viewRect.height() * scaleFactor;
            final float currentZoomFactor = getPageZoom(page);
            // Scales the current zoom so the rect fits 90% of the visible frame, but never above
            // the current zoom, then clamps to the allowed range. Example: zoom 1.5, frame 1000
            // wide, rect 2000 wide with a larger height scale: 1.5 × 0.45 = 0.675, then raised to
            // at least the larger of min and base zoom.
            float tmpZoomFactor = Math.min(currentZoomFactor, Math.min(currentZoomFactor * widthScale, currentZoomFactor * heightScale));
            final float wantedZoomFactor = MathUtils.clamp(tmpZoomFactor, Math.max(getMinZoom(), getBaseZoom()), getMaxZoom());

            zoomToPointAnimated((int) pdfRect.centerX(), (int) pdfRect.centerY(), page, wantedZoomFactor, duration, 100);
        }
    }

    @Override
    public void zoomToPoint(int scrollToX, int scrollToY, @IntRange(from = 0) int page, float scaleFactor, long duration) {
        // scaleFactor is relative: the target zoom is the current zoom times it.
        final float offset = zoomFactor;
        animateZoomToPoint(scrollToX, scrollToY, page, offset * scaleFactor, duration);
    }

    @Override
    protected final void zoomToPointAnimated(final int x, final int y, @IntRange(from = 0) final int pageIndex, final float targetZoom,
                                             final long duration, long delay) {
        long postDelay = 0;
        // A page that is not visible is jumped to without animation, and the posted zoom then runs
        // delay ms later.
        if (!isVisiblePage(pageIndex)) {
            scrollToPageAnimated(pageIndex, false);
            postDelay = delay;
        }

        documentView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Transform the point to view coordinates.
                PointF pdfPoint = new PointF(x, y);
                MatrixUtils.mapPoint(pdfPoint, getPdfToPageTransformation(pageIndex, null));

                // Ratio of target to current zoom; the view size divided by it is the area that
                // should fill the view. Example: view 1080×1920 and ratio 2 give a 540×960 rect
                // centered on the point.
                final float zoomFactor = targetZoom / DocumentScrollController.this.zoomFactor;
                int width = (int) (viewWidth / zoomFactor);
                int height = (int) (viewHeight / zoomFactor);
                RectF targetRect = new RectF(pdfPoint.x - width / 2, pdfPoint.y - height / 2, pdfPoint.x + width / 2, pdfPoint.y + height / 2);
                scrollToRect(targetRect, pageIndex, duration);
            }
        }, postDelay);
    }

    @Override
    public void zoomToRectAnimated(@NonNull final RectF pdfRect, @IntRange(from = 0) final int pageIndex, final long duration) {

        long delayed = 0;
        int currentPage = this.currentPage;
        int prevPage = getPreviousPageIndex(currentPage);
        // A page other than the current one or its partner is jumped to first, and the zoom is
        // posted 500 ms later.
        if (currentPage != pageIndex && pageIndex != prevPage) {
            scrollToPageAnimated(pageIndex, false);
            delayed = 500;
        }

        // We have to wait for OverScroller to settle until we can continue.
        documentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                RectF dstRect = new RectF();
                MatrixUtils.mapRectCopy(pdfRect, dstRect, getPdfToPageTransformation(pageIndex, null));
                scrollToRect(dstRect, pageIndex, duration);
            }
        }, delayed);
    }

    @Override
    protected final void scrollToRect(@NonNull RectF pdfRect, @IntRange(from = 0) int page, long duration) {
        scrollToRectInternal(pdfRect, page, duration, true);
    }

    @Override
    protected final void scrollToCurrentRect(@NonNull RectF pdfRect) {
        // Uses the current page with no clamping and no duration; onPageUpdate clamps the rect
        // beforehand.
        scrollToRectInternal(pdfRect, currentPage, 0, false);
    }

    private void scrollToRectInternal(@NonNull RectF pdfRect, @IntRange(from = 0) int page, long duration, boolean clamp) {

        // Shifts the passed rect in place by the page's position without its slot offset, then
        // hands it with the full-view rect and the current zoom to the zoom animator.
        final RectF limitRect = new RectF(0, 0, viewWidth, viewHeight);
        final int left = getPageX(page) - getPageLeftOffset(page);
        final int top = getPageY(page) - getPageTopOffset(page);

        pdfRect.left += left;
        pdfRect.right += left;
        pdfRect.top += top;
        pdfRect.bottom += top;

        if (clamp) {
            // Content bounds run from the pan offset, when negative, to the larger of the scaled
            // pair size and the view size.
            final int offsetLeft = Math.min(offsetX, 0);
            final int offsetTop = Math.min(offsetY, 0);
            final int offsetRight = (int) Math.max(getPairWidth(page) * zoomFactor, viewWidth);
            final int offsetBottom = (int) Math.max(getPairHeight(page) * zoomFactor, viewHeight);
            final RectF contentRect = new RectF(offsetLeft, offsetTop, offsetRight, offsetBottom);
            RectUtils.constrain(pdfRect, contentRect);
        }
        pageScroller.animateZoomToRect(limitRect, pdfRect, zoomFactor, duration);
    }

    private boolean isVisiblePage(@IntRange(from = 0) int pageIndex) {
        // The current page and its partner are the only pages drawn at zoomFactor.
        return pageIndex == currentPage || pageIndex == getPreviousPageIndex(currentPage);
    }

    // Zooms to the element of the page at the tapped position, if there is one.
    private boolean handleTapOnPage(int pageIndex, int deltaX, int deltaY) {

        final PageLayout pageLayout = documentView.getPageLayout(pageIndex);
        if (pageLayout == null) return false;

        final int scrollX = documentView.getScrollX(), scrollY = documentView.getScrollY();
        final int pageX = getPageX(pageIndex), pageY = getPageY(pageIndex);
        // Converts the tap to page-local pixels by adding the document scroll and subtracting the
        // page's position, which includes its slot offset.
        final int realDeltaX = deltaX + scrollX - pageX, realDeltaY = deltaY + scrollY - pageY;
        final RectF tapRect = pageLayout.getZoomTargetAt(realDeltaX, realDeltaY);

        // A null target means nothing zoomable is there, so onScroll goes on to toggle the zoom.
        if (tapRect != null) {
            scrollToPageRect(tapRect, pageIndex);
            return true;
        }
        return false;
    }

    @Override
    protected final void scrollToPageRect(@NonNull RectF pdfRect, @IntRange(from = 0) int page) {

        final boolean isRightToLeft = getPageMode(page) == LayoutMode.PAIR_END;

        // The right page of a pair is shifted left by the spacing here, and the spacing is added
        // back, divided by the zoom ratio, to the pivot.
        final int left = getPageX(page) - getPageLeftOffset(page) - (isRightToLeft ? pageSpacing : 0);
        final int top = getPageY(page) - getPageTopOffset(page);

        final int posX = ScrollAnimator.computeTargetPosition((int) pdfRect.left + left, (int) pdfRect.right + left, 0, viewWidth);
        final int posY = ScrollAnimator.computeTargetPosition((int) pdfRect.top + top, (int) pdfRect.bottom + top, 0, viewHeight);

        // Calculate zoom delta between targetRect.width and view.width.
        final float zoomRatio = (zoomFactor * viewWidth) / pdfRect.width();
        // Example: zoom 1, view 1080 and a 270-wide rect give a target zoom of 4, passed as the
        // animation's end zoom.
        final float realPosX = posX + (isRightToLeft ? pageSpacing / zoomRatio : 0f);

        pageScroller.animateZoom(realPosX, posY, zoomFactor, zoomRatio);
    }

    private boolean scrollToPageOffset(@IntRange(from = 0) int page, boolean scroll, boolean animated) {

        // Distance from the document scroll to the page's slot. Returns true only when the view is
        // already on it. Otherwise, if scroll is set, the over-scroller starts toward the slot
        // (200 ms or at once) and false is still returned, so callers read the result as "aligned
        // now".
        final int left = getPageLeftOffset(page) - documentView.getScrollX();
        final int top = getPageTopOffset(page) - documentView.getScrollY();
        if (left == 0 && top == 0) {
            return true;
        }

        if (scroll) {
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), left, top, animated ? 200 : 0);
            ViewUtils.invalidateOnAnimation(documentView);
        }
        return false;
    }

    final boolean isSnapped() {
        // A check only: snapToCenter with scroll false starts no movement.
        return snapToCenter(false, true);
    }

    private boolean snapToCenter(boolean scroll, boolean animated) {

        final int currentOffsetX = offsetX;
        final int currentOffsetY = offsetY;

        // Target per axis: centered when the scaled pair (plus spacing for a pair) fits the view,
        // otherwise the current offset, so a panned page stays where it is. Example: view 1080,
        // pair 1000, spacing 20 gives target x 30.
        final int spacing = (isSinglePage(currentPage) ? 0 : pageSpacing);
        final int unzoomedPageWidth = (int) (getPairWidth(currentPage) * zoomFactor) + spacing;

        final int unzoomedPageHeight = (int) (getPairHeight(currentPage) * zoomFactor);

        // If the page is smaller than the screen center it.
        final int targetX = unzoomedPageWidth <= viewWidth ? (viewWidth - unzoomedPageWidth) / 2 : currentOffsetX;
        final int targetY = unzoomedPageHeight <= viewHeight ? (viewHeight - unzoomedPageHeight) / 2 : currentOffsetY;

        // Below base zoom, zoom back to base zoom first.
        if (zoomFactor + 0.01f < baseZoom) {
            // More than 0.01 below base zoom, a tap at the view center through onScroll animates
            // back to base zoom, because the zoom differs from base.
            if (scroll) onScroll(viewWidth / 2, viewHeight / 2);
            return false;
        }

        if (currentOffsetX != targetX || currentOffsetY != targetY) {
            if (scroll) {
                scroller.startScroll(currentOffsetX, currentOffsetY, targetX - currentOffsetX, targetY - currentOffsetY, animated ? 200 : 0);
                ViewUtils.invalidateOnAnimation(documentView);
            }
            return false;
        }
        // True only when the offsets already equal the targets.
        return true;
    }

    final int getMinScrollX() {
        // Pan range for offsetX. When the pair is wider than the view, it runs from view width
        // minus the scaled pair width and spacing up to 0; otherwise from 0 up to that gap.
        // Example: view 1080 and a single page scaled to 2000 give −920..0.
        return (int) Math.min(viewWidth - getPairWidth(currentPage) * zoomFactor - (isSinglePage(currentPage) ? 0 : pageSpacing), 0);
    }

    final int getMaxScrollX() {
        return (int) Math.max(viewWidth - getPairWidth(currentPage) * zoomFactor - (isSinglePage(currentPage) ? 0 : pageSpacing), 0);
    }

    final int getMinScrollY() {
        // Same for offsetY, using the scaled pair height and no spacing.
        return (int) Math.min(viewHeight - getPairHeight(currentPage) * zoomFactor, 0);
    }

    final int getMaxScrollY() {
        return (int) Math.max(viewHeight - getPairHeight(currentPage) * zoomFactor, 0);
    }

    // Resets zoom and offsets when the new page is not visible yet.
    final void setCurrentPageInternal(@IntRange(from = 0) int page) {

        // zoomFactor is reset before the offsets are read, and currentPage changes only
        // afterwards. getPageX and getPageY therefore still treat the new page as not visible and
        // return its centered base-zoom position. Subtracting the slot offsets leaves pure pan
        // offsets.
        final boolean pageChanged = !isVisiblePage(page);
        if (pageChanged) {
            zoomFactor = baseZoom;
            final int pageX = getFirstPageOfPair(page);
            final int pageY = getAnchorPage(page);
            offsetX = getPageX(pageX) - getPageLeftOffset(pageX);
            offsetY = getPageY(pageY) - getPageTopOffset(pageY);
        }

        final int previousPage = currentPage;
        currentPage = page;

        if (pageChanged) {
            // The old page and its partner are re-measured and laid out with the sizes that apply
            // under the new current page.
            PageLayout prevPageView = documentView.getPageLayout(previousPage);
            if (prevPageView != null) {
                measurePage(prevPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutPage(prevPageView);
            }
            PageLayout prevPrevPageView = documentView.getPageLayout(getPreviousPageIndex(previousPage));
            if (prevPrevPageView != null) {
                measurePage(prevPrevPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutPage(prevPrevPageView);
            }
        }
    }

    // Gesture names of this layout family; see PageLayoutBase.

    @Override
    public boolean handleTap(int x, int y) {
        // A tap goes to onScroll, which zooms to a tapped element or toggles the zoom.
        return onScroll(x, y);
    }

    @Override
    public boolean scrollBy(int dx, int dy) {
        // scrollBy and scrollByDelta call each other, as do flingBy and flingContent, so a
        // subclass overrides scrollByDelta and flingContent, as the continuous controller does.
        return scrollByDelta(dx, dy);
    }

    public boolean scrollByDelta(int dx, int dy) {
        return scrollBy(dx, dy);
    }

    @Override
    public boolean flingBy(int velocityX, int velocityY) {
        return flingContent(velocityX, velocityY);
    }

    public boolean flingContent(int velocityX, int velocityY) {
        return flingBy(velocityX, velocityY);
    }

    /** Position of a page's slot along the document. */
    public int getPageLeftOffset(@IntRange(from = 0) int pageIndex) {
        // By default slots are placed through getPageOffset on the left axis, with every top
        // offset 0.
        return getPageOffset(pageIndex);
    }

    public int getPageTopOffset(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    /** Largest scroll position of the document view. */
    public int getMaxOffsetX() {
        // By default the document scrolls horizontally up to the last page's offset and never
        // vertically.
        return getLastPageOffset();
    }

    public int getMaxOffsetY() {
        return 0;
    }

    @Override
    public boolean isFlinging() {
        // Reports a pending zoom animation or pinch.
        return scrollPending;
    }

    @NonNull
    @Override
    public RectF clampToBounds(@NonNull RectF rect) {

        RectF result = new RectF(rect);
        final int currentPage = getCurrentPage();
        final int pageHeight = (int) (getPairHeight(currentPage) * zoomFactor);
        final int pageWidth = (int) (getPairWidth(currentPage) * zoomFactor);

        float deltaY;
        // Per axis, a page smaller than the rect is centered in it; otherwise the rect is moved
        // inside 0..page size. Example with page height 1000: a rect at 900..1300 moves to
        // 600..1000, and one at −100..300 moves to 0..400.
        if (pageHeight < rect.height()) {
            deltaY = -(result.top + (int) (rect.height() - pageHeight) / 2);
        } else {
            deltaY = -Math.min(result.top, Math.max(rect.bottom - pageHeight, 0));
        }
        float deltaX;
        if (pageWidth < rect.width()) {
            deltaX = -(result.left + (int) (rect.width() - pageWidth) / 2);
        } else {
            deltaX = -Math.min(result.left, Math.max(rect.right - pageWidth, 0));
        }

        result.top += deltaY;
        result.bottom += deltaY;
        result.left += deltaX;
        result.right += deltaX;
        return result;
    }

    @Override
    public void onPageUpdate(@NonNull PageUpdate pageUpdate) {
        // The update is kept as pendingScroll while it is restored. The page jump is immediate,
        // and the zoom is restored in a run posted to the view.
        this.pendingScroll = pageUpdate;
        scrollToPageAnimated(pageUpdate.page, false);

        documentView.post(new Runnable() {

            @Override
            public void run() {

                if (pageUpdate.zoom == baseZoom) return;

                // Calculate the center of the restored area in the view coordinate system.
                PointF point = RectUtils.centerOf(pageUpdate.rect);
                MatrixUtils.mapPoint(point, getPdfToPageTransformation(pageUpdate.page, null));

                // Calculate the area to zoom to.
                int width = (int) (viewWidth / pageUpdate.zoom);
                // The view size divided by the saved zoom is the area to show. Example: zoom 2 in
                // a 1080×1920 view gives 540×960.
                int height = (int) (viewHeight / pageUpdate.zoom);
                RectF targetRect = new RectF(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2);
                targetRect = clampToBounds(targetRect);

                scrollToCurrentRect(targetRect);
                // pendingScroll is cleared only if no later update has replaced it meanwhile.
                if (pendingScroll == pageUpdate) {
                    pendingScroll = null;
                }
            }
        });
    }
}
