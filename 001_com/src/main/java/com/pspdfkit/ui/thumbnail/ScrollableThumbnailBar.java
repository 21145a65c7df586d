package com.pspdfkit.ui.thumbnail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.framework.ThumbnailBarStyle;
import com.pspdfkit.framework.ThumbnailBarLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.DocumentViews;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A thumbnail bar that can scroll horizontally showing thumbnails of the given document.
 */
public class ScrollableThumbnailBar extends ThumbnailBarLayout implements DocumentViews.DocumentView, AnnotationSpecialModeManager.AnnotationUpdatedListener,
    FormElementSpecialModeManager.FormElementUpdatedListener, ThumbnailBarController, ThumbnailAdapter.ThumbnailClickListener {
  /** The default padding of the items in pixels. */
  private static final int DEFAULT_PADDING = 4;

  /**
   * The page value to set when not indicating a specific page
   * has been selected.
   */
  private static final int NO_PAGE = -1;

  /** Delay in milliseconds before queued thumbnail refreshes are applied. */
  private static final int REFRESH_DELAY_MS = 100;
  /** A set holding the updated page indexes. */
  @NonNull private Set<Integer> pendingPageUpdates = new HashSet<>();
  /** The queued thumbnail refresh runnables. */
  @NonNull private List<Runnable> pendingRunnables = new ArrayList<>();
  /** Default margin of the items in pixels. */
  private static final int DEFAULT_MARGIN = 4;
  /** Default spacing of the items in pixels. */
  private static final int DEFAULT_SPACING = 4;
  private PdfConfiguration configuration;
  /** The recyclerview holding the thumbnail representations. */
  private RecyclerView recyclerView;
  /** The layout manager holding the thumbnail representations. */
  private ScrollableThumbnailBarLayoutManager layoutManager;
  /** The recyclerview adapter that can be used to fill the information and metadata of each page. */
  @Nullable private ThumbnailAdapter adapter;
  /** The thumbnail style dictating how the bar should look like. */
  private ThumbnailBarStyle style;
  /** A custom background color that overrides the color specified in the theme. */
  private int backgroundColor = Color.TRANSPARENT;
  /** Thumbnail width in pixels. */
  private int thumbnailWidth;
  /** Thumbnail height in pixels. */
  private int thumbnailHeight;
  /** Used to paint a border around the item. */
  private Paint borderPaint;
  /** Used to paint a border around a selection. */
  private Paint selectedBorderPaint;
  /** Used to determine the size of a selected border. */
  private int selectedBorderWidth;
  /** Horizontal padding of the items in pixels. */
  private int horizontalPadding;
  /** Vertical padding of the items in pixels. */
  private int verticalPadding;
  /** The document to represent in the thumbnail bar. */
  @Nullable private PdfDocument document;
  /** The current page. The tracked page respects the dual page mode. */
  private int currentPage = NO_PAGE;
  /** The pending page to apply to the recycler view when we have content. */
  @Nullable private Integer pendingPage;
  @Nullable private PdfThumbnailBar.OnPageChangedListener onPageChangedListener;
  /** When switching to another page in dual page mode internal page change events should be ignored. */
  private boolean suppressPageChange = false;
  /** Last page selected through {@link #onPageClick}. */
  @IntRange(from = -1) private int lastSelectedPage = NO_PAGE;
  /** Is dual page mode enabled or not. False by default. */
  private boolean dualPageLayout = false;
  /** Is the cover page enabled in dual page mode. False by default. */
  private boolean coverPageEnabled = false;

  // region Constructors

  public ScrollableThumbnailBar(@NonNull final Context context) {
    super(context, null, R.attr.pspdf__scrollableThumbnailBarStyle);
    initViews(context);
  }

  public ScrollableThumbnailBar(@NonNull final Context context, final AttributeSet attrs) {
    super(context, attrs, R.attr.pspdf__scrollableThumbnailBarStyle);
    initViews(context);
  }

  public ScrollableThumbnailBar(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ScrollableThumbnailBar(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews(context);
  }
  // endregion

  // region initialization methods
  private void initViews(final Context context) {
    setId(R.id.pspdf__static_thumbnail_bar);
    // setup the border painters.
    final float density = context.getResources().getDisplayMetrics().density;
    borderPaint = new Paint();
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(density);
    borderPaint.setAntiAlias(true);
    // SRC_IN draws the border only where the destination already has pixels.
    borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    selectedBorderPaint = new Paint();
    selectedBorderPaint.setStyle(Paint.Style.STROKE);
    // The selected border is twice the item padding wide; selectedBorderWidth below is derived
    // from this stroke, and both the measured height and the scroll item width depend on it.
    selectedBorderPaint.setStrokeWidth(density * DEFAULT_PADDING * 2);
    selectedBorderPaint.setAntiAlias(true);
    selectedBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    // padding to detect margins in pixels.
    horizontalPadding = (int) (density * DEFAULT_PADDING);
    verticalPadding = (int) (density * DEFAULT_PADDING);
    // do not clip the bar to its padding.
    setClipToPadding(false);
    // initialize the recyclerview.
    recyclerView = new RecyclerView(getContext());
    layoutManager = new ScrollableThumbnailBarLayoutManager(getContext());
    // set horizontal orientation by default.
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    // disable overscroll effects.
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // Calculate selected border width.
    this.selectedBorderWidth = (int) selectedBorderPaint.getStrokeWidth();
    // initialize theme based settings.
    this.style = new ThumbnailBarStyle(getContext());
    // apply styles.
    applyStyle();
  }

  /** Applies the currently set styling and evaluates the new size of the bar. */
  private void applyStyle() {
    // update the styling to reflect this change.
    setBackgroundColor(Color.TRANSPARENT);
    borderPaint.setColor(style.borderColor);
    selectedBorderPaint.setColor(style.selectedBorderColor);
    thumbnailWidth = style.thumbnailWidth;
    thumbnailHeight = style.thumbnailHeight;
    // setup adapter.
    setupAdapter(configuration);
    invalidate();
  }

  // region Styling
  @Override
  public void setBackgroundColor(@ColorInt int color) {
    this.backgroundColor = color;
    super.setBackgroundColor(color);
  }

  @Override
  public int getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  @IntRange(from = 1)
  public int getThumbnailWidth() {
    return style.thumbnailWidth;
  }

  @Override
  @IntRange(from = 1)
  public int getThumbnailHeight() {
    return style.thumbnailHeight;
  }

  @Override
  @ColorInt
  public int getThumbnailBorderColor() {
    return style.borderColor;
  }

  @Override
  @ColorInt
  public int getSelectedThumbnailBorderColor() {
    return style.selectedBorderColor;
  }

  @Override
  public void setThumbnailWidth(@IntRange(from = 1) int thumbnailWidth) {
    // The style object is the source for getters and applyStyle, so it is updated before the style
    // is re-applied and the adapter rebuilt.
    style.thumbnailWidth = thumbnailWidth;
    if (adapter != null) {
      adapter.setThumbnailWidth(thumbnailWidth);
    }
    applyStyle();
  }

  @Override
  public void setThumbnailHeight(@IntRange(from = 1) int thumbnailHeight) {
    style.thumbnailHeight = thumbnailHeight;
    if (adapter != null) {
      adapter.setThumbnailHeight(thumbnailHeight);
    }
    applyStyle();
  }

  @Override
  public void setThumbnailBorderColor(@ColorInt int thumbnailBorderColor) {
    style.borderColor = thumbnailBorderColor;
    if (adapter != null) {
      adapter.setBorderColor(thumbnailBorderColor);
    }
    applyStyle();
  }

  @Override
  public void setSelectedThumbnailBorderColor(@ColorInt int selectedThumbnailBorderColor) {
    style.selectedBorderColor = selectedThumbnailBorderColor;
    if (adapter != null) {
      adapter.setHighlightColor(selectedThumbnailBorderColor);
    }
    applyStyle();
  }

  @Override
  public void setOnPageChangedListener(@Nullable PdfThumbnailBar.OnPageChangedListener onPageChangedListener) {
    this.onPageChangedListener = onPageChangedListener;
  }

  // endregion

  /** @return True if the background color is transparent and false otherwise. */
  @Override
  public boolean isBackgroundTransparent() {
    // Assumes the background is a ColorDrawable, which setBackgroundColor installs; another
    // background type makes this cast fail.
    return ((ColorDrawable) getBackground()).getColor() == Color.TRANSPARENT;
  }

  // endregion

  // region Visibility Listeners
  @Override
  public void addVisibilityListener(@NonNull OnVisibilityChangedListener listener) {
    // does nothing.
  }

  @Override
  public void removeVisibilityListener(@NonNull OnVisibilityChangedListener listener) {
    // does nothing.
  }
  // endregion

  // region Test helper methods
  @VisibleForTesting
  @Nullable
  PdfThumbnailBar.OnPageChangedListener getOnPageChangedListener() {
    return onPageChangedListener;
  }
  // endregion

  // region Spread View Members
  @NonNull
  @Override
  public DocumentListener getDocumentListener() {
    return this;
  }

  @Override
  public DocumentViews.ViewType getPSPDFViewType() {
    return DocumentViews.ViewType.VIEW_THUMBNAIL_BAR;
  }
  // endregion

  // region lifecycle
  @Override
  public void onResume() {
    // Do nothing.
  }

  @Override
  public void onPause() {
    // Do nothing.
  }
  // endregion

  // region overrides
  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // The insets are never reported as consumed.
    super.fitSystemWindows(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? insets : new Rect(insets));
    return false;
  }
  // endregion

  // region public methods

  /**
   * Sets the active document.
   *
   * @param document Active document.
   * @param configuration The configuration to use with this document.
   * @param eventDispatcher The event dispatcher for this document.
   */
  @Override
  public void setDocument(@NonNull PdfDocument document, @NonNull final PdfConfiguration configuration, @NonNull EventDispatcher eventDispatcher) {
    // A gone bar keeps its previous document and configuration; nothing from this call is stored.
    if (getVisibility() == GONE) {
      // Nothing is set up while this view is gone.
      return;
    }
    this.document = document;
    this.currentPage = 0;
    // The cover page flag is taken from the configuration's rotation setting; the dual page
    // branches in onPageChanged and onPageClick depend on it.
    this.coverPageEnabled = configuration.isRotationEnabled();
    this.dualPageLayout = DeviceUtils.shouldUseDoublePageMode(getContext(), document, configuration);
    this.configuration = configuration;
    removeAllViews();
    // Without a size the adapter cannot lay out items, so creation waits for the first global
    // layout; the listener removes itself so it runs only once.
    if (getWidth() > 0 && getHeight() > 0) {
      // Set up the adapter right now.
      setupAdapter(configuration);
    } else {
      // Queue the load for after layout is complete.
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          ViewUtils.removeGlobalLayoutListener(getViewTreeObserver(), this);
          // Set up the adapter.
          setupAdapter(configuration);
        }
      });
    }
  }

  @Override
  public void onCreationModeSettingsChanged(@NonNull Annotation annotation) {
    // Queue the refresh so that we don't slow down the UI thread updating the thumbnails too much.
    queueThumbnailRefresh(annotation.getPageIndex());
  }

  @Override
  public void onFormElementUpdated(@NonNull FormElement formElement) {
    // Queue the refresh so that we don't slow down the UI thread updating the thumbnails too much.
    queueThumbnailRefresh(formElement.getAnnotation().getPageIndex());
  }

  // endregion

  // region Layout methods

  @Override
  public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
    // While suppressed, every page change is ignored until the one equal to lastSelectedPage
    // arrives; that event ends suppression and is itself dropped, because the selection was
    // already applied by onPageClick.
    if (suppressPageChange) {
      if (lastSelectedPage == pageIndex) {
        suppressPageChange = false;
        lastSelectedPage = NO_PAGE;
      }
      return;
    }
    // In dual page mode the tracked page is the left page of a spread. With the cover page
    // enabled, page 0 stands alone and odd pages are left pages (3 tracks 3, 4 tracks 3); without
    // it, even pages are left pages (1 tracks 0, 5 tracks 4).
    if (dualPageLayout) {
      if (pageIndex == 0) {
        currentPage = 0;
      } else if (pageIndex == 1 && !coverPageEnabled) {
        currentPage = 0;
      } else if ((pageIndex % 2 == 0) == coverPageEnabled) {
        // Right page: track the left page of its spread.
        currentPage = pageIndex - 1;
      } else {
        // Left page.
        currentPage = pageIndex;
      }
    } else {
      currentPage = pageIndex;
    }
    final int page;
    final boolean animate;
    // A page restored from saved state takes priority over the reported page, once, and is
    // scrolled to with animation; later changes jump without animation.
    if (pendingPage != null) {
      page = pendingPage;

      // Clear the pending page.
      pendingPage = null;

      // Use animation.
      animate = true;
    } else {
      page = currentPage;
      animate = false;
    }
    // snap to position after applying.
    final int itemWidth = thumbnailWidth + horizontalPadding * 2 + (2 * selectedBorderWidth);
    layoutManager.scrollToCenteredPosition(page, itemWidth, animate, recyclerView, dualPageLayout);

    // Propagate event to adapter (page changes can come before the first layout has set it up).
    if (adapter != null) {
      adapter.setSelectedPage(page);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }
    setMeasuredDimension(widthMeasureSpec, // width
        // Set height = thumbnailHeight + verticalPadding above + verticalPadding below + selected borders + bottomPadding
        MeasureSpec.makeMeasureSpec(thumbnailHeight + 2 * verticalPadding + (2 * selectedBorderWidth) + getPaddingBottom(), MeasureSpec.EXACTLY));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (document != null && configuration != null) {
      // we will need to refresh the adapter in case the width or height has changed since then.
      if (w > 0 && h > 0 && (oldw != w || oldh != h)) {
        setupAdapter(configuration);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (document == null) {
      // we could be run into this layout path before the document is actually set.
      return;
    }
    final int parentWidth = r - l;
    final int parentHeight = b - t;
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      // Children are centered horizontally and inset vertically by verticalPadding.
      final int crossSizeHalved = (parentWidth - child.getMeasuredWidth()) / 2;
      child.layout(crossSizeHalved, verticalPadding, parentWidth - crossSizeHalved, parentHeight - verticalPadding);
    }
  }
  // endregion

  // region private Methods

  /**
   * Refreshes the thumbnail by forcing a refresh in the recycler view.
   *
   * @param page The page to refresh.
   */
  private void refreshThumbnail(@IntRange(from = 0) int page) {
    if (adapter != null) {
      adapter.notifyItemChanged(page);
    }
  }

  /**
   * Takes into account that annotations can be created in a very fast manner, which could slow down the thumbnail loading process
   * if too many pages are updated. This method avoids this and prevents refreshing the same page more than once.
   *
   * @param page The page to refresh.
   */
  private void queueThumbnailRefresh(int page) {
    // The set collapses duplicate page updates. Each call posts its own runnable, but the first
    // one to run refreshes every pending page and cancels the rest, so one burst gives one refresh
    // per page.
    pendingPageUpdates.add(page);
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Refresh thumbnail bar pages.
        for (Integer pageToRefresh : pendingPageUpdates) {
          refreshThumbnail(pageToRefresh);
        }
        pendingPageUpdates.clear();

        // Clear the page refresh runnables.
        for (Runnable runnable : pendingRunnables) {
          removeCallbacks(runnable);
        }
        pendingRunnables.clear();
      }
    };
    pendingRunnables.add(runnable);
    postDelayed(runnable, REFRESH_DELAY_MS);
  }

  /**
   * Sets up the adapter for this bar.
   *
   * @param configuration The configuration to use with this document.
   */
  private void setupAdapter(@NonNull final PdfConfiguration configuration) {
    if (document == null) {
      // check for valid state to create the adapter.
      return;
    }
    // clear adapters.
    clearAdapter();
    // create new adapter.
    adapter = new ThumbnailAdapter(getContext(), document, horizontalPadding, borderPaint, selectedBorderPaint, configuration, this, style);
    recyclerView.setAdapter(adapter);

    // Add the recycler view to the view hierarchy.
    ViewGroup.LayoutParams recyclerViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Added without requesting layout inside the call; the explicit requestLayout follows so the
    // new child is measured.
    addViewInLayout(recyclerView, 0, recyclerViewLayoutParams, false);
    requestLayout();
  }

  /** Removes all views from this layout and resets the adapter. */
  private void clearAdapter() {
    removeAllViewsInLayout();
    recyclerView.setAdapter(null);
    adapter = null;
  }
  // endregion

  // region Testing related methods
  @VisibleForTesting
  public int getItemCount() {
    if (adapter == null) {
      return 0;
    }
    return adapter.getItemCount();
  }

  @VisibleForTesting
  public int getSelectedPage() {
    if (adapter == null) {
      return 0;
    }
    return adapter.getSelectedPage();
  }
  // endregion

  // region Thumbnail click events.
  @Override
  public void onPageClick(@NonNull View view, @IntRange(from = 0) int page) {
    // Clicks are ignored without a document, before the recycler view is attached, or while items
    // are animating.
    if (document == null || getChildCount() == 0 || recyclerView.isAnimating()) {
      return;
    }
    // In dual page mode a right page click selects the left page of its spread; page 0 is never
    // shifted.
    if (dualPageLayout && !PdfThumbnailBar.isLeftPage(page, coverPageEnabled) && page > 0) {
      // Select the page before this one, the left page of its spread.
      page -= 1;
    }
    // The second check ignores repeated clicks on a page already requested but not yet reported
    // back by onPageChanged, so the listener is not fired twice for one selection.
    if (page != currentPage && lastSelectedPage != page) {
      lastSelectedPage = page;
      if (onPageChangedListener != null) {
        // Cleared first so the direct onPageChanged call below updates the selection instead of
        // being swallowed; set again before notifying the listener so the echoed event is skipped.
        suppressPageChange = false;
        onPageChanged(document, page);
        // Ignore page change events until the selected page is reported back.
        suppressPageChange = true;
        onPageChangedListener.onPageChanged(this, page);
      }
    }
  }
  // endregion

  // region Document listener method implementations

  @Override
  public void releaseDocument() {
    this.document = null;
    // Removes the recycler view but leaves the adapter in place; the next setupAdapter replaces
    // it.
    removeAllViews();
  }

  // endregion

  // region Saved state

  @NonNull
  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    final SavedState savedState = new SavedState(superState);
    if (adapter != null) {
      savedState.selectedPage = adapter.getSelectedPage();
    }
    return savedState;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    final SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());

    // Update the pending page to reflect actual state.
    // It is applied on the next page change.
    pendingPage = savedState.selectedPage;
  }

  @Override
  public boolean isSpecialModeEnabled() {
    return false;
  }

  // endregion

  static class SavedState extends BaseSavedState {
    int selectedPage;

    SavedState(Parcelable superState) {
      super(superState);
    }

    SavedState(@NonNull Parcel in) {
      super(in);
      selectedPage = in.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(selectedPage);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @NonNull
      @Override
      public SavedState createFromParcel(@NonNull Parcel in) {
        return new SavedState(in);
      }

      @NonNull
      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
