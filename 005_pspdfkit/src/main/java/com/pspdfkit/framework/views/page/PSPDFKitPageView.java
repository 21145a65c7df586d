/*
 * Shows one page of a PDF document as an Android view: it renders the page to a bitmap in the
 * background and lets the user pan, fling, pinch and double-tap to zoom it. Per-page geometry
 * lives in PageState: fittedRect is where the page sits at zoom 1, baseMatrix maps PDF page
 * coordinates to those pixels, and pageMatrix holds the user's pan and zoom. Touches go from
 * onTouchEvent to GestureHandler, which changes pageMatrix directly while pinching, through the
 * OverScroller that computeScroll drains, or through a PageAnimator whose ScrollAnimatorListener
 * callbacks apply each step. Every change ends in refreshDisplay, and shortly after a gesture
 * settleRunnable snaps the page back into place. Because setDocument calls recycle, which drops
 * every subscription and the text selection listener, setEventBus and setTextSelectionListener
 * only take effect when called after setDocument.
 */
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ConditionVariable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.document.AnnotationLoader;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.text.PageRectsSupplier;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.utilities.BitmapUtils;
import com.pspdfkit.framework.utilities.LocaleUtils;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.utilities.RectUtils;
import com.pspdfkit.framework.utilities.TaskScheduler;
import com.pspdfkit.framework.views.utils.PageAnimator;
import com.pspdfkit.framework.views.utils.Recyclable;
import com.pspdfkit.framework.views.utils.TileRenderer;
import com.pspdfkit.listeners.PageListener;
import com.pspdfkit.listeners.TextSelectionListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * A Recyclable page: recycle tears down the rendering, the loads, the matrices and the overlays,
 * so one instance can be bound again to another page with setDocument.
 */
public class PSPDFKitPageView extends View implements Recyclable {
	private static final String TAG = "PSPDFKit.PDFPageView";

	/**
	 * Scroll states: scroll, fling and pinch are refused while the state is TOUCH_RECOVERY, which
	 * settleRunnable sets and later clears.
	 */
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_USER_TOUCH = 1;
	private static final int SCROLL_STATE_TOUCH_RECOVERY = 2;

	/**
	 * Geometry and render state for one bound page; setDocument creates a new one each time, so
	 * callbacks can compare identity to detect a stale page.
	 */
	public static final class PageState {
		@NonNull
		final PSPDFDocument document;

		final int pageNumber;

		/**
		 * Set on the main thread once the page bitmap arrives; onDraw draws the page only when it
		 * is true and draws the placeholder otherwise.
		 */
		@NonNull
		final AtomicBoolean ready = new AtomicBoolean(false);

		/**
		 * Where the page sits in view pixels at zoom 1, computed by renderPage; null until the
		 * first render after layout.
		 */
		@Nullable
		Rect fittedRect;

		/**
		 * Source rect of pageBitmap, always at origin 0,0 and no larger than renderBounds, so it
		 * can be smaller than fittedRect.
		 */
		@Nullable
		Rect tileRect;

		/**
		 * Size of fittedRect placed at the origin; pageMatrix maps it to the page's current
		 * on-screen rect.
		 */
		@Nullable
		RectF pageRectF;

		/**
		 * The user's pan and zoom; after each change matrixValues must be refreshed, which
		 * refreshDisplay does.
		 */
		@NonNull
		public final Matrix pageMatrix;

		/**
		 * Maps PDF page coordinates to unzoomed page pixels with the y axis flipped; combined with
		 * pageMatrix to place annotations, word rects and search results on screen.
		 */
		@NonNull
		public final Matrix baseMatrix;

		/**
		 * Cached copy of pageMatrix that scroll, fling, zoom and settle logic read; it is stale
		 * until updateMatrixValues runs.
		 */
		@NonNull
		public final float[] matrixValues = new float[9];

		/**
		 * Gates applyTransformIfDirty: the reset runs only while this is false, after which the
		 * method sets it true; the next updateMatrixValues clears it again.
		 */
		private boolean matrixDirty = false;

		@Nullable
		public TileRenderer tileRenderer;

		public PageState(PSPDFDocument document, int pageNumber) {
			this.document = document;
			this.pageNumber = pageNumber;
			this.pageMatrix = new Matrix();
			// Fills matrixValues from the identity matrix, so zoom starts at 1 and translation at
			// 0.
			this.pageMatrix.getValues(this.matrixValues);
			this.baseMatrix = new Matrix();
		}

		public final void updateMatrixValues() {
			this.pageMatrix.getValues(this.matrixValues);
			this.matrixDirty = false;
		}

		/**
		 * Replaces the user's pan and zoom with a plain translation to fittedRect's top-left and
		 * resets the tile renderer; returns false, doing nothing, while the flag is set.
		 */
		public final boolean applyTransformIfDirty() {
			if (this.matrixDirty) {
				return false;
			}

			this.pageMatrix.reset();
			if (this.fittedRect != null) {
				this.pageMatrix.setTranslate(this.fittedRect.left, this.fittedRect.top);
			}
			this.updateMatrixValues();
			this.matrixDirty = true;
			if (this.tileRenderer != null) {
				this.tileRenderer.reset();
			}
			return true;
		}
	}

	/**
	 * Overlays drawn over the page, such as the unselected search results; as a HashSet it keeps a
	 * result only once, judged by its equals and hashCode.
	 */
	@NonNull
	final Set<com.pspdfkit.framework.model.PageOverlay> pageElements = new HashSet<com.pspdfkit.framework.model.PageOverlay>();

	/**
	 * Null until the asynchronous load delivers them; every loop over them checks for null first.
	 */
	@Nullable
	List<Annotation> annotations;

	/**
	 * Word boxes in PDF page coordinates, used by double tap to zoom onto a word; null until
	 * loaded or when the load fails.
	 */
	@Nullable
	List<RectF> wordRects;

	/**
	 * Null while no document is bound; almost every method returns early in that case.
	 */
	@Nullable
	public PageState pageState;

	/**
	 * When set, it sees each touch first and the parent is asked not to intercept touches.
	 */
	@Nullable
	public PageOverlay activeInteraction;

	@Nullable
	private PageListener pageListener;

	/**
	 * recycle replaces this, since an unsubscribed CompositeSubscription immediately unsubscribes
	 * anything added to it later.
	 */
	@NonNull
	CompositeSubscription subscriptions = new CompositeSubscription();

	@Nullable
	public TextSelectionListener textSelectionListener;

	private int backgroundColor;

	/**
	 * Scroll direction, mode, fit mode and colour options come from setConfiguration; renderPage
	 * may later rewrite fitMode.
	 */
	private PageScrollDirection scrollDirection;

	private PageScrollMode scrollMode;

	private PageFitMode fitMode;

	private boolean invertColors;

	private boolean toGrayscale;

	private EventBus eventBus;

	/**
	 * Used to render the document.
	 */
	@Nullable
	Subscription renderSubscription;

	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * The running animation; starting a new one replaces the reference, and settleRunnable marks
	 * the previous one cancelled.
	 */
	private PageAnimator pageAnimator;

	/**
	 * Reused across renders through BitmapUtils.obtainBitmap and drawn scaled from tileRect into
	 * the page rect.
	 */
	@Nullable
	private Bitmap pageBitmap;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private ScaleGestureDetector scaleDetector;

	private GestureDetectorCompat gestureDetector;

	private OverScroller scroller;

	/**
	 * The page's on-screen rect from the last onDraw; settleRunnable and onDoubleTap use this last
	 * drawn value.
	 */
	private final RectF viewRect = new RectF();

	private final Interpolator interpolator = new DecelerateInterpolator();

	private PageAnimator.AnimatorListener animatorListener;

	/**
	 * Maximum bounds of the rendered page bitmap.
	 */
	private Rect renderBounds;

	/**
	 * Snaps the page back into place after a gesture; it is posted with a 50 ms delay and
	 * rescheduled on every computeScroll, so it runs only once movement stops.
	 */
	private Runnable settleRunnable;

	/**
	 * Pointer count of the latest touch event; computeScroll schedules a settle only when it is
	 * below two.
	 */
	private int pointerCount = 0;

	/**
	 * Axis lock of the current drag or fling: 0 undecided, 1 horizontal only, 2 vertical only, 3
	 * both; cleared when the finger lifts.
	 */
	private int scrollAxis;

	/**
	 * Start time of the fade-in of a newly rendered bitmap, or -1 when no fade is running.
	 */
	long bitmapFadeStart = -1;

	private SearchResult searchHighlight = null;

	/**
	 * Start time of the selected search result's highlight animation, or -1 once it is done.
	 */
	private long highlightStartTime = -1;

	public PSPDFKitPageView(Context context) {
		super(context);
		initialize(context);
	}

	public PSPDFKitPageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initialize(context);
	}

	public PSPDFKitPageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initialize(context);
	}

	/**
	 * Shared by all constructors; turns off view state saving, so the page position is not
	 * restored by the framework and the page is rebound through setDocument instead.
	 */
	private void initialize(Context context) {
		setSaveEnabled(false);
		setSaveFromParentEnabled(false);
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);

		backgroundColor = Color.WHITE;

		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.DKGRAY);
		// The loading text is 30sp, converted to pixels for this display.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()));

		// A single handler serves as scale, gesture and double-tap listener, so every gesture sees
		// the same view state.
		GestureHandler gestureHandler = new GestureHandler();
		scaleDetector = new ScaleGestureDetector(context, gestureHandler);
		gestureDetector = new GestureDetectorCompat(context, gestureHandler);
		gestureDetector.setOnDoubleTapListener(gestureHandler);

		scroller = new OverScroller(getContext());
		animatorListener = new ScrollAnimatorListener();

		settleRunnable = new Runnable() {
			@Override
			public final void run() {
				// Returns at once if a settle is already running, so overlapping posts cannot
				// start two animations.
				if (pageState == null || scrollState == SCROLL_STATE_TOUCH_RECOVERY) {
					return;
				}

				scrollState = SCROLL_STATE_TOUCH_RECOVERY;
				if (pageState.fittedRect != null) {
					int curX = (int) pageState.matrixValues[Matrix.MTRANS_X];
					int curY = (int) pageState.matrixValues[Matrix.MTRANS_Y];
					int endX = curX;
					int endY = curY;
					// Zoomed out below 1: animate back to zoom 1 and return while the state is
					// still TOUCH_RECOVERY; onAnimationFinished sets it back to IDLE.
					if (pageState.matrixValues[Matrix.MSCALE_X] < 1.0f) {
						// Half the view's unused width, at the current zoom, added to each side of
						// the page rect; yPadding stays 0 in FIT_TO_WIDTH mode.
						int xPadding = (int) (pageState.matrixValues[Matrix.MSCALE_X] * (getWidth() - pageState.fittedRect.width()) / 2.0f);
						int yPadding = fitMode == PageFitMode.FIT_TO_WIDTH ? 0 : (int) (pageState.matrixValues[Matrix.MSCALE_X] * (getHeight() - pageState.fittedRect.height()) / 2.0f);
						// The focus point at which zooming to 1 turns the padded span into exactly
						// the view width; see computeCenteredOffset.
						endX = PSPDFKitPageView.computeCenteredOffset(getWidth(), (int) viewRect.left - xPadding, (int) viewRect.right + xPadding);
						endY = PSPDFKitPageView.computeCenteredOffset(getHeight(), (int) viewRect.top - yPadding, (int) viewRect.bottom + yPadding);
						pageAnimator = new PageAnimator(PSPDFKitPageView.this, endX, endY, pageState.matrixValues[Matrix.MSCALE_X], 1.0f, animatorListener);
						return;
					} else if (Math.abs(pageState.matrixValues[Matrix.MSCALE_X] - 1.0f) < 0.00001) {
						if (fitMode == PageFitMode.FIT_TO_SCREEN) {
							endX = pageState.fittedRect.left;
							endY = pageState.fittedRect.top;
						}
						if (fitMode == PageFitMode.FIT_TO_WIDTH) {
							endX = pageState.fittedRect.left;
						}
					} else {
						// Zoomed in: each axis on which the scaled page is smaller than the view
						// is centred, e.g. a view 1000 high with a page 800 high gives endY 100.
						int scaledHeight = getScaledPageHeight();
						int scaledWidth = getScaledPageWidth();
						if (scaledHeight < getHeight()) {
							endY = (getHeight() - scaledHeight) / 2;
						}
						if (scaledWidth < getWidth()) {
							endX = (getWidth() - scaledWidth) / 2;
						}
					}
					if (pageAnimator != null) {
						pageAnimator.cancelled = true;
					}
					// An animation starts only if the page must move; otherwise the state goes
					// straight back to IDLE.
					if (curX != endX || curY != endY) {
						pageAnimator = new PageAnimator(PSPDFKitPageView.this, curX, curY, endX, endY, animatorListener);
					}
				}
				scrollState = SCROLL_STATE_IDLE;
			}
		};

		// Largest bitmap the page is rendered into at once: 3072 pixels per side where large
		// bitmaps are supported, 1600 otherwise.
		if (LocaleUtils.supportsLargeBitmaps(context))
			renderBounds = new Rect(0, 0, 3072, 3072);
		else
			renderBounds = new Rect(0, 0, 1600, 1600);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the size of each spec whatever its mode, so the view fills what the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// If we have a bitmap, we always draw that.
		if (pageState != null && pageState.ready.get()) {
			// Get current viewport rectangle.
			pageState.pageMatrix.mapRect(viewRect, pageState.pageRectF);
			// Clipping to the page's on-screen rect leaves the margins unpainted, which is why
			// isOpaque returns false.
			canvas.clipRect(viewRect);

			// When the tile renderer can cover the canvas, the lower-resolution page bitmap is
			// skipped.
			boolean tileReady = pageState.tileRenderer != null && pageState.tileRenderer.isReadyFor(canvas);
			if (!tileReady) {
				if (bitmapFadeStart != -1) {
					// A fade of 150 ms through a DecelerateInterpolator: at 75 ms progress is 0.5,
					// which gives 0.75 and an alpha of 191.
					float progress = (AnimationUtils.currentAnimationTimeMillis() - bitmapFadeStart) / 150.0f;
					if (progress >= 1.0) {
						bitmapFadeStart = -1;
						bitmapPaint.setAlpha(255);
					} else {
						// Fills the background before drawing, so the half-transparent bitmap
						// blends into it rather than into the previous frame.
						canvas.drawColor(backgroundColor);
						bitmapPaint.setAlpha((int) (interpolator.getInterpolation(progress) * 255.0f));
						ViewCompat.postInvalidateOnAnimation(this);
					}
				}

				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.concat(pageState.pageMatrix);
				// Stretches the possibly smaller tileRect part of the bitmap onto the full page
				// rect, then pageMatrix applies pan and zoom.
				canvas.drawBitmap(pageBitmap, pageState.tileRect, pageState.pageRectF, bitmapPaint);
				canvas.restore();
			}

			// If we have a tile renderer, let it draw the tile.
			if (pageState.tileRenderer != null) {
				pageState.tileRenderer.onDraw(canvas);
			}

			// Draw search highlights.
			long time;
			// The highlight animates over 300 ms and only once the scroller is idle; at 150 ms it
			// is drawn at progress 0.5, and afterwards it is drawn fully.
			if (searchHighlight != null && highlightStartTime != -1 && scroller.isFinished()) {
				if ((time = (AnimationUtils.currentAnimationTimeMillis() - highlightStartTime)) / 300.0f >= 1.0) {
					highlightStartTime = -1;
					searchHighlight.drawAnimated(getContext(), canvas, 1.0f);
				} else {
					searchHighlight.drawAnimated(getContext(), canvas, time / 300.0f);
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}

			// Draw annotations.
			if (annotations != null) {
				for (Annotation annotation : annotations) {
					annotation.draw(getContext(), canvas);
				}
			}

			// Draw other page elements.
			for (com.pspdfkit.framework.model.PageOverlay displayable : pageElements) {
				displayable.draw(getContext(), canvas);
			}

			// Draw the active interaction, if any.
			if (activeInteraction != null) {
				activeInteraction.draw(canvas);
			}
		} else {
			// No bitmap yet: fill only the fitted page area with the background colour.
			if (this.pageState != null && this.pageState.fittedRect != null) {
				canvas.clipRect(this.pageState.fittedRect);
			}
			canvas.drawColor(backgroundColor);

			// Draw loading text.
			if (renderSubscription != null && !renderSubscription.isUnsubscribed()) {
				String loadingText = getResources().getString(R.string.pspdf_page_loading);
				Rect textBounds = new Rect();
				textPaint.getTextBounds(loadingText, 0, loadingText.length(), textBounds);
				canvas.drawText(loadingText, canvas.getWidth()/2 - textBounds.width()/2, canvas.getHeight()/2 - textBounds.height()/2, textPaint);
			}
		}
	}

	// Signals that the view has been laid out.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutLatch.open();
	}

	private final ConditionVariable layoutLatch = new ConditionVariable(false);

	/**
	 * Binds this view to the given page of the document and starts rendering it.
	 */
	public final void setDocument(final PSPDFDocument document, final int page) {
		// Cancels any fade and tears down the previous page before binding the new one.
		bitmapFadeStart = -1;
		recycle();

		if (document == null) {
			this.pageState = null;
			postInvalidate();
			return;
		}

		// Start rendering the page.
		this.pageState = new PageState(document, page);

		// Before layout there is no size to fit the page to; onSizeChanged renders it once the
		// view gets a size.
		if (getWidth() > 0 && getHeight() > 0) {
			renderPage();
		} else {
			Logger.log(1, PSPDFKitPageView.TAG, "Skipping page rendering because view hasn't been laid out yet...");
		}

		// Load the annotations and word rects of the page asynchronously.
		final PageState boundState = this.pageState;
		post(new Runnable() {
			@Override
			public void run() {
				if (pageState != boundState) {
					return;
				}
				initializeCachedDisplayableCollections(document, page);
			}
		});
	}

	@Nullable
	public PSPDFDocument getDocument() {
		if (pageState == null) {
			return null;
		}
		return pageState.document;
	}

	/**
	 * Both listeners are added to subscriptions, so the next recycle, and thus setDocument,
	 * removes them.
	 */
	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;

		// Custom listeners.
		subscriptions.add(eventBus.observe(Event.SearchCleared.class).subscribe(new Action1<Event.SearchCleared>() {
			@Override
			public final void call(Event.SearchCleared event) {
				// Clears all search results stored as page elements and the selected result kept
				// in searchHighlight.
				boolean removed = removeSearchResults();
				// Redraws only if there was a highlight or at least one search overlay to remove.
				if (removed || searchHighlight != null) {
					searchHighlight = null;
					refreshDisplay();
				}
			}
		}));

		// Each results event adds this page's results to what is already shown; only a
		// SearchCleared event removes them.
		subscriptions.add(eventBus.observe(Event.SearchResultsEvent.class).subscribe(new Action1<Event.SearchResultsEvent>() {
			@Override
			public final void call(Event.SearchResultsEvent event) {
				highlightSearchResults(event.textRuns);
			}
		}));
	}

	public void setTextSelectionListener(@Nullable TextSelectionListener textSelectionListener) {
		this.textSelectionListener = textSelectionListener;
	}

	/**
	 * Returns the selected text on this page instance.
     */
	@NonNull
	public String getSelectedText() {
		if (activeInteraction instanceof TextSelectionHandler) {
			TextSelectionHandler selectionHandler = (TextSelectionHandler) activeInteraction;
			if (selectionHandler.selection == null) {
				return "";
			}
			return selectionHandler.document.getPageText(selectionHandler.pageNumber,
					selectionHandler.selection.getIndex(),
					selectionHandler.selection.getLength());
		}
		return "";
	}

	@Nullable
	public Integer getPageNumber() {
		if (pageState == null) {
			return null;
		}
		return pageState.pageNumber;
	}

	/**
	 * Loads the annotations and the word rects of the given page.
	 */
	private void initializeCachedDisplayableCollections(final PSPDFDocument document, final int page) {
		subscriptions.add(AnnotationLoader.loadAnnotations(document.getInternal(), page).toList()
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Annotation>>() {
			@Override
			public final void call(List<Annotation> pageAnnotations) {
				annotations = pageAnnotations;
				refreshDisplay();
			}
		}, new Action1<Throwable>() {
			@Override
			public final void call(Throwable throwable) {
				// On failure annotations stays null and the page is shown without them.
				Logger.error(PSPDFKitPageView.TAG, "Failed to load annotations: " + throwable.getMessage());
			}
		}));

		// Captures the current composite; recycle replaces the field with a fresh one later.
		CompositeSubscription subscription = subscriptions;
		Observable<List<RectF>> wordRectsObservable = Observable.defer(new PageRectsSupplier(document.getInternal(), page)).toList();
		// Singletons are initialised before the task scheduler is looked up.
		FrameworkSingletons.ensureInitialized();
		subscription.add(wordRectsObservable.subscribeOn(TaskScheduler.Holder.getInstance().getScheduler(3))
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<RectF>>() {
			@Override
			public final void call(List<RectF> rects) {
				wordRects = rects;
			}
		}, new Action1<Throwable>() {
			@Override
			public final void call(Throwable throwable) {
				// Without word rects, double tap falls back to the default zoom.
			}
		}));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-renders only on a real size change and never for a zero size, since renderPage throws
		// before layout.
		if (w != oldw || h != oldh) {
			Logger.log(1, PSPDFKitPageView.TAG, "Size changed to " + w + "x" + h);
			if (w != 0 && h != 0) {
				renderPage();
			}
			postInvalidate();
		}
	}

	/**
	 * Fits the page into the view, sets up the tile renderer, the bitmap rects and baseMatrix,
	 * then renders the bitmap in the background; ready stays false until the result arrives.
	 */
	private void renderPage() {
		if (pageState == null) {
			return;
		}

		Logger.log(1, PSPDFKitPageView.TAG, "Rendering page " + pageState.pageNumber + " ...");

		// If we have a subscription currently running, unsubscribe from it.
		if (renderSubscription != null) {
			renderSubscription.unsubscribe();
		}

		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			throw new IllegalStateException("Render page has been called before layout!");
		}

		// Compute the new fitted rectangle.
		PageSize pageSize = pageState.document.getPageSize(pageState.pageNumber);
		Rect viewRect = new Rect(0, 0, width, height);
		Rect pageRect = new Rect(0, 0, pageSize.getWidth(), pageSize.getHeight());
		final PageFitMode fitMode = this.fitMode;

		// Aspects are height over width, e.g. a view of 1080x1920 gives 1.78 and a 595x842 page
		// gives 1.42.
		double viewAspect = (double)viewRect.height() / viewRect.width();
		double pageAspect = (double) pageRect.height() / pageRect.width();
		Rect fittedRect = new Rect();
		// Since && binds tighter than ||, FIT_TO_WIDTH always fits the width. In the example,
		// filledHeight = 842 × 1080 / 595 = 1528, so the page spans 196 to 1724, centred in the
		// 1920-high view.
		if (viewAspect > pageAspect && fitMode == PageFitMode.FIT_TO_SCREEN || fitMode == PageFitMode.FIT_TO_WIDTH) {
			fittedRect.left = 0;
			fittedRect.right = viewRect.right;
			int filledHeight = (int) ((double)pageRect.height() * ((double)viewRect.width() / pageRect.width()));
			int emptyHeight = viewRect.height() - filledHeight;
			if (viewAspect < pageAspect) {
				// If the page is taller than the view, show the top of the page.
				fittedRect.top = 0;
				fittedRect.bottom = filledHeight;
			} else {
				fittedRect.top = emptyHeight / 2;
				fittedRect.bottom = filledHeight + emptyHeight / 2;
			}
		} else {
			fittedRect.top = 0;
			fittedRect.bottom = viewRect.bottom;
			int filledWidth = (int) ((double)pageRect.width() * ((double)viewRect.height() / pageRect.height()));
			int emptyWidth = viewRect.width() - filledWidth;
			if (viewAspect > pageAspect) {
				// If the page is wider than the view, show the left of the page.
				fittedRect.left = 0;
				fittedRect.right = filledWidth;
			} else {
				fittedRect.left = emptyWidth / 2;
				fittedRect.right = filledWidth + emptyWidth / 2;
			}
		}

		// Unless fitting to screen, switch to FIT_TO_SCREEN when the fitted page fits into the view height,
		// otherwise to FIT_TO_WIDTH.
		this.fitMode = this.fitMode == PageFitMode.FIT_TO_SCREEN ? this.fitMode : (getHeight() >= fittedRect.height() ? PageFitMode.FIT_TO_SCREEN : PageFitMode.FIT_TO_WIDTH);

		// A zero-sized fit means the page size cannot be used; returning here leaves the old
		// fittedRect and ready flag in place.
		if (fittedRect.width() == 0 || fittedRect.height() == 0) {
			Log.w(TAG, "Page " + pageState.pageNumber + " is corrupt!");
			return;
		}

		pageState.tileRenderer = new TileRenderer(this, pageState.document.getInternal(), pageState.pageNumber, this.backgroundColor, fittedRect, this.invertColors, this.toGrayscale);
		Rect tileRect;

		// Compute the rect which we should render on.
		if (fittedRect.width() < renderBounds.width() && fittedRect.height() < renderBounds.height()) {
			tileRect = new Rect(fittedRect);
		} else {
			// Scale the fitted rect down so it fits into the render bounds.
			float factor = (float)fittedRect.width() / (float)fittedRect.height() >= (float)renderBounds.width() / (float)renderBounds.height() ? (float)renderBounds.width() / (float)fittedRect.width() : (float)renderBounds.height() / (float)fittedRect.height();
			int thisWidth = (int) ((float) fittedRect.width() * factor);
			int thisHeight = (int) ((float) fittedRect.height() * factor);
			int thisLeft = (int) ((float)renderBounds.left + (float)(renderBounds.width() - thisWidth) / 2.0f);
			int thisTop = (int) ((float)renderBounds.top + (float)(renderBounds.height() - thisHeight) / 2.0f);
			tileRect = new Rect(thisLeft, thisTop, thisLeft + thisWidth, thisTop + thisHeight);
		}

		// Only the size matters, since the bitmap is drawn from the origin; the centring offset of
		// 400 in the example is dropped.
		tileRect.offsetTo(0, 0);

		pageState.fittedRect = fittedRect;
		pageState.tileRect = tileRect;
		pageState.pageRectF = new RectF(0, 0, pageState.fittedRect.width(), pageState.fittedRect.height());

		// Set the base matrix to scale the PDF page into the view.
		PageSize pageSize2 = pageState.document.getPageSize(pageState.pageNumber);
		// The negative y scale and the shift by the fitted height flip the page's y axis, e.g. y =
		// 0 lands at the bottom pixel row and y equal to the page height lands at 0.
		pageState.baseMatrix.setScale((float)fittedRect.width() / pageSize2.getWidth(), (float) -fittedRect.height() / (float) pageSize2.getHeight());
		pageState.baseMatrix.postTranslate(0, fittedRect.height());

		// Render the page bitmap asynchronously.
		ViewCompat.postInvalidateOnAnimation(this);
		pageBitmap = BitmapUtils.obtainBitmap(pageBitmap, tileRect.width(), tileRect.height());
		renderSubscription = PageRenderer.renderPage(getContext(), this.pageState.document.getInternal(), this.pageState.pageNumber,
				pageBitmap, this.backgroundColor, this.invertColors, this.toGrayscale).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
			@Override
			public final void call(Bitmap bitmap) {
				// A null bitmap leaves ready false, so the placeholder stays, and starts no fade.
				if (bitmap != null) {
					bitmapFadeStart = AnimationUtils.currentAnimationTimeMillis();
				}
				pageState.ready.set(bitmap != null);
				ViewCompat.postInvalidateOnAnimation(PSPDFKitPageView.this);
			}
		}, new Action1<Throwable>() {
			@Override
			public final void call(Throwable throwable) {
				// Errors are only logged; ready stays false and the background stays drawn.
				Logger.error(PSPDFKitPageView.TAG, "Failed to render page: " + throwable.getMessage());
			}
		});
	}

	@Override
	public final void recycle() {
		// Remove the content of this view.
		if (renderSubscription != null) {
			renderSubscription.unsubscribe();
			renderSubscription = null;
		}

		this.subscriptions.unsubscribe();
		this.subscriptions = new CompositeSubscription();

		// Reset the page state.
		if (pageState != null) {
			pageState.pageMatrix.reset();
			pageState.updateMatrixValues();
			if (pageState.tileRenderer != null) {
				pageState.tileRenderer.reset();
				pageState.tileRenderer = null;
			}
			pageState = null;
		}

		// Clear all page elements lists.
		pageElements.clear();
		annotations = null;
		wordRects = null;
		activeInteraction = null;
		textSelectionListener = null;
	}

	/**
	 * This callback is fired when a click on the PageView is registered.
	 */
	@Override
	public boolean performClick() {
		if (pageListener != null) {
			pageListener.onClick(null, null, null);
		}
		return true;
	}

	/**
	 * This callback is fired when a touch event is registered (DOWN, UP or MOVE).
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// With no page bound, touches are consumed and ignored.
		if (pageState == null) {
			return true;
		}

		// Don't allow the parent view to intercept the event if we are scaled larger than 100%.
		boolean shouldDisallowInterceptTouchEvent = pageState.matrixValues[Matrix.MSCALE_X] > 1.0f || fitMode == PageFitMode.FIT_TO_WIDTH;
		getParent().requestDisallowInterceptTouchEvent(shouldDisallowInterceptTouchEvent || activeInteraction != null);

		// Let active interactions decide if they want to handle this event.
		if (activeInteraction != null) {
			if (activeInteraction.handleTouch(event)) {
				return true;
			}
		}

		pointerCount = event.getPointerCount();

		// Every event goes to both detectors, scale first, so a pinch and a drag can be seen in
		// the same stream.
		scaleDetector.onTouchEvent(event);
		boolean result = gestureDetector.onTouchEvent(event);

		switch (MotionEventCompat.getActionMasked(event)) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Resets the count after a multi-touch so the settle check in computeScroll can
				// run again.
				if (pointerCount > 1) {
					pointerCount = 0;
				}
				// Clears the axis lock so the next drag decides it afresh.
				scrollAxis = 0;
				// Calling computeScroll here schedules the settle even when the scroller has
				// nothing left to do.
				computeScroll();

				// If we have any annotations then we reset the 'touched' property.
				if (annotations != null) {
					// Lets each annotation drop its pressed look, redrawing if any did.
					for (Annotation annotation : annotations) {
						if (annotation.onTouchReset(eventBus)) {
							ViewCompat.postInvalidateOnAnimation(this);
						}
					}
				}
				break;
		}
		return result;
	}

	private final class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public final boolean onDown(MotionEvent event) {
			// Returning true makes the detector keep delivering the scroll, fling and tap
			// callbacks for this gesture.
			scrollState = SCROLL_STATE_USER_TOUCH;
			return true;
		}

		@Override
		public final void onShowPress(MotionEvent event) {
			if (annotations != null) {
				for (Annotation annotation : annotations) {
					// Padded annotation boxes are tested against the raw touch point, so the boxes
					// are in view coordinates; every annotation under the point is pressed, not
					// just the topmost.
					Rect boundingBox = RectUtils.getPaddedRect(getContext(), annotation.getPagePosition().transformedRect);
					if (boundingBox.contains((int)event.getX(), (int) event.getY())) {
						if (annotation.onTouchDown(eventBus)) {
							postInvalidate();
						}
					}
				}
			}
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent event) {
			// Returns true if at least one annotation under the point handled the release.
			boolean handled = false;
			if (annotations != null) {
				for (Annotation annotation : annotations) {
					Rect boundingBox = RectUtils.getPaddedRect(getContext(), annotation.getPagePosition().transformedRect);
					if (boundingBox.contains((int)event.getX(), (int) event.getY())) {
						if (annotation.onTouchUp(eventBus)) {
							handled = true;
							postInvalidate();
						}
					}
				}
			}
			return handled;
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (pageState == null || scrollState == SCROLL_STATE_TOUCH_RECOVERY) {
				return false;
			}

			// The axis is locked on the first step: a drag of 30 by 4 is horizontal since 30 > 5 ×
			// 4, and later steps then lose their vertical part.
			if (scrollAxis == 0) {
				if (Math.abs(distanceX) > 5 * Math.abs(distanceY)) {
					scrollAxis = 1;
				} else if (Math.abs(distanceY) > 5 * Math.abs(distanceX)) {
					scrollAxis = 2;
				} else {
					scrollAxis = 3;
				}
			}

			// Only scroll ourselves when zoomed or fitting to width.
			if (pageState.matrixValues[Matrix.MSCALE_X] != 1 || fitMode == PageFitMode.FIT_TO_WIDTH) {
				scroller.forceFinished(true);
				// The scroller runs in negated translation with zero duration, so it jumps at once
				// and computeScroll applies the step with clamping.
				scroller.startScroll(-(int) pageState.matrixValues[Matrix.MTRANS_X], -(int) pageState.matrixValues[Matrix.MTRANS_Y], scrollAxis == 2 ? 0 : (int)distanceX, scrollAxis == 1 ? 0 : (int)distanceY , 0);
				ViewCompat.postInvalidateOnAnimation(PSPDFKitPageView.this);
			}
			return true;
		}

		@Override
		public final void onLongPress(MotionEvent event) {
			if (pageState == null) {
				return;
			}

			if (activeInteraction == null) {
				TextSelectionHandler selectionHandler = new TextSelectionHandler(textSelectionListener);
				activeInteraction = selectionHandler;
				selectionHandler.startSelection(PSPDFKitPageView.this, (int)event.getX(), (int) event.getY());
				refreshDisplay();

				eventBus.post(new Event.PageScrolledEvent(pageState.pageNumber, false));
			}
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Refused during a settle, so a fling cannot fight the snap-back animation.
			if (pageState == null || scrollState == SCROLL_STATE_TOUCH_RECOVERY) {
				return false;
			}

			if (scrollAxis == 0) {
				if (Math.abs(velocityX) > 5 * Math.abs(velocityY)) {
					scrollAxis = 1;
				} else if (Math.abs(velocityY) > 5 * Math.abs(velocityX)) {
					scrollAxis = 2;
				} else {
					scrollAxis = 3;
				}
			}

			// Only fling ourselves when zoomed in or fitting to width.
			// We negate the values as we scroll into the negative values and -velocityX effectively moves the page into the same direction as +distanceX.
			if (pageState.matrixValues[Matrix.MSCALE_X] > 1 || fitMode == PageFitMode.FIT_TO_WIDTH) {
				scroller.forceFinished(true);

				// Bounds are in scroller coordinates, the negated translation: a scaled width of
				// 2000 in a view of 1000 allows 0 to 1000, which is translation 0 to -1000.
				int minX;
				int maxX;
				if (getScaledPageWidth() < getWidth()) {
					minX = -(getWidth() - getScaledPageWidth());
					maxX = 0;
				} else {
					minX = 0;
					maxX = getScaledPageWidth() - getWidth();
				}

				int minY;
				int maxY;
				if (getScaledPageHeight() < getHeight()) {
					minY = -(getHeight() - getScaledPageHeight());
					maxY = 0;
				} else {
					minY = 0;
					maxY = getScaledPageHeight() - getHeight();
				}

				scroller.fling(-(int) pageState.matrixValues[Matrix.MTRANS_X], -(int) pageState.matrixValues[Matrix.MTRANS_Y], scrollAxis == 2 ? 0 : -(int) velocityX , scrollAxis == 1 ? 0 : -(int) velocityY, minX, maxX, minY, maxY);
				ViewCompat.postInvalidateOnAnimation(PSPDFKitPageView.this);
			}
			return true;
		}

		@Override
		public final boolean onDoubleTap(@NonNull MotionEvent event) {
			if (pageState == null || pageState.fittedRect == null) {
				return false;
			}

			float currentZoom = pageState.matrixValues[Matrix.MSCALE_X];
			// Half the view's unused width and height at the current zoom, used to widen the page
			// span when zooming out and to keep zoom-in points off the edges.
			int horizontalSpace = (int) ((currentZoom * (getWidth() - pageState.fittedRect.width())) / 2.0f);
			int verticalSpace = (int) ((currentZoom * (getHeight() - pageState.fittedRect.height())) / 2.0f);
			if (currentZoom > 1.05f) {
				// Zoom back out to 100%.
				if (fitMode == PageFitMode.FIT_TO_WIDTH) {
					pageAnimator = new PageAnimator(PSPDFKitPageView.this, (int) event.getX(), (int) event.getY(), currentZoom, 1.0f, animatorListener);
				} else {
					int endX = PSPDFKitPageView.computeCenteredOffset(getWidth(), (int) viewRect.left - horizontalSpace, (int) viewRect.right + horizontalSpace);
					int endY = PSPDFKitPageView.computeCenteredOffset(getHeight(), (int) viewRect.top - verticalSpace, (int) viewRect.bottom + verticalSpace);
					pageAnimator = new PageAnimator(PSPDFKitPageView.this, endX, endY, currentZoom, 1.0f, animatorListener);
				}
			} else {
				if (scrollMode == PageScrollMode.CONTINUOUS && PSPDFKitPageView.this.getPageNumber() != null) {
					eventBus.post(new Event.PageScrolledEvent(PSPDFKitPageView.this.getPageNumber(), false));
				}

				// First, check if we can zoom to fit an entire word if the tap is inside a word.
				if (wordRects != null) {
					RectF displayRect = new RectF();
					for (RectF rect : wordRects) {
						// Maps each word from page coordinates into view coordinates with both
						// matrices; the first word that contains the tap wins.
						RectUtils.mapRectWithMatrices(pageState.baseMatrix, pageState.pageMatrix, rect, displayRect);

						// Inflate by ~4dp.
						int inflationPx = -RectUtils.dpToPx(getContext(), 4);
						displayRect.inset(inflationPx, inflationPx);
						if (displayRect.contains(event.getX(), event.getY())) {
							// If the width of a word will result in going over max zoom, we limit zoom to 15.
							float futureZoom = Math.min(getWidth() / displayRect.width(), 15.0f);
							int endX = PSPDFKitPageView.computeCenteredOffset(getWidth(), (int) displayRect.left, (int) displayRect.right);
							pageAnimator = new PageAnimator(PSPDFKitPageView.this, endX, (int) event.getY(), currentZoom, currentZoom * futureZoom, animatorListener);
							return true;
						}
					}
				}

				// The zoom rises by 1.5, capped at 15, e.g. 1.0 becomes 2.5.
				float futureZoom = Math.min(currentZoom + 1.5f, 15.0f);
				int startX = (int) event.getX();
				// The focus is kept at least 2.5 × space / 1.5 from each edge, e.g. space 60 gives
				// a margin of 100, so a tap at x 30 zooms around x 100.
				if (startX < (2.5f * horizontalSpace) / 1.5f) {
					startX = (int) ((2.5f * horizontalSpace) / 1.5f);
				} else if (startX > getWidth() - (2.5f * horizontalSpace) / 1.5f) {
					startX = (int) (getWidth() - (2.5f * horizontalSpace) / 1.5f);
				}
				int startY = (int) event.getY();
				if (startY < (2.5f * verticalSpace) / 1.5f) {
					startY = (int) ((2.5f * verticalSpace) / 1.5f);
				} else if (startY > getHeight() - (2.5f * verticalSpace) / 1.5f) {
					startY = (int) (getHeight() - (2.5f * verticalSpace) / 1.5f);
				}
				// Zoom in by 1.5 around the clamped tap point.
				pageAnimator = new PageAnimator(PSPDFKitPageView.this, startX, startY, currentZoom, futureZoom, animatorListener);
			}
			return true;
		}

		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			if (pageState == null || scrollState == SCROLL_STATE_TOUCH_RECOVERY) {
				return false;
			}

			float scaleFactor = detector.getScaleFactor();
			float maxZoom = 15.0f;
			float minZoom = 0.5f;

			// Bound min and max zoom.
			if (pageState.matrixValues[Matrix.MSCALE_X] < 1) {
				// Below zoom 1 the factor is moved halfway to 1, which slows zooming out, e.g. 0.9
				// becomes 0.95.
				scaleFactor = (1 + scaleFactor) / 2;
			}
			// Limits use the detector's raw factor, e.g. at zoom 14 a factor of 1.2 would give
			// 16.8, so the factor becomes 15 / 14 and the zoom ends at 15.
			if (pageState.matrixValues[Matrix.MSCALE_X] * detector.getScaleFactor() < minZoom) {
				scaleFactor = minZoom / pageState.matrixValues[Matrix.MSCALE_X];
			} else if (pageState.matrixValues[Matrix.MSCALE_X] * detector.getScaleFactor() > maxZoom) {
				scaleFactor = maxZoom / pageState.matrixValues[Matrix.MSCALE_X];
			}
			// Deal with inaccuracies when arriving at the extremes of zoom.
			if (Math.abs(minZoom - scaleFactor) < 0.0001) {
				scaleFactor = minZoom;
			}
			if (Math.abs(maxZoom - scaleFactor) < 0.0001) {
				scaleFactor = maxZoom;
			}

			final float focusX = detector.getFocusX();
			final float focusY = detector.getFocusY();
			// Translating the focus to the origin, scaling, then translating back zooms around the
			// pinch centre instead of the view corner.
			pageState.pageMatrix.postTranslate(-focusX, -focusY);
			pageState.pageMatrix.postScale(scaleFactor, scaleFactor);
			pageState.pageMatrix.postTranslate(focusX, focusY);
			refreshDisplay();
			return true;
		}

		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			// Refusing to start during a settle keeps a pinch from fighting the snap-back
			// animation.
			return scrollState != SCROLL_STATE_TOUCH_RECOVERY;
		}

		@Override
		public final void onScaleEnd(ScaleGestureDetector detector) {
			removeCallbacks(settleRunnable);
			// Replaces any pending settle with one 50 ms after the pinch ends.
			PSPDFKitPageView.this.postDelayed(settleRunnable, 50);

			if (scrollMode == PageScrollMode.CONTINUOUS && PSPDFKitPageView.this.getPageNumber() != null) {
				eventBus.post(new Event.PageScrolledEvent(PSPDFKitPageView.this.getPageNumber(), false));
			}
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent event) {
			// If annotations overlap under the tap, the last one in the list wins, since each
			// match overwrites the earlier one.
			Annotation clickedAnnotation = null;
			if (annotations != null) {
				for (Annotation annotation : annotations) {
					Rect boundingBox = RectUtils.getPaddedRect(getContext(), annotation.getPagePosition().transformedRect);
					if (boundingBox.contains((int)event.getX(), (int) event.getY())) {
						clickedAnnotation = annotation;
					}
				}
			}

			if (pageState != null && pageListener != null) {
				// Convert the screen space touch to page space coordinates.
				RectF pointF = new RectF(event.getX(), event.getY(), event.getX(), event.getY());
				RectUtils.convertRectBetweenSpaces(pageState.baseMatrix, pageState.pageMatrix, pointF);

				// We stop the click event from being propagated to annotations if we capture it here.
				boolean wasIntercepted = pageListener.onClick(event, new PointF(pointF.left, pointF.top), clickedAnnotation);
				if (wasIntercepted) {
					return true;
				}
			}

			if (clickedAnnotation != null) {
				// Otherwise the annotation handles the tap; with no annotation the tap is still
				// consumed.
				return clickedAnnotation.onTap(eventBus);
			}
			return true;
		}

		@Override
		public final boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}
	}

	/**
	 * Must follow every change to pageMatrix: it refreshes matrixValues first, since the tile
	 * renderer and the other code below read those values.
	 */
	public final void refreshDisplay() {
		if (pageState == null) {
			return;
		}

		pageState.updateMatrixValues();
		// Scroll bars are only enabled while zoomed in above 1.
		setHorizontalScrollBarEnabled(pageState.matrixValues[Matrix.MSCALE_X] > 1.0f);
		setVerticalScrollBarEnabled(pageState.matrixValues[Matrix.MSCALE_X] > 1.0f);

		// Update the tile renderer, if there is one.
		if (pageState.tileRenderer != null) {
			pageState.tileRenderer.refreshDisplay(pageState.matrixValues);
		}

		// Update display matrix for all annotations.
		if (annotations != null) {
			for (Annotation annotation : annotations) {
				annotation.updateDisplay(pageState.baseMatrix, pageState.pageMatrix);
			}
		}

		// Update display matrix for all page elements.
		for (com.pspdfkit.framework.model.PageOverlay displayable : pageElements) {
			displayable.transformRects(pageState.baseMatrix, pageState.pageMatrix);
		}
		if (searchHighlight != null) {
			searchHighlight.transformRects(pageState.baseMatrix, pageState.pageMatrix);
		}

		// Update the display matrix of any potential active interactions.
		if (activeInteraction != null) {
			activeInteraction.transform(pageState.baseMatrix, pageState.pageMatrix);
		}

		// Invalidate if awakening the scroll bars didn't already.
		if (!PSPDFKitPageView.this.awakenScrollBars()) {
			ViewCompat.postInvalidateOnAnimation(PSPDFKitPageView.this);
		}
	}

	public final void refreshIfChanged() {
		if (pageState == null) {
			return;
		}

		// Redraws only when the page matrix was actually reset.
		if (pageState.applyTransformIfDirty()) {
			refreshDisplay();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (pageState == null) {
			return;
		}

		if (scroller.computeScrollOffset() && scrollState != SCROLL_STATE_TOUCH_RECOVERY) {
			int valueX = (int) pageState.matrixValues[Matrix.MTRANS_X];
			int valueY = (int) pageState.matrixValues[Matrix.MTRANS_Y];
			// As the scroller runs in negated translation, valueX + getCurrX() is the step still
			// to apply, and valueX minus the step is the resulting translation.
			int targetX = valueX + scroller.getCurrX();
			int targetY = valueY + scroller.getCurrY();

			int newTargetX = targetX;
			int newTargetY = targetY;

			// Keep the page within the view bounds.
			if (getScaledPageHeight() < getHeight()) {
				if (valueY - targetY < 0) {
					newTargetY = valueY;
				}

				if (valueY - targetY > (getHeight() - getScaledPageHeight())) {
					newTargetY = -(getHeight() - getScaledPageHeight() - valueY);
				}
			} else {
				if (valueY - targetY > 0) {
					newTargetY = valueY;
				}

				// E.g. view 1000, page 2000, translation -900 and a step of 200 would give -1100,
				// so the step becomes 100 and stops at -1000.
				if (valueY - targetY < -(getScaledPageHeight() - getHeight())) {
					newTargetY = -(getHeight() - getScaledPageHeight() - valueY);
				}
			}

			if (getScaledPageWidth() < getWidth()) {
				if (valueX - targetX < 0) {
					newTargetX = valueX;
				}

				if (valueX - targetX > (getWidth() - getScaledPageWidth())) {
					newTargetX = -(getWidth() - getScaledPageWidth() - valueX);
				}
			} else {
				if (valueX - targetX > 0) {
					newTargetX = valueX;
				}

				if (valueX - targetX < -(getScaledPageWidth() - getWidth())) {
					newTargetX = -(getWidth() - getScaledPageWidth() - valueX);
				}
			}

			// When scrolling past the page edge along the scroll direction, let the parent intercept touch events again.
			int bounds = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (fitMode == PageFitMode.FIT_TO_WIDTH && pageState.matrixValues[Matrix.MSCALE_X] <= 1.01f) {
				bounds *= 1;
			} else {
				bounds *= 4;
			}

			if (activeInteraction == null) {
				// When more than the allowed overscroll was clamped away along the scroll
				// direction, a PageAnimator toward zoom 1 starts and the parent may intercept
				// again, so it can take over the gesture.
				if (scrollDirection == PageScrollDirection.HORIZONTAL && Math.abs(targetX - newTargetX) > bounds) {
					pageAnimator = new PageAnimator(PSPDFKitPageView.this, newTargetX, 0, pageState.matrixValues[Matrix.MSCALE_X], 1.0f, animatorListener);
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (scrollDirection == PageScrollDirection.VERTICAL && Math.abs(targetY - newTargetY) > bounds) {
					pageAnimator = new PageAnimator(PSPDFKitPageView.this, 0, newTargetY, pageState.matrixValues[Matrix.MSCALE_X], 1.0f, animatorListener);
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			pageState.pageMatrix.postTranslate(-newTargetX, -newTargetY);
			refreshDisplay();
		}

		// The settle is pushed back on every call, so it fires 50 ms after the last scroll frame
		// and never during a multi-touch.
		removeCallbacks(settleRunnable);
		if (pointerCount < 2) {
			PSPDFKitPageView.this.postDelayed(settleRunnable, 50);
		}
	}

	/**
	 * Applies PageAnimator steps to pageMatrix; each callback gives absolute targets, which are
	 * turned into changes relative to matrixValues.
	 */
	private final class ScrollAnimatorListener implements PageAnimator.AnimatorListener
	{
		@Override
		public final void onPanTo(int x, int y) {
			if (pageState == null) {
				pageAnimator = null;
				return;
			}

			// Moves by the difference, so the translation ends exactly at x and y, e.g. from 100
			// to 40 moves by -60.
			pageState.pageMatrix.postTranslate(x - pageState.matrixValues[Matrix.MTRANS_X], y - pageState.matrixValues[Matrix.MTRANS_Y]);
			refreshDisplay();
		}

		@Override
		public final void onZoomTo(int x, int y, float factor) {
			if (pageState == null) {
				pageAnimator = null;
				return;
			}

			// The factor is an absolute zoom and is divided by the current one, e.g. from 2 to 3
			// scales by 1.5 around x and y.
			float zoomFactor = factor / pageState.matrixValues[Matrix.MSCALE_X];
			pageState.pageMatrix.postTranslate(-x, -y);
			pageState.pageMatrix.postScale(zoomFactor, zoomFactor);
			pageState.pageMatrix.postTranslate(x, y);
			refreshDisplay();
		}

		@Override
		public final void onAnimationFinished(boolean settle) {
			// The settle runs synchronously right after the state returns to IDLE, so its own
			// re-entry guard does not block it.
			scrollState = SCROLL_STATE_IDLE;
			pageAnimator = null;
			if (settle) {
				settleRunnable.run();
			}
		}
	}

	@Override
	public boolean isOpaque() {
		// Not opaque, because onDraw clips to the page area and leaves any margins unpainted.
		return false;
	}

	/**
	 * Requires a bound page with a fittedRect; the result is the fitted size times the current
	 * zoom, e.g. 1528 at zoom 2 gives 3056.
	 */
	private int getScaledPageHeight() {
		assert pageState != null && pageState.fittedRect != null;
		return (int)(pageState.fittedRect.height() * pageState.matrixValues[Matrix.MSCALE_X]);
	}

	private int getScaledPageWidth() {
		assert pageState != null && pageState.fittedRect != null;
		return (int)(pageState.fittedRect.width() * pageState.matrixValues[Matrix.MSCALE_X]);
	}

	@Override
	protected int computeHorizontalScrollRange() {
		if (pageState == null) {
			return getWidth();
		}
		return getScaledPageWidth();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		if (pageState == null) {
			return 0;
		}
		return -(int) pageState.matrixValues[Matrix.MTRANS_X];
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth();
	}

	@Override
	protected int computeVerticalScrollRange() {
		if (pageState == null) {
			return getHeight();
		}
		return getScaledPageHeight();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		if (pageState == null) {
			return 0;
		}
		return -(int) pageState.matrixValues[Matrix.MTRANS_Y];
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	/**
	 * Copies the display options for the next render; the fit mode may still be changed by
	 * renderPage.
	 */
	public void setConfiguration(PSPDFKitConfiguration configuration) {
		this.backgroundColor = configuration.getBackgroundColor();
		this.scrollDirection = configuration.getScrollDirection();
		this.scrollMode = configuration.getScrollMode();
		this.fitMode = configuration.getFitMode();
		this.invertColors = configuration.isInvertColors();
		this.toGrayscale = configuration.isToGrayscale();

		// Initialize the link processor.
		AnnotationRenderConfiguration renderConfiguration = configuration.getAnnotationRenderConfiguration();
		// Without an annotation render configuration, a default built from the context is passed
		// to LinkAnnotation.
		if (renderConfiguration == null) {
			renderConfiguration = new AnnotationRenderConfiguration.Builder(getContext()).build();
		}
		LinkAnnotation.init(renderConfiguration);
	}

	public void setListener(PageListener listener) {
		this.pageListener = listener;
	}

	/**
	 * Returns the focus point at which zooming by viewSize / (bounding2 - bounding1) maps the span
	 * onto 0..viewSize, e.g. view 1000 and span 200..700 give 1000 × 200 / 500 = 400; a span of
	 * exactly viewSize needs no zoom and gives the centre.
	 */
	private static int computeCenteredOffset(int viewSize, int bounding1, int bounding2) {
		int base1 = 0;
		int base2 = viewSize;
		if (base2 + bounding1 - base1 - bounding2 != 0) {
			return (base2 * bounding1 - base1 * bounding2) / (base2 + bounding1 - base1 - bounding2);
		} else {
			return (base1 + base2) / 2;
		}
	}

	/**
	 * Only results for this page are used: the selected one becomes the animated highlight and the
	 * page pans to it, and the others are added as overlays.
	 */
	public final void highlightSearchResults(List<SearchResult> list) {
		if (getPageNumber() == null) {
			return;
		}

		Integer pageNumber = getPageNumber();
		if (pageState == null || pageNumber == null) {
			return;
		}

		// Animate to the selected result on this page and show the other results as page elements.
		for (SearchResult result : list) {
			if (result.pageNumber == pageNumber.intValue()) {
				if (result.selected) {
					highlightStartTime = AnimationUtils.currentAnimationTimeMillis();
					searchHighlight = result;
					searchHighlight.transformRects(pageState.baseMatrix, pageState.pageMatrix);

					int valueX = (int) pageState.matrixValues[Matrix.MTRANS_X];
					int valueY = (int) pageState.matrixValues[Matrix.MTRANS_Y];
					int newX = valueX;
					int newY = valueY;

					List<RectF> rects;
					// Centres only on the first display rect of the selected result, and only
					// along axes where the page is larger than the view; a page not laid out yet
					// has no fitted rect to centre in.
					if (pageState.fittedRect != null && (rects = searchHighlight.displayRects).size() != 0) {
						RectF rect = rects.get(0);
						if (getWidth() < getScaledPageWidth()) {
							// Try to position the center of the rect in the center of the screen.
							int center = (int)(valueX - rect.left + (getWidth() - rect.width()) / 2.0f);
							// Clamped between 0 and -(scaled width - view width), so the pan never
							// shows past a page edge.
							int min = Math.min(0, center);
							int max = getScaledPageWidth() - getWidth();
							max = -max;
							newX = Math.max(max, min);
						}
						if (getHeight() < getScaledPageHeight()) {
							// Try to position the middle of the rect in the middle of the screen.
							int center = (int)(valueY - rect.top + (getHeight() - rect.height()) / 2.0f);
							int min = Math.min(0, center);
							int max = getScaledPageHeight() - getHeight();
							max = -max;
							newY = Math.max(max, min);
						}
						pageAnimator = new PageAnimator(PSPDFKitPageView.this, valueX, valueY, newX, newY, animatorListener);
					}
				} else {
					pageElements.add(result);
				}
			}
		}
		refreshDisplay();
	}

	private boolean removeSearchResults() {
		boolean removed = false;
		// The iterator's remove avoids a ConcurrentModificationException while removing during the
		// loop; returns whether any search result was removed.
		for (Iterator<com.pspdfkit.framework.model.PageOverlay> it = pageElements.iterator(); it.hasNext();) {
			if (it.next() instanceof SearchResult) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * Removes any current interactive selection.
	 */
	final void clearInteraction() {
		activeInteraction = null;
		getParent().requestDisallowInterceptTouchEvent(false);
		refreshDisplay();
	}

	@Nullable
	PageState getCurrentState() {
		return pageState;
	}
}
