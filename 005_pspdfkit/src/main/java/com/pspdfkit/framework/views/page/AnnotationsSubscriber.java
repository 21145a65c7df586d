/*
 * Receives a page's annotation list. onNext stores it in the page view and onCompleted redraws the
 * view. On error it only logs, so the stored annotations stay unchanged and no redraw happens.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.utilities.Logger;

import java.util.List;

import rx.Subscriber;

final class AnnotationsSubscriber extends Subscriber<List<Annotation>> {

    private final PSPDFKitPageView pageView;

    AnnotationsSubscriber(PSPDFKitPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onCompleted() {
        pageView.refreshDisplay();
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("PSPDFKit.PDFPageView", "Failed to retrieve page annotations.", e);
    }

    @Override
    public void onNext(List<Annotation> annotationPDFFormElements) {
        pageView.annotations = annotationPDFFormElements;
    }

}
