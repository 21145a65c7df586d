package com.pspdfkit.framework.views.page;

import com.pspdfkit.framework.utilities.LogUtils;

import rx.functions.Action1;

/**
 * Logs a failed load of the page's text boxes; the page then has none to zoom to.
 */
final class PDFInternalPageView$7 implements Action1<Throwable> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$7(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Only logs a warning and does not rethrow, so the page view's other subscriptions keep
     * running.
     */
    public final void call(Throwable throwable) {
        LogUtils.w("PSPDFKit.PageView", throwable, "Failed to load the page's text rects.");
    }
}
