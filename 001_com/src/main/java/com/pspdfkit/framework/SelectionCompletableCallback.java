/*
 * Runs when the subscribed Completable finishes. It excludes each renderable selected view's
 * annotation from page rendering, then refreshes the page with a SelectionRefreshListener that
 * calls the handler's finish. An IllegalStateException is logged, and finish is not called.
 */
package com.pspdfkit.framework;

/**
 * Hides the renderable selected annotations from the page rendering and refreshes the page.
 */
final class SelectionCompletableCallback extends CompletableCallback {

    final SelectionReadyHandler owner;

    SelectionCompletableCallback(SelectionReadyHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        try {
            SelectionReadyHandler selectionReadyHandler = owner;
            for (AnnotationView annotationView : selectionReadyHandler.annotationViews) {
                if (annotationView.isRenderable()) {
                    // Excluded from page rendering while selected; deselect includes it again
                    // after committing.
                    selectionReadyHandler.pageEditor.pageLayout.getState().excludeFromRendering(annotationView.getAnnotation());
                }
            }

            selectionReadyHandler.pageEditor.pageLayout.refreshPage(new SelectionRefreshListener(selectionReadyHandler));
        } catch (IllegalStateException e) {
            Logger.log(2, "PSPDFKit.PageEditor", "Attempted to refresh page render after rebinding...");
        }
    }
}
