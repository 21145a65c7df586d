/*
 * Emits the text rects of one page, asking the document model for them each time call runs rather
 * than at construction, so every call reflects the model's current rects.
 */
package com.pspdfkit.framework.text;

import android.graphics.RectF;

import com.pspdfkit.framework.model.DocumentModel;

import rx.Observable;
import rx.functions.Func0;

/**
 * Supplies the rects of the given page as an observable.
 */
public final class PageRectsSupplier implements Func0<Observable<RectF>> {

    final DocumentModel documentModel;
    final int pageNumber;

    public PageRectsSupplier(DocumentModel documentModel, int pageNumber) {
        this.documentModel = documentModel;
        this.pageNumber = pageNumber;
    }

    @Override
    public Observable<RectF> call() {
        // Each rect the model returns becomes one emitted item.
        return Observable.from( documentModel.getPageTextRects( pageNumber ) );
    }
}
