/*
 * Shows a document as a set of page views that a layout manager places, scrolls and zooms, with
 * the manager picked from the configuration's scroll mode and direction and rebuilt when the
 * bounds change. Touches pass through onInterceptTouchEvent and onTouchEvent into a gesture
 * detector and a scale detector, whose listeners hand drags, flings, taps and pinches to the
 * manager. An OverScroller drives animated moves: computeScroll clamps and applies its position,
 * reports page changes, and starts or cancels page rendering once motion stops. updateVisiblePages
 * keeps views only for a window of pages around the one at the scroll position and returns the
 * rest to a small pool. Page changes reach the event bus and the DocumentListener, and ShowPage
 * commands on the bus move to a page; nearly all of this waits for the first layout with a
 * document, which creates the manager.
 */
package com.pspdfkit.framework.views.document;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityManagerCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.Events;
import com.pspdfkit.framework.document.DocumentActionResolver;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.views.document.manager.PagedLayoutManager;
import com.pspdfkit.framework.views.document.manager.ContinuousPageLayout;
import com.pspdfkit.framework.views.document.manager.ContinuousLayoutManager;
import com.pspdfkit.framework.views.document.manager.DiscretePageLayout;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.framework.views.page.PageBindRunnable;
import com.pspdfkit.framework.views.page.TextSelectionController;
import com.pspdfkit.framework.views.utils.DocumentGestureDetector;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.views.utils.Recyclable;
import com.pspdfkit.framework.views.utils.RenderErrorAction;
import com.pspdfkit.framework.views.utils.RenderObservableFactory;
import com.pspdfkit.framework.views.utils.RenderResultAction;
import com.pspdfkit.framework.views.utils.TileRenderState;
import com.pspdfkit.framework.views.utils.ViewRecycler;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.PageListener;
import com.pspdfkit.listeners.TextSelectionListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

@SuppressLint({"ViewConstructor"}) public final class PSPDFDocumentView extends ViewGroup implements ViewRecycler.ViewFactory {
   // One of the ScrollAxis constants. It is reset to UNDECIDED on each down and whenever scrolling
   // comes to rest, and is fixed by updateScrollAxis at the first scroll or fling of a gesture.
   @NonNull
   private int scrollAxis;
   // Page last accepted by updatePage, -1 before that; a page equal to it is not reported again.
   private int currentPage;
   // True while a pinch the manager accepted in onScaleBegin is going on, and cleared when a
   // pointer lifts. While it is set, the gesture detector gets no events, scrolls and flings are
   // refused, and the settle runnable does nothing.
   private boolean scaling;
   @NonNull
   DocumentGestureDetector gestureDetector;
   @NonNull
   ScaleGestureDetector scaleDetector;
   // Set on every event seen by onInterceptTouchEvent and cleared on every event that reaches
   // onTouchEvent, so a single tap counts as a document click only when this view, and not a page
   // view, took the gesture.
   private boolean clickable;
   // True during scroller motion, a drag past the slop or a setPage call; computeScroll clears it
   // once both the scroller and the manager are idle.
   public boolean scrolling;
   // Holds a SelectionMode constant; every value but IDLE counts as selecting and stops
   // onInterceptTouchEvent from taking moves away from the page views.
   public int textSelectionMode;
   // Set by the fragment before it moves to a page itself.
   public boolean programmaticPageChange;
   @NonNull
   protected EventBus eventBus;
   // Distance a pointer must move from the last recorded point before the move counts as a drag.
   protected int touchSlop;
   protected int maxFlingVelocity;
   // Pointer whose coordinates are read, -1 until a down sets it; a down takes its own pointer
   // only while the field is still -1.
   protected int activePointerId;
   // Last recorded position of the active pointer: set at each down, and in onTouchEvent moved to
   // the pointer each time the pointer gets past the slop from it.
   protected float lastTouchX;
   protected float lastTouchY;
   // Pool of detached page views. updateVisiblePages caps it at four: it pops until three are left
   // and then pushes the new one.
   protected ViewRecycler<PDFInternalPageView> viewPool;
   // Number of pages kept on each side of the center page; it is 1 on low-RAM devices and 2 on
   // others, which gives windows of three or five pages.
   int preloadCount;
   OverScroller scroller;
   // True from a down until the active pointer lifts. It delays rendering and the settle runnable,
   // and it gates whether drags reach the manager.
   private boolean touchDown;
   @Nullable
   PSPDFDocument document;
   @Nullable
   public LayoutManager layoutManager;
   @NonNull
   PSPDFConfiguration configuration;
   @Nullable
   protected DocumentListener documentListener;
   // Scratch set reused by every call of updateVisiblePages: the page numbers that already have a
   // view inside the window.
   private final Set<Integer> visiblePages;
   private final List<PDFInternalPageView> viewsToRecycle;
   @Nullable
   private TextSelectionListener textSelectionListener;
   @NonNull
   protected DocumentActionResolver documentCoordinator;
   // Posted 50 ms after the active pointer lifts. It lets the manager settle its scroll state only
   // when the scroller is finished and no pinch is running.
   private Runnable scrollSettleRunnable;

   public PSPDFDocumentView(@NonNull final Context context, @NonNull final PSPDFConfiguration configuration) {
      super(context);
      this.scrollAxis = ScrollAxis.UNDECIDED;
      this.activePointerId = -1;
      this.visiblePages = new HashSet(6);
      this.viewsToRecycle = new LinkedList();
      this.currentPage = -1;
      this.scrolling = false;
      this.scaling = false;
      this.touchDown = false;
      this.clickable = true;
      this.textSelectionMode = SelectionMode.IDLE;
      this.eventBus = new EventBus();
      // With both flags off, the framework neither saves nor restores this view's state, so the
      // page and zoom come only from the document and the configuration.
      this.setSaveEnabled(false);
      this.setSaveFromParentEnabled(false);
      // ShowPage commands posted on this view's own bus move to the page through setPage, the same
      // path the fragment uses.
      this.eventBus.eventsWithType(PSPDFCommands.ShowPage.class).subscribe(new Action1<PSPDFCommands.ShowPage>() {
         public final void call(@NonNull PSPDFCommands.ShowPage command) {
            PSPDFDocumentView.this.setPage(command.page);
         }
      });
      this.documentCoordinator = new DocumentActionResolver(context, this, this.eventBus);
      this.configuration = configuration;
      this.viewPool = new ViewRecycler();
      ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
      // A linear interpolator makes animated scrolls move at a constant speed rather than easing
      // in and out.
      this.scroller = new OverScroller(this.getContext(), new LinearInterpolator());
      this.touchSlop = viewConfiguration.getScaledTouchSlop();
      this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
      this.gestureDetector = new DocumentGestureDetector(context, new PSPDFDocumentView.GestureListener());
      // Long presses are turned off in the detector, so a held finger later counts as a drag or a
      // tap and never as a long press.
      this.gestureDetector.longPressEnabled = false;
      this.scaleDetector = new ScaleGestureDetector(context, new PSPDFDocumentView.ScaleListener());
      this.preloadCount = ActivityManagerCompat.isLowRamDevice((ActivityManager)context.getSystemService("activity"))?1:2;
      this.scrollSettleRunnable = new Runnable() {
         @Override
         public final void run() {
            // Removes any other pending posts of this runnable, so several lifts within 50 ms lead
            // to one settle.
            PSPDFDocumentView.this.removeCallbacks(this);
            if(PSPDFDocumentView.this.layoutManager != null && PSPDFDocumentView.this.scroller != null && PSPDFDocumentView.this.scroller.isFinished() && !PSPDFDocumentView.this.scaling) {
               PSPDFDocumentView.this.layoutManager.updateScrollState();
            }

         }
      };
   }

   public static final class SelectionMode {
      public static final int IDLE = 1;
      public static final int SELECTING = 2;
      public static final int SCROLLING = 3;
   }

   // Binding a null document keeps the current views and manager. A new document drops all
   // children and the pool, and it reports onDocumentLoaded to the listener once, after the next
   // global layout, because the one-shot listener removes itself before calling back.
   public final void setDocument(@Nullable final PSPDFDocument document) {
      this.document = document;
      if(document != null) {
         this.removeAllViewsInLayout();
         this.viewPool.pool.clear();
         this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
               DimensionUtils.removeOnGlobalLayoutListener(PSPDFDocumentView.this.getViewTreeObserver(), this);
               if(PSPDFDocumentView.this.documentListener != null) {
                  PSPDFDocumentView.this.documentListener.onDocumentLoaded(document);
               }

            }
         });
         this.requestLayout();
      }
   }

   public final void setDocumentListener(@Nullable DocumentListener documentListener) {
      this.documentListener = documentListener;
   }

   @Nullable
   public final PSPDFDocument getDocument() {
      return this.document;
   }

   @Nullable
   public final DocumentListener getDocumentListener() {
      return this.documentListener;
   }

   @NonNull
   public final PSPDFConfiguration getConfiguration() {
      return this.configuration;
   }

   @NonNull
   public final OverScroller getScroller() {
      return this.scroller;
   }

   @Nullable
   public final LayoutManager getLayoutManager() {
      return this.layoutManager;
   }

   // The listener is passed to the views attached now; attachPageView gives it to every view
   // attached later.
   public final void setTextSelectionListener(@Nullable TextSelectionListener textSelectionListener) {
      this.textSelectionListener = textSelectionListener;
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         ((PDFInternalPageView)this.getChildAt(i)).setTextSelectionListener(textSelectionListener);
      }

   }

   @NonNull
   public final EventBus getEventBus() {
      return this.eventBus;
   }

   public final boolean isInSelectionMode() {
      return this.textSelectionMode != SelectionMode.IDLE;
   }

   // Takes the size the parent offers, with a minimum of 0; the page views are not measured here.
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
   }

   protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      if(this.document != null) {
         // A new layout manager is built on the first layout and whenever the bounds change. Any
         // zoom held by the previous manager is lost; a move under way ends on the page it was heading
         // to (the bars hide on the first scroll, which lays the view out again), in continuous modes
         // at the same share of that page along the scroll axis.
         if(changed || (this.layoutManager == null)) {
            // The page is looked up at the scroller's final position, so a fling or animated move
            // still under way counts its destination. It is -1 on the first layout, when no
            // manager exists yet.
            int page = this.layoutManager == null ? -1 : this.layoutManager.getPageAt(this.scroller.getFinalX(), this.scroller.getFinalY());
            PDFInternalPageView pageView = page < 0 ? null : this.getPageView(page);
            boolean horizontal = this.configuration.getScrollDirection() == PageScrollDirection.HORIZONTAL;
            // Part of the page already scrolled past. For example, in vertical mode with scrollY
            // 1500, page top 1200 and height 600, the share is (1500 - 1200) / 600 = 0.5.
            float share = pageView == null ? 0 : horizontal ? (this.getScrollX() - pageView.getLeft()) / (float)pageView.getWidth() : (this.getScrollY() - pageView.getTop()) / (float)pageView.getHeight();
            // The manager gets the inner size, without padding, and not the size passed to
            // onLayout.
            int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
            int height = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
            PageScrollDirection scrollDirection = this.configuration.getScrollDirection();
            PageScrollMode scrollMode = this.configuration.getScrollMode();
            // 0.8 when the configuration asks for a zoom-out bounce, 1.0 otherwise; the value goes
            // unchanged to the manager.
            float zoomOutBounce = 1.0F;
            if(this.configuration.shouldZoomOutBounce()) {
               zoomOutBounce = 0.8F;
            }

            float maxZoomScale = this.configuration.getMaxZoomScale();
            LayoutManager manager;
            // Continuous horizontal uses PagedLayoutManager and continuous vertical uses
            // ContinuousPageLayout; the other mode uses ContinuousLayoutManager horizontally and
            // DiscretePageLayout vertically.
            if(scrollMode == PageScrollMode.CONTINUOUS) {
               if(scrollDirection == PageScrollDirection.HORIZONTAL) {
                  manager = new PagedLayoutManager(this, width, height, zoomOutBounce, maxZoomScale);
               } else {
                  manager = new ContinuousPageLayout(this, width, height, zoomOutBounce, maxZoomScale);
               }
            } else if(scrollDirection == PageScrollDirection.HORIZONTAL) {
               manager = new ContinuousLayoutManager(this, width, height, zoomOutBounce, maxZoomScale);
            } else {
               manager = new DiscretePageLayout(this, width, height, zoomOutBounce, maxZoomScale);
            }

            this.layoutManager = manager;
            // A page exists only when an earlier manager did, so on the first layout the new
            // manager keeps its own starting position.
            if(page >= 0) {
               manager.scrollToPage(page, false);
               // Page views still attached are passed through the new manager's prepare and finish
               // steps, as attachPageView does for new views.
               for(int i = 0; i < this.getChildCount(); ++i) {
                  manager.preparePageView((PDFInternalPageView)this.getChildAt(i));
                  manager.finishPageView((PDFInternalPageView)this.getChildAt(i));
               }
               // A finger still down goes on with its gesture in the new manager.
               this.computeScroll();
               if(pageView != null && scrollMode == PageScrollMode.CONTINUOUS) {
                  // Scroll distance that brings the share back. For example, with share 0.5,
                  // height 600, the page view's top at 2000 and scrollY 1800, along is 300 + 2000
                  // - 1800 = 500, passed as onScroll(0, 500).
                  int along = horizontal ? (int)(share * pageView.getWidth()) + pageView.getLeft() - this.getScrollX() : (int)(share * pageView.getHeight()) + pageView.getTop() - this.getScrollY();
                  manager.onScroll(horizontal ? along : 0, horizontal ? 0 : along);
                  this.computeScroll();
               }
               if(this.touchDown) {
                  // The call's return value is not used.
                  manager.isScrolling();
               }
            }
            this.updateVisiblePages();
         }
      }
   }

   // Keeps page views only for pages around the current one; the rest go back into the pool.
   private void updateVisiblePages() {
      if(this.document != null && this.layoutManager != null) {
         // No views are added or removed while the current page is zoomed below the manager's base
         // zoomScale; for example, at 0.8 against 1.0 the set stays as it is.
         float currentZoom = this.layoutManager.getPageZoom(this.layoutManager.getCurrentPage());
         if(currentZoom < this.layoutManager.zoomScale) {
            return;
         }

         int centerPage = this.layoutManager.getPageAt(this.getScrollX(), this.getScrollY());
         int lastPage = this.document.getPageCount() - 1;
         // Window bounds. With preloadCount 2 and ten pages, center 5 gives pages 3 to 7, center 0
         // gives 0 to 4, and center 9 gives 7 to 9, since the end of the document clips the window
         // without shifting it back.
         int windowSize = this.preloadCount * 2 + 1;
         int firstVisible = Math.max(centerPage - this.preloadCount, 0);
         int lastVisible = Math.min(firstVisible + windowSize - 1, lastPage);
         this.visiblePages.clear();
         this.viewsToRecycle.clear();
         int childCount = this.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            PDFInternalPageView pageView = (PDFInternalPageView)this.getChildAt(i);
            Integer pageNumber = pageView.getPageNumber();
            // Views without a page number are recycled along with those outside the window.
            if(pageNumber == null || pageNumber.intValue() < firstVisible || pageNumber.intValue() > lastVisible) {
               this.viewsToRecycle.add(pageView);
            } else {
               this.visiblePages.add(pageNumber);
            }
         }

         Iterator iterator = this.viewsToRecycle.iterator();

         while(iterator.hasNext()) {
            PDFInternalPageView view = (PDFInternalPageView)iterator.next();
            // Each view leaves the layout and is recycled before it goes into the pool, so views
            // in the pool hold no page.
            this.removeViewInLayout(view);
            ViewRecycler recycler = this.viewPool;
            Recyclable recyclable = view;
            recyclable.recycle();

            while(recycler.pool.size() > 3) {
               recycler.pool.pop();
            }

            recycler.pool.push(recyclable);
         }

         // Only pages in the window that have no attached view get one; views already in place are
         // kept and not rebound.
         for(int page = firstVisible; page <= lastVisible; ++page) {
            if(!this.visiblePages.contains(page)) {
               this.attachPageView(page);
            }
         }
      }

   }

   private void attachPageView(final int page) {
      if(this.document != null && this.layoutManager != null) {
         ViewRecycler recycler = this.viewPool;
         // A pooled view is reused if there is one; otherwise a new view is inflated.
         PDFInternalPageView pageView = (PDFInternalPageView)(!recycler.pool.isEmpty() ? (Recyclable)recycler.pool.pop() : (Recyclable)this.createPageView());
         this.layoutManager.preparePageView(pageView);
         // A click counts as handled unless a document listener exists and its onPageClick returns
         // false; with no listener, every click is handled.
         pageView.setPageListener(new PageListener() {
            @Override
            public final boolean onClick(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation) {
               if(PSPDFDocumentView.this.documentListener != null && !PSPDFDocumentView.this.documentListener.onPageClick(PSPDFDocumentView.this.document, page, event, point, annotation)) {
                  return false;
               }
               return true;
            }
         });
         PSPDFDocument currentDocument = this.document;
         PageSize pageSize = this.layoutManager.getPageSize(page);
         // The view is recycled again before binding, whether it came from the pool or was just
         // inflated.
         pageView.recycle();
         pageView.documentView = this;
         pageView.pageSize = pageSize;
         if(currentDocument == null) {
            pageView.state = null;
            pageView.postInvalidate();
         } else {
            pageView.state = new PDFInternalPageView.PageState(currentDocument, page);
            // The scale is set now only for a view that already has a size, such as a pooled one:
            // 1080 px across a page 540 wide gives 2.0. Other views get their scale later.
            if(pageView.getWidth() > 0 && pageView.getHeight() > 0) {
               pageView.scale = (float)pageView.getWidth() / pageSize.getWidth();
               pageView.onScaleUpdated();
            }

            // Binding the page's content is posted, so it runs after the current layout or scroll
            // pass.
            pageView.post(new PageBindRunnable(pageView, currentDocument, page));
         }

         pageView.setEventBus(this.eventBus);
         pageView.setTextSelectionListener(this.textSelectionListener);
         this.layoutManager.finishPageView(pageView);
         // The view is appended after the existing children while a layout is under way, so child
         // order follows attach order rather than page order.
         this.addViewInLayout(pageView, this.getChildCount(), pageView.getLayoutParams(), false);
      }
   }

   @Nullable
   public final PDFInternalPageView getPageView(int page) {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         PDFInternalPageView pageView = (PDFInternalPageView)this.getChildAt(i);
         Integer pageNumber = pageView.getPageNumber();
         if(pageNumber != null && pageNumber.intValue() == page) {
            return pageView;
         }
      }

      return null;
   }

   @UiThread
   public final void setPage(int page) {
      // The flag is set even when no manager exists yet, and in that case the call moves nothing.
      this.scrolling = true;
      if(this.layoutManager != null) {
         this.layoutManager.scrollToPage(page);
      }

   }

   // Returns true only when the page differs from the last one and both a document and a listener
   // exist. Without them the page is still stored and any selection still ends, but nothing is
   // reported and false is returned.
   public final boolean updatePage(final int page) {
      boolean changed = false;
      if(this.layoutManager != null) {
         boolean pageChanged;
         if(page != this.currentPage) {
            pageChanged = true;
         } else {
            pageChanged = false;
         }

         changed = pageChanged;
         if(pageChanged) {
            this.currentPage = page;
            this.exitSelectionMode();
            if(this.documentListener != null && this.document != null) {
               // OnPageChanged goes onto the bus at once, while the listener's onPageChanged is
               // posted to run after the current pass.
               this.eventBus.post(new Events.OnPageChanged(page));
               this.post(new Runnable() {
                  @Override
                  public final void run() {
                     PSPDFDocumentView.this.documentListener.onPageChanged(PSPDFDocumentView.this.document, page);
                  }
               });
               changed = pageChanged;
            } else {
               changed = false;
            }
         }
      }

      return changed;
   }

   @IntRange(
      from = -1L
   )
   public final int getPage() {
      // Reads the manager's current page and not the currentPage field, so it can move ahead of
      // what updatePage has reported.
      int page;
      if(this.layoutManager == null) {
         page = -1;
      } else {
         page = this.layoutManager.getCurrentPage();
      }

      return page;
   }

   public final int getPageCount() {
      return this.document != null?this.document.getPageCount():0;
   }

   public final void clearTextSelection() {
      this.textSelectionMode = SelectionMode.IDLE;
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         PDFInternalPageView pageView = (PDFInternalPageView)this.getChildAt(i);
         // Only page views whose selection controller is a TextSelectionController are cleared and
         // reported; a view with no page number is reported as page 0.
         if(pageView.selectionController instanceof TextSelectionController) {
            pageView.clearSelection();
            if(pageView.textSelectionListener != null) {
               pageView.textSelectionListener.onTextSelectionEnded(pageView.getPageNumber() == null?0:pageView.getPageNumber().intValue());
            }
         }
      }

   }

   @NonNull
   public final String getSelectedText() {
      // Returns the first non-empty selection in child order, or "" when no page has one.
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         String selectedText = ((PDFInternalPageView)this.getChildAt(i)).getSelectedText();
         if(!selectedText.isEmpty()) {
            return selectedText;
         }
      }

      return "";
   }

   @Override
   public final void computeScroll() {
      super.computeScroll();
      if(this.document != null && this.scroller != null && this.layoutManager != null) {
         boolean animating = false;
         // First case: the scroller is still moving, so its position is applied and the page under
         // it is reported.
         if(this.scroller.computeScrollOffset()) {
            this.scrolling = true;
            animating = true;
            // Keeps the applied scroll inside the manager's range; a scroller at -40 gives 0, and
            // one past getMaxScrollX gives the maximum.
            int scrollX = MathUtils.clamp(this.scroller.getCurrX(), 0, this.layoutManager.getMaxScrollX());
            int scrollY = MathUtils.clamp(this.scroller.getCurrY(), 0, this.layoutManager.getMaxScrollY());
            this.scrollTo(scrollX, scrollY);
            this.updatePage(this.layoutManager.getPageAt(scrollX, scrollY));
         } else if(this.layoutManager.isAnimating()) {
            animating = true;
         } else {
            // Third case: everything is at rest. The axis lock ends here, and rendering is started
            // or cancelled only once no finger is down.
            this.scrolling = false;
            this.scrollAxis = ScrollAxis.UNDECIDED;
            if(!this.touchDown) {
               int childCount = this.getChildCount();

               for(int i = 0; i < childCount; ++i) {
                  PDFInternalPageView pageView = (PDFInternalPageView)this.getChildAt(i);
                  if(pageView.state != null && pageView.state.pageRenderer != null) {
                     TileRenderState renderer = pageView.state.pageRenderer;
                     // A renderer whose view is fully off screen has its pending and running
                     // renders cancelled and its flags cleared.
                     if(!renderer.view.getLocalVisibleRect(renderer.visibleRect)) {
                        renderer.renderRequested.set(false);
                        renderer.renderInProgress.set(false);
                        renderer.cancel();
                     } else if(renderer.renderSubscription == null) {
                        // A visible renderer with no running subscription only marks a render as
                        // requested when it already has a bitmap. Otherwise it starts a render of
                        // its render rect, subscribed after a 50 ms delay, with results and errors
                        // going to the two actions.
                        if(renderer.renderedBitmap != null) {
                           renderer.renderRequested.set(true);
                        } else {
                           Observable source = Observable.defer(new RenderObservableFactory(renderer));
                           renderer.renderSubscription = PageRenderer.renderPage(renderer.document.getInternal(), renderer.pageIndex, renderer.backgroundColor, source, 0, 0, renderer.renderRect.width(), renderer.renderRect.height(), renderer.invertColors, renderer.grayscale).delaySubscription(50L, TimeUnit.MILLISECONDS).subscribe(new RenderResultAction(renderer), new RenderErrorAction(renderer));
                        }
                     }
                  }
               }
            }
         }

         // The window is updated on every call, not only while moving, so pages still get attached
         // once scrolling stops.
         this.updateVisiblePages();
         // Children are told about the scroll and the next frame is scheduled only while something
         // is animating; the first idle call ends the frame loop.
         if(animating) {
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
               ((PDFInternalPageView)this.getChildAt(i)).onDocumentScrolled();
            }

            DimensionUtils.postInvalidateOnAnimation(this);
         }
      }
   }

   public final boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
      // Takes the whole gesture away from the children when there is no document or manager, or
      // when three or more pointers are down; onTouchEvent then refuses those events.
      if(this.document != null && this.layoutManager != null && event.getPointerCount() < 3) {
         this.clickable = true;
         // Id of the pointer that triggered this action, which for pointer up and pointer down is
         // not always the active pointer.
         int pointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
         switch(MotionEventCompat.getActionMasked(event)) {
            case 0:
               this.touchDown = true;
               if(this.activePointerId == -1) {
                  this.activePointerId = pointerId;
               }

               // A down stops any fling at once, so the finger holds the page where it is.
               this.scroller.forceFinished(true);
               this.scrolling = false;
               this.lastTouchX = MotionEventCompat.getX(event, this.activePointerId);
               this.lastTouchY = MotionEventCompat.getY(event, this.activePointerId);
               break;
            case 2:
               float x = MotionEventCompat.getX(event, this.activePointerId);
               float y = MotionEventCompat.getY(event, this.activePointerId);
               float deltaX = Math.abs(x - this.lastTouchX);
               float deltaY = Math.abs(y - this.lastTouchY);
               // Moves are taken from the children only once the pointer is past the slop and no
               // text is being selected, so selection drags stay with the page. On moves, this
               // method returns before feeding the detectors.
               boolean moved = deltaX > (float)this.touchSlop || deltaY > (float)this.touchSlop;
               return !this.isInSelectionMode() && moved;
            // A non-active pointer lifting ends the pinch and tells the manager that the touch is
            // no longer active.
            case 6:
               if(pointerId != this.activePointerId) {
                  this.layoutManager.setTouchActive(false);
                  this.scaling = false;
                  break;
               }
               // The active pointer went up: handled like the end of the gesture.
            default:
               // Also reached by up, cancel and pointer down, but acts only when the event's
               // pointer is the active one.
               if(pointerId == this.activePointerId) {
                  this.layoutManager.setTouchActive(true);
                  this.scaling = false;
                  this.touchDown = false;
               }
               break;
         }

         // The scale detector runs first, so a pinch that starts on this event already keeps the
         // gesture detector out.
         this.scaleDetector.onTouchEvent(event);
         if(!this.scaling) {
            this.gestureDetector.onTouchEvent(event);
         }

         // Returning false leaves downs, ups and small moves with the children, while the
         // detectors here still see them.
         return false;
      } else {
         return true;
      }
   }

   public final boolean onTouchEvent(@NonNull MotionEvent event) {
      if(this.document == null || this.layoutManager == null || event.getPointerCount() >= 3) {
         return false;
      } else {
         this.clickable = false;
         int pointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
         switch(MotionEventCompat.getActionMasked(event)) {
            // The down was already fed to the detectors in onInterceptTouchEvent; returning at
            // once keeps them from seeing it twice and claims the rest of the gesture.
            case 0:
               return true;
            case 2:
               float x = MotionEventCompat.getX(event, this.activePointerId);
               float y = MotionEventCompat.getY(event, this.activePointerId);
               float deltaX = Math.abs(x - this.lastTouchX);
               float deltaY = Math.abs(y - this.lastTouchY);
               // The recorded point moves only when the pointer gets past the slop from it, so
               // small jitter does not mark the view as scrolling.
               if(deltaX > (float)this.touchSlop || deltaY > (float)this.touchSlop) {
                  this.lastTouchX = x;
                  this.lastTouchY = y;
                  this.scrolling = true;
               }
               break;
            case 5:
               break;
            case 6:
               if(pointerId != this.activePointerId) {
                  this.layoutManager.setTouchActive(false);
                  this.scaling = false;
                  break;
               }
               // The active pointer went up: handled like the end of the gesture.
            default:
               if(pointerId == this.activePointerId) {
                  this.layoutManager.setTouchActive(true);
                  this.scaling = false;
                  this.touchDown = false;
                  // Lifting the active pointer schedules the settle runnable, which works only if
                  // the scroller has finished by then.
                  this.postDelayed(this.scrollSettleRunnable, 50L);
               }
               break;
         }

         this.scaleDetector.onTouchEvent(event);
         if(!this.scaling) {
            this.gestureDetector.onTouchEvent(event);
         }

         return true;
      }
   }

   public final void exitSelectionMode() {
      if(this.textSelectionMode != SelectionMode.IDLE) {
         this.clearTextSelection();
         this.textSelectionMode = SelectionMode.IDLE;
      }

   }

   @Override
   @NonNull
   public final Object createPageView() {
      // Inflated with the parent's layout params but not attached; it then gets match-parent
      // params and the view's configuration.
      PDFInternalPageView pageView = (PDFInternalPageView)LayoutInflater.from(this.getContext()).inflate(R.layout.pspdf__page_view, (ViewGroup)this.getParent(), false);
      pageView.setConfiguration(this.configuration);
      pageView.setLayoutParams(new LayoutParams(-1, -1));
      DimensionUtils.prepareView(pageView);
      return pageView;
   }

   // Locks the gesture to one axis once one direction clearly dominates, otherwise allows free scrolling.
   private void updateScrollAxis(float dx, float dy) {
      // The axis is decided only once per gesture. For example, dx 30 and dy 5 give HORIZONTAL,
      // since 30 > 3 * 5, while dx 10 and dy 8 give FREE.
      if(this.scrollAxis == ScrollAxis.UNDECIDED) {
         if(Math.abs(dx) > 3.0F * Math.abs(dy)) {
            this.scrollAxis = ScrollAxis.HORIZONTAL;
            return;
         }

         if(Math.abs(dy) > 3.0F * Math.abs(dx)) {
            this.scrollAxis = ScrollAxis.VERTICAL;
            return;
         }

         this.scrollAxis = ScrollAxis.FREE;
      }
   }

   final class GestureListener extends DocumentGestureDetector.Listener {
      private GestureListener() {
      }

      @Override
      public final boolean onScroll(float distanceX, float distanceY) {
         if(PSPDFDocumentView.this.scaling) {
            PSPDFDocumentView.this.scrolling = false;
            return false;
         }

         // Every scroll step that passes the pinch check posts a ToggleSystemBars command on the
         // bus.
         PSPDFDocumentView.this.eventBus.post(new PSPDFCommands.ToggleSystemBars(2));
         PSPDFDocumentView.this.updateScrollAxis(distanceX, distanceY);
         // Under a locked axis, the distance across it is dropped: a HORIZONTAL lock sends (dx, 0)
         // and a VERTICAL lock sends (0, dy).
         int dx = PSPDFDocumentView.this.scrollAxis == ScrollAxis.VERTICAL ? 0 : (int)distanceX;
         int dy = PSPDFDocumentView.this.scrollAxis == ScrollAxis.HORIZONTAL ? 0 : (int)distanceY;
         // Scrolling goes to the manager only while a finger is down. The move is applied at once, so the next move
         // (or the fling at the lift) starts from where it left the pages, not from the last frame's position.
         boolean scrolled = PSPDFDocumentView.this.touchDown && PSPDFDocumentView.this.layoutManager != null && PSPDFDocumentView.this.layoutManager.onScroll(dx, dy);
         PSPDFDocumentView.this.computeScroll();
         return scrolled;
      }

      @Override
      public final boolean onFling(float velocityX, float velocityY) {
         if(PSPDFDocumentView.this.scaling) {
            PSPDFDocumentView.this.scrolling = false;
            return false;
         }

         // A fling follows the axis its drag fixed; only a fling with no scroll before it decides
         // the axis from its velocities.
         PSPDFDocumentView.this.updateScrollAxis(velocityX, velocityY);
         // Each velocity is clamped to the system's maximum: with a maximum of 8000, a velocity of
         // 12000 becomes 8000, and across a locked axis it becomes 0.
         int vx = PSPDFDocumentView.this.scrollAxis == ScrollAxis.VERTICAL ? 0 : MathUtils.clamp((int)velocityX, -PSPDFDocumentView.this.maxFlingVelocity, PSPDFDocumentView.this.maxFlingVelocity);
         int vy = PSPDFDocumentView.this.scrollAxis == ScrollAxis.HORIZONTAL ? 0 : MathUtils.clamp((int)velocityY, -PSPDFDocumentView.this.maxFlingVelocity, PSPDFDocumentView.this.maxFlingVelocity);
         // The velocities go to the manager negated.
         return PSPDFDocumentView.this.layoutManager != null && PSPDFDocumentView.this.layoutManager.onFling(-vx, -vy);
      }

      @Override
      public final boolean onDoubleTap(@NonNull MotionEvent event) {
         // The manager decides what a double tap at the view coordinates does, and whether it
         // counts as handled.
         return PSPDFDocumentView.this.layoutManager != null && PSPDFDocumentView.this.layoutManager.onTapAt((int)event.getX(), (int)event.getY());
      }

      @Override
      public final boolean onSingleTapConfirmed() {
         boolean notIntercepted = false;
         boolean handled = notIntercepted;
         // Acts only when the gesture reached this view's onTouchEvent and no pinch is running; it
         // reports a document click and ends any text selection.
         if(!PSPDFDocumentView.this.clickable) {
            handled = notIntercepted;
            if(!PSPDFDocumentView.this.scaling) {
               if(PSPDFDocumentView.this.documentListener != null) {
                  PSPDFDocumentView.this.documentListener.onDocumentClick();
               }

               if(PSPDFDocumentView.this.isInSelectionMode()) {
                  PSPDFDocumentView.this.exitSelectionMode();
               }

               handled = true;
            }
         }

         return handled;
      }

      @Override
      public final boolean onDown() {
         // Each new gesture starts with no axis lock.
         PSPDFDocumentView.this.scrollAxis = ScrollAxis.UNDECIDED;
         boolean handled;
         if(PSPDFDocumentView.this.layoutManager != null) {
            PSPDFDocumentView.this.layoutManager.isScrolling();
            handled = true;
         } else {
            handled = false;
         }

         return handled;
      }
   }

   final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
      private ScaleListener() {
      }

      public final boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
         boolean started;
         PSPDFDocumentView documentView;
         label28: {
            documentView = PSPDFDocumentView.this;
            if(PSPDFDocumentView.this.layoutManager != null) {
               LayoutManager manager = PSPDFDocumentView.this.layoutManager;
               detector.getScaleFactor();
               // A pinch starts only when the manager allows zooming at the focus point; the
               // result decides whether scaling begins and keeps the gesture detector out.
               if(manager.canZoomAt((int)detector.getFocusX(), (int)detector.getFocusY())) {
                  started = true;
                  break label28;
               }
            }

            started = false;
         }

         documentView.scaling = started;
         return PSPDFDocumentView.this.scaling;
      }

      public final boolean onScale(@NonNull ScaleGestureDetector detector) {
         boolean handled = false;
         if(PSPDFDocumentView.this.layoutManager != null) {
            // Returning true whenever a manager exists makes the detector treat each step as
            // consumed, so every call passes the factor since the previous step, not since the
            // pinch began.
            PSPDFDocumentView.this.layoutManager.zoomAt(detector.getScaleFactor(), (int)detector.getFocusX(), (int)detector.getFocusY());
            handled = true;
         }

         return handled;
      }

      public final void onScaleEnd(@NonNull ScaleGestureDetector detector) {
         if(PSPDFDocumentView.this.layoutManager != null) {
            LayoutManager manager = PSPDFDocumentView.this.layoutManager;
            detector.getScaleFactor();
            // The manager finishes the zoom when the pinch ends.
            manager.onZoomEnd();
         }

      }
   }

   // Base of the page layouts: it holds the view size, zoom limits and spacing that the document
   // view passes in, and the abstract operations the view calls for paging, scrolling, zooming and
   // placing page views.
   public abstract static class LayoutManager {
      public int pageSpacing;
      public float zoomOutBounce;
      @NonNull
      public PSPDFDocumentView documentView;
      public int viewHeight;
      /**
       * Base zoom, 1.0 from the constructor; updateVisiblePages compares the current page's zoom
       * against it.
       */
      public float zoomScale;
      public int viewWidth;
      public float maxZoom;

      public LayoutManager(PSPDFDocumentView documentView, int viewWidth, int viewHeight, float zoomOutBounce, float maxZoom) {
         this.documentView = documentView;
         this.viewWidth = viewWidth;
         this.viewHeight = viewHeight;
         this.zoomScale = 1.0F;
         this.zoomOutBounce = zoomOutBounce;
         this.maxZoom = maxZoom;
         // Spacing is fixed at 30 here; no constructor argument sets it.
         this.pageSpacing = 30;
      }

      @IntRange(
         from = -1L
      )
      public abstract int getCurrentPage();

      public abstract void scrollToPage(int page);

      public abstract void scrollToPage(int page, boolean animated);

      /**
       * Called with scroll positions and with the scroller's final position, and expected to
       * return -1 when no page lies there.
       */
      public abstract int getPageAt(int x, int y);

      public abstract void onPageScrolled(int toX, int toY, int duration);

      public abstract void startScrollAnimation(int x, int y, int page, float scale, long duration);

      /**
       * Called on a view before it is bound to a page; finishPageView is called after binding,
       * just before the view is attached.
       */
      public abstract void preparePageView(PDFInternalPageView pageView);

      protected abstract void invalidateRegion(@NonNull RectF rect, int page);

      public abstract void updateTile(@NonNull RectF rect, int page, long duration);

      public abstract boolean zoomAt(float scaleFactor, int focusX, int focusY);

      public abstract void setTouchActive(boolean primaryPointer);

      /**
       * Upper bound for the scroll positions computeScroll applies; getMaxScrollY is the same for
       * the vertical axis.
       */
      public abstract int getMaxScrollX();

      public abstract int getPageStart(int page);

      public abstract void startZoomAnimation(int x, int y, int page, float scale, long duration);

      public abstract void finishPageView(PDFInternalPageView pageView);

      protected abstract void prepareTile(@NonNull RectF rect, int page, long duration);

      public abstract boolean onScroll(int dx, int dy);

      public abstract int getMaxScrollY();

      public abstract int getPageEnd(int page);

      public abstract boolean onFling(int velocityX, int velocityY);

      public abstract boolean isScrolling();

      public abstract PageSize getPageSize(int page);

      public abstract boolean onTapAt(int x, int y);

      public abstract float getPageZoom(int page);

      /**
       * Lets computeScroll keep scheduling frames while the scroller itself is idle.
       */
      public abstract boolean isAnimating();

      public abstract boolean canZoomAt(int focusX, int focusY);

      /**
       * Run by the settle runnable after a lift, once the scroller is finished and no pinch is
       * running.
       */
      public abstract void updateScrollState();

      public abstract void onZoomEnd();
   }

   // Axis lock of the current gesture. HORIZONTAL and VERTICAL drop the motion across them, while
   // FREE and UNDECIDED pass both directions through.
   public static final class ScrollAxis {
      public static final int UNDECIDED = 1;
      public static final int HORIZONTAL = 2;
      public static final int VERTICAL = 3;
      public static final int FREE = 4;
   }
}
