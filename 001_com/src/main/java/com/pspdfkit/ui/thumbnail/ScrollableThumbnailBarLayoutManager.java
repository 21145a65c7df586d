/*
 * Layout manager for a thumbnail bar that brings a chosen position to the centre of the
 * RecyclerView. scrollToCenteredPosition jumps there with an offset when the target is far away or
 * a jump is forced, and otherwise animates through the shared ThumbnailSmoothScroller, which lines
 * up the view's centre, or its end, with the box centre.
 */
package com.pspdfkit.ui.thumbnail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class ScrollableThumbnailBarLayoutManager extends LinearLayoutManager {

    /**
     * One scroller instance is reused for every smooth scroll, and its snapToEnd flag is set again
     * before each start.
     */
    private ThumbnailSmoothScroller smoothScroller;

    public ScrollableThumbnailBarLayoutManager(Context context) {
        super(context);
        smoothScroller = new ThumbnailSmoothScroller(context);
    }

    public ScrollableThumbnailBarLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothScroller = new ThumbnailSmoothScroller(context);
    }

    public ScrollableThumbnailBarLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new ThumbnailSmoothScroller(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Let the running animation finish.
        if (isSmoothScrolling()) {
            return;
        }

        // Scrolls requested through RecyclerView always centre the item, never end-aligned.
        scrollToPositionSmoothly(position, false);
    }

    public void scrollToCenteredPosition(int position, int thumbnailWidth, boolean forceScroll, RecyclerView recyclerView, boolean keepEndAlignment) {
        // Any running scroll is stopped first so it cannot keep moving after the jump or fight the
        // new animation.
        recyclerView.stopScroll();

        if (forceScroll || isFarFromPosition(position, thumbnailWidth)) {
            final int screenCenter = recyclerView.getWidth() / 2;
            // With a width of 1000 and 100 px thumbnails, the centre is 500 and the offset is 450,
            // which centres the thumbnail; with keepEndAlignment the offset is 400, so its end
            // sits at the middle.
            scrollToPositionWithOffset(position, screenCenter - thumbnailWidth / (keepEndAlignment ? 1 : 2));
        } else {
            scrollToPositionSmoothly(position, keepEndAlignment);
        }
    }

    private void scrollToPositionSmoothly(int position, boolean keepEndAlignment) {
        smoothScroller.setSnapToEnd(keepEndAlignment);
        smoothScroller.setTargetPosition(position);

        startSmoothScroll(smoothScroller);
    }

    private boolean isFarFromPosition(int position, int thumbnailWidth) {
        final int layoutWidth = getWidth();
        final int distanceFromStart = Math.abs(position - findFirstVisibleItemPosition());
        final int numberOfThumbnailsInWindow = layoutWidth / thumbnailWidth;
        // Far means more than two screenfuls of thumbnails from the first visible item: 1000 px
        // over 100 px thumbnails gives 10, so a distance above 20 jumps.
        return distanceFromStart > numberOfThumbnailsInWindow * 2;
    }

    static class ThumbnailSmoothScroller extends LinearSmoothScroller {
        private static final float MILLISECONDS_PER_INCH = 50f;

        private final float speedPerPixel;
        private boolean snapToEnd = false;

        ThumbnailSmoothScroller(Context context) {
            super(context);
            speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
        }

        void setSnapToEnd(boolean snapToEnd) {
            this.snapToEnd = snapToEnd;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            final int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            // Dividing by 1 when snapToEnd makes this the view end; for a view at 200..300 in a
            // box at 0..1000, the centred dt is 500-250=250 and the end-snapped dt is 500-300=200.
            final int viewCenter = viewStart + (viewEnd - viewStart) / (2 - (snapToEnd ? 1 : 0));
            return boxCenter - viewCenter;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 160 dpi this gives 50/160 = 0.3125 ms per pixel; the constructor caches the
            // result.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            final float time = (float) Math.abs(dx) * speedPerPixel;
            // Rounding up keeps any nonzero distance at 1 ms or more; 100 px at 0.3125 gives
            // 31.25, so 32 ms.
            return (int) Math.ceil(time);
        }
    }
}
