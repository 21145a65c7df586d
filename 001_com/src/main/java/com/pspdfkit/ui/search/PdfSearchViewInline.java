package com.pspdfkit.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * A search view in one line, made to sit in an action bar: a back button and the search field, given as children in
 * the layout.
 */
public class PdfSearchViewInline extends LinearLayout implements PdfSearchView {

    @Nullable private SearchEvents.SearchListener listener;
    /** The searched document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;

    public PdfSearchViewInline(@NonNull Context context) {
        super(context);
    }

    public PdfSearchViewInline(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfSearchViewInline(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
    }

    @Override
    public void clearDocument() {
        this.document = null;
        this.configuration = null;
    }

    @Override
    public void setSearchViewListener(@Nullable SearchEvents.SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInputFieldText(@NonNull String text, boolean search) {
        throw new UnsupportedOperationException("pending");
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isDisplayed() {
        return getVisibility() == VISIBLE;
    }
}
