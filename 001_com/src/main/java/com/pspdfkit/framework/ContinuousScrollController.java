/*
 * Stacks pages vertically. Each page gets a slot top in the document view's vertical scroll, and
 * moving between pages scrolls the view to these slots, while zoom and panning within the current
 * pair use the inherited offsetX/offsetY. Touch down records whether the pair's top or bottom edge
 * is already in view. Drags and flings then either pan inside the pair with the in-page scroller
 * or, past an edge that is already showing, move the document scroll with the over-scroller.
 * Scroll extents and the page under the view center come from the same offset table.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;

public final class ContinuousScrollController extends DocumentScrollController {

    /**
     * Slot top of each page in document scroll pixels, one entry per page.
     */
    private int[] pageOffsets;

    private boolean atTopEdge = false, atBottomEdge = false;

    public ContinuousScrollController(@NonNull DocumentView parent, int width, int height, float initialZoom, float maxZoom, int pageSpacing, boolean isHorizontalSwiping, boolean isDoublePager, boolean isRtl) {
        super(parent, width, height, initialZoom, maxZoom, pageSpacing, isHorizontalSwiping, isDoublePager, isRtl);
        final int pageCount = document.getPageCount();
        this.pageOffsets = new int[pageCount];

        if (pageCount > 0) {
            this.pageOffsets[0] = 0;

            if (pageCount > 1) {

                int safetyStart = 1;
                if (isDoublePager) {
                    this.pageOffsets[1] = 0;
                    safetyStart = 2;
                }

                // Each slot lies one view height plus spacing below the entry two indices earlier.
                // Double-page example with height 1000 and spacing 20: 0, 0, 1020, 1020, 2040.
                for (int i = safetyStart; i < pageCount; i++) {
                    // Offset relative to the page two positions before.
                    this.pageOffsets[i] = this.pageOffsets[Math.max(i - 2, 0)] + height + pageSpacing;
                }
            }

            // Runs only after the table is filled, since a page change reads it through
            // getPageTopOffset.
            setCurrentPageInternal(currentPage);
        }
    }

    @Override
    public final int getPageY(@IntRange(from = 0) int pageIndex) {
        final int pageHeight = getPairHeight(pageIndex);
        final int currentPageIndex = getFirstPageOfPair(currentPage);
        // Example: a pair 1200 tall in a 1000-high view that lies before the current pair is
        // placed 200 higher than its base position.
        if (pageIndex < currentPageIndex && currentPageIndex != -1 && pageHeight > viewHeight) {
            // Pages above the current one that are taller than the view are shifted up by their overflow.
            final int toPosition = super.getPageY(pageIndex);
            return toPosition - (pageHeight - viewHeight);
        } else {
            return super.getPageY(pageIndex);
        }
    }

    @Override
    public final int getPageLeftOffset(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    @Override
    public final int getPageTopOffset(@IntRange(from = 0) int pageIndex) {
        return pageOffsets[pageIndex];
    }

    @Override
    public final int getMaxOffsetX() {
        return 0;
    }

    @Override
    public final int getMaxOffsetY() {
        final int pageCount = document.getPageCount();
        // Needs at least one page; an empty document gives index -1.
        return pageOffsets[pageCount - 1];
    }

    @Override
    public final int getPageIndexAt(int x, int y) {
        // Tests the view's vertical center and ignores x. The first range [offset i, offset i+1)
        // that holds it wins; otherwise the last page is used. Example with offsets 0, 0, 1020,
        // 1020, 2040, scroll 1500 and view 1000: center 2000 lies in page 3's range.
        int realY = y + viewHeight / 2;
        int tmpCurrentPage = currentPage;
        final int pageOffsetsLength = pageOffsets.length;
        for (int i = 0; i < pageOffsetsLength; i++) {
            if (i == pageOffsetsLength - 1) {
                tmpCurrentPage = i;
            } else {
                final int lo = pageOffsets[i], hi = pageOffsets[i + 1];
                if (lo <= realY && realY < hi) {
                    tmpCurrentPage = i;
                    break;
                }
            }
        }
        return getFirstPageOfPair(tmpCurrentPage);
    }

    @Override
    public final boolean onDown() {
        super.onDown();
        scroller.forceFinished(true);

        // Edge state at touch down, at the current zoom. A drag or fling past an edge that is
        // already showing moves the document scroll instead of panning.
        atTopEdge = offsetY >= 0;
        atBottomEdge = (int) (getPairHeight(currentPage) * zoomFactor) + offsetY <= viewHeight;
        return true;
    }

    @Override
    public final boolean scrollByDelta(int deltaX, int deltaY) {

        boolean overflowing = (atTopEdge && deltaY < 0) || (atBottomEdge && deltaY > 0);
        // Reads as (not overflowing and canScroll) or not snapped, so an off-center pair always
        // pans. Axes where the scaled pair is smaller than the view are frozen, and the delta is
        // negated because offsets move opposite to the scroll.
        if (!overflowing && canScroll || !isSnapped()) {
            final int pageWidth = (int) (getPairWidth(currentPage) * zoomFactor) - (isSinglePage(currentPage) ? 0 : pageSpacing);
            final int pageHeight = (int) (getPairHeight(currentPage) * zoomFactor);
            if (pageHeight < viewHeight) deltaY = 0;
            if (pageWidth < viewWidth) deltaX = 0;
            scroller.startScroll(offsetX, offsetY, -deltaX, -deltaY, 0);
        } else {
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), deltaX, deltaY, 0);
        }

        ViewUtils.invalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public final boolean flingContent(int velocityX, int velocityY) {

        // Flings are refused during a pinch.
        if (touchActive) return false;
        boolean overflowing = (atTopEdge && velocityY < 0) || (atBottomEdge && velocityY > 0);
        if (!overflowing && canScroll || !isSnapped()) {
            scroller.forceFinished(true);
            final int pageWidth = (int) (getPairWidth(currentPage) * zoomFactor) - (isSinglePage(currentPage) ? 0 : pageSpacing);
            final int pageHeight = (int) (getPairHeight(currentPage) * zoomFactor);
            if (pageHeight < viewHeight) velocityY = 0;
            if (pageWidth < viewWidth) velocityX = 0;
            scroller.fling(offsetX, offsetY, -velocityX, -velocityY, getMinScrollX() - 200, getMaxScrollX() + 200, getMinScrollY() - 200, getMaxScrollY() + 200);
        } else {

            // We adjust the target page by 2 pages in the scrolling direction.
            final int pageCount = document.getPageCount();
            // Two pages from the page under the view at touch down, in the direction of velocityY,
            // clamped to the page range; this local shadows the field. Example: from page 1 with
            // negative velocity, -1 clamps to 0.
            final int currentPage = MathUtils.clamp(getPageIndexAt(scrollStartX, scrollStartY) + 2 * (int) Math.signum(velocityY), 0, pageCount - 1);
            final int targetY = pageOffsets[currentPage] - documentView.getScrollY();
            // Only the vertical distance is set; the start x passed is the scroll x, and x does
            // not change because the x delta is 0.
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), 0, targetY, 200);
        }

        ViewUtils.invalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public final int getContentWidth() {
        // Exactly the view width at base zoom; when zoomed, the horizontal pan range is added.
        return viewWidth + (int) ((zoomFactor != baseZoom ? getMaxScrollX() - getMinScrollX() : 0));
    }

    @Override
    public final int getContentHeight() {
        return viewHeight + getMaxOffsetY();
    }

    @Override
    public final int getScrollOffsetX() {
        return zoomFactor != baseZoom ? -offsetX : 0;
    }

    @Override
    public final int getScrollOffsetY() {
        return Math.max(documentView.getScrollY(), 0);
    }
}
