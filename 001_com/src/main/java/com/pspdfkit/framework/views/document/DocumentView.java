package com.pspdfkit.framework.views.document;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.ActionHandler;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.FitMode;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.events.PdfEvents;
import com.pspdfkit.framework.ContinuousLayout;
import com.pspdfkit.framework.ContinuousScrollController;
import com.pspdfkit.framework.CreatorStateManager;
import com.pspdfkit.framework.FormModeListener;
import com.pspdfkit.framework.HorizontalLayout;
import com.pspdfkit.framework.HorizontalPageScrollController;
import com.pspdfkit.framework.PageLayoutBase;
import com.pspdfkit.framework.SpecialModeListener;
import com.pspdfkit.framework.VerticalLayout;
import com.pspdfkit.framework.VerticalScrollController;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.PageLayoutEvents;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The view of a document in the PDF fragment: it holds a page layout view per visible page, places them with the
 * configured page layout and scrolls and zooms them.
 */
public class DocumentView extends ViewGroup {
    @NonNull private final EventDispatcher eventBus = new EventDispatcher();
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;
    /** Places, scrolls and zooms the pages; made for the view size once the view is laid out. */
    @Nullable private PageLayoutBase pageLayout;
    /** Page views by page index, for the pages that are visible. */
    @NonNull private final SparseArray<PageLayout> pageViews = new SparseArray<>();
    /** Emits whether a document is shown. */
    @NonNull private final BehaviorSubject<Boolean> documentState = BehaviorSubject.createDefault(false);
    /** Page the view last reported as shown, -1 before that. */
    private int shownPage = -1;
    /** Page to show once the page layout is made. */
    private int initialPage = 0;
    private boolean scrollingEnabled = true;
    private boolean zoomingEnabled = true;
    @NonNull private final GestureDetector gestureDetector;
    @NonNull private final ScaleGestureDetector scaleGestureDetector;
    private boolean flung = false;

    public DocumentView(@NonNull Context context) {
        super(context);
        setWillNotDraw(true);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Shows a document with the given configuration: the page layout is picked from the configuration's scroll
     * direction, scroll mode, page layout mode and fit mode.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
        this.pageLayout = null;
        this.shownPage = -1;
        this.postedPage = -1;
        removeAllPages();
        documentState.onNext(true);
        requestLayout();
    }

    /**
     * @return The shown document, or {@code null} until one is set.
     */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    @Nullable
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @return The event bus of this view and its pages.
     */
    @NonNull
    public EventDispatcher getEventBus() {
        return eventBus;
    }

    /**
     * @return Emits {@code true} once a document is shown (and at once when it already is).
     */
    @NonNull
    public Observable<Boolean> getDocumentStateObservable() {
        return documentState;
    }

    // ---- Drawables over the pages (search highlights and the like): the providers of the fragment.

    @NonNull private List<DrawableProvider> drawableProviders = new ArrayList<>();

    /**
     * Sets the providers whose drawables are drawn over the pages, and hands them to the pages shown now.
     */
    public void setDrawableProviders(@NonNull List<DrawableProvider> drawableProviders) {
        this.drawableProviders = drawableProviders;
        for (int i = 0; i < getChildCount(); i++) {
            final PageLayoutEvents pageView = getChildPageLayout(i).getPageLayoutEvents();
            if (pageView != null) {
                pageView.setDrawableProviders(drawableProviders);
            }
        }
    }

    @NonNull
    public List<DrawableProvider> getDrawableProviders() {
        return drawableProviders;
    }

    /**
     * @return The page layout in use, or {@code null} until the view has a size and a document.
     */
    @Nullable
    public PageLayoutBase getLayoutManager() {
        return pageLayout;
    }

    public int getPageCount() {
        return document != null ? document.getPageCount() : 0;
    }

    /**
     * @return The size of the page in PDF points.
     */
    @NonNull
    public Size getPageInfo(@IntRange(from = 0) int pageIndex) {
        if (document == null) throw new IllegalStateException("No document is shown.");
        return document.getPageSize(pageIndex);
    }

    /**
     * @return The current page, or -1 while no document is laid out.
     */
    @IntRange(from = -1)
    public int getPage() {
        if (pageLayout == null) return -1;
        return shownPage != -1 ? shownPage : pageLayout.getCurrentPage();
    }

    /**
     * Moves to a page.
     */
    public void setPage(@IntRange(from = 0) int pageIndex, boolean animated) {
        if (pageLayout == null) {
            initialPage = pageIndex;
        } else {
            pageLayout.goToPage(pageIndex, animated);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * @return The view of the page, or {@code null} when the page is not visible.
     */
    @Nullable
    public PageLayout getPageLayout(int pageIndex) {
        return pageViews.get(pageIndex);
    }

    @NonNull
    public PageLayout getChildPageLayout(int childIndex) {
        return (PageLayout) getChildAt(childIndex);
    }

    /**
     * Writes the transformation from the page's PDF coordinates (y upwards) to the coordinates of this view into
     * {@code out} and returns it.
     */
    @NonNull
    public Matrix getPdfToViewMatrix(@IntRange(from = 0) int pageIndex, @NonNull Matrix out) {
        if (pageLayout == null) {
            out.reset();
            return out;
        }
        pageLayout.getPageMatrix(pageIndex, out);
        out.postTranslate(pageLayout.getPageX(pageIndex) - getScrollX(), pageLayout.getPageY(pageIndex) - getScrollY());
        return out;
    }

    @NonNull
    public Matrix getPageToViewMatrix(@IntRange(from = 0) int pageIndex, @NonNull Matrix out) {
        return getPdfToViewMatrix(pageIndex, out);
    }

    @NonNull
    public Matrix getPageMatrix(@IntRange(from = 0) int pageIndex, @NonNull Matrix out) {
        return getPdfToViewMatrix(pageIndex, out);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setZoomingEnabled(boolean zoomingEnabled) {
        this.zoomingEnabled = zoomingEnabled;
    }

    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }

    // Called by the page layouts.

    /** A document scroll passes the given page. */
    public void onPageScrolled(@IntRange(from = 0) int pageIndex) {
        notifyPageChanged(pageIndex);
    }

    public void onCurrentPageChanged(@IntRange(from = 0) int pageIndex) {
        notifyPageChanged(pageIndex);
    }

    public void notifyPageChanged(@IntRange(from = 0) int pageIndex) {
        shownPage = pageIndex;
        postPageShown();
    }

    /** The page layout runs a scroll frame. */
    public void onComputeScroll() {
        refreshVisiblePages();
    }

    /** The scroll position has changed. */
    public void updateScrollPosition() {
        refreshVisiblePages();
    }

    /**
     * Adds views for the pages that came into view, removes those of pages that left it, and lays them out.
     */
    public void refreshVisiblePages() {
        if (pageLayout == null || document == null) return;
        final int pageCount = document.getPageCount();
        for (int page = 0; page < pageCount; page++) {
            final boolean visible = isPageVisible(page);
            PageLayout pageView = pageViews.get(page);
            if (visible && pageView == null) {
                pageView = new PageLayout(getContext());
                pageView.bind(new PageLayout.State(document, configuration, page, getPixelsPerPoint(page)));
                pageView.setTouchEventHandler(pageTapHandler);
                pageViews.put(page, pageView);
                addViewInLayout(pageView, -1, generateDefaultLayoutParams(), true);
                if (specialModeListener != null && formModeListener != null) {
                    pageView.setModeListeners(specialModeListener, formModeListener);
                }
                if (creationTool != null && creationController != null) {
                    pageView.setModeHandler(com.pspdfkit.framework.CreationModeHandlerFactory.create(creationTool, creationController));
                }
            } else if (!visible && pageView != null) {
                pageView.setModeHandler(null);
                pageViews.remove(page);
                removeViewInLayout(pageView);
                continue;
            }
            if (pageView != null) {
                pageView.getState().zoomScale = getPixelsPerPoint(page);
                pageLayout.measurePage(pageView, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
                pageLayout.layoutPage(pageView);
            }
        }
        invalidate();
        postPageShown();
    }

    /** View pixels per PDF point of the page: the layout's page size is the page fitted to this view, at zoom 1. */
    private float getPixelsPerPoint(int page) {
        return pageLayout.getPageSize(page).width * pageLayout.getPageZoom(page) / document.getPageSize(page).width;
    }

    private boolean isPageVisible(int page) {
        if (page == pageLayout.getCurrentPage()) return true;
        final int left = pageLayout.getPageX(page) - getScrollX();
        final int top = pageLayout.getPageY(page) - getScrollY();
        final Size size = pageLayout.getPageSize(page);
        final float zoom = pageLayout.getPageZoom(page);
        return left < getWidth() && top < getHeight() && left + size.width * zoom > 0 && top + size.height * zoom > 0;
    }

    private void removeAllPages() {
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.valueAt(i).setModeHandler(null);
        }
        pageViews.clear();
        removeAllViewsInLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (pageLayout != null) {
            for (int i = 0; i < getChildCount(); i++) {
                pageLayout.measurePage(getChildPageLayout(i), MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left, height = bottom - top;
        if (document == null || configuration == null || width <= 0 || height <= 0 || document.getPageCount() == 0) return;
        if (pageLayout == null || pageLayout.getViewWidth() != width || pageLayout.getViewHeight() != height) {
            final int page = pageLayout != null ? getPage() : initialPage;
            removeAllPages();
            scrollTo(0, 0);
            pageLayout = createPageLayout(width, height);
            shownPage = -1;
            pageLayout.goToPage(Math.max(0, Math.min(page, document.getPageCount() - 1)), false);
            // Lets the page layout apply the page jump (a few frames; animations go on in computeScroll).
            for (int frame = 0; frame < 3 && pageLayout.computeScroll(); frame++) {
                refreshVisiblePages();
            }
        }
        refreshVisiblePages();
    }

    /**
     * Picks the page layout for the configuration: continuous scrolling stacks all pages in one column (vertical)
     * or row (horizontal); page by page scrolling gives each page (or pair of pages, in double page mode) a slot of
     * the view's size.
     */
    @NonNull
    private PageLayoutBase createPageLayout(int width, int height) {
        final PdfConfiguration config = configuration;
        final float minZoom = config.getMinZoom(), maxZoom = config.getMaxZoom();
        final int spacing = ViewUtils.dpToPx(getContext(), config.getPageSpacing());
        final boolean fitToScreen = config.getFitMode() == FitMode.FIT_TO_SCREEN;
        final boolean vertical = config.getScrollDirection() == ScrollDirection.VERTICAL;
        if (config.getScrollMode() == PageTransition.CONTINUOUS) {
            return vertical ? new VerticalLayout(this, width, height, minZoom, maxZoom, spacing, fitToScreen)
                    : new HorizontalPageScrollController(this, width, height, minZoom, maxZoom, spacing, fitToScreen);
        }
        final LayoutMode layoutMode = config.getPageLayoutMode();
        final boolean doublePages = layoutMode == LayoutMode.DOUBLE || layoutMode == LayoutMode.AUTO && width > height;
        if (!doublePages) {
            return vertical ? new VerticalScrollController(this, width, height, minZoom, maxZoom, spacing, fitToScreen)
                    : new HorizontalLayout(this, width, height, minZoom, maxZoom, spacing, fitToScreen);
        }
        final boolean firstPageRight = !config.isFirstPageAlwaysSingle();
        final boolean gap = config.showGapBetweenPages();
        return vertical ? new ContinuousScrollController(this, width, height, minZoom, maxZoom, spacing, fitToScreen, firstPageRight, gap)
                : new ContinuousLayout(this, width, height, minZoom, maxZoom, spacing, fitToScreen, firstPageRight, gap);
    }

    @Override
    public void computeScroll() {
        if (pageLayout != null && pageLayout.computeScroll()) {
            refreshVisiblePages();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return pageLayout != null ? pageLayout.getContentWidth() : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return pageLayout != null ? pageLayout.getContentHeight() : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return pageLayout != null ? getScrollX() + pageLayout.getScrollOffsetX() : super.computeHorizontalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return pageLayout != null ? getScrollY() + pageLayout.getScrollOffsetY() : super.computeVerticalScrollOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageLayout == null) return super.onTouchEvent(event);
        // Once the page takes a move (a handle or an annotation dragged), the rest of the gesture is the page's.
        final boolean pageTook = dispatchToPage(event) && event.getActionMasked() == MotionEvent.ACTION_MOVE;
        pageScrolls = pageTook || pageScrolls && event.getActionMasked() != MotionEvent.ACTION_DOWN;
        if (zoomingEnabled) scaleGestureDetector.onTouchEvent(event);
        final boolean handled = gestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pageLayout.onScrollEnd(true);
            if (!flung) pageLayout.onUp();
            flung = false;
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return handled || super.onTouchEvent(event);
    }

    // Annotation creation: the style new annotations get.

    @Nullable private CreatorStateManager annotationPreferences;

    /**
     * @return The per-type style of new annotations, made on first use.
     */
    @NonNull
    public CreatorStateManager getAnnotationPreferences() {
        if (annotationPreferences == null) {
            annotationPreferences = new CreatorStateManager(getContext());
        }
        return annotationPreferences;
    }

    // ---- Annotation and form editing on the pages, and scrolling to a rect.

    @Nullable private SpecialModeListener specialModeListener;
    @Nullable private FormModeListener formModeListener;

    /**
     * Sets the listeners of annotation and form editing that each page is given for its editors.
     */
    public void setModeListeners(@NonNull SpecialModeListener specialModeListener, @NonNull FormModeListener formModeListener) {
        this.specialModeListener = specialModeListener;
        this.formModeListener = formModeListener;
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.valueAt(i).setModeListeners(specialModeListener, formModeListener);
        }
    }

    // ---- The annotation creation mode: every page shown gets a handler of the active creation tool.

    @Nullable private com.pspdfkit.framework.AnnotationCreationController creationController;
    @Nullable private com.pspdfkit.ui.special_mode.controller.AnnotationTool creationTool;

    /**
     * Gives every page shown (and every page shown later) a handler of the tool, reporting to the controller; a
     * {@code null} tool ends the handlers, which commit what they made.
     */
    public void setCreationMode(@Nullable com.pspdfkit.framework.AnnotationCreationController controller,
                                @Nullable com.pspdfkit.ui.special_mode.controller.AnnotationTool tool) {
        this.creationController = controller;
        this.creationTool = tool;
        // All the old handlers end before the new ones start, so the controller sees one tool at a time.
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.valueAt(i).setModeHandler(null);
        }
        if (tool == null || controller == null) return;
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.valueAt(i).setModeHandler(com.pspdfkit.framework.CreationModeHandlerFactory.create(tool, controller));
        }
    }

    @Nullable private com.pspdfkit.framework.TextSelectionControllerImpl textSelectionController;

    /**
     * Sets the text selection controller of the fragment, whose mode the pages' text selections start.
     */
    public void setTextSelectionController(@Nullable com.pspdfkit.framework.TextSelectionControllerImpl textSelectionController) {
        this.textSelectionController = textSelectionController;
    }

    @Nullable
    public com.pspdfkit.framework.TextSelectionControllerImpl getTextSelectionController() {
        return textSelectionController;
    }

    @Nullable private ActionHandler actionResolver;

    /**
     * Sets the handler executing the actions of annotations and form elements on the pages.
     */
    public void setActionResolver(@Nullable ActionHandler actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Nullable
    public ActionHandler getActionResolver() {
        return actionResolver;
    }

    /**
     * Scrolls so that the given rect of a page is visible.
     *
     * @param rect     The rect in PDF coordinates.
     * @param zoom     Whether the view may zoom in to the rect.
     */
    public void scrollTo(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long duration, boolean zoom) {
        if (pageLayout == null) {
            setPage(pageIndex, false);
        } else if (zoom) {
            pageLayout.zoomToRect(new RectF(rect), pageIndex, duration);
        } else {
            pageLayout.scrollToRectAnimated(new RectF(rect), pageIndex, duration, false);
        }
    }

    // ---- The shown page and single taps, reported to the fragment.

    /** Page last posted as shown, -1 before that. */
    private int postedPage = -1;
    @Nullable private OnTapListener tapListener;

    /**
     * Listener of single taps on the document view.
     */
    public interface OnTapListener {
        /**
         * A page was tapped.
         *
         * @param pagePosition The tapped point in the page's PDF coordinates.
         * @return Whether the tap was handled.
         */
        boolean onPageTap(@IntRange(from = 0) int pageIndex, @NonNull MotionEvent event, @NonNull PointF pagePosition);

        /**
         * The view was tapped outside of any page.
         *
         * @return Whether the tap was handled.
         */
        boolean onDocumentTap(@NonNull MotionEvent event);
    }

    public void setOnTapListener(@Nullable OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Posts a {@link PdfEvents.PageShown} to the event bus when the current page is another one than posted last.
     */
    private void postPageShown() {
        final int page = getPage();
        if (page >= 0 && page != postedPage) {
            postedPage = page;
            eventBus.post(new PdfEvents.PageShown(page));
        }
    }

    // ---- Touches of a page go to the page first: its annotation selection, links and taps (PageLayout#onPageTouchEvent).

    /** The page under the finger since the last down, or {@code null} if it went down outside of every page. */
    @Nullable private PageLayout touchedPage;
    /** Whether the page under the finger took a move of the current gesture (e.g. drags a selected annotation). */
    private boolean pageScrolls;

    /**
     * Hands the event, in the page's coordinates, to the page the gesture began on.
     *
     * @return Whether the page took the event.
     */
    private boolean dispatchToPage(@NonNull MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedPage = null;
            final float x = event.getX() + getScrollX(), y = event.getY() + getScrollY();
            for (int i = 0; i < pageViews.size(); i++) {
                final PageLayout pageView = pageViews.valueAt(i);
                if (x >= pageView.getLeft() && x < pageView.getRight() && y >= pageView.getTop() && y < pageView.getBottom()) {
                    touchedPage = pageView;
                }
            }
        }
        if (touchedPage == null) return false;
        final MotionEvent pageEvent = MotionEvent.obtain(event);
        pageEvent.offsetLocation(getScrollX() - touchedPage.getLeft(), getScrollY() - touchedPage.getTop());
        final boolean handled = touchedPage.onPageTouchEvent(pageEvent);
        pageEvent.recycle();
        return handled;
    }

    /** Reports the taps that no page handler took (the page's last tap handler) to the tap listener. */
    @NonNull private final PageLayoutEvents.TouchEventHandler pageTapHandler = new PageLayoutEvents.TouchEventHandler() {
        @Override
        public boolean onTap(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation) {
            return tapListener != null && touchedPage != null && event != null && point != null
                    && tapListener.onPageTap(touchedPage.getState().pageIndex, event, point);
        }

        @Override
        public boolean onLongPress(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation) {
            return false;
        }

        @Override
        public void onStateChanged(@NonNull PageLayoutEvents pageView, int state) {
        }
    };

    /** Hands drags, flings and double taps to the page layout. */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            flung = false;
            pageLayout.prepareScroll();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (pageScrolls) return true;
            if (!scrollingEnabled || scaleGestureDetector.isInProgress()) return false;
            pageLayout.scrollBy((int) distanceX, (int) distanceY);
            ViewCompat.postInvalidateOnAnimation(DocumentView.this);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (pageScrolls || !scrollingEnabled || scaleGestureDetector.isInProgress()) return false;
            flung = pageLayout.flingBy((int) -velocityX, (int) -velocityY);
            ViewCompat.postInvalidateOnAnimation(DocumentView.this);
            return flung;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap on a page is the page's (see dispatchToPage).
            return touchedPage == null && tapListener != null && tapListener.onDocumentTap(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!zoomingEnabled) return false;
            return pageLayout.onDoubleTap((int) e.getX(), (int) e.getY());
        }
    }

    /** Hands pinches to the page layout. */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return pageLayout != null && pageLayout.onScaleBegin(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final boolean scaled = pageLayout.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            computeScroll();
            return scaled;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            pageLayout.onScaleEnd(detector.getScaleFactor());
            ViewCompat.postInvalidateOnAnimation(DocumentView.this);
        }
    }
}
