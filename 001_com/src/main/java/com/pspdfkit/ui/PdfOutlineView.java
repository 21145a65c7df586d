package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * Shows the outline of a document over it.
 */
public class PdfOutlineView extends FrameLayout {

    public PdfOutlineView(@NonNull Context context) {
        super(context);
    }

    public PdfOutlineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfOutlineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the outline of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        throw new UnsupportedOperationException("pending");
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
