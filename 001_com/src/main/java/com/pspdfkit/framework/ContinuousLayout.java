/*
 * Places the document's pages side by side in one horizontal strip, with a pair or a single page
 * per view width and each page's left edge fixed once in the constructor. Drags and flings first
 * pan inside the zoomed pair on screen. When the pair is snapped, and either panning is off or the
 * gesture pushes past an edge already reached at touch-down, they move the document view along the
 * strip to the neighbouring pair instead. prepareScroll has to run at touch-down before scrollBy
 * and flingBy, because it records those edge flags. findPageAt turns a horizontal scroll position
 * into the left page of the pair at the view's center.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;

public final class ContinuousLayout extends DocumentScrollController {
    /**
     * Left edge of each page on the strip, indexed by page; both pages of a pair share one value,
     * so a pair moves as one unit.
     */
    private int[] pageOffsets;

    /**
     * Whether the pair's left edge was at or right of the view's left edge at the last touch-down;
     * only prepareScroll sets it.
     */
    private boolean atStart = false;
    /**
     * Whether the pair's right edge, zoomed and with the inner gap, lay inside the view at the
     * last touch-down.
     */
    private boolean atEnd = false;

    public ContinuousLayout(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float horizontalMargin, float verticalMargin, int spacing, boolean fitToPage, boolean firstPageRight, boolean insetLeftRight) {
        super(documentView, viewWidth, viewHeight, horizontalMargin, verticalMargin, spacing, fitToPage, firstPageRight, insetLeftRight);

        final int pageCount = document.getPageCount();
        pageOffsets = new int[pageCount];

        if (pageCount > 0) {
            pageOffsets[0] = 0;
            if (pageCount > 1) {
                int startPage = 1;
                if (firstPageRight) {
                    // With the first page on the right, pages 0 and 1 form the first pair and both
                    // start at 0.
                    pageOffsets[1] = 0;
                    startPage = 2;
                }

                // With view width 1000, spacing 20 and the first page not on the right, the
                // offsets are 0, 1020, 1020, 2040, 2040: page 0 stands alone, then pages 1 and 2,
                // and 3 and 4, share a position.
                for (int page = startPage; page < pageCount; page++) {
                    // Each page sits one view width plus spacing after the page two positions before it.
                    pageOffsets[page] = pageOffsets[Math.max(page - 2, 0)] + viewWidth + spacing;
                }
            }

            // Runs only when there is a page; with none the offsets stay empty.
            setCurrentPageInternal(this.currentPage);
        }
    }

    @Override
    public final int getPageOffset(@IntRange(from = 0) int page) {
        return pageOffsets[page];
    }

    @Override
    public final int getPageGap(@IntRange(from = 0) int page) {
        return 0;
    }

    @Override
    public final int getLastPageOffset() {
        final int page = document.getPageCount() - 1;
        return pageOffsets[page];
    }

    @Override
    public final int getPaddingTop() {
        return 0;
    }

    @Override
    public final int findPageAt(int offsetX, int offsetY) {
        // The page is chosen by the view's horizontal center, not its left edge.
        final int center = offsetX + viewWidth / 2;
        int page = currentPage;
        final int len = this.pageOffsets.length;
        // A left page's range is empty because it shares its offset with its right partner, so the
        // match lands on the right page and getLeftPage maps it back. With offsets 0, 1020, 1020,
        // 2040, 2040 and view width 1000, offsetX 1500 gives center 2000, inside page 2's range
        // [1020, 2040), so the result is page 1. When no range holds the center, the last index is
        // kept; currentPage survives only with no pages.
        for (int index = 0; index < len; index++) {
            if (index == len - 1) {
                page = index;
            } else if (this.pageOffsets[index] <= center && center < this.pageOffsets[index + 1]) {
                page = index;
                break;
            }
        }

        return getLeftPage(page);
    }

    @Override
    public final boolean prepareScroll() {
        super.prepareScroll();
        scroller.forceFinished(true);
        atStart = offsetX >= 0;
        // A pair 900 wide at zoom 2 with a 16 pixel gap spans 1816; at offsetX -820 its right edge
        // lies at 996, inside a 1000 wide view, so atEnd is set.
        atEnd = ((int) (getPairWidth(currentPage) * zoomFactor) + (isSinglePage(currentPage) ? 0 : gap) + offsetX) <= viewWidth;
        return true;
    }

    @Override
    public final boolean scrollBy(int dx, int dy) {
        // Dragging left at the start or right at the end pushes past an edge that was reached
        // before the gesture began.
        final boolean overScrolling = (atStart && dx < 0) || (atEnd && dx > 0);
        // Precedence groups this as (not past an edge and panning allowed) or not snapped, so an
        // unsnapped pair always pans.
        if (!overScrolling && canScroll || !isSnapped()) {
            final int pageWidth = (int) (getPairWidth(currentPage) * zoomFactor) + (isSinglePage(currentPage) ? 0 : gap);
            final int pageHeight = (int) (getPairHeight(currentPage) * zoomFactor);
            // An axis on which the zoomed pair is smaller than the view gets no movement; the
            // signs are flipped because the offset falls as content moves toward later pages, and
            // duration 0 applies the move at once.
            final int xResistance = pageWidth < viewWidth ? 0 : dx;
            final int yResistance = pageHeight < viewHeight ? 0 : dy;

            scroller.startScroll(offsetX, offsetY, -xResistance, -yResistance, 0);
        } else {
            // Moves the document view itself, so the strip follows the finger toward the
            // neighbouring pair.
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), dx, dy, 0);
        }

        ViewUtils.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public final boolean flingBy(int initialVelocityX, int initialVelocityY) {
        // No fling starts while a finger is still down.
        if (touchActive) {
            return false;
        }

        final boolean overScrolling = (atStart && initialVelocityX < 0) || (atEnd && initialVelocityX > 0);
        if (!overScrolling && canScroll || !isSnapped()) {
            scroller.forceFinished(true);
            final int pageWidth = (int) (getPairWidth(currentPage) * zoomFactor) + (isSinglePage(currentPage) ? 0 : gap);
            final int pageHeight = (int) (getPairHeight(currentPage) * zoomFactor);
            final int xResistance = pageWidth < viewWidth ? 0 : initialVelocityX;
            final int yResistance = pageHeight < viewHeight ? 0 : initialVelocityY;

            // The fling may run up to 200 pixels past each scroll limit on either axis.
            scroller.fling(offsetX, offsetY, -xResistance, -yResistance, getMinScrollX() - 200, getMaxScrollX() + 200, getMinScrollY() - 200, getMaxScrollY() + 200);
        } else {
            final int pageCount = document.getPageCount();
            int startPage = findPageAt(scrollStartX, scrollStartY);
            // Steps one pair in the fling's direction, or stays put for zero velocity. With the
            // first page not on the right, page 1 targets page 3, and page 0 targets page 2, whose
            // offset equals page 1's, so both land on the next pair.
            int targetPage = startPage + 2 * (int) (Math.signum(initialVelocityX));
            targetPage = MathUtils.clampInt(targetPage, 0, pageCount - 1);

            // Only x moves, over 200 ms, from the view's current scroll to the target page's
            // offset.
            final int remaining = pageOffsets[targetPage] - documentView.getScrollX();
            overScroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), remaining, 0, 200);
        }

        ViewUtils.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public final int getContentWidth() {
        // With the last offset at 2040 and a 1000 wide view the content is 3040 wide, so the last
        // pair can scroll fully into view.
        return viewWidth + getLastPageOffset();
    }

    @Override
    public final int getContentHeight() {
        // The content grows taller than the view only while zoomFactor differs from zoom, and then
        // by the vertical scroll range.
        return viewHeight + (zoomFactor != zoom ? getMaxScrollY() - getMinScrollY() : 0);
    }

    @Override
    public final int getScrollOffsetX() {
        // A negative view scroll counts as zero.
        return Math.max(documentView.getScrollX(), 0);
    }

    @Override
    public final int getScrollOffsetY() {
        return zoomFactor != zoom ? -offsetY : 0;
    }

}
