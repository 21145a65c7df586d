/*
 * Each callback either has an empty body or returns a constant, so an unmodified instance adds no
 * behaviour of its own to loading, paging, zooming, clicking or saving.
 */
package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

/**
 * Default implementation of {@link DocumentListener} whose methods do nothing. Subclasses only override
 * the callbacks they are interested in. Saving is allowed, clicks are not consumed.
 */
public class SimpleDocumentListener implements DocumentListener {

    @Override
    public void onDocumentLoadFailed(@NonNull final Throwable throwable) {
    }

    @Override
    public void onDocumentLoaded(@NonNull final PdfDocument document) {
    }

    @Override
    public void onPageChanged(@NonNull final PdfDocument document, @IntRange(from = 0) final int pageIndex) {
    }

    @Override
    public void onDocumentZoomed(@NonNull final PdfDocument document, @IntRange(from = 0) final int pageIndex, final float scale) {
    }

    @Override
    public boolean onDocumentClick() {
        // False reports the document click as not handled by this listener.
        return false;
    }

    @Override
    public boolean onPageClick(@NonNull final PdfDocument document, @IntRange(from = 0) final int pageIndex, @Nullable final MotionEvent event, @Nullable final PointF pagePosition, @Nullable final Annotation clickedAnnotation) {
        // False likewise leaves the page click unhandled; the nullable event, position and
        // annotation arguments are ignored.
        return false;
    }

    @Override
    public void onDocumentSaved(@NonNull final PdfDocument pdfDocument) {
    }

    @Override
    public boolean onDocumentSave(@NonNull final PdfDocument pdfDocument, @NonNull final DocumentSaveOptions saveOptions) {
        // True is the value that lets saving go ahead, here with the passed saveOptions left
        // untouched; a subclass returns false to block it.
        return true;
    }

    @Override
    public void onDocumentSaveFailed(@NonNull final PdfDocument pdfDocument, @NonNull final Throwable exception) {
    }
}
