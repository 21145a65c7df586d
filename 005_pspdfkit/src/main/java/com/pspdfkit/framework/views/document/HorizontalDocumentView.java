package com.pspdfkit.framework.views.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;

import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.framework.views.utils.PageScroller;

/**
 * Scrolling view with the pages side by side, for the horizontal scroll direction.
 */
@SuppressLint("ViewConstructor")
public final class HorizontalDocumentView extends DocumentViewBase {
    public HorizontalDocumentView(Context context, PSPDFKitConfiguration configuration) {
        super(context);
        this.configuration = configuration;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Made after super.onLayout, because the base class reads the previous scroller there to
        // finish a running move before it is replaced.
        scroller = new PageScroller(getContext(), -1, viewHeight);
    }

    @Override
    protected void applyScrollerPosition() {
        if (scroller != null && scroller.computeScrollOffset()) {
            final int x = Math.max(0, Math.min(PageScroller.ScrollerHelper.getCurrentPosition(scroller.horizontalScroller), getMaximumScrollX()));
            scrollTo(x, 0);
            updateVisiblePages();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * A swipe past the touch slop moves one page in its direction: a fast one by its velocity, a slow one by where the
     * page it started on has moved.
     */
    @Override
    protected void snapToPage() {
        if (document == null) {
            return;
        }
        int snapPage = downPage;
        // A swipe shorter than the touch slop returns to the page it started on.
        if (Math.abs(downX - touchX) >= touchSlop && velocityTracker != null) {
            // Units of 1 give pixels per millisecond, so the threshold of 1 below is 1000 px/s.
            velocityTracker.computeCurrentVelocity(1);
            final float xVelocity = velocityTracker.getXVelocity();
            final boolean next;
            if (Math.abs(xVelocity) >= 1.f) {
                next = xVelocity < 0;
            } else {
                // A slow swipe moves on when the view has scrolled past the start page's left
                // edge, and goes back otherwise.
                next = getScrollX() > getPageLeft(downPage);
            }
            snapPage = next ? Math.min(downPage + 1, document.getPageCount() - 1) : Math.max(0, downPage - 1);
        }
        scrollToPage(snapPage, true, false);
    }

    @Override
    protected int getPageLeft(int page) {
        return page * (pageWidth + pageGap);
    }

    @Override
    protected int getPageTop(int page) {
        return 0;
    }

    @Override
    public int getCurrentPage() {
        // Picks the page whose slot holds the view's centre. With a 1080 px view and an 8 px gap,
        // scrollX 600 gives (600 + 540) / 1088 = 1.
        return (getScrollX() + viewWidth / 2) / (pageWidth + pageGap);
    }

    @Override
    protected int getMaximumScrollX() {
        // Takes the trailing gap off so the last page ends flush with the view. Ten 1080 px pages
        // with an 8 px gap give 10880 - 1080 - 8 = 9792, which is page 9's left edge.
        return contentWidth - viewWidth - pageGap;
    }

    @Override
    protected int getMaximumScrollY() {
        return 0;
    }
}
