/*
 * Lays out document pages so that only the current page has its own zoom (currentPageZoomScale)
 * and scroll offsets (offsetX/offsetY), while every other page is measured at the shared zoomScale
 * and centered. The constructor scales each page to the view width, or to fit the whole view in
 * FIT_TO_SCREEN mode, and preparePageView/finishPageView size and place page views from those
 * scaled sizes. Pinches go through canZoomAt and zoomAt into the local scroller, and isAnimating
 * applies its position to offsetX/offsetY each frame and lays out the current page again. When no
 * gesture is active, updateScrollState and clampScroll move the page back into range, and
 * setCurrentPage resets the new page's zoom and offsets. Subclasses supply page offsets, scroll
 * limits and hit testing.
 */
package com.pspdfkit.framework.views.document.manager;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.framework.views.utils.ZoomAnimator;

import java.util.ArrayList;
import java.util.List;

import static com.pspdfkit.framework.utilities.DimensionUtils.postInvalidateCompat;
import static com.pspdfkit.framework.MathUtils.clamp;
import static com.pspdfkit.framework.views.utils.ZoomAnimator.intersect;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Base for layouts where only the current page has its own zoom (currentPageZoomScale) and scroll offsets
 * (offsetX/offsetY). Every other page is drawn at zoomScale and centered in the view.
 */
public abstract class BasePageLayout extends PSPDFDocumentView.LayoutManager {

  /**
   * View of currentPage, kept so zoom and scroll steps can measure and place it again; it may be
   * null, so users fetch it again from the document view when needed.
   */
  @Nullable protected PDFInternalPageView currentPageView;
  /**
   * {@link ZoomAnimator} used for zooming gestures and scroll animations.
   */
  protected ZoomAnimator scrollHelper;
  /**
   * {@link Scroller} used for scrolling the current page by its offsets.
   */
  protected Scroller    scroller;
  /**
   * Page sizes in pixels after the constructor's fit scaling, indexed by page number; every zoom
   * calculation multiplies these. They stay null when the document view had no document at
   * construction.
   */
  protected List<PageSize> pageSizes;

  /**
   * The current zoom scale of the current page.
   */
  protected float currentPageZoomScale;

  /**
   * Document-view scroll position recorded in isScrolling when a gesture starts.
   */
  protected int  savedScrollX;
  protected int  savedScrollY;
  /**
   * -1 until a page is chosen; setCurrentPage maps -1 to page 0.
   */
  protected int  currentPage = -1;
  /**
   * Scroll in the X axis at the current currentPageZoomScale. Positive values indicate that the point at {@code [-offsetX,-offsetY]}
   * will be drawn in the top left corner of the view.
   */
  protected int offsetX;
  /**
   * Scroll in the Y axis at the current currentPageZoomScale. Positive values indicate that the point at {@code [-offsetX,-offsetY]}
   * will be drawn in the top left corner of the view.
   */
  protected int offsetY;

  /**
   * Set to True if this {@link BasePageLayout} instance is currently tracking a gesture;
   * It will reset it on {@link #setTouchActive(boolean)} once it receives the event that signals that touches
   * were released.
   */
  protected boolean gestureActive = false;
  /**
   * True during a pinch (set in zoomAt, and by canZoomAt); while set, isAnimating applies scroller
   * positions without clamping and updateScrollState snaps without animation.
   */
  protected boolean scrolling     = false;
  /**
   * Holds clampScroll's result from updateScrollState: true only when the offsets were already in
   * range.
   */
  protected boolean needsSnap     = true;
  /**
   * True only when the document view rests exactly on the current page's offset (see
   * scrollIfNeeded); taps are refused and local offsets are not updated otherwise.
   */
  protected boolean scrollable    = true;
  /**
   * Pinch point recorded by canZoomAt; clampScroll uses it as the pivot when it animates back up
   * to zoomScale.
   */
  protected int     touchX;
  protected int     touchY;

  public BasePageLayout(PSPDFDocumentView documentView, int viewWidth, int viewHeight, float zoomOutBounce, float maxZoom) {
    super(documentView, viewWidth, viewHeight, zoomOutBounce, maxZoom);

    // Without a document, scroller, scrollHelper and pageSizes stay null.
    if (documentView.getDocument() == null) {
      return;
    }
    scroller = new Scroller(documentView.getContext(), new LinearInterpolator());
    scrollHelper = new ZoomAnimator(documentView, this);

    int pageCount = documentView.getPageCount();
    PSPDFDocument document = documentView.getDocument();

    List<PageSize> origSizes = new ArrayList<>(pageCount);
    for (int i = 0; i < pageCount; i++) {
      origSizes.add(document.getPageSize(i));
    }

    pageSizes = new ArrayList<>(pageCount);
    // FIT_TO_SCREEN takes the smaller of the width and height ratios, so the whole page fits;
    // otherwise only the width is matched. Example: view 1200x1200 and page 600x800 give ratios 2
    // and 1.5, so FIT_TO_SCREEN yields 900x1200 and width fit yields 1200x1600.
    boolean fitToScreen = documentView.getConfiguration().getFitMode() == PageFitMode.FIT_TO_SCREEN;

    for (int i = 0; i < pageCount; i++) {
      float ratio;
      if (fitToScreen) {
        ratio = min((float)viewWidth / origSizes.get(i).getWidth(),
                    (float)viewHeight / origSizes.get(i).getHeight());
      } else {
        ratio = (float)viewWidth / origSizes.get(i).getWidth();
      }

      // The cast to int truncates, so a scaled side can come out up to one pixel short.
      int scaledWidth = (int)(origSizes.get(i).getWidth() * ratio);
      int scaledHeight = (int)(origSizes.get(i).getHeight() * ratio);
      pageSizes.add(new PageSize(scaledWidth, scaledHeight));
    }
  }

  // -------------------------------- LAYOUT MANAGER --------------------------------
  // --------------------------------------------------------------------------------

  @Override
  public final void preparePageView(@Nullable PDFInternalPageView pageLayout) {
    // Sizes are looked up by page index, so views without a page number are skipped.
    if (pageLayout == null || pageLayout.getPageNumber() == null) {
      return;
    }

    int page = pageLayout.getPageNumber();
    int originalWidth = pageSizes.get(page).getWidth();
    int originalHeight = pageSizes.get(page).getHeight();

    // EXACTLY specs force the view to the page size times its zoom: the current page uses
    // currentPageZoomScale and all others use zoomScale.
    int newWidth = (int)(originalWidth * (page == currentPage ? currentPageZoomScale : zoomScale));
    int newHeight = (int)(originalHeight * (page == currentPage ? currentPageZoomScale : zoomScale));
    pageLayout.measure(View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY),
                       View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));
  }

  /** {@inheritDoc} */
  @Override
  public final void finishPageView(@Nullable PDFInternalPageView pageLayout) {
    if (pageLayout == null || pageLayout.getPageNumber() == null) {
      return;
    }

    final int page = pageLayout.getPageNumber();
    final int originalWidth = pageSizes.get(page).getWidth();
    final int originalHeight = pageSizes.get(page).getHeight();

    int newWidth = page == currentPage ? (int)(originalWidth * currentPageZoomScale) : (int)(originalWidth * zoomScale);
    int newHeight = page == currentPage ? (int)(originalHeight * currentPageZoomScale) : (int)(originalHeight * zoomScale);

    // getPageStart gives the left edge and getPageEnd the top edge, and both include the current
    // page's offsets, so this must run again whenever offsetX/offsetY change.
    final int left = getPageStart(page);
    final int top = getPageEnd(page);
    pageLayout.layout(left, top, left + newWidth, top + newHeight);
  }

  // --------------------------------- PAGE MANAGER ---------------------------------
  // --------------------------------------------------------------------------------

  @Override
  public final void scrollToPage(int page) {
    // Animates only when the target is within two pages of the current one; farther jumps happen
    // at once.
    scrollToPage(page, Math.abs(page - currentPage) <= 2);
  }

  @Override
  public final void scrollToPage(int page, boolean animated) {
    // The page is switched first, so its zoom and offsets are reset before the document view
    // scrolls to it.
    setCurrentPage(page);
    int startX = documentView.getScroller().getCurrX();
    int startY = documentView.getScroller().getCurrY();
    // The target is clamped into [0, getMaxScrollX/Y]; with the zero limits defined here the
    // document view always goes to 0,0.
    int finalX = clamp(getPageOffsetX(page), 0, getMaxScrollX());
    int finalY = clamp(getPageOffsetY(page), 0, getMaxScrollY());
    documentView.getScroller().startScroll(startX, startY, finalX - startX, finalY - startY,
                                           animated ? 200 : 0);
    postInvalidateCompat(documentView);
  }

  @Override
  public final int getCurrentPage() {
    return currentPage;
  }

  @Override
  public int getPageStart(int page) {
    int pageWidth = pageSizes.get(page).getWidth();
    // The current page is shifted by offsetX; other pages are centered at zoomScale, or
    // left-aligned when wider than the view. Example: view 1080 and page 900 at zoomScale 1 give
    // (1080 - 900) / 2 = 90.
    int centeredOffsetX = page == currentPage ? offsetX : (int)max((viewWidth - pageWidth * zoomScale) / 2f, 0);
    return getPageOffsetX(page) + centeredOffsetX;
  }

  @Override
  public int getPageEnd(int page) {
    int pageHeight = pageSizes.get(page).getHeight();
    // Same rule vertically: the current page uses offsetY, other pages are centered or top-aligned
    // when taller than the view.
    int centeredOffsetY = page == currentPage ? offsetY : (int)max((viewHeight - pageHeight * zoomScale) / 2f, 0);
    return getPageOffsetY(page) + centeredOffsetY;
  }

  /**
   * Base position of each page in the document view's scroll space; these defaults put every page
   * at 0, and DiscretePageLayout overrides them.
   */
  public int getPageOffsetX(int page) {
    return 0;
  }

  public int getPageOffsetY(int page) {
    return 0;
  }

  @Override
  public int getMaxScrollX() {
    return 0;
  }

  @Override
  public int getMaxScrollY() {
    return 0;
  }

  @Override
  public int getPageAt(int x, int y) {
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public final PageSize getPageSize(int pageNum) {
    return pageSizes.get(pageNum);
  }

  /** {@inheritDoc} */
  @Override
  public final float getPageZoom(int page) {
    return currentPage == page ? currentPageZoomScale : zoomScale;
  }

  // -------------------------------- LAYOUT FINGER INPUT --------------------------------
  // -------------------------------------------------------------------------------------

  /** Starts tracking a gesture on the current page. */
  @Override
  public boolean isScrolling() {
    // Marks the gesture active so updateScrollState leaves state alone, caches the current page
    // view, and records the scroll position that DiscretePageLayout.onFling later uses to find the
    // starting page.
    gestureActive = true;
    currentPageView = documentView.getPageView(currentPage);
    savedScrollX = documentView.getScrollX();
    savedScrollY = documentView.getScrollY();
    return true;
  }

  /**
   * @see PSPDFDocumentView.LayoutManager#setTouchActive(boolean).
   */
  @Override
  public final void setTouchActive(boolean active) {
    // Only a call with active true changes state: gestureActive is cleared, and scrolling is
    // cleared too unless scrollHelper is still animating.
    if (active) {
      if (!scrollHelper.animating) {
        scrolling = false;
      }
      gestureActive = false;
    }
  }

  /**
   * Zooms to a tapped region, or toggles between the base zoom and a zoomed-in scale.
   */
  @Override
  public boolean onTapAt(int x, int y) {
    // Taps are refused while the document view is between pages.
    if (!scrollable) {
      return false;
    }
    gestureActive = false;

    PDFInternalPageView tappedPageView = documentView.getPageView(currentPage);
    RectF match;
    // At base zoom, a tap on a search result zooms to that result; the tap is turned into page
    // coordinates by adding the document scroll and subtracting the page's left and top edges.
    if (tappedPageView != null && currentPageZoomScale == zoomScale &&
        (match = tappedPageView.getSearchRectAt(x + documentView.getScrollX() - getPageStart(currentPage),
                                                y + documentView.getScrollY() - getPageEnd(currentPage))) != null) {
      invalidateRegion(match, currentPage);
      return true;
    }

    // When zoomed, the tap animates back to zoomScale. The pivot comes from intersecting the
    // base-size page bounds with the zoomed page's span, and for pages taller than the view the
    // tapped y is used instead.
    if (currentPageZoomScale != zoomScale) {
      int pageWidth = pageSizes.get(currentPage).getWidth();
      int pageHeight = pageSizes.get(currentPage).getHeight();
      int oldScrollX = offsetX;
      int oldScrollY = offsetY;
      // The margins go negative when the base page is larger than the view.
      int marginX = ((viewWidth - pageWidth) / 2);
      int marginY = ((viewHeight - pageHeight) / 2);
      int topLeftX = intersect(marginX, marginX + pageWidth, oldScrollX, (int)(oldScrollX + pageWidth * currentPageZoomScale));
      int topLeftY = intersect(marginY, marginY + pageHeight, oldScrollY,
                               (int)(oldScrollY + pageHeight * currentPageZoomScale));
      scrollHelper.startAnimation(topLeftX, pageHeight > viewHeight ? y : topLeftY, currentPageZoomScale, zoomScale);
    } else {
      // At base zoom, a tap zooms in 2.5x. Example: currentPageZoomScale 1 and offsetX 40 give
      // absoluteMaxScale 2.5, relativeScale 1.667, maxLeft 66 and minLeft 1014, so a tap at x=20
      // pivots at 66.
      final float finalZoom = 2.5f;
      float absoluteMaxScale = currentPageZoomScale * finalZoom;
      float relativeScale = absoluteMaxScale / (absoluteMaxScale - 1.0f);
      int maxLeft = (int)(relativeScale * offsetX);
      int minLeft = viewWidth - maxLeft;
      int maxTop = (int)(relativeScale * offsetY);
      int minTop = viewHeight - maxTop;
      // If the bounds cross (maxLeft >= minLeft), the view center is the pivot; otherwise the tap
      // is clamped between them.
      int zoomCenterX = maxLeft >= minLeft ? viewWidth / 2 : clamp(x, maxLeft, minLeft);
      int zoomCenterY = maxTop >= minTop ? viewHeight / 2 : clamp(y, maxTop, minTop);
      scrollHelper.startAnimation(zoomCenterX, zoomCenterY, currentPageZoomScale, absoluteMaxScale);
    }
    return true;
  }

  /**
   * Both return false here; subclasses supply their own scroll and fling handling.
   */
  @Override
  public boolean onScroll(int vX, int vY) {
    return false;
  }

  @Override
  public boolean onFling(int vX, int vY) {
    return false;
  }

  // ------------------------------------ LAYOUT ANIMATION ------------------------------------
  // ------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public final boolean isAnimating() {
    // Runs each frame and returns true while the local scroller still moves the current page. A
    // page change triggered by the document view's scroll position takes one frame and returns
    // false.
    int newPageIndex = getPageAt(documentView.getScrollX(), documentView.getScrollY());
    // Switch to the new page once the document view rests exactly on it.
    scrollable = scrollIfNeeded(newPageIndex, false);
    if (scrollable && currentPage != newPageIndex) {
      setCurrentPage(newPageIndex);
      postInvalidateCompat(documentView);
      return false;
    } else if (scroller.computeScrollOffset() && scrollable) {
      // During a pinch the scroller position is used as it is; otherwise it is kept within
      // getMinScroll and getCurrentPageMaxScroll on each axis.
      if (scrolling) {
        offsetX = scroller.getCurrX();
        offsetY = scroller.getCurrY();
      } else {
        offsetX = clamp(scroller.getCurrX(), getMinScrollX(), getCurrentPageMaxScrollX());
        offsetY = clamp(scroller.getCurrY(), getMinScrollY(), getCurrentPageMaxScrollY());
      }
      if (currentPageView == null) {
        currentPageView = documentView.getPageView(currentPage);
      }

      finishPageView(currentPageView);
      return true;
    }
    return false;
  }

  /**
   * @see PSPDFDocumentView.LayoutManager#updateScrollState().
   */
  @Override
  public final void updateScrollState() {
    // Does nothing during a gesture. Otherwise it animates the document view onto the nearest page
    // offset when needed and snaps the current page's offsets, with animation only when no pinch
    // is in progress.
    if (gestureActive) {
      return;
    }
    int newPageIndex = getPageAt(documentView.getScrollX(), documentView.getScrollY());
    scrollable = scrollIfNeeded(newPageIndex, true);
    needsSnap = clampScroll(!scrolling);
  }

  // -------------------------------- LAYOUT ZOOM LOGIC --------------------------------
  // -----------------------------------------------------------------------------------

  /**
   * Remembers the zoom point before zooming.
   */
  @Override
  public final boolean canZoomAt(int x, int y) {
    // Zooming is allowed only when the document view rests on the current page's offset, and that
    // same result is stored in scrolling.
    scrolling = scrollIfNeeded(currentPage, false);
    touchX = x;
    touchY = y;
    return scrolling;
  }

  @Override
  public final boolean zoomAt(float scale, int x, int y) {
    scrolling = true;

    // The running zoom is clamped to [zoomOutBounce, maxZoom]; if clamping leaves it unchanged,
    // the step does nothing but still reports the event as handled.
    float newScale = clamp(scale * currentPageZoomScale, zoomOutBounce, maxZoom);
    if (newScale == currentPageZoomScale) {
      return true;
    }
    // This must be computed before currentPageZoomScale is overwritten.
    float offsetScale = newScale / currentPageZoomScale;
    currentPageZoomScale = newScale;

    // Scroll the document so it stays anchored at the point [x,y]. Use intermediate zoom scale.
    x -= offsetX;
    y -= offsetY;

    // Example: offsetX 0, x 500 and offsetScale 2 give newX 1000 and destinationX -500, so offsetX
    // moves to -500 and the page point that sat under x=500 stays under it.
    int newX = (int)(offsetScale * (float)x);
    int newY = (int)(offsetScale * (float)y);
    int destinationX = x - newX;
    int destinationY = y - newY;

    // The view is measured, then placed, then its tiles are updated at the new size.
    if (currentPageView == null) {
      currentPageView = documentView.getPageView(currentPage);
    }
    if (currentPageView != null) {
      preparePageView(currentPageView);
      finishPageView(currentPageView);
      currentPageView.updateTiles();
      postInvalidateCompat(documentView);
    }

    // With duration 0, the next isAnimating applies the new offsets without clamping, because
    // scrolling is true.
    scroller.startScroll(offsetX, offsetY, destinationX, destinationY, 0);
    return true;
  }

  @Override
  public final void onZoomEnd() {
    // scrolling is cleared before updateScrollState, so the snap back into range is animated.
    scrolling = false;
    updateScrollState();
  }

  // --------------------------------------- LAYOUT ANIMATIONS --------------------------------
  // ------------------------------------------------------------------------------------------

  @Override
  public final void onPageScrolled(int toX, int toY, int duration) {
    // Moves the offsets by the amount that brings (toX, toY) to the view center. Example: view
    // 1080x1920 with toX 700 and toY 1200 gives a delta of (-160, -240).
    scroller.startScroll(offsetX, offsetY, -toX + (viewWidth / 2), -toY + (viewHeight / 2), duration);
    ViewCompat.postInvalidateOnAnimation(documentView);
  }

  @Override
  public final void startScrollAnimation(int toX, int toY, int page, float scale, long duration) {
    // scale is relative; multiplying it by currentPageZoomScale gives the absolute zoom.
    startZoomAnimation(toX, toY, page, currentPageZoomScale * scale, duration);
  }

  @Override
  public final void startZoomAnimation(final int toX, final int toY, final int pageIndex, final float zoom,
                                       final long duration) {
    int startDelay = 0;
    // For another page, the document view jumps there without animation and the zoom step is
    // posted 500 ms later; on the same page it is posted with no delay.
    if (currentPage != pageIndex) {
      scrollToPage(pageIndex, false);
      startDelay = 500;
    }

    documentView.postDelayed(new Runnable() {
      @Override
      public void run() {
        final PDFInternalPageView pageView = documentView.getPageView(pageIndex);
        // If the page view or the mapped point is missing, the zoom is dropped.
        if (pageView == null) {
          return;
        }

        PointF adjustedPoint = pageView.mapPoint(new PointF(toX, toY));
        if (adjustedPoint == null) {
          return;
        }

        // The area shown at the target zoom is the view size divided by the relative scale,
        // centered on the mapped point. Example: view 1080x1920, zoom 3 and currentPageZoomScale
        // 1.5 give scale 2 and a 540x960 area.
        float scale = zoom / currentPageZoomScale;
        int areaWidth = (int)(viewWidth / scale);
        int areaHeight = (int)(viewHeight / scale);

        final RectF rect = new RectF(adjustedPoint.x - areaWidth / 2, adjustedPoint.y - areaHeight / 2,
                                     adjustedPoint.x + areaWidth / 2, adjustedPoint.y + areaHeight / 2);
        prepareTile(rect, pageIndex, duration);
      }
    }, startDelay);
  }

  @Override
  public final void updateTile(@NonNull final RectF rect, final int pageIndex, final long duration) {
    int startDelay = 0;
    if (currentPage != pageIndex) {
      scrollToPage(pageIndex, false);
      startDelay = 500;
    }

    documentView.postDelayed(new Runnable() {
      @Override
      public void run() {
        final PDFInternalPageView pageView = documentView.getPageView(pageIndex);
        if (pageView == null) {
          return;
        }

        // rect, pageIndex and duration are captured, so every retry maps the same inputs.
        RectF adjustedRect = pageView.toViewRect(rect);
        if (adjustedRect != null) {
          prepareTile(adjustedRect, pageIndex, duration);

        } else {
          // Retry until the page view can map the rect.
          documentView.postDelayed(this, 50L);
        }
      }
    }, startDelay);
  }

  /** {@inheritDoc} */
  @Override
  final protected void prepareTile(@NonNull final RectF rect, final int pageIndex, final long duration) {
    // The caller's RectF is shifted in place by the current offsets, and zoomToRect then fits it
    // to the full view.
    RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
    rect.left += offsetX;
    rect.right += offsetX;
    rect.top += offsetY;
    rect.bottom += offsetY;
    scrollHelper.zoomToRect(viewRect, rect, currentPageZoomScale, duration);
  }

  /** {@inheritDoc} */
  @Override
  final protected void invalidateRegion(@NonNull RectF rect, int pageIndex) {
    // The pivot on each axis is ZoomAnimator.intersect of the rect, shifted by the offsets, with
    // the view bounds.
    int newX = ZoomAnimator.intersect((int)rect.left + offsetX, (int)rect.right + offsetX, 0, viewWidth);
    int newY = ZoomAnimator.intersect((int)rect.top + offsetY, (int)rect.bottom + offsetY, 0, viewHeight);
    // The zoom is chosen so the rect's width fills the view. Example: 540 px wide rect, 1080 view,
    // currentPageZoomScale 1 gives 2.
    float newZoom = currentPageZoomScale * viewWidth / rect.width();
    scrollHelper.startAnimation(newX, newY, currentPageZoomScale, newZoom);
  }

  /**
   * If {@code animate} is set, scrolls documentView to the page defined in {@code page} param when the difference
   * between the current X/Y scroll and the X/Y offsets of the page is not {@code 0px/0px}.
   * @return {@code true} iff the current Scroll offsets are the same as the documentView's X/Y offset
   * for the page defined in {@code page}.
   */
  private boolean scrollIfNeeded(int page, boolean animate) {
    int deltaX = getPageOffsetX(page) - documentView.getScrollX();
    int deltaY = getPageOffsetY(page) - documentView.getScrollY();

    if (deltaX == 0 && deltaY == 0) {
      return true;
    } else {
      if (animate) {
        documentView.getScroller().startScroll(documentView.getScrollX(), documentView.getScrollY(), deltaX, deltaY,
                                               200);
        postInvalidateCompat(documentView);
      }
      return false;
    }
  }

  /**
   * Uses {@code animated == true} argument only from {@link #updateScrollState()}
   */
  protected final boolean clampScroll(boolean animated) {
    // Each axis is decided by the page size at its own zoom: a page smaller than the view is
    // centered, and a larger one is clamped to its scroll limits.
    int width = (int)(pageSizes.get(currentPage).getWidth() * currentPageZoomScale);
    int height = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
    int newX = offsetX;
    int newY = offsetY;
    if (width <= viewWidth) {
      newX = (viewWidth - width) / 2;
    } else {
      newX = clamp(offsetX, getMinScrollX(), getCurrentPageMaxScrollX());
    }
    if (height <= viewHeight) {
      newY = (viewHeight - height) / 2;
    } else {
      newY = clamp(offsetY, getMinScrollY(), getCurrentPageMaxScrollY());
    }
    // Below zoomScale (with a 0.01 tolerance) the method returns false without checking offsets;
    // when animated, it zooms back to zoomScale around the last pinch point.
    if (currentPageZoomScale + 0.01f < zoomScale) {
      if (animated) {
        scrollHelper.startAnimation(touchX, touchY, currentPageZoomScale, zoomScale);
        postInvalidateCompat(documentView);
      }
      return false;
    }
    // Returns true only when the offsets already match their targets; otherwise, if animated, a
    // 200 ms scroll toward them starts.
    if (offsetX == newX && offsetY == newY) {
      return true;
    } else if (animated) {
      scroller.startScroll(offsetX, offsetY, newX - offsetX, newY - offsetY, 200);
      postInvalidateCompat(documentView);
      return false;
    }
    return false;
  }

  /**
   * @return The smallest possible Left/X scroll value.
   */
  protected final int getMinScrollX() {
    // Negative by the overflow when the zoomed page is wider than the view, and 0 otherwise.
    // Example: view 1080 and zoomed width 2160 give -1080.
    final int contentWidth = (int)(pageSizes.get(currentPage).getWidth() * currentPageZoomScale);
    return min(viewWidth - contentWidth, 0);
  }

  /**
   * @return The largest possible Left/X scroll value.
   */
  protected final int getCurrentPageMaxScrollX() {
    // Positive by the spare room when the zoomed page is narrower than the view, and 0 otherwise.
    int contentWidth = (int)(pageSizes.get(currentPage).getWidth() * currentPageZoomScale);
    return Math.max(viewWidth - contentWidth, 0);
  }

  /**
   * @return The smallest possible Top/Y scroll value.
   */
  protected final int getMinScrollY() {
    final int contentHeight = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
    return min(viewHeight - contentHeight, 0);
  }

  /**
   * @return The largest possible Top/Y scroll value.
   */
  protected final int getCurrentPageMaxScrollY() {
    int contentHeight = (int)(pageSizes.get(currentPage).getHeight() * currentPageZoomScale);
    return max(viewHeight - contentHeight, 0);
  }

  protected final void setCurrentPage(int pageIndex) {
    // -1 (no page chosen yet) becomes page 0.
    if (pageIndex == -1) {
      pageIndex = 0;
    }
    currentPageZoomScale = zoomScale;
    // The offsets are computed while currentPage still holds the old page, so a new page gets its
    // default position at zoomScale and the same page keeps its offsets. Assigning currentPage
    // first would make getPageStart/getPageEnd return the old offsets.
    offsetX = getPageStart(pageIndex) - getPageOffsetX(pageIndex);
    offsetY = getPageEnd(pageIndex) - getPageOffsetY(pageIndex);
    currentPage = pageIndex;
    // The previous page view is measured and placed after currentPage changes, so it drops back to
    // zoomScale and its default position before the new page's view is cached.
    if (currentPageView != null) {
      preparePageView(currentPageView);
      finishPageView(currentPageView);
    }
    currentPageView = documentView.getPageView(currentPage);
  }
}
