/*
 * Builds the BitmapCache key for a whole-page render, made of the document's page key, the bitmap
 * width and height, the background color and the effect flags. Each part of a render request that
 * changes its output therefore changes the key. The key is produced through defer, so it is
 * computed at subscription, using the bitmap's size at that time.
 */
package com.pspdfkit.framework.document;

import android.graphics.Bitmap;

import com.pspdfkit.framework.model.DocumentModel;

import rx.Observable;

final class RenderKeyCallable implements rx.functions.Func0<rx.Observable<String>> {
    final DocumentModel documentModel;
    final int pageIndex;
    final Bitmap bitmap;
    final int backgroundColor;
    final boolean grayscale;
    final boolean invert;

    RenderKeyCallable(DocumentModel documentModel, int pageIndex, Bitmap bitmap, int backgroundColor, boolean grayscale, boolean invert) {
        this.documentModel = documentModel;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.backgroundColor = backgroundColor;
        this.grayscale = grayscale;
        this.invert = invert;
    }

    @Override
    public Observable<String> call() {
        final DocumentModel fixedDocumentModel = documentModel;
        final int fixedPageIndex = pageIndex;
        final Bitmap fixedBitmap = bitmap;
        // The key stores the background color as the negated int.
        final int fixedBackgroundColor = -backgroundColor;
        final boolean fixedGrayscale = grayscale;
        final boolean fixedInvert = invert;

        // The flags add "g" for grayscale and "i" for invert. For example, an 800x600 bitmap with
        // both flags set ends in "_800_600_<negated color>_gi", and with neither flag set the key
        // ends in a trailing "_".
        return
                Observable.just(
                        fixedDocumentModel.getPageKey(fixedPageIndex) + "_" + Integer.toString(fixedBitmap.getWidth()) + "_" + Integer.toString(fixedBitmap.getHeight()) + "_" + Integer.toString(fixedBackgroundColor) + "_" +
                        (fixedGrayscale ? "g" : "") + (fixedInvert ? "i" : "")
                );
    }
}
