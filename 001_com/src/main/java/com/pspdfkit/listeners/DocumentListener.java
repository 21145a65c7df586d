package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PdfDocument;

/**
 * Listener for the life cycle of a document shown by a {@link com.pspdfkit.ui.PdfFragment}: loading, page changes,
 * zooming, clicks and saving. Every method has a default that does nothing; documents of the older
 * {@link PSPDFDocument} model are reported through the overloads that take one.
 */
public interface DocumentListener {

    /**
     * Called when the document has been loaded.
     *
     * @param document The loaded document.
     */
    default void onDocumentLoaded(@NonNull PdfDocument document) {
    }

    /**
     * Called when the document could not be loaded.
     *
     * @param exception The reason of the failure.
     */
    default void onDocumentLoadFailed(@NonNull Throwable exception) {
    }

    /**
     * Called before the document is saved.
     *
     * @param document    The document that is going to be saved.
     * @param saveOptions The options used for saving.
     * @return {@code true} to let the save go ahead, {@code false} to cancel it.
     */
    default boolean onDocumentSave(@NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions) {
        // A listener that does not override this never blocks a save.
        return true;
    }

    /**
     * Called after the document has been saved.
     *
     * @param document The saved document.
     */
    default void onDocumentSaved(@NonNull PdfDocument document) {
    }

    /**
     * Called when saving the document failed.
     *
     * @param document  The document that could not be saved.
     * @param exception The reason of the failure.
     */
    default void onDocumentSaveFailed(@NonNull PdfDocument document, @NonNull Throwable exception) {
    }

    /**
     * Called when the zoom of a page changed.
     *
     * @param document  The shown document.
     * @param pageIndex The zoomed page.
     * @param scale     The new zoom scale.
     */
    default void onDocumentZoomed(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, float scale) {
    }

    /**
     * Called when the current page changed.
     *
     * @param document  The shown document.
     * @param pageIndex The new current page.
     */
    default void onPageChanged(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {
    }

    /**
     * Called when the document was clicked outside of any page.
     *
     * @return {@code true} if the click was handled.
     */
    default boolean onDocumentClick() {
        // A listener that does not override this reports every click outside the pages as not
        // handled.
        return false;
    }

    /**
     * Called when a page was clicked.
     *
     * @param document          The shown document.
     * @param pageIndex         The clicked page.
     * @param event             The motion event of the click, if any.
     * @param pagePosition      The clicked point in PDF coordinates, if any.
     * @param clickedAnnotation The clicked annotation, or {@code null}.
     * @return {@code true} if the click was handled.
     */
    default boolean onPageClick(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, @Nullable MotionEvent event,
                        @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        // A listener that does not override this reports every page click as not handled, whatever
        // the annotation or position.
        return false;
    }

    /**
     * Called when a document of the older {@link PSPDFDocument} model has been loaded.
     *
     * @param document The loaded document.
     */
    default void onDocumentLoaded(@NonNull PSPDFDocument document) {
    }

    /**
     * Called when the current page of a {@link PSPDFDocument} changed.
     *
     * @param document  The shown document.
     * @param pageIndex The new current page.
     */
    default void onPageChanged(@NonNull PSPDFDocument document, @IntRange(from = 0) int pageIndex) {
    }

    /**
     * Called when a page of a {@link PSPDFDocument} was clicked.
     *
     * @return {@code true} if the click was handled.
     */
    default boolean onPageClick(@NonNull PSPDFDocument document, @IntRange(from = 0) int pageIndex, @Nullable MotionEvent event,
                                @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        // This overload only receives documents of the older model. Overriding only the
        // PdfDocument overload does not make this one report a click as handled.
        return false;
    }
}
