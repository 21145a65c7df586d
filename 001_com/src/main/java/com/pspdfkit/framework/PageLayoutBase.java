/*
 * Base for the document view's page layouts: it keeps the view size, zoom limits and margins,
 * converts between page view pixels and PDF page coordinates with a y-flipping matrix, and saves
 * and restores the viewport as a parcelable PageUpdate. Ending a zoom and each view size change
 * restart a 50 ms main-thread timer, and only the last restart reaches onScrollSettled, which
 * clears the pending flag and refreshes the visible pages. A size change re-applies the visible
 * rect shifted by how far the view moved. Restoring a PageUpdate jumps to its page first and
 * applies the stored rect in a task posted to the view.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public abstract class PageLayoutBase {
    /**
     * Left edge of the document view as recorded by the last onViewSizeChanged, kept so the next
     * call can measure how far the view moved.
     */
    @IntRange(from = 0) protected int scrollX = 0;
    /**
     * Top edge of the document view, recorded and compared in the same way.
     */
    @IntRange(from = 0) protected int scrollY = 0;
    @NonNull protected final DocumentView documentView;
    @NonNull protected final PdfDocument document;
    protected int viewWidth;
    protected int viewHeight;
    protected final float zoom;
    protected final float horizontalMargin;
    protected final float verticalMargin;
    protected final int pageSpacing;
    /** Zoom at which the pages have the size the layout fitted them to (the fit zoom). */
    protected final float baseZoom, fitZoom;
    /**
     * Zoom limits. Every layout hands its minimum and its maximum zoom in the two float places after the zoom
     * (the places named for the margins).
     */
    protected final float minZoom, maxZoom, minUserZoom, maxUserZoom;
    /** Set while the user drags the pages, and while a zoom runs. */
    protected boolean scrolling = false, zooming = false;
    /**
     * Shift of the view's left edge between the last two size changes; it is added to the visible
     * rect before that rect is re-applied.
     */
    protected int deltaX = 0;
    protected int deltaY = 0;
    /**
     * True while layout is switched off through setLayoutEnabled(false); onScrollSettled and
     * onViewSizeChanged clear it again.
     */
    protected boolean pending = false;

    /**
     * The running settle timer; restartSettleTimer disposes it before starting a new one, so at
     * most one is live.
     */
    @Nullable public Disposable scrollSubscription = null;

    /**
     * A restored state not yet applied; getScrollState hands it out in the meantime, so saving
     * during a restore keeps the restored state rather than a half-moved viewport.
     */
    @Nullable protected PageUpdate pendingScroll;

    /**
     * Each subscription starts its own 50 ms timer that completes on the main thread, so
     * onScrollSettled runs there.
     */
    private final Completable debounce = Completable.timer(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    private final Action settleAction = new Action() {
        @Override public final void run() {
            onScrollSettled();
        }
    };

    /**
     * baseZoom, fitZoom and the zoom limits are final, so they keep the values set here for the
     * layout's whole life.
     */
    public PageLayoutBase(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float zoom, float horizontalMargin, float verticalMargin, int spacing) {
        // The check runs only when Java assertions are enabled.
        assert (documentView.getDocument() != null);
        this.documentView = documentView;
        this.document = documentView.getDocument();

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.zoom = zoom;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.pageSpacing = spacing;
        this.baseZoom = this.fitZoom = this.zoom;
        this.minZoom = this.minUserZoom = horizontalMargin;
        this.maxZoom = this.maxUserZoom = verticalMargin;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    /**
     * With no pages this asks getPageOffset for index -1.
     */
    public int getLastPageOffset() {
        return getPageOffset(document.getPageCount() - 1);
    }

    public int getPageTop(@IntRange(from = 0) int pageIndex) {
        return getPageY(pageIndex);
    }

    abstract int getMinScrollX();

    abstract int getMaxScrollX();

    public final float getBaseZoom() {
        return baseZoom;
    }

    public final float getFitZoom() {
        return fitZoom;
    }

    public final float getMinZoom() {
        return minZoom;
    }

    public final float getMaxZoom() {
        return maxZoom;
    }

    public final float getZoom() {
        return zoom;
    }

    public final float getHorizontalMargin() {
        return horizontalMargin;
    }

    public final float getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * When out is given it is reset and reused, so repeated calls can share one matrix; otherwise
     * a new one is made.
     */
    public final Matrix getPageMatrix(@IntRange(from = 0) int pageIndex, @Nullable Matrix out) {
        final Matrix matrix;
        if (out != null) {
            matrix = out;
            matrix.reset();
        } else {
            matrix = new Matrix();
        }
        // Height in view pixels of the laid out page.
        int top = getPageHeight(pageIndex);
        // A page 792 points high shown 1584 pixels high gives scale 2; the negative y scale and
        // the shift by 1584 send PDF y 0, the page bottom, to view y 1584 and PDF y 792 to view y
        // 0.
        float scale = top / document.getPageSize(pageIndex).height;
        matrix.setScale(scale, -scale);
        matrix.postTranslate(0, top);
        return matrix;
    }

    @IntRange(from = -1) public abstract int getCurrentPage();

    /**
     * @return The page shown beside the given one, or -1 when the layout shows single pages.
     */
    @IntRange(from = -1) public int getPairedPage(@IntRange(from = -1) int page) {
        return -1;
    }

    /**
     * Defaults to the paired page, so it is -1 wherever the layout shows single pages.
     */
    @IntRange(from = -1) public int getPreviousPageIndex(@IntRange(from = -1) int page) {
        return getPairedPage(page);
    }

    public abstract void layoutPage(@NonNull PageLayout layoutView);

    public abstract void measurePage(@NonNull PageLayout layoutView, int widthMode, int heightMode);

    // Layouts name some operations differently; each layout implements one name of a group and the others
    // reach it through these defaults.

    public void scrollToPage(@IntRange(from = 0) int page) {
        jumpToPage(page);
    }

    public void jumpToPage(@IntRange(from = 0) int page) {
        scrollToPage(page);
    }

    public void goToPage(@IntRange(from = 0) int page, boolean animate) {
        scrollToPageAnimated(page, animate);
    }

    public void scrollToPageAnimated(@IntRange(from = 0) int page, boolean animate) {
        scrollToPage(page, animate);
    }

    public void scrollToPage(@IntRange(from = 0) int page, boolean animate) {
        goToPage(page, animate);
    }

    public int getPageX(@IntRange(from = 0) int pageIndex) {
        return getPageLeft(pageIndex);
    }

    public int getPageLeft(@IntRange(from = 0) int pageIndex) {
        return getPageX(pageIndex);
    }

    public int getPageY(@IntRange(from = 0) int pageIndex) {
        return getPageTop(pageIndex);
    }

    public int getPageMarginX(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    public int getPageMarginY(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    public int getPageHeight(@IntRange(from = 0) int pageIndex) {
        return getScaledPageHeight(pageIndex);
    }

    /**
     * A page 792 high at page zoom 1.5 is 1188 pixels high; the product is truncated toward zero.
     */
    public int getScaledPageHeight(@IntRange(from = 0) int pageIndex) {
        return (int) (getPageSize(pageIndex).height * getPageZoom(pageIndex));
    }

    public int getPageOffset(@IntRange(from = 0) int pageIndex) {
        return 0;
    }

    /**
     * Defaults to the spacing given to the constructor, the same for every page.
     */
    public int getPageGap(@IntRange(from = 0) int page) {
        return pageSpacing;
    }

    public int getPaddingTop() {
        return 0;
    }

    public int findPageAt(int offsetX, int offsetY) {
        return getPageIndexAt(offsetX, offsetY);
    }

    public int getPageIndexAt(int x, int y) {
        return findPageIndex(x, y);
    }

    public int findPageIndex(int x, int y) {
        return findPageAt(x, y);
    }

    public abstract Size getPageSize(@IntRange(from = 0) int page);

    public float getPageZoom(@IntRange(from = 0) int page) {
        return getZoomScale(page);
    }

    public float getZoomScale(@IntRange(from = 0) int page) {
        return getPageZoom(page);
    }

    /**
     * Called when a finger goes down on the document.
     */
    public boolean prepareScroll() {
        return onDown();
    }

    public boolean onDown() {
        return stopScrolling();
    }

    public boolean stopScrolling() {
        return true;
    }

    /**
     * Only the zooming flag is set; nothing is animated here.
     */
    public void setAnimating(boolean animate) {
        zooming = animate;
    }

    public final boolean isPending() {
        return pending;
    }

    /**
     * Moves the pages by a drag of the given distance (positive values move towards later pages).
     */
    public abstract boolean scrollBy(int dx, int dy);

    /**
     * Flings the pages with the given velocity (positive values move towards later pages).
     */
    public abstract boolean flingBy(int initialVelocityX, int initialVelocityY);

    public boolean onScroll(int dx, int dy) {
        return false;
    }

    public boolean onFling(int velocityX, int velocityY) {
        return false;
    }

    /** Called when a finger leaves the document. */
    public void onUp() {
        // By default the chain through snapToPage and settlePage ends in the empty recenter, so
        // lifting a finger moves nothing until a layout overrides one of those steps.
        snapToPage();
    }

    public void snapToPage() {
        snapToPage(true);
    }

    public void snapToPage(boolean animated) {
        settlePage(animated);
    }

    public void settlePage(boolean animated) {
        recenter();
    }

    public void recenter() {
    }

    /** Called when a drag or a zoom of the user has ended. */
    public void onScrollEnd(boolean userScroll) {
        scrolling = false;
    }

    /** Called when a scroll or zoom has ended; {@link #onScrollSettled()} follows once nothing moves for 50 ms. */
    public void onScrollFinished() {
        restartSettleTimer();
    }

    /** Applies the zoom reached to the laid out pages. */
    public void updateLayoutForZoom(float fitZoom) {
        documentView.requestLayout();
    }

    /**
     * With finished false, zooming stays set and no settle timer starts.
     */
    public void finishZoom(boolean finished) {
        if (finished) {
            zooming = false;
            onScrollFinished();
        }
    }

    /**
     * A double tap is by default treated as a single tap, and both reach handleTap, which handles
     * nothing.
     */
    public boolean onDoubleTap(int x, int y) {
        return onSingleTap(x, y);
    }

    public boolean onSingleTap(int x, int y) {
        return handleTap(x, y);
    }

    public boolean handleTap(int x, int y) {
        return false;
    }

    public abstract boolean onScaleBegin(float scaleFactor, float focusX, float focusY);

    public abstract boolean onScale(float scaleFactor, float focusX, float focusY);

    public void onScaleEnd(float scaleFactor) {
        zooming = false;
    }

    /**
     * Advances running scrolls by one frame; returns true while more frames are needed.
     */
    public abstract boolean computeScroll();

    public boolean canScrollBy(int dx, int dy) {
        // Position after the move, counting the view's own scroll plus the layout's extra offset
        // on each axis.
        final int x = documentView.getScrollX() + getScrollOffsetX() + dx, y = documentView.getScrollY() + getScrollOffsetY() + dy;
        // A zero move always passes; otherwise the moved view must stay fully inside the content
        // on both axes. With content 3040 wide, a 1000 wide view, scroll 2000 and offset 0, dx 40
        // ends at 3040 and passes while dx 50 ends at 3050 and fails.
        return dx == 0 && dy == 0 || x >= 0 && y >= 0 && x + viewWidth <= getContentWidth() && y + viewHeight <= getContentHeight();
    }

    public boolean canOverScroll() {
        return false;
    }

    /**
     * Runs from the settle timer once no restart came for 50 ms.
     */
    public void onScrollSettled() {
        pending = false;
        documentView.refreshVisiblePages();
    }

    /**
     * Disabling sets pending and enabling clears it; a later settle or size change clears it as
     * well.
     */
    public void setLayoutEnabled(boolean layoutEnabled) {
        pending = !layoutEnabled;
    }

    /**
     * Both limits are inclusive; the focus point does not affect the answer.
     */
    public boolean canZoomTo(float toZoom, float x, float y) {
        return toZoom >= minZoom && toZoom <= maxZoom;
    }

    /**
     * Runs a whole pinch at once, begin, one scale step and end; the default onScaleEnd clears
     * zooming, and the result is what onScale returned.
     */
    public boolean zoomBy(float zoomFactor, float focusX, float focusY) {
        onScaleBegin(zoomFactor, focusX, focusY);
        final boolean zoomed = onScale(zoomFactor, focusX, focusY);
        onScaleEnd(zoomFactor);
        return zoomed;
    }

    /**
     * Turns an absolute zoom into a factor against the current page's zoom, around the view
     * center. With page zoom 2, target 3 and a 1000 by 1600 view, the factor is 1.5 at (500, 800).
     */
    public void setZoom(float zoom) {
        zoomBy(zoom / getPageZoom(getCurrentPage()), viewWidth / 2f, viewHeight / 2f);
    }

    public void animateScrollDuration(int startScrollY, int endScrollY, @IntRange(from = 0) int page, float zoom, long startDelay, long duration) {
        // Horizontal center of the page at its zoom, relative to the view's scroll: a page at x 0,
        // 600 wide at zoom 1 with scroll 0, gives 300.
        final int x = (int) (getPageX(page) + getPageSize(page).width * getPageZoom(page) / 2) - documentView.getScrollX();
        // The page top shifted by the distance from startScrollY to endScrollY, relative to the
        // view's vertical scroll.
        final int y = getPageY(page) + endScrollY - startScrollY - documentView.getScrollY();
        // Duration and start delay are passed in the order zoomToPointAnimated takes them.
        zoomToPointAnimated(x, y, page, zoom, duration, startDelay);
    }

    protected void scrollToRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long startDelay) {
        onRectZoom(bounds, page, startDelay);
    }

    protected void onRectZoom(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration) {
        scrollToRect(bounds, page, duration);
    }

    public void recenterScroll(int x, int y, int duration) {
        smoothScrollBy(x, y, duration);
    }

    public void smoothScrollBy(int x, int y, int duration) {
        animateScrollTo(x, y, duration);
    }

    public void animateScrollTo(int x, int y, int duration) {
        recenterScroll(x, y, duration);
    }

    public void zoomToRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration) {
        zoomToRectAnimated(bounds, page, duration);
    }

    public void zoomToRectAnimated(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration) {
        zoomToRect(bounds, page, duration);
    }

    public void zoomToRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration, boolean force) {
        zoomToRectAnimated(bounds, page, duration, force);
    }

    public void zoomToRectAnimated(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration, boolean force) {
        zoomToFitRect(bounds, page, duration, force);
    }

    public void zoomToFitRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long duration, boolean force) {
        zoomToRect(bounds, page, duration, force);
    }

    public void zoomToPoint(int x, int y, @IntRange(from = 0) int page, float factor, long duration) {
        zoomByFactor(x, y, page, factor, duration);
    }

    public void zoomByFactor(int x, int y, @IntRange(from = 0) int page, float factor, long duration) {
        zoomToPoint(x, y, page, factor, duration);
    }

    /**
     * The animated point zoom with no start delay.
     */
    public void zoomToScale(int x, int y, @IntRange(from = 0) int page, float zoom, long duration) {
        zoomToPointAnimated(x, y, page, zoom, duration, 0);
    }

    protected void animateZoomToPoint(int x, int y, @IntRange(from = 0) int page, float zoom, long duration) {
        zoomToScale(x, y, page, zoom, duration);
    }

    protected void zoomToPointScaled(int x, int y, @IntRange(from = 0) int page, float zoom, long duration) {
        zoomToScale(x, y, page, zoom, duration);
    }

    protected void zoomToPointAnimated(int x, int y, @IntRange(from = 0) int page, float zoom, long duration, long delay) {
        zoomAtPoint(x, y, page, zoom, duration, delay);
    }

    protected void zoomAtPoint(int x, int y, @IntRange(from = 0) int page, float zoom, long duration, long delay) {
        zoomToPointAnimated(x, y, page, zoom, duration, delay);
    }

    protected void scrollToCurrentRect(@NonNull RectF rect) {
        scrollToRectInView(rect);
    }

    protected void scrollToRectInView(@NonNull RectF rect) {
        scrollRectIntoView(rect);
    }

    protected void scrollRectIntoView(@NonNull RectF rect) {
        scrollToCurrentRect(rect);
    }

    protected void scrollToPageRect(@NonNull RectF rect, @IntRange(from = 0) int page) {
        scrollToRectOnPage(rect, page);
    }

    protected void scrollToRectOnPage(@NonNull RectF rect, @IntRange(from = 0) int page) {
        scrollRectOnPageIntoView(rect, page);
    }

    protected void scrollRectOnPageIntoView(@NonNull RectF rect, @IntRange(from = 0) int page) {
        scrollToPageRect(rect, page);
    }

    /** @return The given rect of the view, moved to lie on the current page. */
    @NonNull
    public RectF clampToBounds(@NonNull RectF rect) {
        return getClampedRect(rect);
    }

    @NonNull
    public RectF getClampedRect(@NonNull RectF rect) {
        return clampRectToContent(rect);
    }

    @NonNull
    public RectF clampRectToContent(@NonNull RectF rect) {
        return constrainRectToDocument(rect);
    }

    @NonNull
    public RectF constrainRectToDocument(@NonNull RectF rect) {
        return clampToBounds(rect);
    }

    public void setVisibleRect(@NonNull RectF rect) {
        setVisibleRectPage(rect, getCurrentPage());
    }

    public void setVisibleRectPage(@NonNull RectF rect, @IntRange(from = 0) int page) {
        // Copies the rect so the caller's rect keeps its view coordinates.
        final RectF pdfRect = new RectF(rect);
        // Turns the copy into the given page's PDF coordinates, as transformRect does for the
        // current page.
        MatrixUtils.mapRectInverseFlipY(pdfRect, getPageMatrix(page, null));
        // Zero duration applies the rect at once.
        zoomToRect(pdfRect, page, 0);
    }

    /** @return Width of all pages at the current zoom, the range of the view's scroll plus the view width. */
    public int getContentWidth() {
        return getDocumentWidth();
    }

    public int getDocumentWidth() {
        return getScrollRangeX();
    }

    public int getScrollRangeX() {
        return getContentWidth();
    }

    public int getContentHeight() {
        return getDocumentHeight();
    }

    public int getDocumentHeight() {
        return getScrollRangeY();
    }

    public int getScrollRangeY() {
        return getContentHeight();
    }

    /** @return How far the content is scrolled beyond the view's own scroll position. */
    public int getScrollOffsetX() {
        return getDocumentScrollX();
    }

    public int getDocumentScrollX() {
        return getScrollX();
    }

    public int getScrollX() {
        return getScrollOffsetX();
    }

    public int getScrollOffsetY() {
        return getDocumentScrollY();
    }

    public int getDocumentScrollY() {
        return getScrollY();
    }

    public int getScrollY() {
        return getScrollOffsetY();
    }

    public boolean isFlinging() {
        return isAnimating();
    }

    public boolean isAnimating() {
        return isZooming();
    }

    public boolean isZooming() {
        return isFlinging();
    }

    public void scrollToRectAnimated(@NonNull RectF newPageRectInPage, @IntRange(from = 0) int page, long delay, boolean forcePan) {
        zoomToRect(newPageRectInPage, page, delay, forcePan);
    }

    /** @return The transformation from the page's PDF coordinates to the page view. */
    @NonNull
    public final Matrix getPdfToPageTransformation(@IntRange(from = 0) int pageIndex, @Nullable Matrix out) {
        return getPageMatrix(pageIndex, out);
    }

    @NonNull
    protected final RectF getVisiblePageRect(@IntRange(from = 0) int page) {
        return getPageRect(page);
    }

    @NonNull
    protected final RectF getViewportRect() {
        return getCurrentPageRect();
    }

    @NonNull
    protected final RectF getCurrentPageVisibleRect() {
        return getCurrentPageRect();
    }

    @NonNull
    public RectF getVisibleRect() {
        return getCurrentPageRect();
    }

    /**
     * @return the visible area, relative to the position of the given page.
     */
    @NonNull
    protected final RectF getPageRect(@IntRange(from = 0) int page) {
        final RectF pageRect = new RectF();
        // With scroll x 1500 and the page at x 1020, the visible area starts 480 pixels into the
        // page and, in a 1000 wide view, ends at 1480.
        pageRect.left = documentView.getScrollX() - getPageX(page);
        pageRect.top = documentView.getScrollY() - getPageY(page);
        pageRect.right = pageRect.left + viewWidth;
        pageRect.bottom = pageRect.top + viewHeight;
        return pageRect;
    }

    /**
     * @return the visible area, relative to the position of the current page.
     */
    @NonNull
    public final RectF getCurrentPageRect() {
        return getPageRect(getCurrentPage());
    }

    /**
     * @return the visible area in the PDF coordinates of the current page.
     */
    @NonNull
    public final RectF getCurrentPageRectInPage() {
        // The rect starts in page view pixels and is mapped in place to the current page's PDF
        // coordinates.
        final RectF rect = getCurrentPageRect();
        MatrixUtils.mapRectInverseFlipY(rect, getPageMatrix(getCurrentPage(), null));
        return rect;
    }

    /** @return The given rect of the current page view in the page's PDF coordinates. */
    @NonNull
    public RectF transformRect(@NonNull RectF bounds) {
        // Works on a copy, so bounds stays in view pixels.
        final RectF rect = new RectF(bounds);
        MatrixUtils.mapRectInverseFlipY(rect, getPageMatrix(getCurrentPage(), null));
        return rect;
    }

    public final void onViewSizeChanged(int newWidth, int newHeight) {
        // Deltas are taken against the previous left and top before those are overwritten. If the
        // view's top moves from 0 to 100, deltaY is 100 and the visible rect moves 100 pixels down
        // the page.
        deltaX = documentView.getLeft() - scrollX;
        deltaY = documentView.getTop() - scrollY;
        scrollX = documentView.getLeft();
        scrollY = documentView.getTop();

        // The new size is stored before the visible rect is read, so that rect already has the new
        // width and height.
        this.viewWidth = newWidth;
        this.viewHeight = newHeight;

        final RectF visibleRect = getVisibleRect();
        visibleRect.left += deltaX;
        visibleRect.top += deltaY;
        // Right and bottom follow from the shifted corner and the new size.
        visibleRect.right = visibleRect.left + this.viewWidth;
        visibleRect.bottom = visibleRect.top + this.viewHeight;

        // Applies the shifted rect on the current page at once.
        setVisibleRect(visibleRect);

        // Clears pending and schedules a settle, so the visible pages are refreshed 50 ms later
        // unless another restart comes first.
        pending = false;
        restartSettleTimer();
    }

    @NonNull
    public final PageUpdate getScrollState() {
        if (pendingScroll != null) {
            return pendingScroll;
        }

        // The current page's visible area in PDF coordinates together with that page's zoom, so
        // the same area can be shown again at another view size.
        return new PageUpdate(getCurrentPageRectInPage(), getCurrentPage(), getPageZoom(getCurrentPage()));
    }

    /**
     * Restarts at 0 ms and at 30 ms dispose the first timer, so onScrollSettled runs once, at 80
     * ms.
     */
    protected final void restartSettleTimer() {
        if (scrollSubscription != null && !scrollSubscription.isDisposed()) {
            scrollSubscription.dispose();
        }
        scrollSubscription = debounce.subscribe(settleAction);
    }

    public void onPageUpdate(@NonNull final PageUpdate pageUpdate) {
        // Set before the jump, so a state saved before the posted task runs returns this update.
        pendingScroll = pageUpdate;
        // Jumps without animation, so the page is already in place when the posted task runs.
        goToPage(pageUpdate.page, false);

        // Runs later on the view's thread, after this call has returned.
        documentView.post(new Runnable() {
            @Override
            public final void run() {
                // Center of the stored PDF rect, mapped into page view pixels.
                final PointF center = RectUtils.centerOf(pageUpdate.rect);
                MatrixUtils.mapPoint(center, getPageMatrix(pageUpdate.page, null));

                // Size of the visible area at the stored zoom, centered on the stored rect.
                final int width = (int) (viewWidth / pageUpdate.zoom);
                // A 1000 by 1600 view at stored zoom 2 gives a 500 by 800 area; around center
                // (300, 400) it spans (50, 0) to (550, 800). The halves use integer division, so
                // an odd size comes out one pixel smaller.
                final int height = (int) (viewHeight / pageUpdate.zoom);

                final RectF rect = new RectF(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);

                // The rect is converted back with the current page's matrix and applied with zero
                // duration.
                zoomToRect(transformRect(rect), pageUpdate.page, 0);
                // Cleared only if no newer update replaced this one while the task waited.
                if (pendingScroll == pageUpdate) {
                    pendingScroll = null;
                }
            }
        });
    }

    /**
     * Viewport state: the visible rect in the page's PDF coordinates, the page index and that
     * page's zoom; it can be written to a Parcel to save and restore a view's state.
     */
    public static final class PageUpdate implements Parcelable {
        @NonNull public final RectF rect;
        public final float zoom;
        public final int page;

        public PageUpdate(@NonNull RectF rect, @IntRange(from = 0) int page, float zoom) {
            this.rect = rect;
            this.zoom = zoom;
            this.page = page;
        }

        public PageUpdate(@NonNull Parcel in) {
            // Reads in the order writeToParcel writes, rect, page, zoom; the two must change
            // together.
            rect = in.readParcelable(RectF.class.getClassLoader());
            page = in.readInt();
            zoom = in.readFloat();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(rect, flags);
            dest.writeInt(page);
            dest.writeFloat(zoom);
        }

        /**
         * Android's Parcelable machinery reads this static CREATOR field to rebuild single updates
         * and arrays of them.
         */
        public static final Creator<PageUpdate> CREATOR = new Creator<PageUpdate>() {
            @Override
            public final PageUpdate createFromParcel(Parcel in) {
                return new PageUpdate(in);
            }

            @Override
            public final PageUpdate[] newArray(int size) {
                return new PageUpdate[size];
            }
        };
    }

}
