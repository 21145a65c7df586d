package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

/**
 * Provides notification about a long press on a page.
 */
public interface OnDocumentLongPressListener {
    /**
     * Notifies the receiver that the user long-pressed on a page.
     *
     * @param document       The document being long-pressed on.
     * @param pageIndex      The page which has been long-pressed on.
     * @param motionEvent    The Android {@link MotionEvent} which caused the page to be long-pressed on.
     * @param pagePosition   The coordinates of the long-press click origin in PDF page space.
     * @param clickedElement Reference of the <i>annotation</i> which has been
     *                       long-pressed on. If <i>null</i>, no interactive PDF element has been
     *                       long-pressed on.
     * @return Return <i>true</i>, if the long-click is handled by the application.
     * <p>
     * Return <i>false</i>, if the click should be forwarded and handled by the <i>PSPDFKit SDK</i>.
     */
    boolean onDocumentLongPress(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, @Nullable MotionEvent motionEvent, @Nullable PointF pagePosition, @Nullable Annotation clickedElement);
}
