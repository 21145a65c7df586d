/*
 * Draws one PDF page's overlay layers and routes touches on them. The constructor reads colours
 * and flags from the configuration and theme, then builds four helpers that share the page state;
 * onDraw paints them in a fixed order and dispose releases them. While the view is attached,
 * values pushed into pageChanges are debounced and lead to a re-render. The gesture group lists
 * the annotation touch handler before the plain tap and long-press listeners. The plain listeners
 * map the touch into page coordinates for the TouchEventHandler, and two flags decide when they
 * skip an event that was already taken by an annotation.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public final class PageLayoutEvents extends View implements DeselectPolicy, AnnotationSpecialModeManager.AnnotationUpdatedListener {
    @NonNull
    public final PageLayout.State state;
    public LowResSubview annotationViewHelper;
    public DrawableProviderManager drawableHelper;
    public DrawableSubview drawableProviderManager;
    public static final Integer SELECTED_INDEX = Integer.valueOf(1);
    public final int pageIndex;
    @VisibleForTesting
    public AnnotationsSubview gestureHandler;
    /**
     * Guarded by its own monitor. The touch handler is the first entry, added in the constructor.
     */
    @NonNull
    public final List<PageRefreshListener> listeners = new ArrayList();
    @NonNull
    private final AbstractGestureHandler.GroupGestureHandler gestureReceiver;
    @NonNull
    private final TouchEventHandler touchEventHandler;
    @NonNull
    private final PageLayout parentLayout;
    /**
     * Each value pushed here marks a page change. While the view is attached, the values are
     * debounced for 50 ms and lead to one re-render.
     */
    @NonNull
    public ResettableProcessor<Integer> pageChanges = new ResettableProcessor();
    @Nullable
    private Disposable debounceSubscription = null;
    @ColorInt
    private final int annotationColor;
    @ColorInt
    private final int highlightColor;
    @ColorInt
    private final Integer accentColor;
    @ColorInt
    private final int focusColor;
    private final boolean editingEnabled;
    private final boolean selectionEnabled;
    private final ArrayList<AnnotationType> excludedAnnotationTypes;
    /**
     * Set when a tap on an annotation was passed to the touch handler, so the next plain single
     * tap is swallowed once.
     */
    private boolean ignoreNextTap = false;
    /**
     * Set when a long press on an annotation was not handled. The next plain long press is then
     * skipped once and the flag is cleared.
     */
    private boolean ignoreNextLongPress = false;

    public PageLayoutEvents(@NonNull PageLayout parent, @NonNull TouchEventHandler touchEventHandler, @NonNull PdfConfiguration config, @NonNull EventDispatcher eventDispatcher) {
        super(parent.getContext());
        this.state = parent.getState();
        this.parentLayout = parent;
        this.pageIndex = this.state.pageIndex;
        this.touchEventHandler = touchEventHandler;
        // The touch handler is also a refresh listener, so it hears every state the page reports
        // through notifyListeners.
        this.addListener(touchEventHandler);
        this.annotationColor = config.getBackgroundColor();
        this.highlightColor = ThemeProvider.getAnnotationThemeColor(config, parent.getState().document);
        // focusColor stays 0 unless the license checker allows form editing for this configuration
        // and document. In that case it takes the theme's selected text border colour.
        int focusColor = 0;
        if(Analytics.getLicenseChecker().isFormEditingEnabled(config, parent.getState().document)) {
            FormSelectionColors themeConfiguration = ThemeProvider.getFormSelectionThemeConfiguration();
            focusColor = themeConfiguration.selectedTextBorderColor;
        }

        this.focusColor = focusColor;
        this.accentColor = ThemeProvider.getFormSelectionColor();
        this.editingEnabled = config.isAnnotationRenderingEnabled();
        this.selectionEnabled = config.isFormHighlightingEnabled();
        this.excludedAnnotationTypes = config.getEnabledMenuItems();
        this.annotationViewHelper = new LowResSubview(this, this.state, this.excludedAnnotationTypes);
        this.drawableHelper = new DrawableProviderManager(this, this.state);
        this.gestureHandler = new AnnotationsSubview(this, config, this.state, eventDispatcher, new PageLayoutEvents.AnnotationTouchListener(), new PageLayoutEvents.AnnotationLongPressListener());
        this.drawableProviderManager = new DrawableSubview(this, this.state);
        // The annotation touch handler comes first in the list, ahead of the plain tap and
        // long-press listeners.
        this.gestureReceiver = new AbstractGestureHandler.GroupGestureHandler(Arrays.asList(new GestureHandler[]{this.gestureHandler.touchHandler, new PageLayoutEvents.TapGestureListener(), new PageLayoutEvents.LongPressGestureListener()}));
        this.setFocusable(true);
        ViewCompat.setAccessibilityDelegate(this, new PageAccessibilityDelegate(this, this.state.document, this.pageIndex));
    }

    public final void notifyListeners(@NonNull int state) {
        synchronized(this.listeners) {
            // Iterating over a copy lets a listener add listeners during its callback without a
            // ConcurrentModificationException. The lock, which is reentrant, stays held while the
            // listeners run.
            Iterator iterator = (new ArrayList(this.listeners)).iterator();

            while(iterator.hasNext()) {
                PageRefreshListener listener = (PageRefreshListener)iterator.next();
                listener.onStateChanged(this, state);
            }

        }
    }

    public final void addListener(@NonNull PageRefreshListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 50 ms debounce turns a burst of page changes into one render, which runs after 50 ms
        // with no new change. The render is observed on the main thread.
        this.debounceSubscription = this.pageChanges.observe().debounce(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageLayoutEvents$1(this), new PageLayoutEvents$2(this));
        // A view that has not been laid out yet, with zero width or height, gets no render request
        // here.
        if(this.getWidth() > 0 && this.getHeight() > 0) {
            this.annotationViewHelper.requestRender();
        }

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Completing the processor ends the debounced stream. The subscription itself is disposed
        // only in dispose().
        this.pageChanges.processor.onComplete();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the low-res layer's draw returns false, the drawable, annotation and
        // provider-drawable layers are all skipped for this frame.
        if(!this.annotationViewHelper.draw(canvas)) {
            return;
        }
        this.drawableHelper.draw(canvas);
        this.gestureHandler.drawSubviews(canvas);
        DrawableSubview drawableViews = this.drawableProviderManager;
        // Provider drawables live in a map that is meant to be touched only on the main thread,
        // and this assertion checks that.
        ThreadHelper.assertMainThread("Page drawables touched from non-main thread.");
        Iterator drawableIterator = drawableViews.drawablesByProvider.values().iterator();

        while(drawableIterator.hasNext()) {
            for(PdfDrawable drawable : (List<PdfDrawable>)drawableIterator.next()) {
                drawable.draw(canvas);
            }
        }

    }

    @NonNull
    public final GestureHandler getGestureReceiver() {
        return this.gestureReceiver;
    }

    @Override
    public final void dispose() {
        // The debounce subscription is disposed before the helpers, so no debounced render reaches
        // a helper after it has been disposed.
        if(this.debounceSubscription != null) {
            this.debounceSubscription.dispose();
            this.debounceSubscription = null;
        }

        this.annotationViewHelper.dispose();
        this.drawableHelper.dispose();
        this.gestureHandler.dispose();
        this.drawableProviderManager.dispose();
    }

    public final void applyTransform(@NonNull Matrix matrix) {
        this.parentLayout.computePageMatrix(matrix);
    }

    public final Matrix getPDFToPageViewTransformation() {
        // Passing null asks the parent layout for its matrix without supplying one to fill.
        return this.parentLayout.computePageMatrix((Matrix)null);
    }

    public final PageLayout getParentView() {
        return this.parentLayout;
    }

    @Override
    public final boolean performClick() {
        // performClick carries no touch, so onTap receives a null event, point and annotation.
        this.touchEventHandler.onTap((MotionEvent)null, (PointF)null, (Annotation)null);
        return true;
    }

    public final void setDrawableProviders(List<DrawableProvider> providers) {
        this.drawableProviderManager.setDrawableProviders(providers);
    }

    @Override
    protected final boolean verifyDrawable(@NonNull Drawable drawable) {
        DrawableSubview drawableViews = this.drawableProviderManager;
        ThreadHelper.assertMainThread("Page drawables touched from non-main thread.");
        Iterator drawableIterator = drawableViews.drawablesByProvider.values().iterator();

        boolean well = false;
        while(drawableIterator.hasNext()) {
            well = false;
            Iterator wellIterator = ((List)drawableIterator.next()).iterator();

            while(wellIterator.hasNext()) {
                if((Drawable)wellIterator.next() == drawable) {
                    well = true;
                    break;
                }
            }

            if(well) {
                well = true;
                break;
            }
        }

        if(!well && !super.verifyDrawable(drawable)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onCreationModeSettingsChanged(@NonNull Annotation annotation) {
        gestureHandler.onCreationModeSettingsChanged(annotation);
    }

    @NonNull
    public final ArrayList<AnnotationType> getExcludedAnnotationTypes() {
        return this.excludedAnnotationTypes;
    }

    /**
     * STATE_ON is the state that notifyPageRendered sends to the refresh listeners.
     */
    public static final class ViewStateConstants {
        public static final int STATE_ON;
        public static final int STATE_OFF;
        private static final int[] ALL_STATES;

        static {
            STATE_ON = 1;
            STATE_OFF = 2;
            ALL_STATES = new int[]{STATE_ON, STATE_OFF};
        }
    }

    /**
     * Each listener receives the page view and a state value, for example STATE_ON after the page
     * has been rendered.
     */
    public interface PageRefreshListener {
        void onStateChanged(@NonNull PageLayoutEvents pageView, @NonNull int state);
    }

    final class LongPressGestureListener extends AbstractGestureHandler {
        private LongPressGestureListener() {
        }

        @Override
        public final boolean canLongPress() {
            return true;
        }

        @Override
        public final boolean consumeLongPress(MotionEvent event) {
            // Returning false after clearing the flag reports this long press as not consumed.
            if(PageLayoutEvents.this.ignoreNextLongPress) {
                PageLayoutEvents.this.ignoreNextLongPress = false;
                return false;
            } else {
                PointF point = new PointF(event.getX(), event.getY());
                // The touch point is in view pixels, and mapping it through the inverse page
                // matrix gives page coordinates. For example, under a 2× scale with no offset,
                // view point (200, 100) becomes page point (100, 50).
                MatrixUtils.mapPointInverse(point, PageLayoutEvents.this.getPDFToPageViewTransformation());
                return PageLayoutEvents.this.touchEventHandler.onLongPress(event, point, null);
            }
        }
    }

    public interface TouchEventHandler extends PageRefreshListener {
        boolean onTap(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation);

        boolean onLongPress(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation);
    }

    final class AnnotationLongPressListener implements AnnotationsSubview.AnnotationLinkClickListener {
        private AnnotationLongPressListener() {
        }

        @Override
        public final boolean onAnnotationLinkClicked(@NonNull Annotation annotation, @NonNull MotionEvent event, @NonNull PointF point) {
            boolean handled = PageLayoutEvents.this.touchEventHandler.onLongPress(event, point, annotation);
            // When the handler rejects the long press on the annotation, the next plain long press
            // is skipped once.
            PageLayoutEvents.this.ignoreNextLongPress = !handled;
            return handled;
        }
    }

    final class AnnotationTouchListener implements AnnotationsSubview.AnnotationClickListener {
        private AnnotationTouchListener() {
        }

        @Override
        public final boolean onAnnotationClicked(@NonNull Annotation annotation, @NonNull MotionEvent event, @NonNull PointF point) {
            // The flag is set before onTap is called and whatever it returns, so the plain tap
            // listener skips this same tap.
            PageLayoutEvents.this.ignoreNextTap = true;
            return PageLayoutEvents.this.touchEventHandler.onTap(event, point, annotation);
        }
    }

    final class TapGestureListener extends AbstractGestureHandler {
        private TapGestureListener() {
        }

        @Override
        public final boolean canTap(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent event) {
            if(PageLayoutEvents.this.ignoreNextTap) {
                PageLayoutEvents.this.ignoreNextTap = false;
                return false;
            } else {
                PointF point = new PointF(event.getX(), event.getY());
                MatrixUtils.mapPointInverse(point, PageLayoutEvents.this.getPDFToPageViewTransformation());
                return PageLayoutEvents.this.touchEventHandler.onTap(event, point, null);
            }
        }
    }

    /**
     * Base for page mode handlers. It copies the page view's colours, flags and page index once,
     * when constructed.
     */
    public abstract static class BasePageModeHandler implements DeselectPolicy {
        @ColorInt
        protected final int borderColor;
        @ColorInt
        protected final int fillColor;
        @ColorInt
        @Nullable
        protected final Integer tintColor;
        @ColorInt
        protected final int cornerRadius;
        protected final PageLayoutEvents pageView;
        protected final PageLayout.State pageState;
        protected int pageNumber;
        protected boolean editingEnabled;
        protected boolean selectionEnabled;

        public BasePageModeHandler(PageLayoutEvents pageView, PageLayout.State pageState) {
            this.pageView = pageView;
            this.pageNumber = pageView.pageIndex;
            this.borderColor = pageView.annotationColor;
            this.fillColor = pageView.highlightColor;
            this.tintColor = pageView.accentColor;
            this.cornerRadius = pageView.focusColor;
            this.editingEnabled = pageView.editingEnabled;
            this.selectionEnabled = pageView.selectionEnabled;
            this.pageState = pageState;
        }
    }

    // ---- Members used by the subviews of the page (LowResSubview, DrawableSubview, AnnotationsSubview,
    // ---- DrawableProviderManager).

    /**
     * Tells the listeners that the page of the given document has been rendered and is shown.
     */
    public final void notifyPageRendered(@NonNull PdfDocument document) {
        // Only a rendering of this page view's own document notifies the listeners. The check
        // compares by identity, so an equal but distinct document object does nothing.
        if (document == state.document) {
            notifyListeners(ViewStateConstants.STATE_ON);
        }
    }

    /**
     * A layer of the page view: it draws one kind of the page's content and is recycled with the view. It copies the
     * page's state and the page view's rendering colors and flags once, when constructed.
     */
    public abstract static class Subview {
        @NonNull protected final PageLayoutEvents pageView;
        @NonNull protected final PageLayout.State pageState;
        protected final int pageIndex;
        /** Paper color of the rendered page. */
        @ColorInt protected final int backgroundColor;
        @ColorInt protected final int formHighlightColor;
        @ColorInt @Nullable protected final Integer formNonRequiredColor;
        @ColorInt protected final int formRequiredColor;
        protected final boolean drawAnnotations;
        protected final boolean drawFormFields;

        /**
         * @param pageView The page view this subview draws into.
         * @param listener What the subview is told about its page: the page view's state.
         */
        public Subview(@NonNull PageLayoutEvents pageView, @NonNull PageLayout.d listener) {
            this.pageView = pageView;
            this.pageState = pageView.state;
            this.pageIndex = pageView.pageIndex;
            this.backgroundColor = pageView.annotationColor;
            this.formHighlightColor = pageView.highlightColor;
            this.formNonRequiredColor = pageView.accentColor;
            this.formRequiredColor = pageView.focusColor;
            // The configuration has no switch for drawing annotations and form fields on pages (its "annotation
            // rendering" and "form highlighting" values hold invert colours and grayscale); the excluded annotation
            // types and the page's hidden annotations say which are left out.
            this.drawAnnotations = true;
            this.drawFormFields = true;
        }

        /**
         * Drops what this subview shows and stops its pending work; the subview may be used again afterwards.
         */
        public abstract void recycle();

        /**
         * Recycles this subview for good, when its page view is disposed.
         */
        public final void dispose() {
            recycle();
        }
    }
}
