/*
 * Lays pages out in a single horizontal row, giving each page a slot as wide as the view plus the
 * page spacing. Pans inside the current page move pageOffsetX and pageOffsetY through scroller,
 * while moves between pages scroll the document view itself through overScroller. onDown records
 * whether the current page touches its left or right edge, and onScroll and onFling read those
 * flags to choose between panning and changing page, so their choice depends on onDown having run
 * at the start of the gesture. Vertical extent exists only while zoom differs from baseZoom.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;

public final class HorizontalLayout extends ZoomScrollController {

    // The horizontal offset of every page in the document
    private int[] pageStarts;

    /**
     * Set by onDown: whether the current page's left edge is at or right of the view's left edge,
     * and whether its right edge is at or inside the view's right edge, at the current zoom.
     */
    private boolean atStartEdge = false;
    private boolean atEndEdge = false;

    public HorizontalLayout(@NonNull DocumentView view, int width, int height, float baseZoom,
            float maxZoom, int pageSpacing, boolean randomPageSizesEnabled) {
        super(view, width, height, baseZoom, maxZoom, pageSpacing, randomPageSizesEnabled);

        int size = pageInfo.getPageCount();
        pageStarts = new int[size];
        pageStarts[0] = 0;
        // Slots depend on the view width, not on page widths: with width 1000 and spacing 20 the
        // starts are 0, 1020, 2040.
        for (int i = 1; i < size; ++i) {
            pageStarts[i] = pageStarts[i - 1] + width + pageSpacing;
        }
        setCurrentPage(currentPage);
    }

    @Override
    public final int getPageX(@IntRange(from = 0) int pageIndex) {
        int pageWidth = (int) (pageSizes.get(pageIndex).width * baseZoom);
        int pageLeft = 0;

        // Pages before the current one are centered if narrower than the view, otherwise
        // right-aligned in their slot (view 1000, page 1200 gives -200); the current page follows
        // the pan offset; later pages are centered or left-aligned at 0.
        if (pageIndex < currentPage && currentPage != -1) {
            pageLeft = viewWidth > (int) (pageWidth) ? (viewWidth - (int) (pageWidth)) / 2 : viewWidth - (int) (pageWidth);
        } else if (pageIndex == currentPage) {
            pageLeft = pageOffsetX;
        } else {
            pageLeft = Math.max((viewWidth - (int) (pageWidth)) / 2, 0);
        }

        return pageStarts[pageIndex] + pageLeft;
    }

    @Override
    public final int getPageStartX(@IntRange(from = 0) int page) {
        return pageStarts[page];
    }

    @Override
    public final int getPageStartY(@IntRange(from = 0) int page) {
        return 0;
    }

    /**
     * The last page's start is the furthest the view can scroll, which is why the document width
     * adds one view width to it.
     */
    @Override
    public final int getMaxDocumentScrollX() {
        return pageStarts[pageInfo.getPageCount() - 1];
    }

    @Override
    public final int getMaxDocumentScrollY() {
        return 0;
    }

    @Override
    public final int getDocumentWidth() {
        return viewWidth + getMaxDocumentScrollX();
    }

    /**
     * The vertical pan range is added only while zoomed; at base zoom the height is exactly one
     * view.
     */
    @Override
    public final int getDocumentHeight() {
        return viewHeight +
                (zoom != baseZoom ? (getMaxScrollY() - getMinScrollY()) : 0);
    }

    @Override
    public final int getDocumentScrollX() {
        return Math.max(documentView.getScrollX(), 0);
    }

    @Override
    public final int getDocumentScrollY() {
        return zoom != baseZoom ? -pageOffsetY : 0;
    }

    /**
     * Returns the page whose slot holds the horizontal center of the viewport, else the last page;
     * with width 1000, spacing 20 and scrollX 1500 the center is 2000, which lies in page 1's slot
     * [1020, 2040).
     */
    @Override
    public final int getPageIndexAt(int scrollX, int scrollY) {
        final int hCenter = scrollX + viewWidth / 2;
        int index = currentPage;
        int length = pageStarts.length;
        for (int page = 0; page < length; page++) {
            if (page == length - 1) {
                index = page;
            } else if (pageStarts[page] <= hCenter && hCenter < pageStarts[page + 1]) {
                index = page;
                break;
            }
        }
        return index;
    }

    @Override
    public final boolean onDown() {
        super.onDown();
        // Stopping the scroller first keeps pageOffsetX steady while the edge flags are read from
        // it.
        scroller.forceFinished(true);
        atStartEdge = pageOffsetX >= 0;
        atEndEdge = (int) (pageSizes.get(currentPage).width * zoom) + pageOffsetX <= viewWidth;
        return true;
    }

    @Override
    public final boolean onScroll(final int dx, final int dy) {
        // The page is panned unless it is aligned and either the drag pushes past an edge it
        // already touches or canScroll is false; in that case the view itself is scrolled toward
        // the neighbouring page.
        boolean isEdgeScrolling = (atStartEdge && dx < 0) || (atEndEdge && dx > 0);

        if ((!isEdgeScrolling && canScroll) || !isPageAligned()) {
            int newdx = dx;
            int newdy = dy;
            int destheight = (int) (pageSizes.get(currentPage).height * zoom);
            int destwidth = (int) (pageSizes.get(currentPage).width * zoom);
            // An axis on which the page is smaller than the view is not panned.
            if (destheight < viewHeight) newdy = 0;
            if (destwidth < viewWidth) newdx = 0;
            scroller.startScroll(pageOffsetX, pageOffsetY,
                    -newdx, -newdy, 0);

        } else {
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(),
                    dx, dy, 0);
        }

        ViewUtils.invalidate(documentView);
        return true;
    }

    @Override
    public final boolean onFling(final int vx, final int vy) {
        // Flings are ignored while a touch is still active.
        if (touchActive) {
            return false;
        }

        boolean isEdgeScrolling = (atStartEdge && vx < 0) || (atEndEdge && vx > 0);
        if ((!isEdgeScrolling && canScroll) || !isPageAligned()) {
            scroller.forceFinished(true);
            int destheight = (int) (pageSizes.get(currentPage).height * zoom);
            int destwidth = (int) (pageSizes.get(currentPage).width * zoom);

            int newvx = vx;
            int newvy = vy;
            if (destheight < viewHeight) {
                newvy = 0;
            }

            if (destwidth < viewWidth) {
                newvx = 0;
            }

            // The fling may overshoot the pan limits by 200 pixels on each side.
            scroller.fling(pageOffsetX, pageOffsetY, -newvx, -newvy,
                    getMinScrollX() - 200, getMaxScrollX() + 200, getMinScrollY() - 200, getMaxScrollY() + 200);
        } else {
            // Determine the target page and start the scroll.
            int newPage = getPageIndexAt(scrollStartX, scrollStartY) + (int) Math.signum(vx);
            final int pageCount = pageInfo.getPageCount();
            // One page forward or back by the fling direction from the page under the scroll
            // start, clamped to the document; a vx of 0 snaps back to that page, and the view
            // animates to its slot start over 200 ms.
            newPage = MathUtils.clamp(newPage, 0, pageCount - 1);
            int dx = pageStarts[newPage] - documentView.getScrollX();
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(),
                    dx, 0, 200);
        }
        ViewUtils.invalidate(documentView);
        return true;
    }
}
