/*
 * Lays pages out in one vertical column, each page centered within the widest page's width, with
 * gaps that stay fixed in pixels while page heights scale with zoomScale. Layout follows scrollX
 * and scrollY, which scroller moves for drags, flings, page jumps and centering, and scaledWidth
 * and scaledHeight, which onScale rescales in place at each zoom step. A pinch runs onScaleBegin,
 * which stores the focus in page coordinates, then onScale, which rescales, scrolls by the focus
 * drift, and remeasures and lays out every page view. Page positions derive from pageOffsets,
 * built at construction from unscaled page heights.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

public final class VerticalLayout extends PageScrollController {

    // An array representing the offset of the top of each page relative to the top of the document
    // view, assuming contiguous scroll mode at the time of document load (basically at scale 1).
    private int[] pageOffsets;

    // Focus point of the scale gesture at its start, mapped through the page matrix.
    private final PointF startPoint = new PointF();
    // Current focus point of the scale gesture, mapped through the page matrix.
    private final PointF currentFocus = new PointF();
    /**
     * Scratch page-to-view matrix, refilled from the document view before each mapping.
     */
    private final Matrix matrix = new Matrix();

    public VerticalLayout(@NonNull DocumentView view, int width, int height, float baseZoom,
            float maxZoom, int pageSpacing, boolean randomPageSizesEnabled) {
        super(view, width, height, baseZoom, maxZoom, pageSpacing, randomPageSizesEnabled);

        // Calculate the scaled width.
        for (Size size : pageSizes) {
            // scaledWidth only grows here, ending at least as wide as the widest page; scrollX
            // below centers that width, so a 1000 px view and an 800 px widest page give 100.
            if (size.width > scaledWidth) {
                scaledWidth = size.width;
            }
        }
        scaledWidth *= 1.0f;

        // Set the initial horizontal scroll offset to center the document.
        scrollX = (width - (int) scaledWidth) / 2;

        // Calculate page offsets (needs to happen after the page sizes are calculated).
        final int pageCount = pageInfo.getPageCount();
        pageOffsets = new int[pageCount];
        pageOffsets[0] = 0;
        // Each offset is the previous one plus the previous page's height and the spacing: heights
        // 500, 600, 400 with spacing 10 give 0, 510, 1120, and the minimum scaled height computed
        // next is 1120 + 400 = 1520.
        for (int page = 1; page < pageCount; page++) {
            pageOffsets[page] =
                    pageOffsets[page - 1] + (int) pageSizes.get(page - 1).height + pageSpacing;
        }

        // Set the scaled height.
        minScaledHeight =
                (float) (pageOffsets[pageCount - 1] + pageSizes.get(pageCount - 1).height)
                        * 1.0f;
        // Scaled height starts at its minimum; onScale rescales it from here.
        scaledHeight = minScaledHeight;

        // Set the min scaled width
        minScaledWidth = scaledWidth;
    }

    /**
     * Scrolls so the page's center meets the view's center: a page top at 2000 with height 1000 in
     * an 800 px view gives distanceY 2100, leaving the top at -100 and the center at 400. Takes
     * 200 ms when animated, otherwise immediate.
     */
    @Override
    public final void scrollToPage(@IntRange(from = 0) int pageIndex, boolean animated) {
        // Stop flinging.
        scroller.forceFinished(true);

        // Scroll.
        int distanceY = getPageTop(pageIndex)
            + (getScaledPageHeight(pageIndex) - documentView.getHeight()) / 2;
        scroller.startScroll(scrollX, scrollY, 0, -distanceY, animated ? 200 : 0);
        ViewUtils.invalidate(documentView);
    }

    /**
     * scrollX plus the inset that centers this page within scaledWidth, never negative.
     */
    @Override
    public final int getPageLeft(@IntRange(from = 0) int pageIndex) {
        final float width = pageSizes.get(pageIndex).width * zoomScale;
        return scrollX + Math.max((int) ((scaledWidth - width) / 2), 0);
    }

    /**
     * Only page heights scale, not the gaps: the spacing is taken out, the rest scaled and the
     * spacing added back, so offset 1120, spacing 10, page 2 and zoomScale 2 give 2200 + 20 = 2220
     * before scrollY is added.
     */
    @Override
    public final int getPageTop(@IntRange(from = 0) int pageIndex) {
        final int unscaledPageTop = pageOffsets[pageIndex] - (pageIndex * pageSpacing);
        final int scaledPageTop = (int) (unscaledPageTop * zoomScale + (pageIndex * pageSpacing));
        return scaledPageTop + scrollY;
    }

    /**
     * When scaledWidth exceeds the view, scrollX may range from viewWidth − scaledWidth up to 0;
     * otherwise from 0 up to the spare width.
     */
    @Override
    public final int getMinDocumentScrollX() {
        return Math.min(0, viewWidth - (int) scaledWidth);
    }

    @Override
    public final int getMaxDocumentScrollX() {
        return Math.max(0, viewWidth - (int) scaledWidth);
    }

    /**
     * A document taller than the view scrolls from viewHeight − scaledHeight to 0; a shorter one
     * gets equal min and max, pinning it at the vertically centered position.
     */
    @Override
    public final int getMinDocumentScrollY() {
        return (int) ((scaledHeight > viewHeight) ? viewHeight - scaledHeight : (viewHeight - scaledHeight) / 2);
    }

    @Override
    public final int getMaxDocumentScrollY() {
        return (int) ((scaledHeight > viewHeight) ? 0 : (viewHeight - scaledHeight) / 2);
    }

    @Override
    public final int getPageIndexAt(int scrollX, int scrollY) {
        // The first page wins while its top is in view and the last while its bottom is in view;
        // otherwise the page whose top-to-next-top range holds vCenter is chosen, falling back to
        // the last page.
        if (getPageTop(0) >= 0) {
            // Document top.
            return 0;
        } else if (getPageTop(pageOffsets.length - 1) + getScaledPageHeight(pageOffsets.length - 1) <= viewHeight) {
            // Document bottom.
            return pageOffsets.length - 1;
        }

        final int vCenter = scrollY + viewHeight / 2;

        // Page above viewport.
        if (vCenter < getPageTop(0)) {
            return 0;
        }

        // Normal page.
        final int length = pageOffsets.length;
        for (int page = 0; page < length - 1; ++page) {
            if (getPageTop(page) <= vCenter && vCenter < getPageTop(page + 1)) {
                return page;
            }
        }

        return pageOffsets.length - 1;
    }

    @Override
    public final boolean onScroll(final int dx, final int dy) {
        scroller.forceFinished(true);

        // A diagonal drag loses its horizontal part when the document fits the view's width,
        // keeping the scroll vertical.
        int newdx = (dx != 0 && dy != 0 && viewWidth >= scaledWidth) ? 0 : dx;
        scroller.startScroll(scrollX, scrollY, -newdx, -dy, 0);
        ViewUtils.invalidate(documentView);
        return true;
    }

    @Override
    public final boolean onFling(final int vx, final int vy) {
        // Flings are dropped during a scale gesture; otherwise velocities are halved and the
        // bounds allow 200 px of overshoot.
        if (gestureActive) {
            return false;
        }

        scroller.forceFinished(true);
        // With min and max X both equal to scrollX, this fling cannot move horizontally.
        if (viewWidth > scaledWidth) {
            // Pages are narrower than the view, don't allow horizontal scrolling.
            int newvx = (vx != 0 && vy != 0) ? 0 : vx;
            scroller.fling(scrollX, scrollY, -newvx / 2, -vy / 2,
                    scrollX, scrollX, getMinDocumentScrollY() - 200, getMaxDocumentScrollY() + 200);
        } else {
            scroller.fling(scrollX, scrollY, -vx / 2, -vy / 2,
                    getMinDocumentScrollX() - 200, getMaxDocumentScrollX() + 200,
                    getMinDocumentScrollY() - 200, getMaxDocumentScrollY() + 200);
        }
        ViewUtils.invalidate(documentView);
        return true;
    }

    @Override
    public final boolean onDoubleTap(int x, int y) {
        // Base handling takes precedence; only when it declines does the double tap toggle zoom.
        if (super.onDoubleTap(x, y)) {
            return true;
        }

        // Zoomed: animate back to baseZoom, focusing on the center of the overlap between where
        // the document would sit at base width and where it sits now.
        if (zoomScale != baseZoom) {
            final int viewportX = (viewWidth - (int) (scaledWidth / zoomScale)) / 2;
            final int scrolledX = ScrollAnimator.getOverlapCenter(viewportX, viewportX + (int) (scaledWidth / zoomScale), scrollX, scrollX + (int) (scaledWidth));
            animator.animateZoom(scrolledX, y, zoomScale, baseZoom);
        } else {
            // Zooming by t about focus x moves the left edge from scrollX to x − (x − scrollX)·t,
            // which stays at or left of 0 when x ≥ scrollX·t/(t − 1); l is that bound and r its
            // mirror, so scrollX 100, t 2.5 and viewWidth 1000 clamp x to [166, 834], using the
            // view center when the bounds cross.
            final float targetZoom = zoomScale * 2.5f;
            final int l = (int) (scrollX * (targetZoom / (targetZoom - 1.0f)));
            final int r = viewWidth - l;
            final int targetX = l >= r ? viewWidth / 2 : MathUtils.clamp(x, l, r);
            animator.animateZoom(targetX, y, zoomScale, targetZoom);
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(float zoomDelta, float focusX, float focusY) {
        // gestureActive makes onFling return false while the pinch is in progress.
        gestureActive = true;
        animating = true;

        // Store the begin focus.
        gestureBeginZoom = zoomScale;
        lastFocusX = focusX;
        lastFocusY = focusY;
        gesturePage = getCurrentPage();
        startPoint.set(focusX, focusY);
        // The focus is stored in the page coordinates of the page current at gesture start, so
        // onScale can measure how far that page point has drifted from the finger.
        documentView.getPageToViewMatrix(gesturePage, matrix);
        MatrixUtils.mapPointInverse(startPoint, matrix);

        return true;
    }

    @Override
    public final boolean onScale(float zoomDelta, float focusX, float focusY) {
        animating = true;

        // Calculate the new zoom.
        final float newZoom = MathUtils.clamp(zoomScale * zoomDelta, minZoom, maxZoom);

        // Nothing to change, skip.
        if (newZoom == zoomScale) {
            return true;
        }

        final float relativeDelta = (newZoom / zoomScale);

        // Set the new zoom.
        zoomScale = newZoom;

        // Calculate new width and height.
        final float height = scaledHeight - (documentView.getPageCount() - 1) * pageSpacing;
        scaledWidth *= relativeDelta;
        scaledHeight = height * relativeDelta + (documentView.getPageCount() - 1) * pageSpacing;

        // Scroll to the focus position
        currentFocus.set(focusX, focusY);
        // The matrix is fetched again after the zoom change, so the same focus maps to a new page
        // point; the page-space distance from startPoint is converted back to view pixels and
        // scrolled at once.
        documentView.getPageToViewMatrix(gesturePage, matrix);
        MatrixUtils.mapPointInverse(currentFocus, matrix);
        final float distanceX = currentFocus.x - startPoint.x;
        final float distanceY = currentFocus.y - startPoint.y;

        int dx = (int) MatrixUtils.mapScalarInternal(distanceX, matrix);
        int dy = (int) -MatrixUtils.mapScalarInternal(distanceY, matrix);

        scroller.forceFinished(true);
        scroller.startScroll(scrollX, scrollY, dx, dy, 0);

        // Update and relayout page views.
        for (int i = 0, l = documentView.getChildCount(); i < l; i++) {
            final PageLayout pageView = documentView.getChildPageLayout(i);
            measurePage(pageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(pageView);
            pageView.refresh(false);
            ViewUtils.invalidate(documentView);
        }

        return true;
    }

    @Override
    public final void centerHorizontally(boolean animated) {
        // Applies only when the document fits the view's width, scrolling to the centered left and
        // skipping the scroll when already there.
        if (scaledWidth <= viewWidth) {
            int left = (viewWidth - (int) scaledWidth) / 2;
            if (left != scrollX) {
                scroller.forceFinished(true);
                scroller.startScroll(scrollX, scrollY, left - scrollX, 0, animated ? 200 : 0);
                ViewUtils.invalidate(documentView);
            }
        }
    }

    @Override
    @NonNull
    public final RectF constrainRectToDocument(@NonNull RectF rect) {
        // Works on a copy, leaving the caller's rect unchanged.
        RectF rc = new RectF(rect);
        final int scaledPageWidth = getScaledPageWidth(getCurrentPage());

        // A rect past the document bottom moves up by the excess; otherwise a rect whose top is
        // above scrollY moves down to it.
        final float diffY = scaledHeight < rc.bottom ? scaledHeight - rc.bottom : -Math.min((rc.top - scrollY), 0);

        float diffX;
        // Wider than the current page's scaled width: the rect is centered on 0 to that width.
        // Otherwise it moves left just enough to end at the page width, never past 0: width 800
        // and rect 700 to 900 shift by 100, to 600 to 800.
        if (scaledPageWidth < rc.width()) {
            diffX = -(rc.left + (int) ((rc.width() - scaledPageWidth) / 2));
        } else {
            diffX = -Math.min(rc.left, Math.max((rc.right - scaledPageWidth), 0));
        }
        rc.top += diffY;
        rc.bottom += diffY;

        rc.left += diffX;
        rc.right += diffX;

        return rc;
    }
}
