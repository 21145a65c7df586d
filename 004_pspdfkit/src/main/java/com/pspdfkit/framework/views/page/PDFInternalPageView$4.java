/*
 * Rx mapping function that wraps each link annotation in a new LinkAnnotationRenderer; every call
 * builds a fresh renderer, so nothing is cached or shared between calls.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.framework.annotations.drawing.LinkAnnotationRenderer;

import rx.functions.Func1;

final class PDFInternalPageView$4 implements Func1<LinkAnnotation, LinkAnnotationRenderer> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$4(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    public final LinkAnnotationRenderer call(LinkAnnotation annotation) {
        return new LinkAnnotationRenderer(annotation);
    }
}
