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

/**
 * Controller for a horizontal scroll.
 */
public final class HorizontalPageScrollController extends PageScrollController {
    /** Unscaled horizontal offset of each page, used for page lookup and positioning while scaling. */
    private int[] pageOffsets;

    /** During scaling gesture refer to this value when scaling to maintain page offset. */
    private final PointF scaleStartFocus = new PointF();
    /**
     * Reused on each scale step to avoid allocating a point per callback.
     */
    private final PointF scaleFocus = new PointF();

    /** Matrix instance for performing calculations */
    private final Matrix scaleMatrix = new Matrix();

    public HorizontalPageScrollController(@NonNull final DocumentView documentView, final int viewWidth, final int viewHeight, final float minZoom,
            final float maxZoom, final int pageSpacing, boolean reuseScale) {
        super(documentView, viewWidth, viewHeight, minZoom, maxZoom, pageSpacing, reuseScale);
        // Find the document height that will be used to center vertically.
        for (final Size size : pageSizes) {
            // Height of the tallest page is used so pages of different heights center against one
            // band.
            if (size.height > this.scaledHeight) {
                this.scaledHeight = size.height * 1f;
            }
        }
        scaledWidth *= 1f;

        // Starts vertically centered; negative when the tallest page exceeds the view.
        scrollY = (viewHeight - (int) scaledHeight) / 2;

        final int pageCount = pageProvider.getPageCount();

        // Set value of new array. Calculate offsets.
        pageOffsets = new int[pageCount];
        // Offsets are unscaled and include spacing; pages 600 and 500 wide with 20 spacing give 0,
        // 620, 1140. An empty document would fail here.
        pageOffsets[0] = 0;
        for (int i = 1; i < pageCount; ++i) {
            pageOffsets[i] = (int) (pageOffsets[i - 1] + pageSizes.get(i - 1).width + pageSpacing);
        }

        // Full unscaled strip width: last offset plus last page width.
        minScaledWidth = scaledWidth = (pageOffsets[pageCount - 1] + pageSizes.get(pageCount - 1).width) * 1f;
        minScaledHeight = scaledHeight;
    }

    /** {@inheritDoc} */
    @Override
    public final void scrollToPage(@IntRange(from = 0) final int pageIndex, final boolean smooth) {
        // Scroll so the page gets horizontally centered in the view.

        final int width = getScaledPageWidth(pageIndex);

        // Centers the page: a 800-wide page in a 1000 view at x 2000 targets x 1900.
        final int x = getPageX(pageIndex) + (width - documentView.getWidth()) / 2;

        // A scroller might still be active and we should put a stop to it.
        scroller.forceFinished(true);
        // Scrolls by -x from the current offset so the page's left edge lands at the computed
        // spot; a zero duration jumps.
        scroller.startScroll(scrollX, scrollY, -x, 0, smooth ? 200 : 0);

        ViewUtils.invalidateOnAnimation(documentView);
    }

    // The following methods are for getting the current page layout.

    /** {@inheritDoc} */
    @Override
    public final int getPageX(@IntRange(from = 0) final int pageIndex) {
        // Spacing is subtracted before scaling and re-added after, so gaps stay at their unscaled
        // size at any zoom.
        return (int) ((pageOffsets[pageIndex] - pageIndex * pageSpacing) * zoomScale + pageIndex * pageSpacing) + scrollX;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPageY(@IntRange(from = 0) final int pageIndex) {
        final float pageHeight = pageSizes.get(pageIndex).height * zoomScale;
        // Centers each page within the tallest-page band; never placed above the band's top.
        return (int) Math.max(((scaledHeight - pageHeight) / 2), 0) + scrollY;
    }

    /** {@inheritDoc} */
    @Override
    public final int getMinScrollX() {
        if (scaledWidth > viewWidth) {
            // Document is wider than the view
            return (int) (viewWidth - scaledWidth);
        }
        // Document is narrower than the view, it will be centered
        return (int) ((viewWidth - scaledWidth) / 2f);
    }

    @Override
    public final int getMaxScrollX() {
        if (scaledWidth > viewWidth) {
            // Document is wider than the view
            return 0;
        }
        // Document is narrower than the view, it will be centered
        return (int) ((viewWidth - scaledWidth) / 2f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getMinScrollY() {
        // Negative only when content is taller than the view; otherwise no upward scroll.
        return Math.min(0, viewHeight - (int) scaledHeight);
    }

    /** {@inheritDoc} */
    @Override
    public final int getMaxScrollY() {
        return Math.max(0, viewHeight - (int) scaledHeight);
    }

    /**
     * Finds the current page based on the current horizontal position and page spacing.
     */
    @Override
    public final int getPageIndexAt(final int x, final int y) {
        // Which page is at the horizontal center of the current view?
        if (getPageX(0) >= 0) {
            //Begin of doc
            return 0;
        } else if(getPageX(pageOffsets.length - 1) + getScaledPageWidth(pageOffsets.length - 1) <= viewWidth)
        {
            //End of the doc
            return pageOffsets.length - 1;
        }

        // Page is chosen by which one covers the horizontal view center.
        final int xCenter = x + viewWidth / 2;
        if (xCenter < getPageX(0)) {
            return 0;
        }
        final int length = pageOffsets.length;
        for (int i = 0; i < length - 1; ++i) {
            if (getPageX(i) <= xCenter && xCenter < getPageX(i + 1)) {
                return i;
            }
        }
        // this solves the case where the current offset is past the last predefined position in the array
        return pageOffsets.length - 1;
    }

    /**
     * Scroll by a certain distance in pixels.
     */
    @Override
    public final boolean scrollBy(final int amountX, final int amountY) {
        // A scroller might still be active and we should put a stop to it.
        scroller.forceFinished(true);

        // Diagonal scrolls become horizontal when the document fits vertically
        final int y = amountX != 0 && amountY != 0 && viewHeight >= scaledHeight ? 0 : amountY;

        scroller.startScroll(scrollX, scrollY, -amountX, -y, 0);
        ViewUtils.invalidateOnAnimation(documentView);

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean fling(final int velocityX, final int velocityY) {
        if (gestureActive) {
            return false;
        }

        // A scroller might still be active and we should put a stop to it.
        scroller.forceFinished(true);

        // When content fits vertically the fling's vertical range is pinned to the current
        // scrollY; 200 px overshoot is allowed horizontally. Velocity is halved.
        if (viewHeight > scaledHeight) {
            // Diagonal flings become horizontal when the document fits vertically
            final int y = velocityX != 0 && velocityY != 0 ? 0 : velocityY;
            // No vertical scroll, keep the vertical position
            scroller.fling(scrollX, scrollY, -velocityX / 2, -y / 2, getMinScrollX() - 200, getMaxScrollX()
                    + 200, scrollY, scrollY);

        } else {
            scroller.fling(scrollX, scrollY, -velocityX / 2, -velocityY / 2, getMinScrollX() - 200, getMaxScrollX()
                    + 200, getMinScrollY() - 200, getMaxScrollY() + 200);
        }

        ViewUtils.invalidateOnAnimation(documentView);
        return true;
    }

    /**
     * Center the current page vertically.
     *
     * @param smooth Optionally scroll with an animation
     */
    @Override
    public final void centerVertically(final boolean smooth) {
        // Taller content is not centered; its scroll range handles position.
        if (scaledHeight > viewHeight) {
            return;
        }

        final int y = (viewHeight - (int) scaledHeight) / 2;
        if (y != scrollY) {
            // A scroller might still be active and we should put a stop to it.
            scroller.forceFinished(true);
            scroller.startScroll(scrollX, scrollY, 0, y - scrollY, smooth ? 200 : 0);
            ViewUtils.invalidateOnAnimation(documentView);
        }
    }

    /**
     * {@inheritDoc}
     *
     * Double tap zooms in around the tap, or back to fit zoom when zoomed.
     */
    @Override
    public final boolean handleTap(int x, int y) {
        if (super.handleTap(x, y)) {
            return true;
        }

        if(zoomScale != fitZoom)
        { // Zoomed: double tap zooms back to fit zoom
            final int scrollRangeY = (int)scaledHeight;
            // Content height at unit zoom, centered in the view, is the band used to pick the
            // focus point.
            final int offsetY = (viewHeight - (int)(scaledHeight/zoomScale))/2;
            final int scrollMaxY =  scrollRangeY + scrollY;

            final int redirectedY = ScrollAnimator.computeFocus(offsetY, offsetY + (int)(scaledHeight/zoomScale), scrollY, scrollMaxY);

            animator.animateZoom(x, redirectedY, zoomScale, fitZoom);
        }
        else
        { // At fit zoom: double tap zooms in
            final float scale = zoomScale * 2.5f;

            // Limit the vertical focus so the zoomed content stays within the document
            final int min = (int) (scrollY * (scale / (scale - 1)));
            final int max = viewHeight - min;

            final int redirected;
            // When the limits cross, the view center is used instead.
            if (min >= max) {
                redirected = viewHeight / 2;
            } else {
                redirected = MathUtils.clamp(y, min, max);
            }

            animator.animateZoom(x, redirected, zoomScale, scale);
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onScaleBegin(final float scaleFactor, final float focusX, final float focusY) {
        gestureActive = true;
        animating = true;
        lastFocusX = focusX;
        lastFocusY = focusY;

        // get page number that is at the center of the screen
        gesturePage = getCurrentPage();

        // translate focus point to page coordinates:
        // record coordinates of the focus point relative to scroll position within the gesturePage
        scaleStartFocus.set(focusX, focusY);
        // Keeps the start focus in page coordinates so later steps can keep that point under the
        // fingers.
        documentView.getPdfToViewMatrix(gesturePage, scaleMatrix);
        MatrixUtils.mapPointInverse(scaleStartFocus, scaleMatrix);

        return true;

    }

    /**
     * {@inheritDoc}
     *
     * Scales the document around the focus point, keeping the zoom within the allowed range.
     */
    @Override
    public final boolean onScale(final float scaleFactor, final float focusX, final float focusY) {
        animating = true;

        // Clamp to the allowed zoom range.
        final float totalZoom = MathUtils.clamp(zoomScale * scaleFactor,
                minZoom, maxZoom);
        // Stops at the zoom limits without touching scroll or layout.
        if (totalZoom == zoomScale) {
            // no more zooming, bail out
            return true;
        }

        final float diff = totalZoom / zoomScale;
        zoomScale = totalZoom;

        // Page spacing does not scale, only the page widths do.
        scaledWidth = (documentView.getPageCount() - 1) * pageSpacing + (scaledWidth - (documentView.getPageCount() - 1) * pageSpacing) * diff;
        scaledHeight *= diff;

        // record the scroll position of the (new) focus point
        final PointF pt = scaleFocus;
        pt.set(focusX, focusY);

        // translate focus point to page coordinates
        documentView.getPdfToViewMatrix(gesturePage, scaleMatrix);
        MatrixUtils.mapPointInverse(pt, scaleMatrix);

        // calculate scroll delta x, y in page coordinates
        final int scrollDx = (int) MatrixUtils.mapScalarInternal(pt.x - scaleStartFocus.x, scaleMatrix);
        // Vertical delta is negated because page y grows opposite to view y in this matrix.
        final int scrollDy = (int) -MatrixUtils.mapScalarInternal(pt.y - scaleStartFocus.y, scaleMatrix);

        // A scroller might still be active and we should put a stop to it.
        scroller.forceFinished(true);

        // Zero-duration scroll applies the delta on the next computeScroll.
        scroller.startScroll(scrollX, scrollY, scrollDx, scrollDy, 0);

        // re-layout visible pages
        final int count = documentView.getChildCount();
        for (int i = 0; i < count; ++i) {
            final PageLayout child = documentView.getChildPageLayout(i);
            measurePage(child, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(child);
            child.onZoomChanged(false);
            ViewUtils.invalidateOnAnimation(child);
        }

        return true;
    }

    /** {@inheritDoc}
     * Note: y coordinates in this method are relative to rectangle in which the bounding coordinates(0,0,width,height) were set in into page.
     */
    @NonNull
    @Override
    public final RectF clampRectToContent(@NonNull final RectF rect)
    {

        final RectF validRect = new RectF(rect);
        float translateX, translateY;

        // Check vertical
        final int pageHeight = getScaledPageHeight(getCurrentPage());
        // Rects taller than the page are centered on it vertically instead of clamped.
        if(pageHeight < validRect.height())
        {
            // Center vertically
            translateY = -(validRect.top + (int)(validRect.height() - pageHeight)/2);
        }
        else {
            // Moves the rect up to fit the page bottom, but never above the top.
            translateY = -Math.min(validRect.top, Math.max(validRect.bottom - pageHeight, 0));
        }

        // Check horizontal
        if (scaledWidth < validRect.right) {
            // Rect extends past the document's right edge, move it back
            translateX = scaledWidth - validRect.right;
        } else {
            // Translate the rect into borders
            translateX = -Math.min(validRect.left - scrollX, 0);
        }

        // Apply validation translations
        validRect.top += translateY;
        validRect.bottom += translateY;
        validRect.left += translateX;
        validRect.right += translateX;

        return validRect;
    }
}
