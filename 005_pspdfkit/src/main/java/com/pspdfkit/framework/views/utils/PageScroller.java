package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Scroller;

/**
 * Scrolls a document view: one scroller per axis, each moving along its x coordinate only. A fling along the paging
 * axis (vertical) ends on a page when a snap interval is given: at the top of the page that will be under the view's
 * centre.
 */
public final class PageScroller {

    /**
     * Reads an axis scroller.
     */
    public static final class ScrollerHelper {
        private ScrollerHelper() {
        }

        /** @return The axis scroller's current position. */
        public static int getCurrentPosition(@NonNull Scroller scroller) {
            // Each axis scroller moves along its x coordinate only, so x is its position.
            return scroller.getCurrX();
        }
    }

    @NonNull public final Scroller horizontalScroller;
    @NonNull public final Scroller verticalScroller;

    /** The distance between the tops of two pages, or -1 for no snapping. */
    private final int snapInterval;
    private final int viewHeight;

    /**
     * @param snapInterval The distance between the tops of two pages, or -1 when a fling may end anywhere.
     * @param viewHeight   The height of the view.
     */
    public PageScroller(@NonNull Context context, int snapInterval, int viewHeight) {
        this.horizontalScroller = new Scroller(context);
        this.verticalScroller = new Scroller(context);
        this.snapInterval = snapInterval;
        this.viewHeight = viewHeight;
    }

    /**
     * Moves both axes by the given distances in the given time.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The second coordinate is always 0, so the vertical axis lives in the vertical scroller's
        // x.
        horizontalScroller.startScroll(startX, 0, dx, 0, duration);
        verticalScroller.startScroll(startY, 0, dy, 0, duration);
    }

    /**
     * Flings both axes within the given limits; a vertical fling ends on a page when snapping.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        horizontalScroller.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0);
        verticalScroller.fling(startY, 0, velocityY, 0, minY, maxY, 0, 0);
        // Both 0 and -1 disable snapping. A 0 interval would otherwise divide by zero.
        if (snapInterval > 0) {
            final int finalY = verticalScroller.getFinalX();
            // Snaps to the top of the page under the view's centre, then clamps to the limits. For
            // example, with finalY 1250, view height 800 and interval 1000: (1250 + 400) / 1000 *
            // 1000 = 1000.
            verticalScroller.setFinalX(Math.max(minY, Math.min(maxY, (finalY + viewHeight / 2) / snapInterval * snapInterval)));
        }
    }

    /**
     * Advances both axes to the current time.
     *
     * @return Whether either axis is still moving.
     */
    public boolean computeScrollOffset() {
        final boolean horizontal = horizontalScroller.computeScrollOffset();
        final boolean vertical = verticalScroller.computeScrollOffset();
        // Both are advanced in separate statements. A single || would skip the vertical scroller
        // whenever the horizontal one is still moving.
        return horizontal || vertical;
    }

    /**
     * @return Whether both axes have stopped.
     */
    public boolean isFinished() {
        return horizontalScroller.isFinished() && verticalScroller.isFinished();
    }

    /**
     * Stops both axes where they are.
     */
    public void forceFinished() {
        horizontalScroller.forceFinished(true);
        verticalScroller.forceFinished(true);
    }
}
