/*
 * Lays pages out side by side at their own scaled widths with 30 px gaps, and pans the whole row
 * through scrollX and scrollY, which run from 0 down to negative values. The constructor computes
 * the page offsets and the content size at zoom 1. zoomAt rescales the content and keeps the pinch
 * pivot fixed, with pageSpacing left out of the scaling. onTapAt switches between zoomScale and a
 * 2.5x zoom. Scroll, fling and page jumps all drive the inherited Scroller, which isAnimating
 * applies each frame; updateScrollState recenters the content vertically when it is not taller
 * than the view.
 */
package com.pspdfkit.framework.views.document.manager;

import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.views.utils.ZoomAnimator;

/**
 * This layout manager displays each page in a separate screen.
 */
public final class PagedLayoutManager extends BasePageLayoutManager {

    /**
     * Unzoomed left edge of each page, e.g. widths 1080 and 900 give 0, 1110 and 2040.
     */
    private int[] pageOffsets;

    public PagedLayoutManager(
            PSPDFDocumentView documentView, int viewWidth, int viewHeight,
            float zoomOutBounce, float maxZoom) {
        super(documentView, viewWidth, viewHeight, zoomOutBounce, maxZoom);

        if (documentView.getDocument() == null) {
            return;
        }

        // The rendered view is at least as high as the tallest page.
        for (PageSize pageSize: this.pageSizes) {

            // Leaves contentHeight at the tallest page's height.
            if (pageSize.getHeight() > contentHeight) {
                contentHeight = pageSize.getHeight() * 1.f;
            }
        }

        // When page is smaller than screen height, we center it.
        scrollY = (viewHeight - (int) contentHeight) / 2;

        int pageCount = documentView.getDocument().getPageCount();

        this.pageOffsets = new int[pageCount];
        this.pageOffsets[0] = 0;

        for (int i = 1; i < pageCount; i++) {
            this.pageOffsets[i] = this.pageOffsets[i - 1] + this.pageSizes.get(i - 1).getWidth() + 30;
        }

        int last = pageCount - 1;

        // The right edge of the last page, e.g. 2040 + 1080 = 3120.
        contentWidth = (this.pageOffsets[last] + this.pageSizes.get(last).getWidth()) * 1.f;

        // Remember the unzoomed content size.
        this.baseContentHeight = this.contentHeight;
        this.baseContentWidth = this.contentWidth;
    }

    @Override
    public final void scrollToPage(int pageIndex, boolean smooth) {
        // The delta -(start + scrollX) leaves scrollX at -start, which puts the page's left edge
        // at the view's left; smooth takes 200 ms, otherwise it is immediate.
        int left = getPageStart(pageIndex);
        int realLeft = left + scrollX;

        scroller.forceFinished(true);
        scroller.startScroll(scrollX, scrollY, -realLeft, 0, smooth ? 200 : 0);

        DimensionUtils.postInvalidateCompat(documentView);
    }

    @Override
    public final int getPageStart(int pageIndex) {
        // Only the page-width part of the offset is zoomed, e.g. offset 1110 at index 1 with
        // spacing 30 and zoom 2 gives 1080 * 2 + 30 = 2190.
        return (int) ((pageOffsets[pageIndex] - pageIndex * pageSpacing) * zoom + pageIndex * pageSpacing);
    }

    @Override
    public final int getPageEnd(int pageIndex) {
        // When the content is taller than the page,
        // we need to offset such that the page is centered.
        float pageHeight = pageSizes.get(pageIndex).getHeight() * zoom;
        // E.g. content 1440 high with a 1080-high page gives 180; the result is never negative.
        return (int) Math.max((contentHeight - pageHeight) / 2.f, 0);
    }

    @Override
    public final int getMaxScrollX() {
        // Content moves left through negative scrollX, so 0 is the rightmost limit.
        return 0;
    }

    @Override
    public final int getMaxScrollY() {
        // Short content can sit between 0 and the gap, e.g. 1440 in 1920 allows 0 to 480; tall
        // content gets 0 here and a negative minimum.
        return Math.max(0, viewHeight - (int) contentHeight);
    }

    @Override
    public final int getMinScrollX() {
        // E.g. 3120 of content in a 1080 view gives -2040.
        return -(int) contentWidth + viewWidth;
    }

    @Override
    public final int getMinScrollY() {
        // E.g. 2880 of content in a 1920 view gives -960.
        return Math.min(0, viewHeight - (int) contentHeight);
    }

    @Override
    public final int getPageAt(int viewX, int viewY) {
        // Converts the center-relative offset to a content x by undoing the pan.
        int x = viewX + this.viewWidth / 2 - this.scrollX;
        int xStart = getPageStart(0);

        if (x < xStart) {
            // We're to the left of the first page.
            return 0;
        }

        int i = 0;
        int pages = pageOffsets.length;
        // Page i owns the range from its start to the next page's start, so the gap counts toward
        // the left page.
        while (i < (pages - 1)) {
            xStart = getPageStart(i);
            int xEnd = getPageStart(i + 1);

            if (xStart <= x && x < xEnd) {
                return i;
            }
            i++;
        }

        // We're to the right of the last page.
        return pageOffsets.length - 1;
    }

    @Override
    public final boolean onScroll(int velocityX, int velocityY) {
        scroller.forceFinished(true);

        // Vertical movement is dropped only on diagonal drags, and only while the content fits
        // vertically.
        if (velocityX != 0 && velocityY != 0) {
            // When vertical view is bigger than the document, do not allow vertical scrolling.
            if (viewHeight >= contentHeight) {
                velocityY = 0;
            }
        }

        scroller.startScroll(scrollX, scrollY, -velocityX, -velocityY, 0);
        DimensionUtils.postInvalidateCompat(documentView);

        return true;
    }

    @Override
    public final boolean onFling(int velocityX, int velocityY) {
        scroller.forceFinished(true);

        // Velocities are halved; when the view is taller, the vertical bounds are pinned to the
        // current scrollY so only horizontal movement happens.
        if (viewHeight > contentHeight) {
            // When the view is taller than the document, keep the vertical position.
            if (velocityX != 0 && velocityY != 0) {
                velocityY = 0;
            }
            scroller.fling(
                    scrollX,
                    scrollY,
                    -velocityX / 2,
                    -velocityY / 2,
                    getMinScrollX() - 200,
                    200,
                    scrollY,
                    scrollY);
        } else {
            scroller.fling(
                    scrollX,
                    scrollY,
                    -velocityX / 2,
                    -velocityY / 2,
                    getMinScrollX() - 200,
                    200,
                    getMinScrollY() - 200,
                    getMaxScrollY() + 200);
        }

        DimensionUtils.postInvalidateCompat(documentView);
        return true;
    }

    @Override
    public final boolean onTapAt(int viewX, int viewY) {
        // A hit on a search rectangle takes priority over the zoom toggle.
        if (super.onTapAt(viewX, viewY)) {
            return true;
        }

        // Return to the zoom scale if already zoomed, otherwise zoom in.
        if (zoom != zoomScale) {
            // contentHeight / zoom recovers the zoom-1 height, e.g. 2880 at zoom 2 gives 1440, so
            // in a 1920 view top is 240 and bottom 1680.
            int finalTop = (viewHeight - (int) (contentHeight / zoom)) / 2;
            int finalBottom = finalTop + (int) (contentHeight / zoom);
            int realTop = ZoomAnimator.intersect(
                    finalTop, finalBottom, scrollY, scrollY + (int) contentHeight);
            pageScroller.startAnimation(viewX, realTop, zoom, zoomScale);
        } else {
            // quarterHeight = scrollY * z / (z - 1), e.g. scrollY 240 at zoom 1 gives 400, so the
            // tap is clamped to 400..1520; when that band is empty, the center is used.
            float chooseZoom = zoom * 2.5f;

            int quarterHeight = (int) (scrollY * (chooseZoom / (chooseZoom - 1)));
            int otherQuarterStart = viewHeight - quarterHeight;

            int realCenterY;

            if (quarterHeight >= otherQuarterStart) {
                realCenterY = viewHeight / 2;
            } else {
                realCenterY = MathUtils.clamp(viewY, quarterHeight, otherQuarterStart);
            }

            pageScroller.startAnimation(viewX, realCenterY, zoom, chooseZoom);
        }
        return true;
    }

    @Override
    public final boolean canZoomAt(int viewX, int viewY) {
        // Marks a zoom as in progress and records the pivot for zoomAt and onZoomEnd.
        isAnimating = true;

        pivotX = viewX;
        pivotY = viewY;

        // Subtracting half the view width matches getPageAt's center-relative input, selecting the
        // page under the pivot's x.
        pivotPage = getPageAt(-this.viewWidth / 2 + viewX, 0);

        return true;
    }

    @Override
    public final boolean zoomAt(float zoomAmount, int viewX, int viewY) {
        isAnimating = true;

        // The zoom stays between zoomOutBounce and maxZoom; when the clamp leaves it unchanged,
        // nothing else is done.
        float futureZoom = MathUtils.clamp(zoomAmount * zoom, zoomOutBounce, maxZoom);

        if (futureZoom == zoom) {
            return true;
        }

        float factor = futureZoom / zoom;

        this.zoom = futureZoom;
        // Gaps are kept out of the scaling, e.g. 3120 wide with 2 pages, a pageSpacing of 30 and
        // factor 2 gives 3090 * 2 + 30 = 6210.
        this.contentWidth = (contentWidth - (documentView.getPageCount() - 1) * pageSpacing) * factor + (documentView.getPageCount() - 1) * pageSpacing;
        this.contentHeight = contentHeight * factor;

        int pivotOffsetX = pivotX - this.scrollX;
        int pivotOffsetY = pivotY - this.scrollY;

        // We scroll so that the pivot of zooming stays on the same location relative to the content.
        int spacingOffset = pivotPage * pageSpacing;
        // E.g. pivot offset 500 on page 0 with factor 2 gives 1000, so the scroll moves by -500
        // and the point stays under the pivot.
        int futureX = (int) ((pivotOffsetX - spacingOffset) * factor + spacingOffset);
        int futureY = (int) (pivotOffsetY * factor);

        scroller.forceFinished(true);
        scroller.startScroll(scrollX, scrollY, pivotOffsetX - futureX, pivotOffsetY - futureY, 0);

        int pageCount = documentView.getChildCount();

        for (int i = 0; i < pageCount; i++) {
            PDFInternalPageView pageView = (PDFInternalPageView) documentView.getChildAt(i);
            finishPageView(pageView);
            preparePageView(pageView);
            pageView.updateTiles();

            DimensionUtils.postInvalidateCompat(documentView);
        }

        return true;
    }

    @Override
    public final void updateScrollState() {
        // Content taller than the view keeps its vertical position.
        if (contentHeight > viewHeight) {
            return;
        }

        // Center the page within the view when zooming back.
        int newScrollY = (viewHeight - (int) contentHeight) / 2;
        if (newScrollY != scrollY) {
            scroller.forceFinished(true);
            // Animates over 200 ms to the centered position, e.g. 1440 of content in a 1920 view
            // goes to 240.
            scroller.startScroll(scrollX, scrollY, 0, newScrollY - this.scrollY, 200);
            DimensionUtils.postInvalidateCompat(documentView);
        }
    }
}
