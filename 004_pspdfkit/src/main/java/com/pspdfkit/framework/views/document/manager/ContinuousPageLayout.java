/*
 * Stacks all pages vertically with a fixed gap and scrolls and zooms them together as one content
 * area through scrollX/scrollY. The constructor records each page's top at base size and the total
 * content size. zoomAt rescales contentWidth/contentHeight around the pivot that canZoomAt
 * recorded and lays out every child page view again. updateScrollState centers content that is
 * narrower than the view.
 */
package com.pspdfkit.framework.views.document.manager;

import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;

import static com.pspdfkit.framework.utilities.DimensionUtils.postInvalidateCompat;
import static com.pspdfkit.framework.MathUtils.clamp;
import static com.pspdfkit.framework.views.utils.ZoomAnimator.intersect;

/**
 * Lays out all pages continuously, one below the other.
 */
public final class ContinuousPageLayout extends BasePageLayoutManager {

  /**
   * Top of each page at base size, with 30 px between pages; getPageEnd rescales these by zoom.
   */
  private int[] pageOffsets;

  public ContinuousPageLayout(PSPDFDocumentView config, int w, int h, float initialZoom, float maxZoom) {
    super(config, w, h, initialZoom, maxZoom);

    if (config.getDocument() == null) {
      return;
    }
    /* Determine content width. */
    for (PageSize origSize : pageSizes) {
      if (origSize.getWidth() > contentWidth) {
        contentWidth = origSize.getWidth();
      }
    }
    contentWidth *= 1.0f;

    /* Center horizontally */
    scrollX = (w - (int)contentWidth) / 2;

    int pageCount = config.getDocument().getPageCount();
    pageOffsets = new int[pageCount];
    pageOffsets[0] = 0;

    for (int i = 1; i < pageCount; ++i) {
      // Example: page heights 1000 and 1200 give offsets 0, 1030 and 2260.
      pageOffsets[i] = pageOffsets[i - 1] + pageSizes.get(i - 1).getHeight() + 30;
    }

    int lastIndex = pageCount - 1;
    baseContentWidth = contentWidth;
    baseContentHeight = contentHeight = (pageOffsets[lastIndex] + pageSizes.get(lastIndex).getHeight()) * 1.0f;
  }

  // -------------------------------- PAGE SCROLLING --------------------------------
  // --------------------------------------------------------------------------------

  /**
   * {@inheritDoc}.
   */
  @Override
  public void scrollToPage(int page, boolean animated) {
    // The final scrollY is -getPageEnd(page), so the page's top reaches the view's top. Example:
    // page top 1030 and scrollY -200 give top 830 and a final scrollY of -1030.
    int top = getPageEnd(page) + scrollY;
    scroller.forceFinished(true);
    scroller.startScroll(scrollX, scrollY, 0, -top, animated ? 200 : 0);
    postInvalidateCompat(documentView);
  }

  @Override
  public int getPageStart(int page) {
    float contentWidth = pageSizes.get(page).getWidth() * zoom;
    return (int)Math.max((this.contentWidth - contentWidth) / 2f, 0);
  }

  @Override
  public int getPageEnd(int page) {
    // Only the page part of each offset is scaled; gaps stay fixed. Example: with pageSpacing 30,
    // page 2 at offset 2260 and zoom 2 gives (2260 - 60) * 2 + 60 = 4460.
    return (int)((pageOffsets[page] - page * pageSpacing) * zoom + page * pageSpacing);
  }

  @Override
  public int getMaxScrollX() {
    return Math.max(0, viewWidth - (int)contentWidth);
  }

  @Override
  public int getMaxScrollY() {
    return 0;
  }

  @Override
  public int getMinScrollX() {
    return Math.min(0, viewWidth - (int)contentWidth);
  }

  @Override
  public int getMinScrollY() {
    return -(int)contentHeight + viewHeight;
  }

  @Override
  public int getPageAt(int x, int y) {
    int index;
    // The probe is the view's vertical center in content space, and x is unused. Example:
    // viewHeight 1920, scrollY -1030 and y 0 give 1990, which falls on page 1; a probe past all
    // tops falls through to the last page.
    y += viewHeight / 2 - scrollY;
    if (y < getPageEnd(0)) {
      return 0;
    }
    int length = pageOffsets.length;
    for (index = 0; index < length - 1; index++) {
      if (getPageEnd(index) <= y && y < getPageEnd(index + 1)) {
        break;
      }
    }
    return index;
  }

  // -------------------------------- SCROLL --------------------------------
  // ------------------------------------------------------------------------

  @Override
  public boolean onScroll(int distanceX, int distanceY) {
    scroller.forceFinished(true);
    // Scroll only vertically on diagonal moves while the content fits the view width.
    if (distanceX != 0 && distanceY != 0) {
      int scaledPageWidth = viewWidth;
      if (scaledPageWidth >= contentWidth) {
        distanceX = 0;
      }
    }
    scroller.startScroll(scrollX, scrollY, -distanceX, -distanceY, 0);
    postInvalidateCompat(documentView);
    return true;
  }

  @Override
  public boolean onFling(int velocityX, int velocityY) {
    scroller.forceFinished(true);
    // When content is narrower than the view, the fling is pinned horizontally at scrollX.
    // Velocity is halved, and the bounds allow 200 px of travel past each end.
    if (viewWidth > contentWidth) {
      if (velocityX != 0 && velocityY != 0) {
        velocityX = 0;
      }
      scroller.fling(scrollX, scrollY, -velocityX / 2, -velocityY / 2, scrollX, scrollX, getMinScrollY() - 200, 200);
    } else {
      scroller.fling(scrollX, scrollY, -velocityX / 2, -velocityY / 2, getMinScrollX() - 200, getMaxScrollX() + 200,
                     getMinScrollY() - 200, 200);
    }
    postInvalidateCompat(documentView);
    return true;
  }

  @Override
  public boolean onTapAt(int x, int y) {
    if (super.onTapAt(x, y)) {
      return true;
    }

    // Runs only when the superclass does not consume the tap: zoomed content animates back to
    // zoomScale, and at base zoom the tap zooms in 2.5x, clamping the x pivot as in
    // BasePageLayout.
    if (zoom != zoomScale) {
      int leftScreenBoundary = (viewWidth - (int)(contentWidth / zoom)) / 2;
      int rightScreenBoundary = leftScreenBoundary + (int)(contentWidth / zoom);
      int topLeftX = intersect(leftScreenBoundary, rightScreenBoundary, scrollX, scrollX + (int)contentWidth);
      pageScroller.startAnimation(topLeftX, y, zoom, zoomScale);
    } else {
      final float finalZoom = 2.5f;
      float absoluteMaxScale = zoom * finalZoom;
      float relativeScale = absoluteMaxScale / (absoluteMaxScale - 1.0f);
      int maxLeft = (int)(relativeScale * scrollX);
      int minLeft = viewWidth - maxLeft;
      int zoomCenterX = (maxLeft >= minLeft ? viewWidth / 2 : clamp(x, maxLeft, minLeft));
      pageScroller.startAnimation(zoomCenterX, y, zoom, absoluteMaxScale);
    }
    return true;
  }

  // -------------------------------- ZOOM --------------------------------
  // ----------------------------------------------------------------------

  @Override
  public boolean canZoomAt(int touchX, int touchY) {
    isAnimating = true;
    pivotX = touchX;
    pivotY = touchY;
    // Subtracting viewHeight / 2 cancels the center offset that getPageAt adds, so pivotPage is
    // the page under the touch.
    pivotPage = getPageAt(0, touchY - viewHeight / 2);
    return true;
  }

  @Override
  public boolean zoomAt(float factor, int unzoomedPoiX, int unzoomedPoiY) {
    isAnimating = true;

    float newZoom = clamp(factor * zoom, zoomOutBounce, maxZoom);
    if (newZoom == zoom) {
      return true;
    }
    float scale = newZoom / zoom;
    zoom = newZoom;

    // Only pages scale; the gaps stay fixed. Example: contentHeight 3460 with two 30 px gaps and
    // scale 2 gives (3460 - 60) * 2 + 60 = 6860.
    contentWidth *= scale;
    contentHeight = (contentHeight - (documentView.getPageCount() - 1) * pageSpacing)
                    * scale + (documentView.getPageCount() - 1) * pageSpacing;

    // Scroll the document so it stays anchored at the pivot point set in canZoomAt().
    int pivotOffsetX = pivotX - scrollX;
    int pivotOffsetY = pivotY - scrollY;

    // Gaps above the pivot page are left out of the scaling, matching getPageEnd.
    int spacing = pivotPage * pageSpacing;
    int newX = (int)(scale * (pivotOffsetX));
    int newY = (int)(scale * (pivotOffsetY - spacing) + spacing);
    int destinationX = pivotOffsetX - newX;
    int destinationY = pivotOffsetY - newY;

    scroller.forceFinished(true);
    scroller.startScroll(scrollX, scrollY, destinationX, destinationY, 0);

    // Each child is placed, then measured, then has its tiles updated at the new zoom.
    int childCount = documentView.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      PDFInternalPageView pdfPageView = (PDFInternalPageView)documentView.getChildAt(i);
      finishPageView(pdfPageView);
      preparePageView(pdfPageView);
      pdfPageView.updateTiles();
      postInvalidateCompat(documentView);
    }
    return true;
  }

  @Override
  public void updateScrollState() {
    // Only content narrower than the view is moved: a 200 ms scroll centers it horizontally.
    if (contentWidth <= viewWidth) {
      int newX = (viewWidth - (int)contentWidth) / 2;
      if (newX != scrollX) {
        scroller.forceFinished(true);
        scroller.startScroll(scrollX, scrollY, newX - scrollX, 0, 200);
        postInvalidateCompat(documentView);
      }
    }
  }
}
