package com.pspdfkit.framework;

import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

/**
 * Builds the deselect cleanup of a page editor: the page's cached render, which left out the
 * selected annotations, is dropped so the page is rendered again with them.
 */
final class DeselectCallable implements Callable<CompletableSource> {
    final PageEditor editor;

    DeselectCallable(PageEditor editor) {
        this.editor = editor;
    }

    /**
     * Reads the document id and page index when called, not when this object is built.
     */
    @Override
    public final CompletableSource call() throws Exception {
        // The cache entry is keyed by the document's id and the page index from the page layout's
        // current state.
        return Analytics.getPageCache().removePage(editor.pageLayout.getState().document.getInternalDocument().documentId, editor.pageLayout.getState().pageIndex);
    }
}
