package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.actions.ActionHandler;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.AnnotationView;
import com.pspdfkit.framework.EditableAnnotationView;
import com.pspdfkit.framework.FormEditor;
import com.pspdfkit.framework.FormModeListener;
import com.pspdfkit.framework.GestureDispatcher2;
import com.pspdfkit.framework.GestureHandler;
import com.pspdfkit.framework.GestureType;
import com.pspdfkit.framework.PageEditor;
import com.pspdfkit.framework.PageLayout2;
import com.pspdfkit.framework.PageLayoutEvents;
import com.pspdfkit.framework.SpecialModeListener;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The view of one page of a document view: it holds the page's drawing and its overlays. The document view binds it
 * to a page with {@link #bind(State)} and places it; the view is as large as the page at the state's zoom scale.
 */
public class PageLayout extends PageLayout2 {

    @Nullable private State state;

    public PageLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Shows the page described by the given state in this view.
     */
    public void bind(@NonNull State state) {
        this.state = state;
        // Makes the drawing child for this page now if the view is attached; otherwise
        // onAttachedToWindow does.
        attachPageLayoutEvents();
        // The size depends on the page size and zoom, so the view is measured again.
        requestLayout();
    }

    /**
     * @return The state of the shown page.
     * @throws IllegalStateException If the view is not bound to a page yet.
     */
    @NonNull
    public State getState() {
        if (state == null) {
            throw new IllegalStateException("This page layout is not bound to a page.");
        }
        return state;
    }

    /**
     * Sizes the view to the page at the current zoom scale, within the given specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbound view has no page size and measures like any view.
        if (state == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // E.g. a 612 x 792 point page at 1.5 gives 918 x 1188 px; the cast drops fractions, and
        // the spec may cap the size.
        int width = resolveSize((int) (state.pageSize.width * state.zoomScale), widthMeasureSpec);
        int height = resolveSize((int) (state.pageSize.height * state.zoomScale), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children get at most the page's size.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    /**
     * Places the children by their page rects; a view not bound to a page has nothing to place them by.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Unbound, the children keep their old places.
        if (state != null) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * The matrix from PDF page coordinates (points, y growing upward from the bottom edge) to the coordinates of this
     * view (pixels, y growing downward from the top edge).
     *
     * @param matrix The matrix to set, or {@code null} to get a new one.
     * @return The given matrix, or a new one, holding the transformation.
     */
    @NonNull
    @Override
    public Matrix computePageMatrix(@Nullable Matrix matrix) {
        Matrix result = matrix != null ? matrix : new Matrix();
        State state = getState();
        // The y axis flips first, then shifts down by the scaled height, in pixels. E.g. height
        // 792 at zoom 2: point (0, 0) maps to (0, 1584) and (0, 792) maps to (0, 0).
        result.setScale(state.zoomScale, -state.zoomScale);
        result.postTranslate(0, state.pageSize.height * state.zoomScale);
        return result;
    }

    /**
     * @return The page's bounds in PDF coordinates: top is the page height and bottom is 0.
     */
    @Override
    public RectF getPdfRect() {
        Size pageSize = getState().pageSize;
        // Top is above bottom in PDF terms, so RectF.height() is negative for this rect.
        return new RectF(0, pageSize.height, pageSize.width, 0);
    }

    /**
     * @return View pixels per PDF point.
     */
    @Override
    public float getZoomScale() {
        return getState().zoomScale;
    }

    /**
     * What the subviews of a page are told about it; the page's {@link State} is one.
     */
    public interface d {
    }

    /**
     * The page a {@link PageLayout} shows and how it shows it.
     */
    public static final class State implements d {
        @NonNull public final PdfDocument document;
        @NonNull public final PdfConfiguration configuration;
        @IntRange(from = 0) public final int pageIndex;
        /** Size of the page in PDF points. */
        @NonNull public final Size pageSize;
        /** View pixels per PDF point; the document view sets it as it zooms. */
        public float zoomScale;

        public State(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration, @IntRange(from = 0) int pageIndex, float zoomScale) {
            this.document = document;
            this.configuration = configuration;
            this.pageIndex = pageIndex;
            // The size is read once; a later change of the page size is not seen by this state.
            this.pageSize = document.getPageSize(pageIndex);
            this.zoomScale = zoomScale;
        }

        /**
         * Annotations the page render leaves out, because a view on the page shows them (e.g. while selected). Held by
         * identity: an annotation's hash follows its properties, which change while it is edited.
         */
        @NonNull public final Set<Annotation> excludedFromRendering = Collections.newSetFromMap(new IdentityHashMap<Annotation, Boolean>());

        /**
         * Leaves the annotation out of the page render from the next render on.
         */
        public void excludeFromRendering(@NonNull Annotation annotation) {
            excludedFromRendering.add(annotation);
        }

        /**
         * Draws the annotation in the page render again from the next render on.
         */
        public void includeInRendering(@NonNull Annotation annotation) {
            excludedFromRendering.remove(annotation);
        }

        /**
         * @return The engine ids (object numbers) of the annotations left out of the page's rendering (the engine is
         * given them as they are), or {@code null} for none. Used by the page's drawing (framework/LowResSubview,
         * DrawableProviderManager).
         */
        @Nullable
        public ArrayList<Integer> getAnnotationTypes() {
            // None excluded gives null, not an empty list.
            if (excludedFromRendering.isEmpty()) {
                return null;
            }
            final ArrayList<Integer> ids = new ArrayList<>(excludedFromRendering.size());
            for (Annotation annotation : excludedFromRendering) {
                // One id per excluded annotation, in the set's order.
                ids.add(annotation.getObjectNumber());
            }
            return ids;
        }
    }

    // ---- Members used by the document view and its page layouts (views/document, framework/*Layout*,
    // ---- framework/*ScrollController).

    private boolean renderingEnabled = true;
    private boolean zooming = false;

    /**
     * @return The rect (page view coordinates) of the element at the given point of this view that a tap zooms
     * to, or {@code null} when there is none. No page element offers itself as a zoom target yet.
     */
    @Nullable
    public RectF getZoomTargetAt(int x, int y) {
        // Always null, so getRectAt and findRectAt are always null too.
        return null;
    }

    @Nullable
    public RectF getRectAt(int x, int y) {
        return getZoomTargetAt(x, y);
    }

    @Nullable
    public RectF findRectAt(int x, int y) {
        return getZoomTargetAt(x, y);
    }

    /**
     * Pauses (while a pinch scales the page) or resumes rendering of the page's content at its current size.
     */
    public void setRenderingEnabled(boolean renderingEnabled) {
        this.renderingEnabled = renderingEnabled;
        // Resuming renders at the current size; pausing only stops it.
        if (renderingEnabled) {
            refresh(true);
        }
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    /**
     * Tells the page whether its zoom has settled ({@code true}) or is still changing.
     */
    public void setZooming(boolean settled) {
        // zooming is the opposite of settled, and rendering runs only once settled.
        this.zooming = !settled;
        setRenderingEnabled(settled);
    }

    public boolean isZooming() {
        return zooming;
    }

    /**
     * Called when the page's size changed by a zoom; {@code finished} tells whether the zoom has ended.
     */
    public void onZoomChanged(boolean finished) {
        setZooming(finished);
    }

    /**
     * Redraws the page; {@code full} asks for the content at the page's current size.
     */
    public void refresh(boolean full) {
        // Annotations are reloaded first, so the editor's hit testing matches the new render.
        loadAnnotations();
        notifyPageChanged();
        invalidate();
        if (full) {
            // A full refresh also measures the view again for its current zoom.
            requestLayout();
        }
    }

    // ---- Editing on the page: the annotation and form editors, note views, and page refreshes.

    @Nullable private PageEditor pageEditor;
    @Nullable private FormEditor formEditor;
    /** Refresh listeners waiting for the next render of the page. */
    @NonNull private final List<PageLayoutEvents.PageRefreshListener> pendingRefreshListeners = new ArrayList<>();

    /**
     * Hands the page the listeners of annotation and form editing; the page makes its editors with them, once.
     */
    public void setModeListeners(@NonNull SpecialModeListener specialModeListener, @NonNull FormModeListener formModeListener) {
        // Only the first call counts; later listeners are ignored.
        if (pageEditor != null) return;
        // Throws if the view is not bound yet.
        final PdfConfiguration configuration = getState().configuration;
        pageEditor = new PageEditor(this, configuration, specialModeListener);
        formEditor = new FormEditor(this, configuration, formModeListener);
        // The document view's event bus, or a bus of its own when the page sits elsewhere.
        pageEditor.eventDispatcher = getParent() instanceof DocumentView ? ((DocumentView) getParent()).getEventBus() : new EventDispatcher();
        // A selection on another page ends the selection of this one.
        specialModeListener.registerAnnotationSelectedListener(pageEditor);
        // A form element selected or clicked on another page ends this page's form element selection.
        formModeListener.registerFormElementSelectedListener(formEditor);
        // Clicks and edit mode changes of form elements elsewhere reach this page's form editor
        // too.
        formModeListener.registerFormElementClickedListener(formEditor);
        formModeListener.registerFormElementEditingModeChangeListener(formEditor);
        // Kept so the selection listener can be registered again after a detach.
        this.specialModeListener = specialModeListener;
        // Removed on detach and added again on attach.
        state.document.getAnnotationProvider().addListener(annotationChanges);
        listening = true;
        loadAnnotations();
    }

    /** Whether the page's annotation change and selection listeners are registered. */
    private boolean listening;

    /** A change of an annotation of this page renders the page anew and hands the editor the page's annotations. */
    @NonNull private final AnnotationTypes.AnnotationListener annotationChanges = new AnnotationTypes.AnnotationListener() {
        @Override
        public void onAnnotationAdded(@NonNull Annotation annotation) {
            // Adding, changing and removing an annotation all refresh the page the same way.
            onAnnotationUpdated(annotation);
        }

        @Override
        public void onAnnotationUpdated(@NonNull Annotation annotation) {
            // Only this page's annotations matter. post runs the refresh later on the UI thread,
            // whichever thread reported the change.
            if (state != null && annotation.getPageIndex() == state.pageIndex) {
                post(() -> refresh(false));
            }
        }

        @Override
        public void onAnnotationRemoved(@NonNull Annotation annotation) {
            onAnnotationUpdated(annotation);
        }
    };

    @Nullable private SpecialModeListener specialModeListener;
    @Nullable private Disposable annotationsLoading;

    /**
     * Hands the page's annotations to its annotation editor, which selects among them, and lets it select the types
     * the configuration and the document permit.
     */
    private void loadAnnotations() {
        // Nothing to load before the mode listeners are set or while unbound.
        if (pageEditor == null || state == null) return;
        final PageEditor editor = pageEditor;
        // The types are set before the annotations arrive.
        editor.updateSupportedTypes(state.document);
        // An earlier load is dropped, so an older result never overwrites a newer one.
        if (annotationsLoading != null) annotationsLoading.dispose();
        annotationsLoading = state.document.getAnnotationProvider().getAnnotationsAsync(state.pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(annotations -> {
                    // On the main thread, as the editor's hit testing runs there.
                    editor.hitTester.annotations = annotations;
                    // The form editor gets the same list of annotations.
                    if (formEditor != null) formEditor.loadForm(annotations);
                }, error -> editor.hitTester.annotations = Collections.emptyList());
    }

    // ---- Touches on the page: the annotation editor's selection and handles, then the page's links and taps.

    @Nullable private GestureDispatcher2 gestureDispatcher;

    /**
     * Hands a touch of this page (in this view's coordinates) to the gesture handlers of the page.
     *
     * @return Whether a handler took the event; for a move, whether a handler scrolls with it (the document does not).
     */
    public boolean onPageTouchEvent(@NonNull MotionEvent event) {
        // While a special mode's handler is set, it takes every touch of the page and the editors
        // get none.
        if (modeContainer != null && modeContainer.modeHandler != null) {
            return modeContainer.onTouchEvent(event);
        }
        return onEditorTouchEvent(event);
    }

    /**
     * Hands a touch to the page's own gesture handlers (the annotation editor first), also while a special mode's
     * handler takes the page's touches.
     */
    public boolean onEditorTouchEvent(@NonNull MotionEvent event) {
        // Built on the first touch, and again after detachPageLayoutEvents has cleared it.
        if (gestureDispatcher == null) {
            // Before the mode listeners or the drawing child exist, no touch is taken.
            if (pageEditor == null || pageLayoutEvents == null) return false;
            final GestureHandler selection = pageEditor.selectionGestureHandler;
            final GestureHandler page = pageLayoutEvents.getGestureReceiver();
            gestureDispatcher = new GestureDispatcher2(getContext());
            // The form editor's taps on form elements come first.
            final GestureHandler forms = formEditor.gestureListener;
            // Double taps and scrolls go only to the annotation editor's selection.
            gestureDispatcher.registerHandlers(GestureType.Tap, forms, selection, page);
            gestureDispatcher.registerHandlers(GestureType.DoubleTap, selection);
            gestureDispatcher.registerHandlers(GestureType.LongPress, forms, selection, page);
            gestureDispatcher.registerHandlers(GestureType.Scroll, selection);
            // The page's text selection: a long press selects a word, its handles drag, a tap ends it.
            final com.pspdfkit.framework.TextSelectionControllerImpl textSelectionController = getParentView().getTextSelectionController();
            // Text selection only when the document view has a controller.
            if (textSelectionController != null) {
                final GestureHandler text = new com.pspdfkit.framework.TextSelectionHolder(this, textSelectionController);
                for (GestureType type : new GestureType[]{GestureType.Tap, GestureType.LongPress, GestureType.Scroll}) {
                    // A copy of the handlers already set, registered again with the text handler
                    // added.
                    final List<GestureHandler> handlers = new ArrayList<>(gestureDispatcher.handlerSets.get(type).getHandlers());
                    // Long presses: after the editors, before the page's links and taps (the last); taps and drags: first.
                    handlers.add(type == GestureType.LongPress ? handlers.size() - 1 : 0, text);
                    gestureDispatcher.registerHandlers(type, handlers.toArray(new GestureHandler[0]));
                }
            }
        }
        return gestureDispatcher.onTouchEvent(event);
    }

    // ---- The handler of the active special mode (a creation tool): it gets the page's touches and draws over the page.

    @Nullable private com.pspdfkit.framework.PageViewContainer modeContainer;

    /**
     * Hands the page to the handler of a special mode, ending the handler set before (which commits its work);
     * {@code null}: no handler, the page's touches go to its editors again.
     */
    public void setModeHandler(@Nullable com.pspdfkit.framework.SpecialModeHandler handler) {
        // The container is made for the first handler; null with no container has nothing to end.
        if (modeContainer == null) {
            if (handler == null) return;
            modeContainer = new com.pspdfkit.framework.PageViewContainer(getContext(),
                    getParent() instanceof DocumentView ? ((DocumentView) getParent()).getEventBus() : new EventDispatcher());
            // The container is a child of the page, so it draws over the page drawing at index 0.
            addView(modeContainer);
        }
        // The previous handler is ended before the new one is set.
        modeContainer.clearModeHandler();
        modeContainer.modeHandler = handler;
        if (handler != null) {
            // The handler draws into the container and reports on its event bus.
            handler.attachToView(modeContainer, modeContainer.eventBus);
            modeContainer.updateHandlers();
        }
    }

    /**
     * @return The handler of the active special mode on this page, or {@code null}.
     */
    @Nullable
    public com.pspdfkit.framework.SpecialModeHandler getModeHandler() {
        return modeContainer != null ? modeContainer.modeHandler : null;
    }

    /**
     * @return The annotation editor of the page, or {@code null} while the page has no mode listeners.
     */
    @Nullable
    public PageEditor getPageEditor() {
        return pageEditor;
    }

    /**
     * @return The form editor of the page, or {@code null} while the page has no mode listeners.
     */
    @Nullable
    public FormEditor getFormEditor() {
        return formEditor;
    }

    /**
     * @return The handler executing the actions of the page's annotations and form elements, or {@code null} while
     * the document view has none.
     */
    @Nullable
    public ActionHandler getActionResolver() {
        // Needs the page to sit in a DocumentView; see getParentView.
        return getParentView().getActionResolver();
    }

    @Nullable private com.pspdfkit.framework.PageTile mediaPlayer;

    /**
     * @return The player of the media of this page (screen, rich media and media links), made on first use.
     */
    @NonNull
    public com.pspdfkit.framework.PageTile getMediaPlayer() {
        // Made on first use, with the bound page's document; throws if the view is not bound.
        if (mediaPlayer == null) {
            mediaPlayer = new com.pspdfkit.framework.PageTile(this, getState().configuration);
            mediaPlayer.document = getState().document;
        }
        return mediaPlayer;
    }

    /**
     * @return The document view showing this page.
     */
    public DocumentView getParentView() {
        // Null before the view has a parent; any parent other than a DocumentView throws
        // ClassCastException.
        return (DocumentView) getParent();
    }

    /**
     * @return The view of the given note on this page, or {@code null} if it has none.
     */
    @Nullable
    public AnnotationView findNoteView(@NonNull NoteAnnotation note) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Matched by equality, not by identity as in the state's exclusion set.
            if (child instanceof AnnotationView && note.equals(((AnnotationView) child).getAnnotation())) {
                return (AnnotationView) child;
            }
        }
        return null;
    }

    /**
     * Adds a view showing the given note to this page.
     */
    @NonNull
    public AnnotationView createNoteView(@NonNull NoteAnnotation note) {
        final EditableAnnotationView view = new EditableAnnotationView(getContext(), note, getState().configuration);
        // Added on top of the page drawing.
        addView(view);
        return view;
    }

    /**
     * Attaches the view that renders this page (the child made on attach, see {@link #getPageLayoutEvents()}).
     */
    public void setPageView(@NonNull PageLayoutEvents pageView) {
        // Setting the same child again does nothing; another child is disposed first.
        if (pageLayoutEvents != pageView) {
            detachPageLayoutEvents();
            pageLayoutEvents = pageView;
            // Index 0 is drawn first, so the page lies under the notes and the mode container.
            addView(pageView, 0);
        }
    }

    /**
     * Adds a listener told once, when the next render of the page is done.
     */
    public void addListener(@NonNull PageLayoutEvents.PageRefreshListener listener) {
        // Told by the render listener made in attachPageLayoutEvents, then dropped.
        pendingRefreshListeners.add(listener);
    }

    /**
     * Renders the page again; the listener is told when the render state changes.
     */
    public void refreshPage(@NonNull PageLayoutEvents.PageRefreshListener listener) {
        // Added before the refresh, so the render that refresh causes tells it.
        addListener(listener);
        refresh(true);
        if (pageLayoutEvents != null) {
            pageLayoutEvents.invalidate();
        }
    }

    // ---- The drawing of the page: the PageLayoutEvents child (framework/PageLayoutEvents), which draws the page
    // ---- rendered from the document and the layers over it. It is made when this view is bound and attached, and
    // ---- disposed when it is detached.

    @Nullable private PageLayoutEvents pageLayoutEvents;
    @Nullable private PageLayoutEvents.TouchEventHandler touchEventHandler;

    /**
     * @return The child that draws the page, or {@code null} while the view is not bound or not attached.
     */
    @Nullable
    public PageLayoutEvents getPageLayoutEvents() {
        return pageLayoutEvents;
    }

    /**
     * Sets the handler of taps and long presses on the page (points in PDF coordinates); {@code null}: none.
     */
    public void setTouchEventHandler(@Nullable PageLayoutEvents.TouchEventHandler touchEventHandler) {
        this.touchEventHandler = touchEventHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPageLayoutEvents();
        // Only when listeners were set before and removed by a detach; a first attach has none to
        // register again.
        if (pageEditor != null && specialModeListener != null && state != null && !listening) {
            // Listeners removed on detach are registered again.
            specialModeListener.registerAnnotationSelectedListener(pageEditor);
            state.document.getAnnotationProvider().addListener(annotationChanges);
            listening = true;
            loadAnnotations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending load must not reach the editor after detach.
        if (annotationsLoading != null) annotationsLoading.dispose();
        if (state != null) state.document.getAnnotationProvider().removeListener(annotationChanges);
        if (specialModeListener != null && pageEditor != null) specialModeListener.unregisterAnnotationSelectedListener(pageEditor);
        // Lets onAttachedToWindow register the listeners again.
        listening = false;
        // The drawing child is disposed; it is made anew on the next attach.
        detachPageLayoutEvents();
    }

    /** Makes the child that draws the bound page, replacing one made for another state. */
    private void attachPageLayoutEvents() {
        // Needs a bound state and a window; a child already made for this state is kept.
        if (state == null || getWindowToken() == null || (pageLayoutEvents != null && pageLayoutEvents.state == state)) {
            return;
        }
        detachPageLayoutEvents();
        final EventDispatcher eventBus = getParent() instanceof DocumentView ? ((DocumentView) getParent()).getEventBus() : new EventDispatcher();
        // The forwarding handler reads the field at each touch, so a handler set later still gets
        // them.
        final PageLayoutEvents pageView = new PageLayoutEvents(this, new ForwardingTouchEventHandler(), state.configuration, eventBus);
        // A page is rendered once its view has a size, and again (debounced) whenever that size changes.
        pageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of size counts, not a move.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    pageView.drawableProviderManager.updateDrawableMatrices();
                    notifyPageChanged();
                }
            }
        });
        // Each listener is told once, when the next render of the page is done.
        pageView.addListener((view, renderState) -> {
            // Copied and cleared before telling, so a listener added while told waits for the next
            // render.
            final List<PageLayoutEvents.PageRefreshListener> told = new ArrayList<>(pendingRefreshListeners);
            pendingRefreshListeners.clear();
            for (PageLayoutEvents.PageRefreshListener listener : told) {
                listener.onStateChanged(view, renderState);
            }
        });
        setPageView(pageView);
        if (getParent() instanceof DocumentView) {
            // Outside a document view, the page has no drawable providers.
            pageView.setDrawableProviders(((DocumentView) getParent()).getDrawableProviders());
        }
    }

    private void detachPageLayoutEvents() {
        // The dispatcher holds the old child's gesture receiver, so it is built anew on the next
        // touch.
        gestureDispatcher = null;
        if (pageLayoutEvents != null) {
            // Disposed before it is removed, so it stops its rendering.
            pageLayoutEvents.dispose();
            removeView(pageLayoutEvents);
            pageLayoutEvents = null;
        }
    }

    /** Tells the page's drawing that the page has changed, so it renders it anew. */
    private void notifyPageChanged() {
        if (pageLayoutEvents != null) {
            // The drawing child's own page index is sent to the page change stream.
            pageLayoutEvents.pageChanges.processor.onNext(pageLayoutEvents.pageIndex);
        }
    }

    /** Passes the page's taps and long presses on to the handler set by {@link #setTouchEventHandler}. */
    private final class ForwardingTouchEventHandler implements PageLayoutEvents.TouchEventHandler {
        @Override
        public boolean onTap(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation) {
            // No handler set: the tap is not taken.
            return touchEventHandler != null && touchEventHandler.onTap(event, point, annotation);
        }

        @Override
        public boolean onLongPress(@Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation annotation) {
            return touchEventHandler != null && touchEventHandler.onLongPress(event, point, annotation);
        }

        @Override
        public void onStateChanged(@NonNull PageLayoutEvents pageView, @NonNull int state) {
            if (touchEventHandler != null) {
                touchEventHandler.onStateChanged(pageView, state);
            }
        }
    }
}
