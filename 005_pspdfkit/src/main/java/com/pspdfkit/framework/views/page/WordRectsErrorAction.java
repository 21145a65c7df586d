/*
 * Handles a failed load of word rectangles by logging a warning and setting the page view's
 * wordRects to null, so no earlier rectangles stay in use.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.framework.utilities.Logger;

import rx.functions.Action1;

final class WordRectsErrorAction implements Action1<Throwable> {

    private final PSPDFKitPageView pageView;

    WordRectsErrorAction(PSPDFKitPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.warnWithThrowable("PSPDFKit.PDFPageView", throwable, "Could not load text information of a page.");
        this.pageView.wordRects = null;
    }

}
