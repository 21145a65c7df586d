/*
 * Once the cached page has been removed, refreshes the page render and passes along the listener
 * that removes the closed editor view.
 */
package com.pspdfkit.framework;

final class RefreshPageCallback extends SimpleCompletableObserver {
    final FormEditor editor;
    final PageLayoutEvents.PageRefreshListener refreshListener;

    RefreshPageCallback(FormEditor formEditor, PageLayoutEvents.PageRefreshListener pageRefreshListener) {
        this.editor = formEditor;
        this.refreshListener = pageRefreshListener;
    }

    @Override
    public final void onComplete() {
        // An IllegalStateException from refreshPage is logged and swallowed rather than rethrown.
        try {
            this.editor.pageLayout.refreshPage(this.refreshListener);
        } catch (IllegalStateException e) {
            Logger.log(10, "PSPDFKit.FormEditor", "Attempted to refresh page render after rebinding...", new Object[0]);
        }

    }
}
