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

/**
 * Base class for page layouts. It tracks view size, margins, spacing and pending scroll state, and
 * subclasses define where each page sits.
 */
public abstract class PageLayoutBase {
    @IntRange(from = 0) protected int scrollX = 0;
    @IntRange(from = 0) protected int scrollY = 0;
    @NonNull protected final DocumentView documentView;
    @NonNull protected final PdfDocument document;
    protected int viewWidth;
    protected int viewHeight;
    protected final float zoom;
    protected final float horizontalMargin;
    protected final float verticalMargin;
    protected final int spacing;
    protected int deltaX = 0;
    protected int deltaY = 0;
    protected boolean pending = false;

    @Nullable public Disposable scrollSubscription = null;

    @Nullable protected PageUpdate pendingScroll;

    /**
     * Each restart of this 50 ms main-thread timer cancels the previous one. onScrollSettled
     * therefore runs only after 50 ms pass with no further restart.
     */
    private final Completable debounce = Completable.timer(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    private final Action settleAction = new Action() {
        @Override public final void run() {
            onScrollSettled();
        }
    };

    public PageLayoutBase(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float zoom, float horizontalMargin, float verticalMargin, int spacing) {
        // This check only runs when assertions are enabled. Otherwise a null document is stored
        // without complaint.
        assert (documentView.getDocument() != null);
        this.documentView = documentView;
        this.document = documentView.getDocument();

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.zoom = 1.0f;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.spacing = spacing;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public abstract int getLastPageOffset();

    public abstract int getPageTop(@IntRange(from = 0) int pageIndex);

    public abstract int getMinScrollX();

    public abstract int getMaxScrollX();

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
     * If out is given, it is reset and reused, so no allocation happens. Otherwise a new Matrix is
     * returned.
     */
    public final Matrix getPageMatrix(@IntRange(from = 0) int pageIndex, @Nullable Matrix out) {
        final Matrix matrix;
        if (out != null) {
            matrix = out;
            matrix.reset();
        } else {
            matrix = new Matrix();
        }
        int top = getPageTop(pageIndex);
        // The negative y scale flips PDF coordinates, whose y grows upward. With top 800 and page
        // height 400, scale is 2, so PDF y 0 maps to 800 and y 400 maps to 0.
        float scale = top / document.getPageSize(pageIndex).height;
        matrix.setScale(scale, -scale);
        matrix.postTranslate(0, top);
        return matrix;
    }

    @IntRange(from = -1) public abstract int getCurrentPage();

    @IntRange(from = -1) public abstract int getPairedPage(@IntRange(from = -1) int page);

    public abstract void layoutPage(@NonNull PageLayout layoutView, int left, int right);

    public abstract void layoutPages(@NonNull PageLayout layoutView);

    public abstract void scrollToPage(@IntRange(from = 0) int page);

    public abstract void goToPage(@IntRange(from = 0) int page, boolean animate);

    public abstract int getPageX(@IntRange(from = 0) int pageIndex);

    public abstract int getPageY(@IntRange(from = 0) int pageIndex);

    public abstract int getPageOffset(@IntRange(from = 0) int pageIndex);

    public abstract int getPageGap(@IntRange(from = 0) int page);

    public abstract int getPaddingTop();

    public abstract int findPageAt(int offsetX, int offsetY);

    public abstract Size getPageSize(@IntRange(from = 0) int page);

    public abstract float getPageZoom(@IntRange(from = 0) int page);

    public abstract boolean prepareScroll();

    public abstract void setAnimating(boolean animate);

    public final boolean isPending() {
        return pending;
    }

    public abstract boolean scrollBy(int dx, int dy);

    public abstract boolean flingBy(int initialVelocityX, int initialVelocityY);

    public abstract boolean canScrollBy(int dx, int dy);

    public abstract boolean canOverScroll();

    public abstract void onScrollSettled();

    public abstract void setLayoutEnabled(boolean layoutEnabled);

    public abstract boolean canZoomTo(float toZoom, float x, float y);

    public abstract boolean zoomBy(float zoomFactor, float focusX, float focusY);

    public abstract void setZoom(float zoom);

    public abstract void animateScroll(int startScrollY, int endScrollY, @IntRange(from = 0) int page, float zoom, long startDelay);

    public void animateScrollShort(int startScrollY, int endScrollY, @IntRange(from = 0) int page, float zoom, long startDelay) {
        animateScrollDuration(startScrollY, endScrollY, page, zoom, startDelay, 500L);
    }

    public abstract void animateScrollDuration(int startScrollY, int endScrollY, @IntRange(from = 0) int page, float zoom, long startDelay, long duration);

    public abstract void scrollToRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long startDelay);

    public abstract void scrollToPosition(int x, int y, int page);

    public abstract void zoomToRect(@NonNull RectF bounds, @IntRange(from = 0) int page, long startDelay);

    public abstract void setVisibleRect(@NonNull RectF rect);

    public abstract void setVisibleRectPage(@NonNull RectF rect, @IntRange(from = 0) int page);

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    public abstract boolean isScrolling();

    public abstract void scrollToRectAnimated(@NonNull RectF newPageRectInPage, @IntRange(from = 0) int page, long delay, boolean forcePan);

    @NonNull
    public RectF getVisibleRect() {
        return getCurrentPageRect();
    }

    /**
     * @return the visible area, relative to the position of the given page.
     */
    @NonNull
    protected final RectF getPageRect(@IntRange(from = 0) int page) {
        // This is view scroll minus page origin. With scroll x 300 and page x 100, left is 200 and
        // right is 200 plus the view width.
        final RectF pageRect = new RectF();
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
        final RectF rect = getCurrentPageRect();
        // Applies the inverse of the page matrix, turning view pixels back into PDF page
        // coordinates.
        MatrixUtils.mapRectInverseFlipY(rect, getPageMatrix(getCurrentPage(), null));
        return rect;
    }

    @NonNull
    public abstract RectF transformRect(@NonNull RectF bounds);

    /**
     * The deltas must be taken before scrollX and scrollY are overwritten. Each delta is how far
     * the view's left and top edges moved since the last call.
     */
    public final void onViewSizeChanged(int newWidth, int newHeight) {
        deltaX = documentView.getLeft() - scrollX;
        deltaY = documentView.getTop() - scrollY;
        scrollX = documentView.getLeft();
        scrollY = documentView.getTop();

        this.viewWidth = newWidth;
        this.viewHeight = newHeight;

        final RectF visibleRect = getVisibleRect();
        visibleRect.left += deltaX;
        visibleRect.top += deltaY;
        // Right and bottom are rebuilt from the shifted left and top, so the rect keeps exactly
        // the new view size.
        visibleRect.right = visibleRect.left + this.viewWidth;
        visibleRect.bottom = visibleRect.top + this.viewHeight;

        setVisibleRect(visibleRect);

        // Clears the pending flag and restarts the settle timer, so onScrollSettled runs once the
        // resize stops.
        pending = false;
        restartSettleTimer();
    }

    @NonNull
    public final PageUpdate getScrollState() {
        // While a restore from onPageUpdate is still queued, that target is returned. This keeps
        // state saved in between from losing it.
        if (pendingScroll != null) {
            return pendingScroll;
        }

        return new PageUpdate(getCurrentPageRectInPage(), getCurrentPage(), getPageZoom(getCurrentPage()));
    }

    protected final void restartSettleTimer() {
        // Disposing the old subscription first keeps at most one settle callback outstanding.
        if (scrollSubscription != null && !scrollSubscription.isDisposed()) {
            scrollSubscription.dispose();
        }
        scrollSubscription = debounce.subscribe(settleAction);
    }

    public void onPageUpdate(@NonNull final PageUpdate pageUpdate) {
        pendingScroll = pageUpdate;
        // The page is positioned first. The zoom step is posted so it runs after the view has laid
        // out the new page.
        goToPage(pageUpdate.page, false);

        documentView.post(new Runnable() {
            @Override
            public final void run() {
                final PointF center = RectUtils.centerOf(pageUpdate.rect);
                MatrixUtils.mapPoint(center, getPageMatrix(pageUpdate.page, null));

                // Size of the visible area at the stored zoom, centered on the stored rect.
                final int width = (int) (viewWidth / pageUpdate.zoom);
                final int height = (int) (viewHeight / pageUpdate.zoom);

                // With view width 1000 and stored zoom 2, width is 500, so the rect spans the
                // center ±250. The halves use integer division.
                final RectF rect = new RectF(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);

                zoomToRect(transformRect(rect), pageUpdate.page, 0);
                // Cleared only if no newer update replaced it while this runnable was queued.
                if (pendingScroll == pageUpdate) {
                    pendingScroll = null;
                }
            }
        });
    }

    /**
     * Scroll state that can be saved and restored: the visible rect in PDF coordinates, the page
     * and the zoom.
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
            // Write order must match the Parcel constructor: rect, then page, then zoom.
            dest.writeParcelable(rect, flags);
            dest.writeInt(page);
            dest.writeFloat(zoom);
        }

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
