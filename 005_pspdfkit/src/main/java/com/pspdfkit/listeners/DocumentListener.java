package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PSPDFDocument;

/**
 * Interface for document to listener interactions
 * like load, page change or tap on the page.
 */
public interface DocumentListener {

    /**
     * Called when documents changes/loads.
     *
     * @param document Document that has been loaded.
     */
    void onDocumentLoaded(@NonNull PSPDFDocument document);

    /**
     * Called when document can not be loaded.
     *
     * @param exception Exception received while loading the document.
     */
    void onDocumentLoadFailed(Throwable exception);

    /**
     * Called when page was clicked.
     *
     * @param document            Document to which clicked page belongs.
     * @param pageIndex           Index of the clicked page.
     * @param event               Motion event or <code>null</code>.
     * @param pagePosition        Position of the event of the page or <code>null</code>.
     * @param savedAnnotationLink {@link com.pspdfkit.annotations.Annotation} that was clicked or <code>null</code>.
     * @return Return <code>true</code> if you handled the event. Otherwise <code>false</code>.
     */
    boolean onPageClick(@NonNull PSPDFDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation savedAnnotationLink);

    /**
     * Called when currently displayed page has changed.
     *
     * @param document Document to which the changed page belongs.
     * @param pageIndex The new page index.
     */
    void onPageChanged(@NonNull PSPDFDocument document, int pageIndex);

}
