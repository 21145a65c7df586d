/*
 * Rx predicate that keeps an annotation only when its type is LINK and returns false for every
 * other type.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;

import rx.functions.Func1;

final class PDFInternalPageView$5 implements Func1<Annotation, Boolean> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$5(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    public final Boolean call(Annotation annotation) {
        // A null annotation throws here, since getType is called on it directly.
        return annotation.getType() == AnnotationType.LINK;
    }
}
