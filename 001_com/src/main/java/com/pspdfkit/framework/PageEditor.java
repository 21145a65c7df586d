/*
 * Tracks and edits the annotation selection of one page: the nested gesture handler hit-tests
 * taps, long presses and drags with the page matrix, then calls select, deselect or a drag on the
 * selection view. select checks the multi-selection rule, first ends any active selection, and
 * builds an editing view for each multi-selectable annotation. It adds a hidden selection view to
 * the page, and SelectionReadyHandler shows it once every view reports ready. deselect commits the
 * views' edits and notifies the state manager; when renderable annotations were involved, it
 * re-renders the page asynchronously. These paths share selectionActive, selectedAnnotations and
 * selectionView; updateSupportedTypes decides which types the hit tester enables.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.ShapeAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.Commands;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles selection and editing of annotations on a page.
 */
public final class PageEditor implements AnnotationEditor.PageViewListener, DeselectPolicy, AnnotationSpecialModeManager.AnnotationSelectedListener {

    /**
     * updateSupportedTypes uses this set when the configuration lists no enabled types.
     */
    private static final EnumSet<AnnotationType> DEFAULT_ANNOTATION_TYPES = EnumSet.noneOf(AnnotationType.class);
    /**
     * Unlike the defaults, this set leaves out the four text markup types, so those can only be
     * selected on their own and get no editing view in select.
     */
    private static final EnumSet<AnnotationType> MULTI_SELECTABLE_TYPES = EnumSet.noneOf(AnnotationType.class);

    static {
        // These are the default annotation types that we support in PageEditor.
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.INK);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.FREETEXT);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.NOTE);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.HIGHLIGHT);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.SQUIGGLY);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.STRIKEOUT);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.UNDERLINE);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.STAMP);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.LINE);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.SQUARE);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.CIRCLE);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.POLYGON);
        DEFAULT_ANNOTATION_TYPES.add(AnnotationType.POLYLINE);

        // These are the types that support multiple selection.
        MULTI_SELECTABLE_TYPES.add(AnnotationType.INK);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.FREETEXT);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.NOTE);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.STAMP);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.LINE);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.SQUARE);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.CIRCLE);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.POLYGON);
        MULTI_SELECTABLE_TYPES.add(AnnotationType.POLYLINE);
    }

    /** The page that we are currently in. */
    @NonNull
    final PageLayout pageLayout;

    /** The configuration of this document. */
    @NonNull
    private final PdfConfiguration configuration;

    /** Handler that determines what annotations are currently covered by a MotionEvent. */
    @NonNull
    public final AnnotationSelector hitTester;

    /** Currently selected annotations. */
    @NonNull
    public List<Annotation> selectedAnnotations = new ArrayList<>();

    /** True while a selection is active. */
    public boolean selectionActive;

    /** True if we are currently in a touch event. */
    private boolean touchInProgress;

    /** A matrix that tells us how the annotations are translated. */
    @NonNull
    private final Matrix viewMatrix = new Matrix();

    /** True if we should preserve our selection when deselecting annotations. */
    boolean preserveOnDeselect;

    /** The event dispatcher used to broadcast state changes of the editor. */
    public EventDispatcher eventDispatcher;

    /**
     * select reads this as the starting value of lastTouchWasOnAnnotation; reset sets it back to
     * false.
     */
    public boolean freeTextWasSelected = false;

    /** The view used for displaying selections and editing of annotations. */
    @NonNull
    public AnnotationSelectionView selectionView;

    /** AnnotationViews added through selection. */
    public List<AnnotationView> annotationViews = new ArrayList<>();

    /** A reference to the annotation state manager. */
    @NonNull
    SpecialModeListener annotationStateManager;

    /** The currently active resize/move operation. */
    @Nullable
    AnnotationSelectionView.MoveOptions activeHandle;

    /** The gesture handler used when dealing with annotations. */
    public final GestureHandler selectionGestureHandler = new SelectionGestureHandler();

    /**
     * The selection view is created here so that select can reuse it while it has no parent.
     * Enabled types are not set here; updateSupportedTypes sets them later.
     */
    public PageEditor(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration, @NonNull SpecialModeListener annotationStateManager) {
        this.pageLayout = pageLayout;
        this.configuration = configuration;
        this.annotationStateManager = annotationStateManager;
        this.selectionView = new AnnotationSelectionView(pageLayout, configuration);

        // Set up the hit tester.
        hitTester = new AnnotationSelector(pageLayout.getContext());
        // Types excluded by the configuration are disabled in the hit tester, so they are never
        // hit or selected.
        hitTester.setDisabledTypes(ThemeProvider.getExcludedAnnotationTypes(configuration));
    }

    /**
     * Selects the given annotations.
     *
     * @param annotations the annotations to be selected.
     * @return true if the annotations were successfully selected.
     */
    public final boolean select(@NonNull Annotation... annotations) {
        // Selects without focusing or starting to edit the new annotations.
        return select(false, annotations);
    }

    /**
     * Selects the given annotations.
     *
     * @param focusNewAnnotations true if the first selected annotation should be focused if applicable and be in editing mode.
     * @param annotations         the annotations to be selected.
     * @return true if the annotations were successfully selected.
     */
    public final boolean select(boolean focusNewAnnotations, @NonNull Annotation... annotations) {
        // Check if we're trying to select multiple annotation types that doesn't support multi selection.
        if (annotations.length > 1) {
            // Only selectable annotations count. Example: a selectable INK with a selectable
            // HIGHLIGHT gives 2 selectable and 1 multi-selectable, so select throws. INK with an
            // unselectable HIGHLIGHT gives 1 and 1, and passes.
            int selectableAnnotations = 0;
            int multiSelectableAnnotations = 0;
            for (Annotation annotation : annotations) {
                if (isSelectable(annotation)) {
                    ++selectableAnnotations;
                    if (supportsMultiSelection(annotation)) {
                        ++multiSelectableAnnotations;
                    }
                }
            }
            if (selectableAnnotations > 1 && multiSelectableAnnotations != selectableAnnotations) {
                throw new IllegalArgumentException("Can't select multiple annotations that does not support multi selection.");
            }
        }

        // If we're currently selecting stuff, deselect it first.
        if (selectionActive) {
            // The old selection is ended interactively with preserveSelection true, so listeners
            // are told it is being replaced.
            deselect(true, true, false);
        }

        // Set before the loop; it is cleared again below if no annotation passes the filters.
        selectionActive = true;

        // The ready callback is attached only after the loop. A view that reports ready during the
        // loop just leaves the pending set, without finishing the selection early.
        final PendingReadyCallbacks pending = new PendingReadyCallbacks();
        // Starts from freeTextWasSelected and becomes false as soon as a free text annotation gets
        // an editing view.
        boolean lastTouchWasOnAnnotation = freeTextWasSelected;
        boolean anyShouldFocus = false, shouldRender = false, annotationIsLocked = false, annotationIsLockedContents = false;
        List<AnnotationView> selectionViews = new ArrayList<>(annotations.length);

        // An Android view can have only one parent. A detached selection view is reused with the
        // current configuration; an attached one is replaced by a new view.
        if (selectionView.getParent() == null) {
            selectionView.applyConfiguration(configuration);
        } else {
            selectionView = new AnnotationSelectionView(pageLayout, configuration);
        }
        for (Annotation a : annotations) {
            // The event is sent for every annotation passed in, including those the filters below
            // reject.
            Analytics.getInstance().event("select_annotation").addAnnotationData(a).send();
            // An annotation is kept only if the hit tester reports it as editable and as included,
            // and the state manager agrees to consume the tap. selectedAnnotations is not cleared
            // here; deselect empties it.
            if (isSelectableType(a) && isSelectable(a) && annotationStateManager.shouldConsumeAnnotationTap(selectionView, a, focusNewAnnotations)) {
                selectedAnnotations.add(a);
                // A single locked annotation locks the whole selection; the same holds for locked
                // contents.
                if (a.hasFlag(AnnotationFlag.LOCKED)) {
                    annotationIsLocked = true;
                }
                if (a.hasFlag(AnnotationFlag.LOCKEDCONTENTS)) {
                    annotationIsLockedContents = true;
                }
                // If the annotation supports multi selection we create an editing annotation view.
                if (supportsMultiSelection(a)) {
                    // The view goes into the local list given to the selection view, and into
                    // annotationViews, which findViewFor searches for note views.
                    final AnnotationView view = createAnnotationView(a);
                    selectionViews.add(view);
                    annotationViews.add(view);
                    if (pending.readyCallback != null) {
                        throw new IllegalStateException("Calling add() not allowed after callOnReady().");
                    }
                    // Registered as pending before the callback is set; the adapter removes the
                    // view from the pending set once it is ready for display.
                    pending.pendingViews.add(view);
                    view.setOnReadyForDisplayCallback(new PendingReadyCallbacks.ReadyCallbackAdapter(pending));

                    // If any view is renderable, the ready handler takes the path that excludes
                    // those annotations from page rendering before it finishes.
                    shouldRender |= view.isRenderable();
                    anyShouldFocus |= view.handleFocus(focusNewAnnotations);
                    if (a.getType() == AnnotationType.FREETEXT) {
                        lastTouchWasOnAnnotation = false;
                    }
                }
            }
        }

        // No annotation passed the filters, so no view is added and the selection is not started.
        if (selectedAnnotations.isEmpty()) {
            selectionActive = false;
            return false;
        } else {
            // Raises the page among its siblings so the selection view on it is not covered by
            // them.
            pageLayout.bringToFront();

            // The view stays hidden and ignores editing until SelectionReadyHandler shows it and
            // enables editing.
            selectionView.setVisibility(View.INVISIBLE);
            selectionView.setEditingEnabled(false);
            selectionView.setSelectionLocked(annotationIsLocked);
            selectionView.setSelectionLockedContents(annotationIsLockedContents);
            selectionView.setSelectedViews(selectionViews.toArray(new AnnotationView[selectionViews.size()]));
            pageLayout.addView(selectionView);
            // Focus is cleared only when no view took focus in handleFocus.
            if (!anyShouldFocus) FocusManager.clearFocus(pageLayout);

            final boolean shouldRenderFinal = shouldRender;
            final boolean lastTouchWasOnAnnotationFinal = lastTouchWasOnAnnotation;
            // The handler's focus flag is the caller's focusNewAnnotations, not anyShouldFocus.
            final SelectionReadyHandler readyHandler = new SelectionReadyHandler(this, shouldRenderFinal, lastTouchWasOnAnnotationFinal, selectionViews, focusNewAnnotations);
            pending.readyCallback = readyHandler;

            // With no pending views, nothing else would run the callback: only text markup
            // annotations were selected, or every view was ready during the loop. Setting it to
            // null afterwards stops a second run.
            if (pending.pendingViews.isEmpty()) {
                pending.readyCallback.onReady();
                pending.readyCallback = null;
            }
        }

        return true;
    }

    /**
     * Helper method to create the correct AnnotationView for an Annotation.
     */
    @NonNull
    private AnnotationView createAnnotationView(@NonNull Annotation annotation) {
        // Free text gets an editable text view, shapes get a shape view, notes reuse or create a
        // note view, and every other type falls back to an image view.
        final Context context = pageLayout.getContext();
        AnnotationView view = null;
        switch (annotation.getType()) {
            case FREETEXT:
                AnnotationEditText et = new AnnotationEditText(context, configuration, this);
                et.setAnnotation((FreeTextAnnotation) annotation);
                // Each new view is placed in fixed mode at the annotation's current bounds;
                // updateViewLayout keeps those bounds in sync later.
                et.getView().setLayoutParams(new PageLayout2.PageLayoutParams(annotation.getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
                view = et;
                break;
            case POLYGON:
            case POLYLINE:
            case LINE:
            case SQUARE:
            case CIRCLE:
                ShapeAnnotationView shapeView = new ShapeAnnotationView(context, (ShapeAnnotation) annotation, configuration);
                shapeView.getView().setLayoutParams(new PageLayout2.PageLayoutParams(annotation.getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
                view = shapeView;
                break;
            // A note view is looked up on the page first, then among earlier editing views, and
            // only created when neither exists.
            case NOTE:
                NoteAnnotation note = (NoteAnnotation) annotation;
                view = pageLayout.findNoteView(note);
                if (view == null) view = findViewFor(annotation);
                if (view == null) {
                    view = pageLayout.createNoteView(note);
                    view.getView().setVisibility(View.VISIBLE);
                }
                // The note view is detached from its current parent, so that the selection view
                // can take it as a child.
                ViewGroup parent = (ViewGroup) view.getView().getParent();
                if (parent != null) parent.removeView(view.getView());
                break;
        }

        // INK, STAMP and any type not in the switch reach this fallback.
        if (view == null) {
            AnnotationImageView imageView = new AnnotationImageView(context, configuration);
            imageView.setAnnotation(annotation);
            imageView.getView().setLayoutParams(new PageLayout2.PageLayoutParams(annotation.getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
            view = imageView;
        }

        return view;
    }

    /**
     * Implementation of annotation selected.
     *
     * @param a     the selected annotation
     * @param exact passed on by the caller
     */
    @Override
    public final void onAnnotationSelected(@NonNull Annotation a, boolean exact) {
        // getPageIndex may throw IllegalStateException when the annotation can't be queried; the
        // catch then deselects without preserving.
        try {
            // If the annotation is on another page or is not part of this selection, deselect ourselves.
            if (a.getPageIndex() != pageLayout.getState().pageIndex || !Collections.unmodifiableList(selectedAnnotations).contains(a)) {
                // The selection is ended, but preserved, when the reported annotation belongs to
                // another page or is not among the selected ones.
                deselect(true, true, false);
            }
        } catch (IllegalStateException detached) {
            // The annotation could not be queried, deselect without preserving the selection.
            deselect(true, false, false);
        }
    }

    /**
     * Returns true for every controller and annotation.
     */
    @Override
    public final boolean onPrepareAnnotationSelection(
            @NonNull ResizableAnnotationController controller,
            @NonNull Annotation annotation,
            boolean isFromDocumentEditorActivity) {
        return true;
    }

    @NonNull
    public final List<AnnotationView> getSelectedViews() {
        // Only children that are AnnotationViews are collected; any other child of the selection
        // view is skipped.
        final int selectionChildren = selectionView.getChildCount();
        List<AnnotationView> selectedViews = new ArrayList<>(selectionChildren);
        for (int i = 0; i < selectionChildren; ++i) {
            final View v;
            if ((v = selectionView.getChildAt(i)) instanceof AnnotationView) {
                selectedViews.add((AnnotationView) v);
            }
        }
        return selectedViews;
    }

    /**
     * Deselect all currently selected annotations.
     *
     * @param interactive       if true, the annotation state manager is notified about the deselected annotations.
     * @param preserveSelection parameter passed to the annotation state manager when notifying it.
     * @param skipCleanup       if true, no extra cleanup for certain annotation types will be made.
     * @return true if we did any work, false if nothing was selected.
     */
    public final boolean deselect(boolean interactive, boolean preserveSelection, boolean skipCleanup) {
        // A false result tells consumeSingleTap that there was no selection, so the tap is not
        // consumed.
        if (!selectionActive) {
            return false;
        }

        // The flags change before any listener runs, so shouldPreserveOnDeselect already reports
        // this call's preserveSelection to them.
        selectionActive = false;
        preserveOnDeselect = preserveSelection;
        activeHandle = null;

        // The copy holds the old selection; annotations handled through a view are removed from it
        // below, leaving those that had no view.
        List<Annotation> deletionList = new ArrayList<>(selectedAnnotations);
        selectedAnnotations.clear();
        final AnnotationSelectionView view = selectionView;
        // Editing stops before the loop, so commitChanges below takes the final text or shape.
        view.setEditingEnabled(false);
        view.stopEditing();
        boolean renderableAnnotations = false;

        for (AnnotationView annotationView : getSelectedViews()) {
            // Renderable views are put back into page rendering; SelectionCompletableCallback took
            // them out while they were selected.
            annotationView.commitChanges();
            if (annotationView.isRenderable()) {
                pageLayout.getState().includeInRendering(annotationView.getAnnotation());
            }

            // Annotations that have a view are handled in this loop.
            deletionList.remove(annotationView.getAnnotation());

            // Only attached annotations are refreshed, and only they can set
            // renderableAnnotations.
            if (annotationView.getAnnotation().isAttached()) {
                annotationView.getAnnotation().refresh();
                if (annotationView.isRenderable() && isSelectableType(annotationView.getAnnotation())) {
                    renderableAnnotations = true;
                }
            }

            if (interactive) {
                // With interactive false, the state manager hears nothing about the deselection.
                annotationStateManager.onAnnotationStateChanged(annotationView.getAnnotation(), preserveSelection);
            }
        }

        // Notify about the selected annotations that had no view.
        if (interactive) {
            // Text markup and other annotations that got no view are reported here.
            for (Annotation annotation : deletionList) {
                annotationStateManager.onAnnotationStateChanged(annotation, preserveSelection);
            }
        }

        deletionList.clear();

        // If clean up isn't needed, we don't need to go any further.
        if (skipCleanup) {
            // Returns before DeselectObserver is subscribed, so that observer never runs for this
            // deselection.
            return true;
        }

        // Renderable annotations need the deferred work, with errors turned into completion;
        // otherwise an already complete Completable still drives DeselectObserver.
        Completable deselect = renderableAnnotations
                ? buildDeselectCompletable().onErrorComplete()
                : Completable.complete();

        // The observer runs on the main thread and gets the view captured above. A later select
        // may already have replaced selectionView.
        deselect.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeselectObserver(this, renderableAnnotations, view));

        return true;
    }

    final Completable buildDeselectCompletable() {
        // defer makes DeselectCallable run only at subscription, on the computation scheduler set
        // below.
        Completable completable = Completable.defer(new DeselectCallable(this));
        Analytics.getInitialization();
        return completable.subscribeOn(Schedulers.computation());
    }

    /**
     * Moves the view's dimensions to reflect the model.
     *
     * @param view the annotation view to be updated.
     */
    public final void updateViewLayout(@NonNull AnnotationView view) {
        // A view with no annotation is left alone. If the layout already matches the model bounds,
        // only the appearance is redrawn.
        final PageLayout2.PageLayoutParams lp = (PageLayout2.PageLayoutParams) view.getView().getLayoutParams();
        final Annotation a;
        if ((a = view.getAnnotation()) == null) return;
        if (lp == null || lp.pageRect.getPageRect().equals(a.getBounds())) {
            view.updateAppearance();
            return;
        }

        // During a touch the layout bounds are not overwritten, so a running drag keeps its own
        // position; the selection bounds are recomputed in either case.
        if (!touchInProgress) lp.pageRect.set(a.getBounds());
        selectionView.updateSelectionBounds();
        view.updateAppearance();
    }

    /**
     * Should the annotation selection be preserved on deselect?
     */
    @Override
    public final boolean shouldPreserveOnDeselect() {
        // The value comes from the last deselect call.
        return preserveOnDeselect;
    }

    public final boolean handleSelectionTouch(MotionEvent event) {
        // Touches reach the selection view only while a selection is active and the touch falls
        // inside it; the result is whether that view handled them.
        if (selectionActive && ViewUtils.isTouchInside(selectionView, event)) {
            if (selectionView.dispatchTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onPageScrollChanged(int oldTop, int newTop) {
        // Only a scroll where the new top is greater posts PageScrolled; other changes post
        // nothing.
        if (newTop - oldTop > 0) {
            eventDispatcher.post(new Commands.PageScrolled(1));
        }
    }

    @Override
    public final void saveEditableAnnotations() {
        // Only free text annotations in the selection are reported as updated.
        for (Annotation annotation : Collections.unmodifiableList(selectedAnnotations)) {
            if (annotation instanceof FreeTextAnnotation) {
                annotationStateManager.onAnnotationUpdated(annotation);
            }
        }
    }

    @Override
    public final void scrollToRect(@NonNull final RectF rect) {
        // Runs on the next animation frame, so it checks selectionActive again; a selection ended
        // in between causes no scroll.
        ViewCompat.postOnAnimation(pageLayout, new Runnable() {
            @Override
            public void run() {
                if (!selectionActive) return;
                pageLayout.getParentView().scrollTo(rect, pageLayout.getState().pageIndex, 200, false);
            }
        });
    }

    @Override
    public final void reset() {
        // Deselects interactively, without preserving and without cleanup, then drops every
        // editing view, so findViewFor finds none of them.
        deselect(true, false, true);
        annotationViews.clear();
        freeTextWasSelected = false;
    }

    /**
     * Ends the selection without cleanup and drops the editing views, as {@link #reset()} does.
     */
    @Override
    public final void dispose() {
        reset();
    }

    /**
     * Without the license check or the annotations and forms permission, the set stays empty.
     * Otherwise it holds the configured types, or DEFAULT_ANNOTATION_TYPES when none are
     * configured.
     */
    public final void updateSupportedTypes(@NonNull PdfDocument document) {
        EnumSet<AnnotationType> supportedTypes = EnumSet.noneOf(AnnotationType.class);
        if (Analytics.getLicenseChecker().isConfigurationEnabled(configuration)
                && document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS)) {
            if (configuration.getEnabledAnnotationTypes().size() > 0) {
                for (AnnotationType type : configuration.getEnabledAnnotationTypes()) {
                    supportedTypes.add(type);
                }
            } else {
                // The shared static set itself is assigned here, not a copy of it.
                supportedTypes = DEFAULT_ANNOTATION_TYPES;
            }
        }
        hitTester.setEnabledTypes(supportedTypes);
    }

    /**
     * Two different hit-tester checks: isEditable here and isIncluded in isSelectable. select
     * requires both.
     */
    private boolean isSelectableType(@NonNull Annotation annotation) {
        return hitTester.isEditable(annotation);
    }

    public final boolean isSelectable(@NonNull Annotation annotation) {
        return hitTester.isIncluded(annotation);
    }

    /**
     * Returns true if a given annotation type supports multiple annotation selection.
     *
     * @param annotation the annotation you want to check.
     * @return true if yes, false if no.
     */
    public static boolean supportsMultiSelection(@NonNull Annotation annotation) {
        // Decided by type alone; see MULTI_SELECTABLE_TYPES.
        return MULTI_SELECTABLE_TYPES.contains(annotation.getType());
    }

    /**
     * Returns true if the motion event hits one of the selected annotations.
     *
     * @param event the motion event
     * @return a boolean indicating if the given event hits a selected annotation.
     */
    public final boolean hitsSelection(@NonNull MotionEvent event) {
        // The hit test uses viewMatrix as last computed in onDown.
        final List<Annotation> selectedAnnotations;
        if ((selectedAnnotations = Collections.unmodifiableList(this.selectedAnnotations)).isEmpty()) {
            return false;
        }

        List<Annotation> currentHits;
        // Any selected annotation among the annotations hit at the touch point counts.
        if ((currentHits = hitTester.getAnnotationsAt(event.getX(), event.getY(), viewMatrix, true, true)).isEmpty()) {
            return false;
        }

        for (Annotation annotation : selectedAnnotations) {
            if (currentHits.contains(annotation)) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    private AnnotationView findViewFor(@NonNull Annotation a) {
        // Views are matched by object identity with ==, not by equals.
        for (AnnotationView annotationView : annotationViews) {
            if (annotationView.getAnnotation() == a) {
                return annotationView;
            }
        }
        return null;
    }

    /**
     * Collects the selected views until all of them are ready for display.
     */
    static final class PendingReadyCallbacks {
        /**
         * readyCallback is null while views are being registered and again after it has run.
         */
        @Nullable
        ReadyCallback readyCallback;
        @NonNull
        final Set<AnnotationView> pendingViews = Collections.synchronizedSet(new HashSet<AnnotationView>());

        interface ReadyCallback {
            void onReady();
        }

        /** Removes a ready view and runs the ready callback once no views are pending. */
        static final class ReadyCallbackAdapter implements AnnotationView.ReadyCallback {
            private final PendingReadyCallbacks pending;

            ReadyCallbackAdapter(PendingReadyCallbacks pending) {
                this.pending = pending;
            }

            @Override
            public void onReadyForDisplay(@NonNull AnnotationView view) {
                // The callback runs only when the last pending view reports ready. Nulling it
                // afterwards makes a repeated report do nothing.
                pending.pendingViews.remove(view);
                if (pending.pendingViews.isEmpty() && pending.readyCallback != null) {
                    pending.readyCallback.onReady();
                    pending.readyCallback = null;
                }
            }
        }
    }

    /**
     * onDown records touch state, the page matrix and whether an annotation was hit. The can* and
     * consume* methods below use these to decide taps, long presses and drags.
     */
    final class SelectionGestureHandler extends AbstractGestureHandler {

        private boolean hadAnnotationOnDown;

        @Override
        public void onDown(MotionEvent e) {
            touchInProgress = true;
            // The page matrix is recomputed on each down, and the later hit tests and the scroll
            // mapping in this handler rely on it.
            pageLayout.computePageMatrix(viewMatrix);
            hadAnnotationOnDown = hitTester.getAnnotationAt(e, viewMatrix, true) != null;
        }

        @Override
        public boolean acceptsDown(MotionEvent event) {
            // Down events are accepted only inside an active selection.
            return selectionActive && ViewUtils.isTouchInside(selectionView, event);
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // Ends the touch, so updateViewLayout may again copy model bounds, then clears the
            // selection overlay and refreshes the selection.
            touchInProgress = false;
            selectionView.selectionOverlay.reset();
            updateSelectionAnnotations();
        }

        @Override
        public void onSingleTapUp(MotionEvent event) {
            touchInProgress = false;
            updateSelectionAnnotations();
        }

        /**
         * Refreshes the selected annotations and tells the annotation listeners that each of them was updated.
         */
        private void updateSelectionAnnotations() {
            // Update all the annotations.
            selectionView.refreshChildren();

            // Every child is cast to AnnotationView, so a child of another kind would throw
            // ClassCastException. Only attached annotations are refreshed, but every child's
            // annotation is reported as updated.
            final AnnotationSelectionView selectionView = PageEditor.this.selectionView;
            for (int i = 0, n = selectionView.getChildCount(); i < n; ++i) {
                final AnnotationView annotationView;
                if ((annotationView = (AnnotationView) selectionView.getChildAt(i)).getAnnotation().isAttached())
                    annotationView.getAnnotation().refresh();
            }

            final int selectionViewChildren = PageEditor.this.selectionView.getChildCount();
            for (int i = 0; i < selectionViewChildren; i++) {
                final Annotation annotation = ((AnnotationView) PageEditor.this.selectionView.getChildAt(i)).getAnnotation();
                annotationStateManager.onAnnotationUpdated(annotation);
            }
        }

        @Override
        public boolean canTap(MotionEvent event) {
            // Taps are handled while a selection exists, or when the down event hit an annotation.
            return selectionActive || hadAnnotationOnDown;
        }

        @Override
        public boolean consumeSingleTap(MotionEvent event) {
            // A tap inside the selection is always consumed; it reaches the single child only if
            // tryStartEditing() returns false.
            if (selectionActive && ViewUtils.isTouchInside(selectionView, event)) {
                // A tap inside the selection cancels any running move or resize.
                activeHandle = null;
                if (!selectionView.tryStartEditing()) {
                    // Delegate click to children via annotation views. Only works if there
                    // is only one child.
                    final AnnotationSelectionView selectionView;
                    // performClick is forwarded only when the selection holds exactly one child.
                    if ((selectionView = PageEditor.this.selectionView).getChildCount() == 1) {
                        selectionView.getChildAt(0).performClick();
                    }
                }
                return true;
            }
            // For a tap outside the selection, the selection is preserved only if the tap hits
            // another annotation. consume starts as whether there was a selection to end.
            Annotation tappedAnnotation = hitTester.getAnnotationAt(event, viewMatrix, true);
            // We consume the tap if we're selecting and the user taps outside the selection view.
            boolean consume = deselect(true, tappedAnnotation != null, false);

            if (tappedAnnotation != null) {
                // When select returns false, consume becomes false too, even if a selection was
                // just ended.
                if (isSelectable(tappedAnnotation)) {
                    // If tapped annotation is selectable we select it; a tap that selects nothing (a link) goes on.
                    consume = select(tappedAnnotation);
                } else if (tappedAnnotation.getType() == AnnotationType.NOTE && Analytics.getLicenseChecker().isAnnotationEditingSupported()) {
                    // Notes that can't be selected are reported through an event instead.
                    consume = true;
                    // The note path always consumes the tap, whether or not a selection was ended.
                    eventDispatcher.post(new Commands.OpenAnnotation(tappedAnnotation, false, true));
                }
            }
            return consume;
        }

        @Override
        public boolean canDoubleTap(MotionEvent event) {
            // Double taps count only inside an active selection with exactly one child.
            return selectionActive && ViewUtils.isTouchInside(selectionView, event) && selectionView.getChildCount() == 1;
        }

        @Override
        public boolean consumeDoubleTap(MotionEvent event) {
            // If started editing dont consume events, selection mode is within AnnotationSelectionView.
            if (selectionActive && ViewUtils.isTouchInside(selectionView, event) && selectionView.getChildCount() == 1) {
                // The annotation is opened only when editing could not start and the single child
                // is an EditableAnnotationView; otherwise the double tap is not consumed.
                if (!selectionView.tryStartEditing()) {
                    final View singleChild;
                    if ((singleChild = selectionView.getChildAt(0)) instanceof EditableAnnotationView) {
                        eventDispatcher.post(new Commands.OpenAnnotation(((EditableAnnotationView) singleChild).getAnnotation(), false));
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean canLongPress() {
            // Long presses count only when the down event hit an annotation.
            return hadAnnotationOnDown;
        }

        @Override
        public boolean consumeLongPress(MotionEvent event) {
            Annotation annotation;
            // This hit test passes false where taps pass true. A multi-selectable annotation is
            // selected on its own, unless the selection view is in edit mode.
            if ((annotation = hitTester.getAnnotationAt(event, viewMatrix, false)) != null &&
                    !selectionView.inEditMode && PageEditor.supportsMultiSelection(annotation)) {
                deselect(true, true, false);
                select(annotation);
                pageLayout.requestDisallowInterceptTouchEvent(true);
                // An immediate move is set up, so the drag that follows the long press moves the
                // annotation at once, unless dragging is off or the selection is locked.
                if (selectionView.isDraggingEnabled() && !selectionView.selectionLocked) {
                    activeHandle = new AnnotationSelectionView.MoveOptions();
                }
            }
            // Consumed for any multi-selectable hit, even when edit mode blocked the new
            // selection.
            return annotation != null && PageEditor.supportsMultiSelection(annotation);
        }

        @Override
        public boolean canScroll(MotionEvent event) {
            // Any earlier handle is dropped. Checks go in order: guide points, then resize
            // handles, then dragging the selection's body.
            activeHandle = null;
            if (selectionActive) {
                // Find the handle of the selection view that was touched, if any.
                final AnnotationSelectionView selectionView = PageEditor.this.selectionView;
                AnnotationSelectionView.MoveOptions options = null;
                if (selectionView.editingEnabled && !selectionView.inEditMode) {
                    // Each point is hit inside a square of side 2*handleSize. Example: handleSize
                    // 20 and a point at (100, 50) accept x from 80 up to but not including 120,
                    // and y from 30 up to but not including 70.
                    final float radius = selectionView.handleSize;
                    int pointIndex = -1;
                    if (selectionView.canShowGuides()) {
                        // The event is converted to coordinates local to the selection view by
                        // subtracting its left and top.
                        final float x = event.getX() - selectionView.getLeft();
                        final float y = event.getY() - selectionView.getTop();
                        for (int i = 0; i < selectionView.guidePoints.size(); i++) {
                            final PointF point = selectionView.guidePoints.get(i);
                            if (x >= point.x - radius && x < point.x + radius && y >= point.y - radius && y < point.y + radius) {
                                pointIndex = i;
                                break;
                            }
                        }
                    }
                    if (pointIndex != -1) {
                        options = new AnnotationSelectionView.MoveOptions(pointIndex);
                    } else {
                        AnnotationSelectionView.ResizeHandle touchedHandle = null;
                        if (selectionView.canShowHandles()) {
                            final float x = event.getX() - selectionView.getLeft();
                            final float y = event.getY() - selectionView.getTop();
                            for (Map.Entry<AnnotationSelectionView.ResizeHandle, Point> entry : selectionView.handlePositions.entrySet()) {
                                // Center handles are skipped while their side is hidden, so a
                                // hidden handle can never be grabbed.
                                if (!selectionView.showHorizontalCenters && (entry.getKey() == AnnotationSelectionView.ResizeHandle.TOP_CENTER
                                        || entry.getKey() == AnnotationSelectionView.ResizeHandle.BOTTOM_CENTER)
                                        || !selectionView.showVerticalCenters && (entry.getKey() == AnnotationSelectionView.ResizeHandle.CENTER_LEFT
                                        || entry.getKey() == AnnotationSelectionView.ResizeHandle.CENTER_RIGHT)) {
                                    continue;
                                }
                                final Point handle = entry.getValue();
                                if (x >= handle.x - radius && x < handle.x + radius && y >= handle.y - radius && y < handle.y + radius) {
                                    touchedHandle = entry.getKey();
                                    break;
                                }
                            }
                        }
                        if (touchedHandle != null) {
                            // Each handle gets its own fixed set of the four flags; the default
                            // case uses the same options as a body drag.
                            switch (touchedHandle) {
                                case TOP_LEFT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, false, true, false, true);
                                    break;
                                case TOP_CENTER:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, false, true, true, true);
                                    break;
                                case TOP_RIGHT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, false, false, true, true);
                                    break;
                                case CENTER_LEFT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, true, true, false, true);
                                    break;
                                case CENTER_RIGHT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, true, false, true, true);
                                    break;
                                case BOTTOM_LEFT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, true, true, false, false);
                                    break;
                                case BOTTOM_CENTER:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, true, true, true, false);
                                    break;
                                case BOTTOM_RIGHT:
                                    options = new AnnotationSelectionView.MoveOptions(touchedHandle, true, false, true, false);
                                    break;
                                default:
                                    options = new AnnotationSelectionView.MoveOptions();
                                    break;
                            }
                            // The guide rectangle is a copy of the selection's page rect when the
                            // resize starts, so it does not follow the drag.
                            options.guideRect = new RectF(selectionView.getLayoutParams().pageRect.getPageRect());
                        } else if (ViewUtils.isTouchInside(selectionView, event)) {
                            // A body drag needs editing enabled, an unlocked selection and
                            // dragging enabled.
                            if (selectionView.editingEnabled && !selectionView.selectionLocked && selectionView.draggingEnabled) {
                                options = new AnnotationSelectionView.MoveOptions();
                            }
                        }
                    }
                }

                // A zero-length drag starts the operation, and the parent may no longer intercept
                // the following moves.
                if ((activeHandle = options) != null) {
                    selectionView.dragSelection(0, 0, activeHandle);
                    pageLayout.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }

            // Without a handle, the scroll is taken only if the down event and the current event
            // both hit an annotation.
            return hadAnnotationOnDown && hitTester.getAnnotationAt(event, viewMatrix, false) != null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (activeHandle != null) {
                // Scroll distances are in view pixels and pass through the inverse of the page
                // matrix from onDown. distanceX is negated; distanceY is passed as is.
                selectionView.dragSelection(-MatrixUtils.mapScalarInverse(distanceX, viewMatrix), MatrixUtils.mapScalarInverse(distanceY, viewMatrix), activeHandle);
                return true;
            } else return false;
        }
    }
}
