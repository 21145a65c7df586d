package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;

/**
 * Scroll controller for vertical scrolling.
 */
public final class VerticalScrollController extends ZoomScrollController {

    /**
     * Each page gets a slot one view high plus spacing. For example, a 1920 view with 20 spacing
     * gives slots 0, 1940, 3880.
     */
    private int[] pageOffsets;

    private boolean atTop;
    private boolean atBottom = false;

    /**
     * Creates a new VerticalScrollController for vertical page scrolling.
     *
     * @param documentView    the view to which zoom scrolling is applied
     * @param viewWidth       the width of the viewport into the documenView
     * @param viewHeight      the height of the viewport into the documentView
     * @param minZoom         the minimum allowed zoom scale
     * @param maxZoom         the maximum allowed zoom scale
     * @param pageSpacing     the size of the spacing between pages, in pixels
     * @param useDoubleBuffer whether double buffer is used
     */
    public VerticalScrollController(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float minZoom, float maxZoom, int pageSpacing, boolean useDoubleBuffer) {
        super(documentView, viewWidth, viewHeight, minZoom, maxZoom, pageSpacing, useDoubleBuffer);

        int numPages = EventBus.getPageCount();
        int[] pageOffsets = new int[numPages];
        // Needs at least one page; a count of 0 throws here.
        pageOffsets[0] = 0;
        for (int i = 1; i < numPages; i++) {
            pageOffsets[i] = pageOffsets[i - 1] + viewHeight + pageSpacing;
        }
        this.pageOffsets = pageOffsets;

        // Must run after pageOffsets is set, because getPageY reads it.
        setCurrentPage(currentPage);
    }

    @Override
    public final int getPageY(@IntRange(from = 0) int pageIndex) {
        int pageHeight = (int) (pageSizes.get(pageIndex).height * fitZoom);
        int centeringY;
        // Pages above the current one refer to their bottom. A short page is centred; a tall page
        // has its bottom at the slot's bottom edge.
        if (pageIndex < currentPage && currentPage != -1) {
            // Refer to bottom of page
            centeringY = (viewHeight > pageHeight) ? (viewHeight - pageHeight) / 2 : viewHeight - pageHeight;
        } else {
            // Refer to top of page
            centeringY = pageIndex == currentPage ? pageOffsetY : Math.max((viewHeight - pageHeight) / 2, 0);
        }
        return pageOffsets[pageIndex] + centeringY;
    }

    @Override
    public final int getPageOffsetX(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    @Override
    public final int getPageOffset(@IntRange(from = 0) int pageIndex) {
        return pageOffsets[pageIndex];
    }

    @Override
    public final int getScrollLimitX() {
        return 0;
    }

    @Override
    public final int getScrollLimitY() {
        int lastIndex = EventBus.getPageCount() - 1;
        // Scrolling ends at the last page's slot.
        return pageOffsets[lastIndex];
    }

    @Override
    public final int getContentWidth() {
        // While zoomed, the horizontal range of the zoomed page is added to the content width.
        return viewWidth + (zoom != fitZoom ? getMaxScrollX() - getMinScrollX() : 0);
    }

    @Override
    public final int getContentHeight() {
        return viewHeight + getScrollLimitY();
    }

    @Override
    public final int getScrollOffsetX() {
        return zoom != fitZoom ? -pageOffsetX : 0;
    }

    @Override
    public final int getScrollOffsetY() {
        return Math.max(documentView.getScrollY(), 0);
    }

    @Override
    public final int findPageIndex(int scrollX, int scrollY) {
        // The page is chosen by the view's centre line. In a 1920 view, scrollY 1000 gives y 1960,
        // which falls in slot 1 of the example above. Anything past the last slot maps to the last
        // page.
        int y = scrollY + viewHeight / 2;
        int pageIndex = currentPage;
        int count = pageOffsets.length;
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                pageIndex = i;
            } else {
                int pageOffset = pageOffsets[i];
                int nextPageOffset = pageOffsets[i + 1];
                if (pageOffset <= y && y < nextPageOffset) {
                    pageIndex = i;
                    break;
                }
            }
        }
        return pageIndex;
    }

    @Override
    public final boolean onDown() {
        super.onDown();
        scroller.forceFinished(true);
        // Recorded at touch down so the scroll and fling decisions know whether the page edge was
        // already reached.
        atTop = pageOffsetY >= 0;
        atBottom = (int) (pageSizes.get(currentPage).height * zoom) + pageOffsetY <= viewHeight;
        return true;
    }

    @Override
    public final boolean flingOrScroll(int dx, int dy) {
        boolean toBoundary = (atTop && dy < 0) || (atBottom && dy > 0);
        // The document only moves when the page is aligned and either a page edge is reached or scrolling
        // within the page is not allowed; otherwise the page itself is moved.
        if ((toBoundary || !canScroll) && isPageAligned()) {
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), dx, dy, 0);
        } else {
            int pageHeight = (int) (pageSizes.get(currentPage).height * zoom);
            int pageWidth = (int) (pageSizes.get(currentPage).width * zoom);
            // An axis where the page is smaller than the view does not scroll.
            if (pageHeight < viewHeight) dy = 0;
            if (pageWidth < viewWidth) dx = 0;

            scroller.startScroll(pageOffsetX, pageOffsetY, -dx, -dy, 0);
        }
        ViewUtils.postInvalidate(documentView);
        return true;
    }

    @Override
    public final boolean onFling(int velocityX, int velocityY) {
        if (touchActive) return false;
        // A fling may overshoot the in-page range by 200 pixels on each side.
        final float ALLOWED_PAGE_OVERSCROLL = 200;
        boolean toBoundary = (atTop && velocityY < 0) || (atBottom && velocityY > 0);
        // Same decision as in flingOrScroll: fling to the neighbouring page or fling within the page.
        if ((toBoundary || !canScroll) && isPageAligned()) {
            int pageCount = EventBus.getPageCount();
            // Moves at most one page from where the gesture began, clamped to the first and last
            // page.
            int currentOffset = findPageIndex(scrollStartX, scrollStartY);
            int targetOffset = (int) Math.signum(velocityY);
            int targetPage = MathUtils.clamp(currentOffset + targetOffset, 0, pageCount - 1);
            int targetY = pageOffsets[targetPage];
            int curY = documentView.getScrollY();

            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), 0, targetY - curY, 200);
        } else {
            scroller.forceFinished(true);
            int pageHeight = (int) (pageSizes.get(currentPage).height * zoom);
            int pageWidth = (int) (pageSizes.get(currentPage).width * zoom);
            if (pageHeight < viewHeight) velocityY = 0;
            if (pageWidth < viewWidth) velocityX = 0;
            scroller.fling(pageOffsetX, pageOffsetY, -velocityX, -velocityY, getMinScrollX() - (int) ALLOWED_PAGE_OVERSCROLL, getMaxScrollX() + (int) ALLOWED_PAGE_OVERSCROLL, getMinScrollY() - (int) ALLOWED_PAGE_OVERSCROLL, getMaxScrollY() + (int) ALLOWED_PAGE_OVERSCROLL);
        }
        ViewUtils.postInvalidate(documentView);
        return true;
    }
}
