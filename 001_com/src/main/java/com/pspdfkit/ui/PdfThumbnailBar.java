package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;

/**
 * A bar of page thumbnails shown below the document. Picking a thumbnail tells the {@link OnPageChangedListener}.
 */
public class PdfThumbnailBar extends FrameLayout implements PdfThumbnailBarController {

    /**
     * Listener told when the user picks a page in a thumbnail bar.
     */
    public interface OnPageChangedListener {
        void onPageChanged(@NonNull PdfThumbnailBarController thumbnailBar, @IntRange(from = 0) int pageIndex);
    }

    @Nullable private OnPageChangedListener onPageChangedListener;
    /** The shown document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;

    public PdfThumbnailBar(@NonNull Context context) {
        super(context);
    }

    public PdfThumbnailBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfThumbnailBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

    @Override
    public void setOnPageChangedListener(@Nullable OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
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
