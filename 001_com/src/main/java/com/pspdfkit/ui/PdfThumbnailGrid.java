package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * A grid of the page thumbnails of a document, shown over it. Clicking a thumbnail tells the
 * {@link OnPageClickListener}.
 */
public class PdfThumbnailGrid extends FrameLayout {

    /**
     * Listener told when a page of the grid is clicked.
     */
    public interface OnPageClickListener {
        void onPageClick(@NonNull PdfThumbnailGrid thumbnailGrid, @IntRange(from = 0) int pageIndex);
    }

    @Nullable private OnPageClickListener onPageClickListener;
    /** The shown document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;

    public PdfThumbnailGrid(@NonNull Context context) {
        super(context);
    }

    public PdfThumbnailGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfThumbnailGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the thumbnails of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
    }

    /**
     * Takes the document away: the view shows no document until one is set again.
     */
    public void clearDocument() {
        this.document = null;
        this.configuration = null;
    }

    public void setOnPageClickListener(@Nullable OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isDisplayed() {
        return getVisibility() == VISIBLE;
    }
}
