package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.List;

/**
 * Finishes a selection once all selected annotation views are ready for display.
 */
final class SelectionReadyHandler implements PageEditor.PendingReadyCallbacks.ReadyCallback {

    /**
     * Runs once all selected views are ready, then focuses the first view or reveals and renders
     * the selection.
     */
    @NonNull
    final PageEditor pageEditor;

    @NonNull
    final List<AnnotationView> annotationViews;

    private final boolean shouldRender;

    private final boolean lastTouchWasOnAnnotation;

    private final boolean shouldFocus;

    SelectionReadyHandler(@NonNull PageEditor pageEditor, final boolean shouldRender, boolean lastTouchWasOnAnnotation, @NonNull final List<AnnotationView> annotationViews, boolean shouldFocus) {
        this.pageEditor = pageEditor;
        this.annotationViews = annotationViews;
        this.shouldRender = shouldRender;
        this.lastTouchWasOnAnnotation = lastTouchWasOnAnnotation;
        this.shouldFocus = shouldFocus;
    }

    @Override
    public void onReady() {
        final PageLayout pageLayout = pageEditor.pageLayout;
        if (shouldFocus) {
            // Shown at once and its one view started for typing (as the leftover PageEditor$1 does for startEditing).
            finish();
            pageEditor.selectionView.tryStartEditing();
        } else {
            if (lastTouchWasOnAnnotation) {
                // Keep the focus if the first selected view is the one that is already focused.
                if (FocusManager.getFocusedAnnotationView(pageLayout) == null
                        || annotationViews.get(0) != FocusManager.getFocusedAnnotationView(pageLayout)) {
                    // Unfocus a potentially focused annotation.
                    FocusManager.clearFocus(pageLayout);
                }
            }

            // Set selection view visible as soon as all AnnotationViews are ready for display.
            pageEditor.selectionView.setVisibility(View.VISIBLE);

            // Views that render their annotation themselves are excluded from page rendering after
            // initialization, and finish() reveals the selection once the page refresh completes.
            if (!shouldRender) {
                pageLayout.refresh(true);
                finish();
            } else {
                Analytics.getInitialization().subscribe(new SelectionCompletableCallback(this));
            }
        }
    }

    /**
     * Called once the page has been refreshed for the selected annotations.
     */
    void finish() {
        // Made visible again after the page refresh.
        pageEditor.selectionView.setVisibility(View.VISIBLE);
        // The selection is ready: its handles take touches and the annotation listeners learn what is selected.
        if (pageEditor.selectionActive && !pageEditor.selectionView.editingEnabled) {
            pageEditor.selectionView.setEditingEnabled(true);
            for (Annotation annotation : pageEditor.selectedAnnotations) {
                pageEditor.annotationStateManager.onAnnotationSelectionChanged(annotation, false);
            }
        }
    }
}
