/*
 * Displays one PDF page as an Android view and routes touches on it. While no page is bound, or
 * the full-page bitmap belongs to another page, it draws a loading placeholder. Once the bitmap is
 * ready, it draws a low-resolution bitmap under the high-resolution tiles, then the search
 * highlight, link annotations, overlays and text selection. PageState holds two transforms:
 * baseMatrix maps PDF coordinates to the page rect, and pageMatrix adds the zoom. updateTiles
 * pushes both to every drawn element, so it must run after either matrix changes. renderPage needs
 * state and a non-zero pageSize, and recycle (also run on detach) drops all state and
 * subscriptions.
 */
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.Events;
import com.pspdfkit.framework.annotations.AnnotationRenderer;
import com.pspdfkit.framework.annotations.drawing.LinkAnnotationRenderer;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.utilities.BitmapUtils;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.utils.Recyclable;
import com.pspdfkit.framework.views.utils.TileRenderState;
import com.pspdfkit.listeners.PageListener;
import com.pspdfkit.listeners.TextSelectionListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PDFInternalPageView extends View implements Recyclable {
	/** Bounds into which the full page bitmap is fitted. */
	private static final Rect TILE_BOUNDS = new Rect(0, 0, 1024, 1024);

	/**
	 * Subscriptions to the event bus.
	 */
	@NonNull private CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Subscriptions for loading the annotations and text rects of the page.
	 */
	@NonNull CompositeSubscription annotationSubscriptions = new CompositeSubscription();

	/**
	 * Null until a page is bound and again after recycle; most methods return early while it is
	 * null.
	 */
	@Nullable
	public PageState state;

	/*
     * Scale from the page size to the view width. Initially it is set to one.
     */
	public float scale = 1.0f;

	/**
	 * onSizeChanged divides by its width, and renderPage throws if its width or height is zero.
	 */
	public PageSize pageSize;

	/**
	 * Low-resolution render of the whole page; its matchesPage check decides between placeholder
	 * and page in onDraw.
	 */
	@NonNull private final PageRenderTask pageBitmap = new PageRenderTask();
	private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int backgroundColor = Color.WHITE;
	private boolean invertColors = false;
	private boolean grayscale = false;
	/**
	 * -1 means no fade is running; otherwise onDraw fades the page bitmap in over 160 ms counted
	 * from this time.
	 */
	private long fadeStartTime = -1;

	private final Interpolator interpolator = new DecelerateInterpolator();

	private EventBus eventBus;
	private PageListener pageListener;

	@Nullable private AnnotationRenderConfiguration annotationRenderConfig;

	/**
	 * Link annotation renderers for the page, null until loaded; hit-tested on touch,
	 * re-transformed in updateTiles and drawn in onDraw.
	 */
	@Nullable List<LinkAnnotationRenderer> drawingAnnotations;

	/**
	 * Renderer highlighted since ACTION_DOWN; cleared on up, cancel or a long press.
	 */
	@Nullable private AnnotationRenderer activeAnnotation;
	/**
	 * Shared by onTouchEvent and the gesture listener; reset at the start of each touch event and
	 * OR-ed with annotation highlight results.
	 */
	private boolean touchConsumed = false;

	// Gesture detector
	private GestureDetectorCompat gestureDetector;

	/**
	 * 0 means no highlight animation; set when a selected search result arrives, and onDraw
	 * animates it over 300 ms from this time.
	 */
	private long highlightStartTime = 0;

	@Nullable private SearchResult searchHighlight;
	@Nullable public PageOverlay selectionController;
	@Nullable public TextSelectionListener textSelectionListener;

	/**
	 * Cleared on recycle and on rebinding; search results are added and removed through the event
	 * bus subscriptions.
	 */
	final Set<com.pspdfkit.framework.model.PageOverlay> overlays = new HashSet<>();

	/**
	 * PDF-space rects tested by getSearchRectAt; null when none are loaded.
	 */
	@Nullable List<RectF> searchRects;

	@NonNull public PSPDFDocumentView documentView;

	/**
	 * Simple memory holder class.
	 */
	public static final class PageState {
		final int pageIndex;

		@NonNull final PSPDFDocument document;

		/**
		 * Zoom applied after baseMatrix; matrixValues is only a cached copy and is stale until
		 * updateMatrixValues runs.
		 */
		@NonNull public final Matrix pageMatrix;
		/**
		 * Maps PDF coordinates to the page-sized view rect; filled in by renderPage.
		 */
		@NonNull public final Matrix baseMatrix;
		@NonNull public final float[] matrixValues = new float[9];

		/**
		 * Both set by renderPage: viewRect has the page size, pageRect the bitmap size; onDraw
		 * skips the bitmap while viewRect is null.
		 */
		@Nullable Rect viewRect;
		@Nullable Rect pageRect;

		/**
		 * While true, resetMatrix does nothing and returns false.
		 */
		private boolean matrixReset;
		@NonNull private final AtomicBoolean released = new AtomicBoolean(false);

		@Nullable public TileRenderState pageRenderer;

		public PageState(@NonNull PSPDFDocument document, int page) {
			this.document = document;
			this.pageIndex = page;

			pageMatrix = new Matrix();
			baseMatrix = new Matrix();
			// Fills the cache from the fresh identity matrix.
			updateMatrixValues();
		}

		public final void updateMatrixValues() {
			pageMatrix.getValues(matrixValues);
		}

		/**
		 * Resets the matrix if not already reset. Returns {@code true} if the matrix was reset.
		 */
		public final boolean resetMatrix() {
			if (matrixReset) { return false; }

			pageMatrix.reset();
			updateMatrixValues();
			matrixReset = true;
			return true;
		}
	}

	public PDFInternalPageView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public PDFInternalPageView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PDFInternalPageView(@NonNull Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(@NonNull Context context) {
		setSaveEnabled(false);
		setSaveFromParentEnabled(false);
		loadingPaint.setAntiAlias(true);
		loadingPaint.setColor(Color.DKGRAY);
		gestureDetector = new GestureDetectorCompat(context, new GestureListener());
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);

		// Placeholder text height is a fifteenth of the view height, using integer division, e.g.
		// 900px gives 60px.
		if (state == null || !pageBitmap.matchesPage(state.pageIndex)) {
			canvas.drawColor(invertColors ? BitmapUtils.invertColor(backgroundColor) : backgroundColor);
			loadingPaint.setTextSize(getHeight() / 15);
			BitmapUtils.drawCenteredText(canvas, loadingPaint, getResources().getString(R.string.pspdf__page_loading));
			return;
		}

		final boolean isTileVisible = state.pageRenderer != null && state.pageRenderer.isTileVisible();

		// Do not draw the whole bitmap if the required tiles are available
		if (!isTileVisible && pageBitmap.matchesPage(state.pageIndex) && state.viewRect != null) {
			if (fadeStartTime != -1) {
				// Fade progress over 160 ms, e.g. 80 ms in gives 0.5, eased by the decelerate
				// interpolator into alpha; redraws continue until it reaches 1, which restores
				// full alpha and ends the fade.
				final float lastDelta = (AnimationUtils.currentAnimationTimeMillis() - fadeStartTime) / 160.0F;
				if (lastDelta >= 1.0F) {
					fadeStartTime = -1;
					bitmapPaint.setAlpha(255);
				} else {
					// Background goes behind the translucent bitmap so the fade does not show
					// stale pixels.
					canvas.drawColor(backgroundColor);
					bitmapPaint.setAlpha((int) (interpolator.getInterpolation(lastDelta) * 255));
					DimensionUtils.postInvalidateCompat(this);
				}
			}
			canvas.save();
			// The bitmap is drawn from pageRect (bitmap size) into viewRect (page size) under the
			// zoom matrix, so one bitmap serves every zoom level.
			canvas.concat(state.pageMatrix);
			pageBitmap.draw(canvas, state.pageRect, state.viewRect, bitmapPaint);

			canvas.restore();
		}

		// draw the high resolution tile on top of the page bitmap
		if (state.pageRenderer != null) {
			state.pageRenderer.draw(canvas);
		}

		// Waits until scrolling stops; progress over 300 ms, e.g. 150 ms gives 0.5, and the last
		// frame draws at 1.0 and stops the animation.
		if (searchHighlight != null && highlightStartTime != 0L && documentView.getScroller().isFinished()) {
			float highlightDelta = (AnimationUtils.currentAnimationTimeMillis() - highlightStartTime) / 300.0F;
			if (highlightDelta >= 1.0F) {
				highlightStartTime = 0L;
				searchHighlight.drawAnimated(getContext(), canvas, 1.0f);
			} else {
				searchHighlight.drawAnimated(getContext(), canvas, highlightDelta);
				DimensionUtils.postInvalidateCompat(this);
			}
		}

		// Drawing order puts annotations above the page and search highlight, and the selection
		// above everything.
		if (drawingAnnotations != null) {
			for (AnnotationRenderer annotationRenderer : drawingAnnotations) {
				assert annotationRenderConfig != null;
				annotationRenderer.onRender(getContext(), annotationRenderConfig, canvas);
			}
		}

		for (com.pspdfkit.framework.model.PageOverlay overlay : overlays) {
			overlay.draw(getContext(), canvas);
		}

		if (selectionController != null) {
			selectionController.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Width-based scale, e.g. w=1200 on a 600-wide page gives 2.0.
		scale = (float) w / pageSize.getWidth();
		onScaleUpdated();
	}

	/**
	 * Applies a new {@link #scale} (the document view sets it on a view that already has its size): rescales the
	 * rendered page, or renders it.
	 */
	public final void onScaleUpdated() {
		if (state == null) {
			return;
		}
		// With the bitmap already rendered, only the zoom and tiles need updating.
		if (pageBitmap.matchesPage(state.pageIndex)) {
			state.pageMatrix.setScale(scale, scale);
			updateTiles();
			return;
		}

		// An active render subscription means a render is pending, so starting another would
		// cancel and repeat it.
		boolean currentlyRendering = pageBitmap.subscription != null && !pageBitmap.subscription.isUnsubscribed();
		if (!currentlyRendering) {
			renderPage();
		}
	}

	@Nullable
	public Integer getPageNumber() {
		if (state == null) {
			return null;
		}
		return state.pageIndex;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setConfiguration(@NonNull PSPDFConfiguration configuration) {
		backgroundColor = configuration.getBackgroundColor();
		invertColors = configuration.isInvertColors();
		grayscale = configuration.isToGrayscale();

		// Placeholder text keeps contrast when colors are inverted.
		loadingPaint.setColor(invertColors ? BitmapUtils.invertColor(Color.DKGRAY) : Color.DKGRAY);

		annotationRenderConfig = configuration.getAnnotationRenderConfiguration();
		// Falls back to a default configuration so onDraw can always pass one to renderers.
		if (annotationRenderConfig == null) {
			annotationRenderConfig = new AnnotationRenderConfiguration.Builder(getContext()).build();
		}
	}

	@Nullable
	public PSPDFDocument getDocument() {
		if (state == null) { return null; }
		return state.document;
	}

	public void setTextSelectionListener(@Nullable TextSelectionListener textSelectionListener) {
		this.textSelectionListener = textSelectionListener;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// region Handle document element tap & long press
	//--------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Notifies the page listener of a click without any event details.
	 */
	@Override
	public boolean performClick() {
		// Returns true whether or not a listener is set.
		if (pageListener != null) {
			pageListener.onClick(null, null, null);
			return true;
		}

		return true;
	}

	/**
	 * This class determines what touch gesture triggered the touch event.
	 */
	final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * GestureDetector only reports later taps and long presses after the down event is
		 * accepted.
		 */
		@Override
    public final boolean onDown(MotionEvent e) {
      return true;
    }

		/**
		 * Notified of a tap event. The tap goes to the page listener first and to the tapped annotation if the
		 * listener did not handle it.
		 *
		 * @param e The down motion event that started the tap.
		 *
		 * @return true if the event is consumed, else false
		 */
		@Override
		public final boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
      // Finds the first annotation whose padded screen rect contains the tap; later overlapping
      // annotations are not considered.
      AnnotationRenderer target = null;

      if (drawingAnnotations != null) {
        for (AnnotationRenderer annotationRenderer : drawingAnnotations) {
          Rect areaPadding = DimensionUtils.roundOutWithPadding(getContext(), annotationRenderer.matrixMapper.screenRect);
          if (areaPadding.contains((int) e.getX(), (int) e.getY())) {
            target = annotationRenderer;
            break;
          }
        }
      }

      if (state != null && pageListener != null) {
        // A zero-size rect at the tap is run through both matrices to get the tap in page
        // coordinates.
        RectF pdfPoint = new RectF(e.getX(), e.getY(), e.getX(), e.getY());
        DimensionUtils.mapRectToPdf(state.baseMatrix, state.pageMatrix, pdfPoint);
        
        // The page listener gets the tap first; only when it returns false does the annotation
        // handle it via the event bus. With no annotation hit, the tap counts as consumed.
        if (!pageListener.onClick(e, new PointF(pdfPoint.left, pdfPoint.top), target == null
                ? null : target.annotation)) {
          touchConsumed = target == null || target.handleBusEvent(eventBus);
        }
      } else {
        touchConsumed = target == null || target.handleBusEvent(eventBus);
      }
      
			return touchConsumed;
		}

		/**
		 * Starts a text selection if none is active.
		 *
		 * @param e The down motion event that started the tap.
		 */
		@Override
		public final void onLongPress(@NonNull MotionEvent e) {
			// Ignored while a selection is already active.
			if (selectionController == null) {
        // enter selection mode
        if (state != null) {
          documentView.textSelectionMode = PSPDFDocumentView.SelectionMode.SELECTING;
        }
        if (activeAnnotation != null) {
          // A link highlighted by the same press is cleared before selection starts.
          activeAnnotation.removeHighlight();
          activeAnnotation = null;
        }
        selectionController = new TextSelectionController(textSelectionListener);
				// updateTiles then transforms the new controller's rects and redraws.
				selectionController.startSelection(PDFInternalPageView.this, (int) e.getX(), (int) e.getY());
				// Force updating tiles
				updateTiles();
			}
		}
	}

	// endregion

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// region Coordinate helpers
	//--------------------------------------------------------------------------------------------------------------------------------------------

	@Nullable
	public final RectF getSearchRectAt(int x, int y) {
		// Returns null when no search rects are loaded or no page is bound.
		if (searchRects == null || state == null) { return null; }

		RectF pdfRect = new RectF();
		for (RectF rect : searchRects) {
			DimensionUtils.mapRectThroughMatrices(state.baseMatrix, state.pageMatrix, rect, pdfRect);

			// Negative inset grows the rect by 4dp on each side, e.g. 8px at density 2, to make
			// the hit area easier to touch.
			int pixelGrow = -DimensionUtils.dpToPx(getContext(), 4);
			pdfRect.inset(pixelGrow, pixelGrow);
			// The first matching rect wins; the returned rect is a new object, not one from
			// searchRects.
			if (pdfRect.contains(x, y)) {
				return pdfRect;
			}
		}
		return null;
	}

	@Nullable
	public final RectF toViewRect(RectF rect) {
		if (state == null) { return null; }

		RectF pdfRect = new RectF();

		DimensionUtils.mapRectThroughMatrices(state.baseMatrix, state.pageMatrix, rect, pdfRect);

		return pdfRect;
	}

	@Nullable
	public final PointF mapPoint(PointF point) {
		if (state == null) { return null; }

		PointF result = new PointF(point.x, point.y);
		// Maps a PDF point to view coordinates through baseMatrix then pageMatrix.
		BitmapUtils.mapPoint(getCombinedMatrix(null), result);

		return result;
	}

	/**
	 * Returns the combined transformation {@link Matrix} including base matrix and page matrix. If dst is {@code null} a new matrix is
	 * created, otherwise the values are written to dst.
	 */
	@NonNull
	public final Matrix getCombinedMatrix(@Nullable Matrix dst) {
		// With no bound page, dst is returned unchanged, or a new identity matrix if dst is null.
		Matrix current = dst != null ? dst : new Matrix();
		if (state != null) {
			current.set(state.baseMatrix);
			current.postConcat(state.pageMatrix);
		}
		return current;
	}

	// endregion

	@Nullable
	public PageState getCurrentState() {
		return state;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	// region Selection methods
	//--------------------------------------------------------------------------------------------------------------------------------------------

	public final void clearSelection() {
		// Leaves selection mode only when a controller exists; tiles are refreshed either way.
		if (state != null && selectionController != null) {
			selectionController = null;
			documentView.exitSelectionMode();
		}
		updateTiles();
	}

	@NonNull
	public String getSelectedText() {
		// Returns an empty string for no selection or a non-text overlay.
		if (!(selectionController instanceof TextSelectionController)) {
			return "";
		}

		TextSelectionController textSelection = (TextSelectionController) selectionController;
		if (textSelection.selection == null) {
			return "";
		}

		// Text is read from the page by character index and length.
		return textSelection.document.getPageText(textSelection.pageNumber,
				textSelection.selection.getIndex(),
				textSelection.selection.getLength());

	}

	// endregion

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev) {
		touchConsumed = false;
		// Text selection takes the event first. While the parent is in selection mode without a
		// controller here, events go unhandled. The parent must be a PSPDFDocumentView.
		if (selectionController != null) {
			// Text selection handles the event first.
			touchConsumed = selectionController.handleTouch(ev);
		}
		else if (((PSPDFDocumentView) getParent()).isInSelectionMode()) {
			// Ignore the event while the document view is in selection mode.
			touchConsumed = false;
		}
		else {
			// Fallback to GestureDetector when no other mode is active.
			touchConsumed = gestureDetector.onTouchEvent(ev);
		}

		// Annotation highlighting runs on every event, whichever handler took it above.
		switch (MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_DOWN:
				// Remove a previous highlight and look for the annotation under the touch point.
				if (activeAnnotation != null) {
					activeAnnotation.removeHighlight();
				}
				// On down, the first annotation under the touch becomes active and is highlighted.
				if (drawingAnnotations != null) {
					for (LinkAnnotationRenderer annotationRenderer : drawingAnnotations) {
						Rect areaPadding = DimensionUtils.roundOutWithPadding(getContext(), annotationRenderer.matrixMapper.screenRect);
						if (areaPadding.contains((int) ev.getX(), (int) ev.getY())) {
							activeAnnotation = annotationRenderer;
							touchConsumed |= activeAnnotation.highlight();
							postInvalidate();
							break;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (activeAnnotation != null) {
					// Up unhighlights and cancel removes the highlight; both release the active
					// annotation.
					touchConsumed |= activeAnnotation.unhighlight();
					activeAnnotation = null;
					postInvalidate();
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				if (activeAnnotation != null) {
					touchConsumed |= activeAnnotation.removeHighlight();
					activeAnnotation = null;
					postInvalidate();
				}

				break;
		}

		return touchConsumed;
	}

	@Override
	public final void recycle() {
		// Stops the pending page render first so it cannot redraw a released view.
		pageBitmap.reset();

		subscriptions.unsubscribe();
		// A fresh composite is needed because an unsubscribed CompositeSubscription immediately
		// unsubscribes anything added later; setEventBus must run again to resubscribe.
		subscriptions = new CompositeSubscription();

		annotationSubscriptions.unsubscribe();
		annotationSubscriptions = new CompositeSubscription();

		if (state != null) {
			state.resetMatrix();
			if (state.pageRenderer != null) {
				// The tile renderer is released before state is dropped.
				state.pageRenderer.release();
				state.pageRenderer = null;
			}
			state = null;
		}

		overlays.clear();
		drawingAnnotations = null;
		searchRects = null;
		selectionController = null;
		textSelectionListener = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycle();
	}

	/**
	 * Render the page and store it in a bitmap.
	 */
	public final void renderPage() {
		// Does nothing without a bound page; throws if pageSize is still zero.
		if (state == null) { return; }

		// Any earlier render is reset before a new one starts.
		pageBitmap.reset();

		if (pageSize.getWidth() == 0 || pageSize.getHeight() == 0) {
			throw new IllegalStateException("Render page has been called before layout!");
		}

		// the view rect has the size of the page
		Rect docPageSize = new Rect(0, 0, pageSize.getWidth(), pageSize.getHeight());

		// fit the rendered bitmap into the tile bounds
		Rect docBitmapSize = BitmapUtils.fitRect(TILE_BOUNDS, docPageSize);
		// Moves the fitted rect to the origin so it addresses bitmap pixels.
		docBitmapSize.offsetTo(0, 0);

		state.viewRect = docPageSize;
		state.pageRect = docBitmapSize;

		// compute base transform from document coordinates to view size
		PSPDFDocument document = state.document;
		PageSize documentPageSize = document.getPageSize(state.pageIndex);
		// The Y scale is negative to flip the PDF's upward Y axis, and the translate by the height
		// moves it back into view. For example, a 612x792 page in a 1224x1584 rect scales by 2 and
		// -2, so PDF (0,792) maps to (0,-1584) and then to the top edge at 0.
		float renderScaleX = (float) state.viewRect.width() / documentPageSize.getWidth() * 1;
		float renderScaleY = (float) -state.viewRect.height() / documentPageSize.getHeight() * 1;
		state.baseMatrix.setScale(renderScaleX, renderScaleY);
		state.baseMatrix.postTranslate(0, state.viewRect.height());

		// A new tile renderer replaces the field for the new view rect.
		state.pageRenderer = new TileRenderState(this, backgroundColor, docPageSize, invertColors, grayscale);

		// request a redraw
		DimensionUtils.postInvalidateCompat(this);

		// The bitmap renders at the fitted size; until it matches this page, onDraw shows the
		// placeholder.
		pageBitmap.render(this, state.document.getInternal(), state.pageIndex, docBitmapSize.width(), docBitmapSize.height(), backgroundColor, invertColors, grayscale);
	}

	/**
	 * Updates the matrix values, the tile rendering and the transformation of annotations and overlays.
	 */
	public final void updateTiles() {
		if (state == null) { return; }

		// Must run first because pageScale is read from the cached values.
		state.updateMatrixValues();

		if (state.pageRenderer != null) {
			TileRenderState renderState = state.pageRenderer;

			// The X scale of pageMatrix is used as the zoom level.
			final float pageScale = state.matrixValues[Matrix.MSCALE_X];
			// mark the zoomed tile as outdated when the scale has changed
			if (renderState.scale != pageScale) {
				renderState.zoomRendered.set(false);
				renderState.scale = pageScale;
			}

			// Tiles are only requested while part of the view is visible and the zoom is above 1;
			// otherwise pending tile work is cancelled.
			if (!renderState.view.getLocalVisibleRect(renderState.visibleRect) || pageScale <= 1.0f) {
				renderState.cancel();
			} else {
				renderState.updateRequest();
			}
		}

		// Annotations, overlays and selection take both matrices to recompute their screen rects.
		if (drawingAnnotations != null) {
			for (AnnotationRenderer annotation : drawingAnnotations) {
				annotation.transformRects(state.baseMatrix, state.pageMatrix);
			}
		}

		if (overlays != null) {
			for (com.pspdfkit.framework.model.PageOverlay pageOverlay : overlays) {
				pageOverlay.transformRects(state.baseMatrix, state.pageMatrix);
			}
		}

		if (selectionController != null) {
			selectionController.transform(state.baseMatrix, state.pageMatrix);
		}

		DimensionUtils.postInvalidateCompat(this);
	}

	/**
	 * The document moved this view: its visible part, and so its tiles, changed.
	 */
	public final void onDocumentScrolled() {
		updateTiles();
	}

	/**
	 * Both subscriptions deliver on the main thread and are dropped by recycle.
	 */
	public void setEventBus(@NonNull EventBus eventBus) {
		this.eventBus = eventBus;

		subscriptions.add(eventBus.eventsWithTypeMainThread(PSPDFCommands.ClearSearchResults.class)
				.subscribe(new Action1<PSPDFCommands.ClearSearchResults>() {
					@Override
					public final void call(PSPDFCommands.ClearSearchResults command) {
						// The iterator's remove avoids ConcurrentModificationException while
						// filtering the set.
						Iterator<com.pspdfkit.framework.model.PageOverlay> i = overlays.iterator();
						while (i.hasNext()) {
							com.pspdfkit.framework.model.PageOverlay sp = i.next();
							if (sp instanceof SearchResult) {
								i.remove();
							}
						}
						updateTiles();
					}
				}));

		subscriptions.add(eventBus.eventsWithTypeMainThread(Events.NewSearchResults.class).subscribe(new Action1<Events.NewSearchResults>() {
			@Override
			public final void call(@NonNull Events.NewSearchResults searchResults) {
				for (SearchResult result : (List<SearchResult>) searchResults.results) {
					// Only results for this page are kept, and a selected one restarts the
					// highlight animation.
					if (result.pageNumber == getPageNumber().intValue()) {
						if (result.selected) {
							highlightStartTime = AnimationUtils.currentAnimationTimeMillis();
							searchHighlight = result;
						}
						overlays.add(result);
					}
				}
				updateTiles();
			}
		}));
	}
}
