/*
 * Lays out the pages of a document along one axis, converting each page to a view-sized base size
 * that the current zoom then scales. The constructor fits each page to the view: fit-to-screen
 * takes the smaller of the width and height ratios, any other fit mode takes the width ratio.
 * preparePageView and finishPageView measure and place every child page view from those sizes, the
 * zoom and the scrollX/scrollY pan. A Scroller holds the pan: gestures start it, and isAnimating
 * polls it each frame, clamps or passes the position through, updates the current page and re-lays
 * out all children. Tap, zoom and tile requests turn page-relative rectangles into view
 * coordinates using getPageStart, getPageEnd and the pan, then hand them to a ZoomAnimator.
 * getMinScrollX and getMinScrollY are left to subclasses.
 */
package com.pspdfkit.framework.views.document.manager;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.document.PSPDFDocumentView.LayoutManager;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.views.utils.ZoomAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for managers that display pages side by side.
 */
public abstract class BasePageLayoutManager extends LayoutManager {
    /** Keeps track of indefinite scrolling state. */
    protected boolean isAnimating = false;

    /**
     * Set once scrolling starts; keeps the indefinite scrolling state from being reset when zooming ends.
     */
    protected boolean isFinishing = false;

    /**
     * Starts at -1 and is set to 0 by the constructor when a document exists; afterwards
     * isAnimating moves it to the page getPageAt(0, 0) reports.
     */
    protected int currentPage = -1;

    /**
     * View coordinates of the latest zoom pivot; onZoomEnd taps at this point when the zoom ends
     * below zoomScale.
     */
    protected int pivotX;
    protected int pivotY;
    /**
     * -1 until a subclass records the page under the pivot.
     */
    protected int pivotPage = -1;
    /**
     * One entry per page index, already scaled to the view at zoom 1; multiplying by zoom gives
     * on-screen pixels.
     */
    protected List<PageSize> pageSizes;
    /**
     * Content size at zoom 1; onZoomEnd copies these back into contentWidth and contentHeight when
     * it snaps the zoom to zoomScale.
     */
    protected float baseContentHeight;
    protected float baseContentWidth;
    /**
     * Starts at 0 so that a subclass can raise it to the tallest page height.
     */
    protected float contentHeight = 0;
    protected float contentWidth;
    /**
     * Zoom applied on top of pageSizes; the constructor sets it to 1.
     */
    protected float zoom;
    /**
     * Pan offset added to every page's start and end during layout, and written from the Scroller
     * in isAnimating.
     */
    protected int scrollX;
    protected int scrollY;

    protected ZoomAnimator pageScroller;
    protected Scroller scroller;

    public BasePageLayoutManager(
            PSPDFDocumentView documentView,
            int viewWidth,
            int viewHeight,
            float zoomOutBounce,
            float maxZoom) {
        super(documentView, viewWidth, viewHeight, zoomOutBounce, maxZoom);

        // With no document, pageSizes, scroller and pageScroller stay null and zoom stays 0.
        if (documentView.getDocument() == null) {
            return;
        }

        zoom = 1;

        pageScroller = new ZoomAnimator(documentView, this);
        scroller = new Scroller(documentView.getContext(), new LinearInterpolator());

        int pageCount = documentView.getDocument().getPageCount();
        List<PageSize> documentPageSizes = new ArrayList<PageSize>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            documentPageSizes.add(documentView.getDocument().getPageSize(i));
        }

        this.pageSizes = new ArrayList<PageSize>(pageCount);

        for (PageSize pageSize: documentPageSizes) {
            // This local shadows the zoom field, so the field stays 1 while each page gets its own
            // fit factor.
            float zoom;
            // Compute the zoom we need so that the page is shown entirely on the screen.
            if (documentView.getConfiguration().getFitMode() == PageFitMode.FIT_TO_SCREEN) {
                // E.g. a 1000x500 page in a 1080x1920 view gets min(1.08, 3.84) = 1.08, giving a
                // base size of 1080x540.
                zoom = Math.min(viewWidth * 1.f / pageSize.getWidth(),
                        viewHeight * 1.f / pageSize.getHeight());
            } else {
                zoom = viewWidth * 1.f / pageSize.getWidth();
            }

            // The int casts truncate, so base sizes can be up to a pixel smaller than the exact
            // product.
            int width = (int) (pageSize.getWidth() * zoom);
            int height = (int) (pageSize.getHeight() * zoom);
            pageSizes.add(new PageSize(width, height));
        }

        // Always true here, because the field initializer set -1, so every manager starts on page
        // 0.
        if (this.currentPage == -1) {
            this.currentPage = 0;
        }
    }

    protected abstract int getMinScrollX();

    protected abstract int getMinScrollY();

    @Override
    public final void preparePageView(@NonNull PDFInternalPageView pageView) {
        // Page views with no page number yet are left unmeasured.
        Integer pageNumber = pageView.getPageNumber();
        if (pageNumber == null) {
            return;
        }

        // E.g. a 1080x540 base at zoom 2 is measured at exactly 2160x1080.
        int width = (int) (pageSizes.get(pageNumber).getWidth() * zoom);
        int height = (int) (pageSizes.get(pageNumber).getHeight() * zoom);
        pageView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Override
    public final void finishPageView(@NonNull PDFInternalPageView pageView) {
        Integer pageNumber = pageView.getPageNumber();
        if (pageNumber == null) {
            return;
        }

        // The horizontal position comes from getPageStart and the vertical position from
        // getPageEnd, each shifted by the current pan.
        int left = getPageStart(pageNumber) + scrollX;
        int top = getPageEnd(pageNumber) + scrollY;
        int width = (int) (pageSizes.get(pageNumber).getWidth() * zoom);
        int height = (int) (pageSizes.get(pageNumber).getHeight() * zoom);

        int right = left + width;
        int bottom = top + height;
        pageView.layout(left, top, right, bottom);
    }

    @Override
    public final PageSize getPageSize(int pageNumber) {
        return pageSizes.get(pageNumber);
    }

    @Override
    public final float getPageZoom(int pageIndex) {
        return zoom;
    }

    @Override
    public final boolean isScrolling() {
        // Marks isFinishing so that onZoomEnd will not clear isAnimating, and stops any running
        // fling; it always returns true.
        isFinishing = true;
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public final void setTouchActive(boolean reset) {
        // Only a reset clears both flags; passing false leaves them as they are.
        if (reset) {
            isAnimating = false;
            isFinishing = false;
        }
    }

    @Override
    public final int getCurrentPage() {
        return currentPage;
    }

    @Override
    public final boolean isAnimating() {
        // computeScrollOffset advances the Scroller and returns false once it has finished, so
        // this returns true only while a scroll is in flight.
        if (scroller.computeScrollOffset()) {
            // During a zoom gesture below zoomScale the position is taken unclamped; otherwise it
            // is kept within the min and max scroll bounds.
            if (isAnimating && zoom < zoomScale) {
                // While animating indefinitely.
                scrollX = scroller.getCurrX();
                scrollY = scroller.getCurrY();
            } else {
                scrollX = MathUtils.clamp(scroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                scrollY = MathUtils.clamp(scroller.getCurrY(), getMinScrollY(), getMaxScrollY());
            }

            int page = getPageAt(0, 0);
            // Page changes are reported only at or above zoomScale, so zooming out does not switch
            // the current page.
            if (page != currentPage && zoom >= this.zoomScale) {
                documentView.updatePage(page);
                currentPage = getPageAt(0, 0);
            }

            // Every child is re-laid out and its tiles refreshed on each animation frame.
            int pageViewCount = documentView.getChildCount();
            for (int i = 0; i < pageViewCount; i++) {
                PDFInternalPageView pageView = (PDFInternalPageView) documentView.getChildAt(i);
                finishPageView(pageView);
                pageView.updateTiles();
            }

            return true;
        }
        return false;
    }

    @Override
    public final void scrollToPage(int page) {
        // Only scroll smoothly to nearby pages.
        boolean smooth = Math.abs(page - currentPage) <= 2;
        scrollToPage(page, smooth);
    }

    @Override
    public boolean onTapAt(int viewX, int viewY) {
        // getPageAt expects offsets from the view center, so the tap is converted to one.
        int offsetX = viewX - viewWidth / 2;
        int offsetY = viewY - viewHeight / 2;

        int page = getPageAt(offsetX, offsetY);

        PDFInternalPageView pageView = documentView.getPageView(page);

        if (pageView == null) {
            // Page view not yet added to view hierarchy.
            return false;
        }

        Integer pageNumber = pageView.getPageNumber();
        if (pageNumber == null) {
            return false;
        }

        // Search rectangles are hit-tested only at zoomScale; the tap is moved into page-local
        // coordinates by adding the document view's scroll and subtracting the page's layout
        // origin.
        if (zoom == zoomScale) {
            int left = viewX + documentView.getScrollX();
            int top = viewY + documentView.getScrollY();

            int scrollX = left - (getPageStart(pageNumber) + this.scrollX);
            int scrollY = top - (getPageEnd(pageNumber) + this.scrollY);

            // A non-null rectangle is zoomed to through invalidateRegion and consumes the tap.
            RectF viewRect = pageView.getSearchRectAt(scrollX, scrollY);

            if (viewRect != null) {
                invalidateRegion(viewRect, pageNumber);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onZoomEnd() {
        // Under this threshold, we snap the zoom back to the zoom scale.
        if (Math.abs(zoom - zoomScale) < 0.1) {
            zoom = zoomScale;
            contentWidth = baseContentWidth;
            contentHeight = baseContentHeight;
        }

        // Children are re-measured before layout because the snap may have changed their size.
        int pageViewCount = documentView.getChildCount();
        for (int i = 0; i < pageViewCount; i++) {
            PDFInternalPageView pageView = (PDFInternalPageView) documentView.getChildAt(i);
            preparePageView(pageView);
            finishPageView(pageView);
            pageView.updateTiles();
        }

        DimensionUtils.postInvalidateCompat(documentView);

        if (zoom < zoomScale) {
            // Zoomed out below the zoom scale: tap at the pivot after a short delay.
            documentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTapAt(pivotX, pivotY);
                }
            }, 50);
            // Staying true while below zoomScale makes isAnimating() skip clamping; at or above
            // it, the flag is cleared only if no scroll has started.
            isAnimating = true;
        } else if (!isFinishing) {
            isAnimating = false;
        }
    }

    @Override
    public final void onPageScrolled(int velocityX, int velocityY, int duration) {
        // The target is the negated velocity plus half the view size, e.g. velocityX 100 in a
        // 1080-wide view moves scrollX by 440.
        scroller.startScroll(
                scrollX, scrollY, -velocityX + viewWidth / 2, -velocityY + viewHeight / 2, duration);
        ViewCompat.postInvalidateOnAnimation(documentView);
    }

    @Override
    public final void startScrollAnimation(
            final int x, final int y, final int page, final float finalZoom, final long delay) {
        // finalZoom is a factor relative to the current zoom here: zoom 2 with 1.5 asks for 3.
        final float newZoom = zoom * finalZoom;
        startZoomAnimation(x, y, page, newZoom, delay);
    }

    @Override
    public final void startZoomAnimation(
            final int x, final int y, final int page, final float finalZoom, final long delay) {
        // Make sure the page that we'd like to display in detail is displayed in the center.
        int delayBy = 0;
        // For another page, the manager first jumps there without animation and waits 500 ms so
        // that page view exists and is laid out.
        if (page != currentPage) {
            scrollToPage(page, false);
            delayBy = 500;
        }

        // Schedule the animation for later, this allows the viewport to update.
        documentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PDFInternalPageView pageView = documentView.getPageView(page);
                if (pageView != null) {
                    PointF source = pageView.mapPoint(new PointF(x, y));

                    if (source != null) {
                        // E.g. zoom 1 to finalZoom 2 in a 1080x1920 view gives a 540x960 rectangle
                        // centered on the mapped point.
                        float pxFinalScale = finalZoom / zoom;
                        int realWidth = (int) (viewWidth / pxFinalScale);
                        int realHeight = (int) (viewHeight / pxFinalScale);
                        RectF finalRect = new RectF(source.x - realWidth / 2, source.y - realHeight / 2,
                                source.x + realWidth / 2, source.y + realHeight / 2);

                        // The delay is passed on unchanged as prepareTile's delay.
                        prepareTile(finalRect, page, delay);
                    }
                }
            }
        }, delayBy);
    }

    @Override
    public final void updateTile(@NonNull final RectF rect, final int page, final long duration) {
        int delayBy = 0;
        if (page != currentPage) {
            scrollToPage(page, false);
            delayBy = 500;
        }

        // Schedule the animation for later, this allows the viewport to update.
        documentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PDFInternalPageView pageView = documentView.getPageView(page);

                if (pageView == null) {
                    return;
                }

                // While the rectangle cannot be converted, the same runnable retries every 50 ms;
                // a missing page view ends the retries.
                RectF viewRect = pageView.toViewRect(rect);
                if (viewRect != null) {
                    prepareTile(viewRect, page, duration);
                } else {
                    documentView.postDelayed(this, 50);
                }
            }
        }, delayBy);
    }

    @Override
    protected final void prepareTile(
            @NonNull final RectF source, final int page, final long delay) {
        // A zero-width rectangle cannot be zoomed to, so nothing happens.
        if (source.width() == 0) {
            return;
        }

        int left = getPageStart(page) + scrollX;
        int top = getPageEnd(page) + scrollY;
        RectF parent = new RectF(0, 0, viewWidth, viewHeight);
        // The caller's rectangle is shifted in place from page coordinates into content
        // coordinates.
        source.left += left;
        source.right += left;
        source.top += top;
        source.bottom += top;
        pageScroller.zoomToRect(parent, source, zoom, delay);
    }

    @Override
    protected final void invalidateRegion(@NonNull RectF finalRect, final int page) {
        // The zoom needed for the rectangle to fill the view width, e.g. zoom 1 with a 270-wide
        // rectangle in a 1080-wide view gives 4.
        float finalZoom = zoom * viewWidth / finalRect.width();
        int left = getPageStart(page) + scrollX - documentView.getScrollX();
        // Subtracting the document view's own scroll turns the page origin into view coordinates
        // before intersecting with the view bounds.
        int realLeft = ZoomAnimator.intersect(
                (int) finalRect.left + left, (int) finalRect.right + left, 0, viewWidth);
        int top = getPageEnd(page) + scrollY - documentView.getScrollY();
        int realTop = ZoomAnimator.intersect(
                (int) finalRect.top + top, (int) finalRect.bottom + top, 0, viewHeight);
        pageScroller.startAnimation(realLeft, realTop, zoom, finalZoom);
    }
}
