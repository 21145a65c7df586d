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

    /** The shown document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;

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
