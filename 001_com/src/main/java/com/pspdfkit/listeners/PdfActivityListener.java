package com.pspdfkit.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * Adds activity-level events to DocumentListener. The document passed to onSetActivityTitle may be
 * null, so title code must handle that case.
 */
public interface PdfActivityListener extends DocumentListener {
    /**
     * Notify when the user interface was hidden or shown.
     * @param visible Current visibility of the UI.
     */
    void onUserInterfaceVisibilityChanged(boolean visible);

    /**
     * Triggered when the activity title is going to be set.
     *
     * @param configuration The current {@link PdfActivityConfiguration}.
     * @param document  The current document.
     */
    void onSetActivityTitle(@NonNull PdfActivityConfiguration configuration, @Nullable PdfDocument document);
}
