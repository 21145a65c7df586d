package com.pspdfkit.framework.views.document.manager;

import com.pspdfkit.framework.views.document.PSPDFDocumentView;

import static com.pspdfkit.framework.utilities.DimensionUtils.postInvalidateCompat;
import static com.pspdfkit.framework.MathUtils.clamp;
import static java.lang.Math.signum;

/**
 * Lays out one page at a time. The current page can be zoomed and scrolled beyond the screen/viewport size.
 */
public final class DiscretePageLayout extends BasePageLayout {

  private boolean canScrollUp, canScrollDown = false; // Whether the current page is at its top/bottom edge
  private int[]   pageOffsets; // Keeps track of where each page starts within the documentView.

  public DiscretePageLayout(PSPDFDocumentView documentView, int viewWidth, int viewHeight, float zoomOutBounce, float maxZoom) {
    super(documentView, viewWidth, viewHeight, zoomOutBounce, maxZoom);
    if (documentView.getDocument() == null) {
      return;
    }
    int pageCount = documentView.getDocument().getPageCount();
    pageOffsets = new int[pageCount];
    pageOffsets[0] = 0;

    for (int i = 1; i < pageCount; ++i) {
      // Each page gets a slot of viewHeight + 30, whatever its size. Example: viewHeight 1920
      // gives 0, 1950, 3900.
      pageOffsets[i] = pageOffsets[i - 1] + viewHeight + 30;
    }

    // Initialize zoom and offsets of the current page.
    setCurrentPage(currentPage);
  }

  // -------------------------------- PAGE MANAGER --------------------------------
  // ------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public int getPageEnd(int page) {
    int contentHeight = (int)(pageSizes.get(page).getHeight() * zoomScale);
    int centeredOffsetY = 0;
    if (page < currentPage && currentPage != -1) {
      // The page is above the current one -> Center it, or align it at the bottom if it is taller than the view.
      centeredOffsetY = viewHeight > contentHeight ? (viewHeight - contentHeight) / 2 : (viewHeight - contentHeight);
    } else if (page == currentPage) {
      // The current page uses its scroll offset.
      centeredOffsetY = offsetY;
    } else {
      // The page is below the current one -> Center it, or align it at the top if it is taller than the view.
      centeredOffsetY = Math.max((viewHeight - contentHeight) / 2, 0);
    }
    return pageOffsets[page] + centeredOffsetY;
  }

  /** {@inheritDoc} */
  @Override
  public int getPageOffsetX(int page) {
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public int getPageOffsetY(int page) {
    // Offsets are the slot tops, so the document scroll rests exactly on a page only at these
    // values.
    return pageOffsets[page];
  }

  /** {@inheritDoc} */
  @Override
  public int getMaxScrollX() {
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public int getMaxScrollY() {
    assert documentView.getDocument() != null;
    int pageIndex = documentView.getDocument().getPageCount() - 1;
    return pageOffsets[pageIndex];
  }

  /** {@inheritDoc} */
  @Override
  public int getPageAt(int x, int y) {
    // Pages are picked by the view's vertical center; any y not inside an earlier slot resolves to
    // the last page.
    y += viewHeight / 2;
    int newPage = currentPage;
    int length = pageOffsets.length;
    // Iterate over the page offsets to determine the page at position [x,y].
    for (int i = 0; i < length; ++i) {
      if (i == length - 1) {
        newPage = i;
      } else if (pageOffsets[i] <= y && y < pageOffsets[i + 1]) {
        newPage = i;
        break;
      }
    }
    return newPage;
  }

  // -------------------------------- SCROLL --------------------------------
  // ------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public boolean isScrolling() {
    super.isScrolling();

    // Remember whether the current page is already scrolled to its top or bottom edge.
    scroller.forceFinished(true);
    // Captured once per gesture: whether the page's top is at or below the view top, and whether
    // its bottom is at or above the view bottom.
    canScrollUp = offsetY >= 0;
    canScrollDown = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale) + offsetY <= viewHeight;

    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onScroll(int distanceX, int distanceY) {
    // Scroll within the page unless it is at an edge; otherwise move the whole document.
    if (!((canScrollUp && distanceY < 0) || (canScrollDown && distanceY > 0)) && scrollable || !clampScroll(false)) {
      int contentHeight = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
      int contentWidth = (int)(pageSizes.get(currentPage).getWidth() * currentPageZoomScale);

      // A page smaller than the view on an axis does not scroll on that axis.
      if (contentHeight < viewHeight) {
        distanceY = 0;
      }
      if (contentWidth < viewWidth) {
        distanceX = 0;
      }

      // Scroll using non-animated scroller.
      scroller.startScroll(offsetX, offsetY, -distanceX, -distanceY, 0);
    } else {
      // Reached only when the drag pushes past an edge recorded at touch down (or scrolling is
      // off) and the page is within bounds; the whole document then moves.
      documentView.getScroller().startScroll(documentView.getScrollX(), documentView.getScrollY(),
                                             distanceX, distanceY, 0);
    }
    postInvalidateCompat(documentView);
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onFling(int velocityX, int velocityY) {
    if (!((canScrollUp && velocityY < 0) || (canScrollDown && velocityY > 0)) && scrollable || !clampScroll(false)
        || documentView.getDocument() == null) {
      // Scroll on this scroller
      scroller.forceFinished(true);

      int contentHeight = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
      int contentWidth = (int)(pageSizes.get(currentPage).getWidth() * currentPageZoomScale);

      if (contentHeight < viewHeight) {
        velocityY = 0;
      }
      if (contentWidth < viewWidth) {
        velocityX = 0;
      }

      // Allows a 200 px overshoot on each side of the current page's scroll range.
      scroller.fling(offsetX, offsetY, -velocityX, -velocityY, getMinScrollX() - 200, getCurrentPageMaxScrollX() + 200,
                     getMinScrollY() - 200, getCurrentPageMaxScrollY() + 200);
    } else {
      // Move to the neighbouring page in the fling direction.
      int pageCount = documentView.getDocument().getPageCount();

      // The neighbour is taken from the scroll saved at gesture start, one page in the fling
      // direction, clamped to valid pages. Example: page 2 of 5 with positive velocity goes to
      // page 3.
      int targetPage = clamp(getPageAt(savedScrollX, savedScrollY) + (int)signum(velocityY), 0, pageCount - 1);
      // startScroll takes a relative delta, so the current document scroll is subtracted.
      int destinationY = pageOffsets[targetPage] - documentView.getScrollY();
      documentView.getScroller().startScroll(documentView.getScrollX(), documentView.getScrollY(),
                                             0, destinationY, 200);
    }
    postInvalidateCompat(documentView);
    return true;
  }
}
