/*
 * Handles free-text annotation creation on one page. A confirmed single tap within the touch slop
 * first ends editing in every free-text handler listed in specialModeManager.annotations. It then
 * builds a zoom-scaled square at the tap, maps it into page coordinates, keeps it within the page,
 * scrolls it into view and adds it to the document asynchronously. The new annotation stays in
 * selectedAnnotation while being edited, and while it exists touches go to the page editor first.
 * Editing ends on deselection, page change, cancel, deactivation or activation: empty annotations
 * are deleted and others are reported as updated. attachToView must run first, because it sets
 * pageLayout and document and registers the listeners that unregisterListeners removes.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FreeTextModeHandler implements PageModeHandler, AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener,
        AnnotationSpecialModeManager.AnnotationDeselectedListener, AnnotationSpecialModeManager.AnnotationUpdatedListener {

    @NonNull private final Context context;
    /**
     * Supplies the view context, the PDF fragment, the mode listener, the current colors and
     * thickness, and the list of handlers that each tap scans.
     */
    @NonNull final com.pspdfkit.framework.AnnotationCreationController specialModeManager;
    @NonNull private final SimpleGestureDetector gestureDetector;
    @Nullable private PdfDocument document;
    /**
     * The free-text annotation this handler is editing, or null; it is set on a tap and cleared
     * whenever editing finishes or the annotation is deselected.
     */
    @Nullable private FreeTextAnnotation selectedAnnotation = null;
    @Nullable private SimpleDocumentListener documentListener;
    /**
     * Set only in attachToView and dereferenced without null checks, so touches and callbacks rely
     * on attachToView having run.
     */
    private PageLayout pageLayout;
    /**
     * Raw screen position of the last finger-down, used to reject taps that drifted past the touch
     * slop; it is null when no down is recorded.
     */
    @Nullable private Point lastDownPoint;
    /**
     * Lets onCreationModeSettingsChanged(Annotation) re-select the annotation at most once per
     * editing session; every path that ends editing resets it.
     */
    private boolean pendingUpdate = false;

    public FreeTextModeHandler(@NonNull com.pspdfkit.framework.AnnotationCreationController specialModeManager) {
        this.specialModeManager = specialModeManager;
        this.context = specialModeManager.getViewContext();
        this.gestureDetector = new SimpleGestureDetector(specialModeManager.getViewContext(), new TapGestureListener());
    }

    final class TapGestureListener extends SimpleGestureDetector.SimpleGestureListener {
        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            // Raw coordinates are stored so the slop check compares screen positions, independent
            // of the view's offset.
            FreeTextModeHandler.this.lastDownPoint = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            return true;
        }

        @Override
        public final void onUp(MotionEvent motionEvent) {
            FreeTextModeHandler.this.lastDownPoint = null;
        }

        /**
         * Returns true even when no document is attached, so the tap is consumed although nothing
         * is created.
         */
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // A tap only counts when a down point was recorded and the finger stayed within the
            // touch slop from it; otherwise the event is left unhandled and nothing is created.
            if (lastDownPoint == null || ViewUtils.isMoveBeyondSlop(context, lastDownPoint.x, lastDownPoint.y, (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) { return false; }

            // finish editing in all FreeText handlers before creating a new annotation
            for (final PageModeHandler annotationHandler : specialModeManager.annotations) {
                // Passes true as pageChanged only for this handler itself and false for the other
                // free-text handlers.
                if (annotationHandler instanceof FreeTextModeHandler)  { ((FreeTextModeHandler)annotationHandler).finishEditing(annotationHandler == FreeTextModeHandler.this); }
            }

            // create new FreeText annotation at the point of the tap
            float x = motionEvent.getX(), y = motionEvent.getY();

            if (document != null) {
                // The side is 80 dp in pixels times the zoom scale; at density 2 and zoom 2 that
                // is 160 * 2 = 320 px, and the height equals the width.
                int width = (int) (ViewUtils.dpToPx(pageLayout.getContext(), 80) * pageLayout.getState().zoomScale);
                int height = width;
                final RectF annotationRect = new RectF(x, y, x + width, y + height);
                // Maps the view-space box back into page coordinates; the page bounds below put
                // top at the page height and bottom at 0, matching that orientation.
                MatrixUtils.mapRectInverseFlipY(annotationRect, pageLayout.computePageMatrix(null));

                final Size pageSize = document.getPageSize(pageLayout.getState().pageIndex);
                final RectF pageBounds = new RectF(0, pageSize.height, pageSize.width, 0);
                // Limits the box to pageBounds, so a tap near a page edge does not leave it
                // extending past the page.
                RectUtils.clampTo(annotationRect, pageBounds);

                // Make sure the complete rect is visible.
                specialModeManager.getPdfFragment().scrollTo(annotationRect, pageLayout.getState().pageIndex, 200, false);

                // Starts with empty contents; if they are still empty when editing ends,
                // finishEditingIfEmpty deletes the annotation.
                selectedAnnotation = new FreeTextAnnotation(pageLayout.getState().pageIndex, annotationRect, "");
                specialModeManager.prepareAnnotation(selectedAnnotation);

                // Primary color becomes the text color, thickness becomes the text size and
                // secondary color becomes the fill; onCreationModeSettingsChanged reapplies the
                // same mapping.
                selectedAnnotation.setColor(specialModeManager.getPrimaryColor());
                selectedAnnotation.setTextSize(specialModeManager.getThickness());
                selectedAnnotation.setFillColor(specialModeManager.getSecondaryColor());

                // Kept in a final local so the callback refers to this annotation even if
                // selectedAnnotation is replaced or cleared before the add completes.
                final FreeTextAnnotation annotation = selectedAnnotation;
                // The analytics event and the update notification only happen after the
                // asynchronous add completes, and they are delivered on the main thread.
                document.getInternalDocument().annotationProvider.addAnnotationAsync(annotation)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableCallback() {
                            @Override
                            public void onComplete() {
                                Analytics.getInstance().event("create_annotation").addAnnotationData(annotation).send();
                                specialModeManager.getModeListener().onAnnotationUpdated(annotation);
                            }
                        });
            }
            return true;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // not handled
    }

    /**
     * Takes the page layout and document from the page view, then registers this handler with the
     * mode listener, the controller and the fragment.
     */
    @Override public final void attachToView(@NonNull PageViewContainer pageView, @NonNull EventDispatcher eventDispatcher) {
        pageLayout = pageView.getParentView();
        document = pageLayout.getState().document;

        // register listeners and this handler
        specialModeManager.getModeListener().registerAnnotationCreationModeSettingsChangeListener(this);
        specialModeManager.getModeListener().registerAnnotationDeselectedListener(this);
        specialModeManager.getModeListener().registerAnnotationUpdatedListener(this);
        specialModeManager.onHandlerAttached(this);

        // listen to page change events
        documentListener = new SimpleDocumentListener() {
            @Override public void onPageChanged(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {
                // Editing ends only when a different page became current and this page view has no
                // visible area left, so it stays open while this page is still on screen.
                if (pageIndex != pageLayout.getState().pageIndex && !pageLayout.getLocalVisibleRect(new Rect())) {
                    finishEditing(false);
                }
            }
        };
        specialModeManager.getPdfFragment().addDocumentListener(documentListener);
    }

    @Override public final boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        // While an annotation is selected, the page editor gets each event first, and only events
        // it does not consume reach the tap detector.
        if (selectedAnnotation != null && pageLayout.onEditorTouchEvent(motionEvent)) {
            return true;
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override public final void onMatrixChanged(@NonNull Matrix matrix) {
        // not handled
    }

    /**
     * Removes the listeners, then ends any editing without a page change; it returns false.
     */
    @Override public final boolean onCancel() {
        unregisterListeners();
        finishEditing(false);
        return false;
    }

    /**
     * Does everything onCancel does, then asks the controller to deselect this handler's
     * annotation.
     */
    @Override public final boolean onDeactivate() {
        onCancel();
        specialModeManager.deselectAnnotation(this);
        return false;
    }

    /**
     * Ends editing left over from earlier, removes the listeners and reports this handler to the
     * controller through onAnnotationRemoved.
     */
    @Override public final boolean onActivate() {
        finishEditing(false);
        unregisterListeners();
        specialModeManager.onAnnotationRemoved(this);
        return false;
    }

    private void unregisterListeners() {
        // unregister all listeners
        specialModeManager.getModeListener().unregisterAnnotationCreationModeSettingsChangeListener(this);
        specialModeManager.getModeListener().unregisterAnnotationDeselectedListener(this);
        specialModeManager.getModeListener().unregisterAnnotationUpdatedListener(this);

        // documentListener stays null until attachToView runs, so the fragment listener is removed
        // only if one was added.
        if (documentListener != null) { specialModeManager.getPdfFragment().removeDocumentListener(documentListener); }
    }

    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.FREETEXT_ANNOTATIONS; }
    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.FREETEXT; }

    @Override
    public void onAnnotationDeselected(@NonNull Annotation annotation, boolean pageChanged) {
        // Compares by identity, so the handler reacts only to the exact annotation it is editing.
        if (annotation == selectedAnnotation) {
            // An empty annotation is scheduled for deletion; any other is reported to the mode
            // listener as updated.
            if (finishEditingIfEmpty() == false) persistAnnotation(selectedAnnotation);
            pendingUpdate = false;
            selectedAnnotation = null;
        }
    }

    @Override
    public void onCreationModeSettingsChanged(@NonNull Annotation annotation) {
        // update AnnotationView for selected annotation
        if (!pendingUpdate && annotation.equals(selectedAnnotation)) {
            pendingUpdate = true;
            pageLayout.getPageEditor().select(true, new Annotation[]{selectedAnnotation});
        }
    }

    @Override
    public void onCreationModeSettingsChanged(@NonNull AnnotationCreationController specialMode) {
        // With nothing selected, changed settings only affect annotations created later, because
        // each tap reads them anew.
        if (selectedAnnotation != null) {
            selectedAnnotation.setColor(specialMode.getPrimaryColor());
            selectedAnnotation.setTextSize(specialMode.getThickness());
            selectedAnnotation.setFillColor(specialMode.getSecondaryColor());

            // refresh all annotation views
            PageEditor pageEditor = pageLayout.getPageEditor();
            // Every annotation view on the page refreshes its appearance, not only the selected
            // one's.
            for (AnnotationView view : pageEditor.annotationViews) {
                view.updateAppearance();
            }
        }
    }

    /**
     * Returns immediately when nothing is selected, which is the case for other handlers reached
     * by a tap's loop.
     */
    public final void finishEditing(boolean pageChanged) {
        if (selectedAnnotation == null) { return; }

        // The page editor deselects first; then the annotation is either deleted as empty or
        // reported as updated, and the state is cleared.
        pageLayout.getPageEditor().deselect(false, pageChanged, false);
        if (finishEditingIfEmpty() == false) persistAnnotation(selectedAnnotation);
        pendingUpdate = false;
        selectedAnnotation = null;
    }

    /**
     * Returns true when the selected annotation has empty contents, after starting an update whose
     * completion removes it from the document; returns false otherwise, including when there is
     * no document.
     */
    private boolean finishEditingIfEmpty() {
        // TextUtils.isEmpty treats both null and zero-length contents as empty.
        if (document != null && selectedAnnotation != null && TextUtils.isEmpty(selectedAnnotation.getContents())) {
            final FreeTextAnnotation annotation = selectedAnnotation;
            // The annotation is refreshed first, and only when that completes is it deleted
            // through AnnotationHelper.
            io.reactivex.Completable.fromAction(annotation::refresh).subscribe(new CompletableCallback() {
                @Override public void onComplete() {
                    AnnotationHelper.deleteAnnotation(document.getInternalDocument(), specialModeManager.getModeListener(), annotation);
                }
            });
            return true;
        }
        return false;
    }

    private void persistAnnotation(@NonNull Annotation annotation) {
        // Requires document to be set; the assert checks this only when assertions are enabled.
        assert document != null;
        specialModeManager.getModeListener().onAnnotationUpdated(annotation);
    }
}
