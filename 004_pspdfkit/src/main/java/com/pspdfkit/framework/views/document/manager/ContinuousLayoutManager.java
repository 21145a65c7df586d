/*
 * Lays pages out in one horizontal row of fixed slots, each one view width plus 30 px after the
 * previous one, with horizontal scrolling only, from 0 to the last slot. Within a slot, earlier
 * pages are placed by their zoomScale width, the current page uses the offsetX pan, and later
 * pages are centered or, when wider than the view, left-aligned. isScrolling records whether the
 * current page is panned to its left or right edge. onScroll and onFling then either pan inside
 * the page with the inherited scroller or drive the document view's own scroller; in that second
 * case a fling moves to the neighbouring slot.
 */
package com.pspdfkit.framework.views.document.manager;

import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.MathUtils;

/**
 * This layout manager displays the document as one long line of pages.
 */
public final class ContinuousLayoutManager extends BasePageLayout {
    /**
     * Slot i starts at i * (viewWidth + 30), e.g. 0, 1110, 2220 in a 1080-wide view.
     */
    private int[] pageOffsets;

    // Whether the current page is scrolled to its left or right edge.
    private boolean atStart;
    private boolean atEnd = false;

    public ContinuousLayoutManager(
            PSPDFDocumentView pdfView, int viewWidth, int viewHeight,
            float zoomOutBounce, float maxZoom) {
        super(pdfView, viewWidth, viewHeight, zoomOutBounce, maxZoom);

        if (pdfView.getDocument() == null) {
            return;
        }

        int pageCount = pdfView.getDocument().getPageCount();

        pageOffsets = new int[pageCount];
        pageOffsets[0] = 0;

        for (int i = 1; i < pageCount; i++) {
            pageOffsets[i] = pageOffsets[i - 1] + viewWidth + 30;
        }

        setCurrentPage(currentPage);
    }

    @Override
    public final int getPageStart(int pageIndex) {
        int localPageWidth = (int) (pageSizes.get(pageIndex).getWidth() * zoomScale);

        int localOffsetX;

        // Earlier pages are centered when narrower than the view; otherwise their right edge meets
        // the view edge, e.g. a 1620-wide page in a 1080 view gets -540.
        if (pageIndex < currentPage && currentPage != -1) {
            localOffsetX = viewWidth > localPageWidth
                    ? (viewWidth - localPageWidth) / 2 : viewWidth - localPageWidth;
        } else if (pageIndex == currentPage) {
            localOffsetX = offsetX;
        } else {
            // Negative offsets clamp to 0, so a wide later page starts at its slot's left edge.
            localOffsetX = Math.max((viewWidth - localPageWidth) / 2, 0);
        }

        return pageOffsets[pageIndex] + localOffsetX;
    }

    @Override
    public final int getPageOffsetX(int pageIndex) {
        return pageOffsets[pageIndex];
    }

    @Override
    public final int getPageOffsetY(int pageIndex) {
        return 0;
    }

    @Override
    public final int getMaxScrollX() {
        if (documentView.getDocument() == null) {
            return 0;
        }
        int last = documentView.getDocument().getPageCount() - 1;
        // The scroll range ends at the start of the last slot.
        return pageOffsets[last];
    }

    @Override
    public final int getMaxScrollY() {
        return 0;
    }

    @Override
    public final int getPageAt(int viewX, int viewY) {
        // Adds half the view width so the center offset becomes a slot position, e.g. 0 in a 1080
        // view checks x = 540, which is slot 0; if no earlier slot contains x, the last page is
        // returned.
        int x = viewX + this.viewWidth / 2;
        int nearest = this.currentPage;
        int pages = pageOffsets.length;
        for (int i = 0; i < pages; i++) {
            if (i == pages - 1) {
                nearest = i;
            } else if (pageOffsets[i] <= x && x < pageOffsets[i + 1]) {
                nearest = i;
                break;
            }
        }
        return nearest;
    }

    @Override
    public final boolean isScrolling() {
        // The superclass call sets isFinishing and stops the scroller before the edge flags are
        // recorded.
        super.isScrolling();

        scroller.forceFinished(true);

        atStart = this.offsetX >= 0;
        // E.g. a 2160-wide page with offsetX -1080 ends at 1080, within a 1080 view, so atEnd is
        // true.
        atEnd = (int) (pageSizes.get(currentPage).getWidth() * currentPageZoomScale) + offsetX <= viewWidth;
        return true;
    }

    @Override
    public final boolean onScroll(int pxVelocityX, int pxVelocityY) {
        // A drag past a page edge moves the document view instead of panning within the page.
        boolean delegateToPdfViewWrapper = (atStart && pxVelocityX < 0)
                || (atEnd && pxVelocityX > 0);

        // By Java precedence this reads (!delegate && scrollable) || !clampScroll(false), and
        // clampScroll runs only when the first part is false.
        if (!delegateToPdfViewWrapper && scrollable || !clampScroll(false)) {
            int pageHeight = (int) (pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
            int pageWidth = (int) (pageSizes.get(currentPage).getWidth() * currentPageZoomScale);

            // If a page is smaller than the display view in either orientation,
            // we don't want to scroll.
            if (pageHeight < viewHeight) {
                pxVelocityY = 0;
            }

            if (pageWidth < viewWidth) {
                pxVelocityX = 0;
            }

            // A zero duration applies the move at once; the delta is negated so content follows
            // the finger.
            scroller.startScroll(offsetX, offsetY, -pxVelocityX, -pxVelocityY, 0);
        } else {
            // The document view's scroller gets the delta un-negated.
            documentView.getScroller().startScroll(
                    documentView.getScrollX(), documentView.getScrollY(),
                    pxVelocityX, pxVelocityY, 0);
        }

        DimensionUtils.postInvalidateCompat(documentView);

        return true;
    }

    @Override
    public final boolean onFling(int pxVelocityX, int pxVelocityY) {
        boolean delegateToPdfViewWrapper = (atStart && pxVelocityX < 0)
                || (atEnd && pxVelocityX > 0);

        // Same test as onScroll, extended to also take this branch when there is no document.
        if (!delegateToPdfViewWrapper && scrollable || !clampScroll(false) || documentView.getDocument() == null) {
            scroller.forceFinished(true);

            int pageHeight = (int) (pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
            int pageWidth = (int) (pageSizes.get(currentPage).getWidth() * currentPageZoomScale);

            // If a page is smaller than the display view in either orientation,
            // we don't want to scroll.
            if (pageHeight < viewHeight) {
                pxVelocityY = 0;
            }

            if (pageWidth < viewWidth) {
                pxVelocityX = 0;
            }

            // The fling may overshoot each bound by 200 px.
            scroller.fling(
                    offsetX,
                    offsetY,
                    -pxVelocityX,
                    -pxVelocityY,
                    getMinScrollX() - 200,
                    getCurrentPageMaxScrollX() + 200,
                    getMinScrollY() - 200,
                    getCurrentPageMaxScrollY() + 200);
        } else {
            int pageCount = documentView.getDocument().getPageCount();

            // Moves one page in the fling's direction, clamped to the valid range, and animates
            // the document view to that slot over 200 ms, e.g. a negative velocity from page 2
            // goes to page 1.
            int page = getPageAt(savedScrollX, savedScrollY);
            int delta = (int) Math.signum(pxVelocityX);
            page += delta;
            int newPage = MathUtils.clamp(page, 0, pageCount - 1);

            delta = pageOffsets[newPage] - documentView.getScrollX();
            documentView.getScroller().startScroll(
                    documentView.getScrollX(), documentView.getScrollY(), delta, 0,
                    200);
        }

        DimensionUtils.postInvalidateCompat(documentView);

        return true;
    }
}
