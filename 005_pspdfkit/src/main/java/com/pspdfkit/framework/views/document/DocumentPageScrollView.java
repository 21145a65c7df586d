/*
 * Lays out document pages as one vertical column, each page at x 0 and stacked with a fixed gap,
 * and drives scrolling and page snapping over that column. onLayout rebuilds the PageScroller and
 * places the page children, applyScrollerPosition copies the scroller's animated position into the
 * view with clamping, and snapToPage picks a target page after a gesture from the touch-down
 * fields (downPage, downY, downScreenY) and the velocity tracker. Page geometry for getPageTop and
 * getCurrentPage comes from the same stride, pageHeight + pageGap.
 */
package com.pspdfkit.framework.views.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;

import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.framework.views.page.PSPDFKitPageView;
import com.pspdfkit.framework.views.utils.PageScroller;

/**
 * Scrolling view used for standard paged layout.
 */
@SuppressLint("ViewConstructor")
public final class DocumentPageScrollView extends DocumentViewBase {
    public DocumentPageScrollView(Context context, PSPDFKitConfiguration configuration) {
        super(context);
        this.configuration = configuration;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new scroller is built on every layout so it uses the current sizes; in PER_PAGE mode
        // it gets the page stride, otherwise -1.
        scroller = new PageScroller(getContext(),
                configuration.getScrollMode() == PageScrollMode.PER_PAGE ? pageHeight + pageGap : -1, viewHeight);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            PSPDFKitPageView child = (PSPDFKitPageView) getChildAt(i);
            // Each child is placed by its own page number, not its child index, so children in any
            // order land on their page slots.
            child.layout(0, getPageTop(child.getPageNumber()), pageWidth, getPageTop(child.getPageNumber()) + pageHeight);
        }
    }

    @Override
    protected void applyScrollerPosition() {
        final boolean computeScrollOffset = scroller != null && scroller.computeScrollOffset();
        if (computeScrollOffset) {
            // Clamping applies min first and max last, so when the maximum is negative, e.g.
            // pageWidth 600 in an 800-wide view gives -200, the position ends at 0.
            final int y = Math.max(0, Math.min(PageScroller.ScrollerHelper.getCurrentPosition(scroller.verticalScroller),
                    getMaximumScrollY()));
            final int x = Math.max(0, Math.min(PageScroller.ScrollerHelper.getCurrentPosition(scroller.horizontalScroller),
                    getMaximumScrollX()));

            scrollTo(x, y);
            updateVisiblePages();

            // Schedules a redraw on the next animation frame so the moved content is drawn.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void snapToPage() {
        // Do nothing if document has not loaded yet.
        if (document == null) {
            return;
        }

        int snapPage;
        boolean allowMoveAnimation = true;
        final int currentPage = getCurrentPage();
        // The target depends on the current page compared with the page under the finger at
        // touch-down. If the current page is the one above, it is kept. If it is the same page,
        // slop, velocity or position decide. Any other case keeps the current page without
        // animation.
        if (currentPage == downPage-1) {
            snapPage = currentPage;
        } else if (currentPage == downPage) {
            // Movements below the touch slop keep the page.
            if (Math.abs(downY - touchY) < touchSlop) {
                allowMoveAnimation = false;
                snapPage = downPage;
            } else {
                // Get Y velocity in pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                float yVelocity = velocityTracker.getYVelocity();
                // Velocity is in pixels per millisecond, so a fling of at least 1 px/ms (1000
                // px/s) in either direction moves one page.
                if (Math.abs(yVelocity) >= 1.f) {
                    // Negative velocity means an upward swipe, which advances to the next page.
                    // The result is capped at the last page index, getPageCount() - 1.
                    if (yVelocity < 0) {
                        allowMoveAnimation = false;
                        snapPage = Math.min(downPage + 1, document.getPageCount() - 1);
                    } else {
                        snapPage = Math.max(0, downPage - 1);
                    }
                } else {
                    PSPDFKitPageView pageView = getPageView(downPage);
                    if (pageView != null) {
                        int[] loc = new int[2];
                        pageView.getLocationOnScreen(loc);
                        // For slow drags, the page's on-screen top is compared with the screen Y
                        // at touch-down. At or below it, the view snaps to the previous page, and
                        // above it, to the next page, clamped to the document's range.
                        if (loc[1] >= downScreenY) {
                            snapPage = Math.max(0, downPage - 1);
                        } else {
                            allowMoveAnimation = false;
                            snapPage = Math.min(downPage + 1, document.getPageCount() - 1);
                        }
                    } else {
                        allowMoveAnimation = false;
                        snapPage = currentPage;
                    }
                }
            }
        } else {
            allowMoveAnimation = false;
            snapPage = currentPage;
        }

        scrollToPage(snapPage, allowMoveAnimation, false);
    }

    @Override
    protected int getPageLeft(int page) {
        return 0;
    }

    @Override
    protected int getPageTop(int page) {
        // Example: with pageHeight 1000 and pageGap 20, page 2 starts at 2 * 1020 = 2040.
        return page * (pageHeight + pageGap);
    }

    @Override
    public int getCurrentPage() {
        // Uses the viewport's vertical centre, so scrollY 1500 with viewHeight 800 and a 1020
        // stride gives (1500 + 400) / 1020 = 1.
        return (getScrollY() + viewHeight / 2) / (pageHeight + pageGap);
    }

    @Override
    protected int getMaximumScrollX() {
        return pageWidth - viewWidth;
    }

    @Override
    protected int getMaximumScrollY() {
        // Subtracts one pageGap as well as the view height, so scrolling stops a gap short of
        // contentHeight.
        return contentHeight - viewHeight - pageGap;
    }
}
