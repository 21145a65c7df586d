/*
 * Keeps the link annotations of one page as highlightable presenters and turns touches on them
 * into click callbacks. Loading is an RxJava chain that fetches the page's annotations, keeps the
 * links the configuration allows, wraps each in a highlight presenter and swaps the result into
 * the shared presenter list on the main thread before redrawing. Drawing, transform updates, hit
 * tests, recycling and the swap all access that list under its own lock. The nested touch handler
 * selects a presenter on down and clears the selection on show-press or tap-up. On tap or long
 * press it maps the touch point into PDF coordinates and forwards the annotation it hit to the
 * click or link-click listener.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles all annotation related tasks.
 * This is implemented as a Subview so it can respond to page view events.
 */
public final class AnnotationsSubview extends PageLayoutEvents.Subview implements AnnotationSpecialModeManager.AnnotationUpdatedListener {

    /**
     * Click Listener used to pass the clicked annotation to the outside world.
     */
    public interface AnnotationClickListener {
        /**
         * Called when an annotation is clicked.
         *
         * @param annotation The annotation that was clicked.
         * @return True if the event should be considered consumed, false otherwise.
         */
        boolean onAnnotationClicked(@NonNull Annotation annotation, MotionEvent event, @NonNull PointF pdfCoordinates);
    }

    /**
     * Click Listener used to pass the clicked link annotation to the outside world.
     */
    public interface AnnotationLinkClickListener {
        /**
         * Called when an annotation link is clicked.
         *
         * @param annotation The annotation that was clicked.
         * @return True if the event should be considered consumed, false otherwise.
         */
        boolean onAnnotationLinkClicked(@NonNull Annotation annotation, MotionEvent event, @NonNull PointF pdfCoordinates);
    }

    /**
     * Presenters drawn and hit-tested for this page; its monitor guards every read and the
     * wholesale replacement done when a load finishes.
     */
    @NonNull @VisibleForTesting final List<AnnotationPresenter> subviews;

    @NonNull private final AnnotationLinkClickListener linkClickListener;

    @NonNull private final EventDispatcher eventBus;

    @NonNull public final GestureHandler touchHandler;

    @NonNull private final AnnotationClickListener clickListener;

    /**
     * Handle of the running load, disposed on reload and on recycle so a cancelled load no longer
     * delivers into the presenter list.
     */
    @Nullable private Disposable linkSubscription;
    @Nullable private Disposable annotationSubscription;
    /**
     * Set from the whole list the provider emits, before any filtering, and cleared at the start
     * of each load; findLinkAnnotationAt scans it by bounds, so it can match before the presenters
     * are built.
     */
    @Nullable private List<Annotation> linkAnnotations;

    @NonNull final PdfConfiguration configuration;

    public AnnotationsSubview(@NonNull PageLayoutEvents pageLayoutEvents, @NonNull PdfConfiguration configuration, @NonNull PageLayout.d listener, @NonNull EventDispatcher eventBus,
                              @NonNull AnnotationClickListener clickListener, @NonNull AnnotationLinkClickListener linkClickListener) {
        super(pageLayoutEvents, listener);
        this.eventBus = eventBus;
        this.touchHandler = new AnnotationTouchHandler();
        this.clickListener = clickListener;
        this.linkClickListener = linkClickListener;
        this.subviews = new ArrayList<>();
        this.configuration = configuration;
        // Called last because the filter predicate reads configuration and the result callback
        // fills subviews, so both must already be assigned.
        loadAnnotations();
    }

    @Override
    public final void onCreationModeSettingsChanged(@NonNull Annotation annotation) {
        // If the annotation page is this subview refresh annotations.
        if (this.pageIndex == annotation.getPageIndex()) {
            // A full reload replaces every presenter; annotations of other pages are ignored by
            // the page index check above.
            loadAnnotations();
        }
    }

    /**
     * Returns true only when at least one presenter exists, so an empty page reports that nothing
     * was drawn.
     */
    public final boolean drawSubviews(Canvas canvas) {
        synchronized (subviews) {
            if (subviews.size() > 0) {
                for (AnnotationPresenter subview : subviews) {
                    subview.draw(pageView.getContext(), canvas);
                }
                return true;
            }
        }
        return false;
    }

    public final void updateSubviewTransforms() {
        synchronized (subviews) {
            // Presenters cache screen rects from this matrix, and findSubviewAt hit-tests against
            // those rects, so hit tests are only as current as the last call here.
            Matrix pageMatrix = pageView.getPDFToPageViewTransformation();
            for (AnnotationPresenter subview : subviews) {
                subview.updateRect(pageMatrix);
            }
        }
    }

    @Override
    public final void recycle() {
        // Unregister the event handler.
        if (linkSubscription != null) {
            linkSubscription.dispose();
            linkSubscription = null;
        }
        if (annotationSubscription != null) {
            annotationSubscription.dispose();
            annotationSubscription = null;
        }
        synchronized (subviews) {
            subviews.clear();
        }
    }

    private void loadAnnotations() {
        // Clearing first means link hit tests find nothing between the start of a reload and the
        // provider's next emission.
        linkAnnotations = null;
        if (linkSubscription != null) {
            linkSubscription.dispose();
        }
        linkSubscription = pageState.document.getInternalDocument().annotationProvider.getAnnotationsAsync(pageIndex)
                .doOnNext(new Consumer<List<Annotation>>() {
                    @Override
                    public final void accept(List<Annotation> annotations) throws Exception {
                        // Runs before the switch to the main thread and before the filter, so the
                        // field holds every annotation of the page, not only links.
                        linkAnnotations = annotations;
                    }
                })
                .flatMap(new Function<List<Annotation>, Observable<Annotation>>() {
                    @Override
                    public final Observable<Annotation> apply(List<Annotation> annotations) throws Exception {
                        return Observable.fromIterable(annotations);
                    }
                })
                // Filter annotations that are excluded in the configuration.
                .filter(new Predicate<Annotation>() {
                    @Override
                    public final boolean test(Annotation annotation) throws Exception {
                        // Filter excluded annotations.
                        if (configuration.getExcludedAnnotationTypes().contains(annotation.getType())) {
                            return false;
                        }
                        // Filter all annotations except LINK annotations.
                        if (annotation.getType() != AnnotationType.LINK) {
                            return false;
                        }

                        // Filter URI link annotations pointing to media content unless enabled in the configuration.
                        final LinkAnnotation linkAnnotation = (LinkAnnotation) annotation;
                        // Media links are dropped only while animation is disabled; with it
                        // enabled every allowed link gets a presenter, and a link whose URI is
                        // null passes either way.
                        if (!configuration.isAnimationEnabled() && linkAnnotation.getAction() instanceof UriAction) {
                            final UriAction uriAction = (UriAction) linkAnnotation.getAction();
                            if (uriAction.getUri() != null && MediaUri.parse(uriAction.getUri()).isMediaResource()) {
                                return false;
                            }
                        }

                        return true;
                    }
                })
                .map(new Function<Annotation, AnnotationPresenter>() {
                    @Override
                    public final AnnotationPresenter apply(Annotation annotation) throws Exception {
                        // After the filter every item is a LINK, so the highlight handler branch
                        // is the one taken.
                        if (annotation.getType() == AnnotationType.LINK) {
                            return new AnnotationHighlightHandler((LinkAnnotation) annotation);
                        } else {
                            return new AnnotationPresenter(annotation);
                        }
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AnnotationPresenter>>() {
                    @Override
                    public final void accept(@io.reactivex.annotations.NonNull List<AnnotationPresenter> result) throws Exception {
                        // Swapping under the lock keeps drawing and hit tests from seeing a
                        // half-filled list; transforms are refreshed next so the new presenters
                        // have screen rects before the redraw.
                        synchronized (subviews) {
                            subviews.clear();
                            subviews.addAll(result);
                        }
                        updateSubviewTransforms();
                        pageView.invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Logger.error(-1, "PSPDFKit.AnnotationsSubview", throwable,
                                "Exception while retrieving link annotations.", new Object[0]);
                    }
                });
    }

    final class AnnotationTouchHandler extends AbstractGestureHandler {

        /**
         * Presenter picked on the last down; set back to null by show-press or tap-up, which also
         * makes canLongPress return false.
         */
        private AnnotationPresenter selectedSubview;

        private AnnotationTouchHandler() {
        }

        @Override
        public final void onDown(MotionEvent event) {
            // Set any previously selected subview to its initial state.
            if (selectedSubview != null) {
                selectedSubview.deselectIfSelected();
            }

            // Takes the first presenter, in list order, whose cached screen rect enlarged by
            // expandRect contains the touch.
            selectedSubview = findSubviewAt(event);
            if (selectedSubview != null) {
                // Select the new subview and store the selection point.
                selectedSubview.select();
                // Refreshes the cached screen rect so the size test below uses the current
                // transform.
                selectedSubview.getPageRect().updateScreenRect(pageView.getPDFToPageViewTransformation());
                // Large annotations are redrawn with a delay.
                boolean immediate = selectedSubview.getPageRect().getScreenRect().height() > ViewUtils.dpToPx(pageView.getContext(), 64)
                        && selectedSubview.getPageRect().getScreenRect().width() > ViewUtils.dpToPx(pageView.getContext(), 128);
                // The flag is true only when both sides exceed the thresholds; at 2 px per dp
                // these are 128 px tall and 256 px wide, so a 300x200 px link is redrawn after 100
                // ms while a 300x100 px one is invalidated at once.
                pageView.postInvalidateDelayed(immediate ? 100 : 0);
            }
        }

        @Override
        public final void onShowPress(MotionEvent event) {
            // This will prevent any further MotionEvents to be captured by this AnnotationPresenter (until next onDown).
            if (selectedSubview != null) {
                selectedSubview.deselect();
                selectedSubview = null;
                pageView.postInvalidate();
            }
        }

        @Override
        public final void onSingleTapUp(MotionEvent event) {
            if (selectedSubview != null) {
                // Skipped when onShowPress already cleared the selection, since selectedSubview is
                // then null.
                selectedSubview.deselectIfSelected();
                selectedSubview = null;
                pageView.postInvalidate();
            }
        }

        @Override
        public final boolean canLongPress() {
            return selectedSubview != null;
        }

        @Override
        public final boolean consumeLongPress(MotionEvent event) {
            Annotation touchedAnnotation = null;

            // Presenters are tried first; when none is hit, the unfiltered linkAnnotations list is
            // scanned by bounds.
            AnnotationPresenter touchedPresenter = findSubviewAt(event);
            if (touchedPresenter != null) {
                touchedAnnotation = touchedPresenter.getAnnotation();
            } else {
                // Check if we clicked a link and if we should use it.
                touchedAnnotation = findLinkAnnotationAt(event);
            }
            if (touchedAnnotation != null) {
                PointF pdfCoordinates = new PointF(event.getX(), event.getY());
                // pdfCoordinates keeps the raw view coordinates; point is mapped back through the
                // inverse PDF-to-view matrix, and only point reaches the listener.
                PointF point = new PointF(pdfCoordinates.x, pdfCoordinates.y);
                MatrixUtils.mapPointInverse(point, pageView.getPDFToPageViewTransformation());
                // The long-press result comes entirely from the link listener, and is false when
                // LINK is among the excluded types.
                if (!configuration.getExcludedAnnotationTypes().contains(AnnotationType.LINK)) {
                    return linkClickListener.onAnnotationLinkClicked(touchedAnnotation, event, point);
                }
            }

            return false;
        }

        /**
         * A tap is claimed only when the point hits an entry of linkAnnotations; presenters are
         * not consulted here.
         */
        @Override
        public final boolean canTap(MotionEvent event) {
            // Try to find an link annotation at the click point.
            return (findLinkAnnotationAt(event) != null);
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent event) {
            Annotation touchedAnnotation = null;
            AnnotationPresenter touchedPresenter = findSubviewAt(event);

            if (touchedPresenter != null) {
                touchedAnnotation = touchedPresenter.getAnnotation();
            } else {
                // Check if we clicked a link and if we should use it.
                touchedAnnotation = findLinkAnnotationAt(event);
            }
            if (touchedAnnotation != null) {
                PointF pdfCoordinates = new PointF(event.getX(), event.getY());
                PointF point = new PointF(pdfCoordinates.x, pdfCoordinates.y);
                MatrixUtils.mapPointInverse(point, pageView.getPDFToPageViewTransformation());
                boolean consumed = false;

                // Only notify the listener if link annotations are not excluded.
                if (!configuration.getExcludedAnnotationTypes().contains(AnnotationType.LINK)) {
                    consumed = clickListener.onAnnotationClicked(touchedAnnotation, event, point);
                }

                // Pass the event to the annotation subview if no one else used it.
                if (!consumed && touchedPresenter != null) {
                    // Lets the presenter act through the event bus when the listener declined; a
                    // hit found only through linkAnnotations has no presenter and stops here.
                    touchedPresenter.handleEvent(eventBus);
                }
            }

            // Returns false whether or not the listener consumed the tap.
            return false;
        }

        /**
         * Will traverse through annotationSubviews and will return one for the provided event or null if no AnnotationPresenter is found
         */
        @Nullable
        private AnnotationPresenter findSubviewAt(MotionEvent event) {
            synchronized (subviews) {
                for (AnnotationPresenter subview : subviews) {
                    final RectF rect = subview.getPageRect().getScreenRect();
                    // Touch coordinates are truncated to int before the test, so a touch at x =
                    // 10.9 is tested as 10.
                    if (ViewUtils.expandRect(pageView.getContext(), rect).contains((int) event.getX(), (int) event.getY())) {
                        return subview;
                    }
                }
            }
            return null;
        }

        @Nullable
        private Annotation findLinkAnnotationAt(MotionEvent event) {
            Annotation touchedAnnotation = null;
            if (linkAnnotations != null) {
                for (Annotation linkAnnotation : linkAnnotations) {
                    RectF bounds = linkAnnotation.getBounds();
                    // The bounds are mapped from PDF to view space on every scan, so matches
                    // follow the current page transform without a cached rect.
                    MatrixUtils.mapRectInPlace(bounds, pageView.getPDFToPageViewTransformation());
                    if (ViewUtils.expandRect(pageView.getContext(), bounds).contains((int) event.getX(), (int) event.getY())) {
                        touchedAnnotation = linkAnnotation;
                        // The first match in list order wins.
                        break;
                    }
                }
            }
            return touchedAnnotation;
        }
    }
}
