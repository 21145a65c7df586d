package com.pspdfkit.framework;

import java.util.concurrent.Callable;

final class PageEditor$3 implements Callable {
    final PageEditor editor;

    PageEditor$3(PageEditor editor) {
        this.editor = editor;
    }

    /**
     * Reads the document title and page index when called, not when this object is built.
     */
    @Override
    public final Object call() throws Exception {
        return Analytics.getPageDataProvider().loadPageData(editor.pageLayout.getState().document.getTitle(), editor.pageLayout.getState().pageIndex);
    }
}
