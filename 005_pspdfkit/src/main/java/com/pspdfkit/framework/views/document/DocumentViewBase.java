package com.pspdfkit.framework.views.document;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.document.ActionResolver;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.utilities.RectUtils;
import com.pspdfkit.framework.views.page.PSPDFKitPageView;
import com.pspdfkit.framework.views.utils.PageScroller;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.PageListener;
import com.pspdfkit.listeners.TextSelectionListener;

import rx.functions.Action1;

/**
 * The 1.2.3 document view: a scrolling view holding one {@link PSPDFKitPageView} (the size of the view) for each page
 * that is in sight. The subclass places the pages along its scroll direction and decides where a drag ends in per page
 * mode; this base scrolls on drags and flings, adds and removes page views as they come into and leave sight, reports
 * page changes and clicks to its {@link DocumentListener}, and moves to pages asked for on its {@link EventBus}
 * (actions go through an {@link ActionResolver}).
 */
public abstract class DocumentViewBase extends ViewGroup {

    /** How long an animated move to a page takes, in milliseconds. */
    private static final int SCROLL_DURATION = 300;

    protected PSPDFKitConfiguration configuration;
    @Nullable protected PSPDFDocument document;
    @Nullable protected PageScroller scroller;

    /** The view's size, a page view's size, the space between pages, and the size of all pages in a row. */
    protected int viewWidth, viewHeight, pageWidth, pageHeight, pageGap, contentWidth, contentHeight;

    /** The touch gesture: where it started (and on which page, and where that page was on screen), and where it is. */
    protected int downPage;
    protected float downX, downY, touchX, touchY;
    protected int downScreenX, downScreenY;
    protected final int touchSlop;
    @Nullable protected VelocityTracker velocityTracker;
    private boolean dragging;

    @NonNull private final EventBus eventBus = new EventBus();
    @Nullable private DocumentListener documentListener;
    @Nullable private TextSelectionListener textSelectionListener;
    /** The page to show once the view has a size, or -1; the page last reported as changed, or -1. */
    private int pendingPage = -1;
    private int reportedPage = -1;

    public DocumentViewBase(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pageGap = RectUtils.dpToPx(context, 4);
        new ActionResolver(context, this, eventBus);
        eventBus.observe(Event.PageScrolledEvent.class).subscribe(new Action1<Event.PageScrolledEvent>() {
            @Override
            public void call(Event.PageScrolledEvent event) {
                // Every PageScrolledEvent on the bus moves here, including those posted by page
                // views, and the pages in sight go back to 100%.
                scrollToPage(event.page, event.animated);
            }
        });
    }

    /** Moves the views to the scroller's current position while it runs. */
    protected abstract void applyScrollerPosition();

    /** Ends a drag in per page mode on the page the gesture points to. */
    protected abstract void snapToPage();

    protected abstract int getPageLeft(int page);

    protected abstract int getPageTop(int page);

    /** @return The page shown in the middle of the view. */
    public abstract int getCurrentPage();

    protected abstract int getMaximumScrollX();

    protected abstract int getMaximumScrollY();

    private boolean isHorizontal() {
        return configuration.getScrollDirection() == PageScrollDirection.HORIZONTAL;
    }

    /**
     * Shows the document, starting at the given page.
     */
    public void setDocumentAtPage(@NonNull PSPDFDocument document, int page) {
        // Each child is recycled so its render and load subscriptions end. The cast requires every
        // child of this view to be a PSPDFKitPageView.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((PSPDFKitPageView) getChildAt(i)).recycle();
        }
        // The InLayout variant does not request a layout for each removal; the single
        // requestLayout below does that once.
        removeAllViewsInLayout();
        this.document = document;
        // Reset so the new document's first page is reported to the listener even if its number
        // matches the last page reported for the old one.
        reportedPage = -1;
        // The start page is applied in the next layout, once the view has a size.
        pendingPage = page;
        requestLayout();
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A move under way ends on the page it was heading to: the subclass makes a new scroller on each layout (and
        // the bars hide after a scroll, which lays the view out again).
        if (scroller != null && !scroller.isFinished() && pendingPage < 0 && pageWidth > 0 && pageHeight > 0) {
            scrollTo(scroller.horizontalScroller.getFinalX(), scroller.verticalScroller.getFinalX());
            pendingPage = getCurrentPage();
        }
        // The page is chosen before the sizes below are overwritten, because getCurrentPage works
        // from the old page size. Before the first layout, when the page size is still zero, the
        // fallback is page 0.
        final int page = pendingPage >= 0 ? pendingPage : (pageHeight > 0 && pageWidth > 0 ? getCurrentPage() : 0);
        viewWidth = right - left;
        viewHeight = bottom - top;
        pageWidth = viewWidth;
        pageHeight = viewHeight;
        // Each page adds its size plus one gap, the last page included. HorizontalDocumentView
        // takes that trailing gap back off its maximum scroll.
        contentWidth = isHorizontal() ? getPageCount() * (pageWidth + pageGap) : pageWidth;
        contentHeight = isHorizontal() ? pageHeight : getPageCount() * (pageHeight + pageGap);
        // Scrolls only on a size change or a pending page, so an ordinary relayout keeps the
        // user's position. Without a document or a size, the pending page is kept for a later
        // layout.
        if (document != null && viewWidth > 0 && viewHeight > 0 && (changed || pendingPage >= 0)) {
            pendingPage = -1;
            // Min is applied before max, so a negative maximum (content shorter than the view)
            // still gives 0 rather than a negative scroll.
            scrollTo(Math.max(0, Math.min(getPageLeft(page), getMaximumScrollX())), Math.max(0, Math.min(getPageTop(page), getMaximumScrollY())));
        }
        updateVisiblePages();
    }

    /**
     * Keeps a page view for each page in sight (and none for the others), placed where the subclass puts its page, and
     * tells the listener when the current page changed.
     */
    protected void updateVisiblePages() {
        // No page can be placed before a layout has set a page size.
        if (document == null || pageWidth == 0 || pageHeight == 0) {
            return;
        }
        // Iterates backwards because children are removed inside the loop; going forwards would
        // skip the child after each one removed.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final PSPDFKitPageView pageView = (PSPDFKitPageView) getChildAt(i);
            final Integer page = pageView.getPageNumber();
            // A child with no page number (a recycled view) is dropped as well.
            if (page == null || !isPageVisible(page)) {
                pageView.recycle();
                removeViewInLayout(pageView);
            }
        }
        // Every page of the document is checked on each call, so the cost grows with the page
        // count even though only one or two pages are in sight.
        for (int page = 0; page < document.getPageCount(); page++) {
            if (isPageVisible(page)) {
                PSPDFKitPageView pageView = getPageView(page);
                if (pageView == null) {
                    pageView = createPageView(page);
                    // Index -1 appends. The InLayout variant avoids asking for another layout
                    // while one is already running.
                    addViewInLayout(pageView, -1, generateDefaultLayoutParams(), true);
                }
                pageView.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
                pageView.layout(getPageLeft(page), getPageTop(page), getPageLeft(page) + pageWidth, getPageTop(page) + pageHeight);
                // Places a new (or resized) page at 100%, where it fits the view.
                pageView.refreshIfChanged();
            }
        }
        invalidate();

        // The listener hears of a page once per change, and never of an index at or past the page
        // count.
        final int currentPage = getCurrentPage();
        if (currentPage != reportedPage && currentPage < document.getPageCount()) {
            reportedPage = currentPage;
            if (documentListener != null) {
                documentListener.onPageChanged(document, currentPage);
            }
        }
    }

    private boolean isPageVisible(int page) {
        final int left = getPageLeft(page);
        final int top = getPageTop(page);
        return left < getScrollX() + viewWidth && left + pageWidth > getScrollX() && top < getScrollY() + viewHeight && top + pageHeight > getScrollY();
    }

    @NonNull
    private PSPDFKitPageView createPageView(final int page) {
        final PSPDFKitPageView pageView = new PSPDFKitPageView(getContext());
        pageView.setConfiguration(configuration);
        pageView.setListener(new PageListener() {
            @Override
            public boolean onClick(@Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation annotation) {
                // The document is read when the click happens, not when the view was made. Without
                // a listener or a document the click counts as unhandled (false).
                return documentListener != null && document != null && documentListener.onPageClick(document, page, event, pagePosition, annotation);
            }
        });
        // Order matters: setDocument recycles the view, which drops its bus subscriptions and its
        // text selection listener, so both are set after it.
        pageView.setDocument(document, page);
        pageView.setEventBus(eventBus);
        pageView.setTextSelectionListener(textSelectionListener);
        return pageView;
    }

    /**
     * @return The view showing the given page, or null if the page is not in sight.
     */
    @Nullable
    protected PSPDFKitPageView getPageView(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            final PSPDFKitPageView pageView = (PSPDFKitPageView) getChildAt(i);
            // The page number is unboxed only after the null check, since a recycled view has
            // none.
            if (pageView.getPageNumber() != null && pageView.getPageNumber() == page) {
                return pageView;
            }
        }
        return null;
    }

    /**
     * Moves to the given page (clamped to the document's pages), setting the pages in sight back to 100%.
     */
    public void scrollToPage(int page, boolean animated) {
        scrollToPage(page, animated, true);
    }

    /**
     * Moves to the given page (clamped to the document's pages).
     *
     * @param animated  Whether the move is animated; else it happens at once.
     * @param resetZoom Whether the pages in sight go back to 100%.
     */
    protected void scrollToPage(int page, boolean animated, boolean resetZoom) {
        if (document == null) {
            return;
        }
        // With no pages, min(page, -1) is -1 and the result is page 0.
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        // Before the first layout, or before the subclass has made its scroller, the move is
        // deferred to onLayout.
        if (viewWidth == 0 || viewHeight == 0 || scroller == null) {
            pendingPage = page;
            return;
        }
        final int x = Math.max(0, Math.min(getPageLeft(page), getMaximumScrollX()));
        final int y = Math.max(0, Math.min(getPageTop(page), getMaximumScrollY()));
        if (animated) {
            // startScroll takes distances from the current position, not the target itself.
            scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), SCROLL_DURATION);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any running animation first, so computeScroll does not carry the view away
            // from the new position.
            scroller.forceFinished();
            scrollTo(x, y);
            updateVisiblePages();
        }
        // Touches the page views present now: for an immediate move, the pages in sight after it;
        // for an animated move, those in sight before it starts.
        if (resetZoom) {
            for (int i = 0; i < getChildCount(); i++) {
                ((PSPDFKitPageView) getChildAt(i)).refreshIfChanged();
            }
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. The postInvalidateOnAnimation calls keep it
        // coming until the scroller finishes.
        applyScrollerPosition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The tracker is recycled after each up or cancel and obtained again on the next event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        // Recorded in dispatch so the down is seen even when a page view consumes it. A down
        // before the first layout records nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && document != null && pageHeight > 0) {
            downX = touchX = event.getX();
            downY = touchY = event.getY();
            downPage = getCurrentPage();
            final PSPDFKitPageView pageView = getPageView(downPage);
            if (pageView != null) {
                final int[] location = new int[2];
                pageView.getLocationOnScreen(location);
                downScreenX = location[0];
                downScreenY = location[1];
            }
            dragging = false;
            // A new touch stops any running fling or page move.
            if (scroller != null) {
                scroller.forceFinished();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && document != null) {
            // Only movement along the scroll direction counts. A cross-axis drag stays with the
            // page view, which pans a zoomed page.
            final float distance = isHorizontal() ? event.getX() - downX : event.getY() - downY;
            dragging = Math.abs(distance) > touchSlop;
        }
        // Once true, the rest of the gesture goes to onTouchEvent until up or cancel clears it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (document == null || scroller == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the down, so each move
                // scrolls by its own distance; the cast drops fractions of a pixel.
                final int dx = isHorizontal() ? (int) (touchX - event.getX()) : 0;
                final int dy = isHorizontal() ? 0 : (int) (touchY - event.getY());
                touchX = event.getX();
                touchY = event.getY();
                scrollTo(Math.max(0, Math.min(getScrollX() + dx, getMaximumScrollX())), Math.max(0, Math.min(getScrollY() + dy, getMaximumScrollY())));
                updateVisiblePages();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Per page mode always ends on a page. Otherwise the scroll goes on as a fling at
                // the release velocity.
                if (configuration.getScrollMode() == PageScrollMode.PER_PAGE) {
                    snapToPage();
                } else if (velocityTracker != null) {
                    // Units of 1000 give pixels per second. The velocity is negated because
                    // content scrolls opposite to the finger.
                    velocityTracker.computeCurrentVelocity(1000);
                    // The limits are clamped at 0, so content shorter than the view cannot be
                    // flung at all.
                    scroller.fling(getScrollX(), getScrollY(), isHorizontal() ? -(int) velocityTracker.getXVelocity() : 0,
                            isHorizontal() ? 0 : -(int) velocityTracker.getYVelocity(), 0, Math.max(0, getMaximumScrollX()), 0, Math.max(0, getMaximumScrollY()));
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                dragging = false;
                recycleVelocityTracker();
                // Posted on every up or cancel that reaches here, including right after a fling
                // starts rather than when it ends.
                eventBus.post(new Event.ScrollFinishedEvent());
                break;
        }
        return true;
    }

    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setDocumentListener(@Nullable DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    public void setTextSelectionListener(@Nullable TextSelectionListener textSelectionListener) {
        this.textSelectionListener = textSelectionListener;
        for (int i = 0; i < getChildCount(); i++) {
            ((PSPDFKitPageView) getChildAt(i)).setTextSelectionListener(textSelectionListener);
        }
    }

    /**
     * @return The text selected on a page in sight, or an empty string.
     */
    @NonNull
    public String getSelectedText() {
        for (int i = 0; i < getChildCount(); i++) {
            final String text = ((PSPDFKitPageView) getChildAt(i)).getSelectedText();
            // The first page in sight with a non-empty selection wins.
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }

    @NonNull
    public EventBus getEventBus() {
        return eventBus;
    }
}
