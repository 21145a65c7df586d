package com.pspdfkit.framework.views.page;

import android.graphics.RectF;

import java.util.List;

import rx.functions.Action1;

/**
 * Keeps the text boxes of the page that {@link PageBindRunnable} loaded, the rects a tap zooms to
 * ({@link PDFInternalPageView#getSearchRectAt(int, int)}).
 */
final class PDFInternalPageView$6 implements Action1<List<RectF>> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$6(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    public final void call(List<RectF> rects) {
        // Each call replaces the previous list with the reference passed in, without copying it.
        this.pageView.searchRects = rects;
    }
}
