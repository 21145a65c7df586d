package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

/**
 * Base layout of a thumbnail bar: a view group that listens to the shown document. Of the document's events only the
 * page changes matter to a bar; the others are taken and left alone.
 */
public abstract class ThumbnailBarLayout extends ViewGroup implements DocumentListener {

    public ThumbnailBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ViewGroup constructor exists only from API 21; on older devices only the
     * three-argument one may be called.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThumbnailBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These listener methods do nothing, so a subclass overrides only the document events it uses.
     */
    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
    }

    @Override
    public void onDocumentLoadFailed(@NonNull Throwable exception) {
    }

    /**
     * Returning false would hold the save back, so this must stay true.
     */
    @Override
    public boolean onDocumentSave(@NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions) {
        // A bar never holds a save back.
        return true;
    }

    @Override
    public void onDocumentSaved(@NonNull PdfDocument document) {
    }

    @Override
    public void onDocumentSaveFailed(@NonNull PdfDocument document, @NonNull Throwable exception) {
    }

    @Override
    public void onDocumentZoomed(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, float scale) {
    }

    /**
     * A bar claims neither document nor page clicks.
     */
    @Override
    public boolean onDocumentClick() {
        return false;
    }

    @Override
    public boolean onPageClick(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, @Nullable MotionEvent event,
                               @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        return false;
    }
}
