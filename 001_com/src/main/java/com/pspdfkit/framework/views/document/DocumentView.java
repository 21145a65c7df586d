package com.pspdfkit.framework.views.document;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;

/**
 * The view of a document in the PDF fragment: it holds a page layout view per visible page, places them with the
 * configured page layout and scrolls and zooms them.
 */
public class DocumentView extends ViewGroup {
    @NonNull private final EventDispatcher eventBus = new EventDispatcher();
    @Nullable private PdfDocument document;

    public DocumentView(@NonNull Context context) {
        super(context);
    }

    /**
     * @return The shown document, or {@code null} until one is set.
     */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * @return The event bus of this view and its pages.
     */
    @NonNull
    public EventDispatcher getEventBus() {
        return eventBus;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
