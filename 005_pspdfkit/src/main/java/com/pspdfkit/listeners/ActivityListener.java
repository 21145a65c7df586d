package com.pspdfkit.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.activity.PSPDFKitActivityConfiguration;
import com.pspdfkit.document.PSPDFDocument;

/**
 * Interface for activity interactions.
 */
public interface ActivityListener {

    /**
     * Called when documents changes/loads.
     *
     * @param document Document that has been loaded.
     */
    void onDocumentLoaded(@NonNull PSPDFDocument document);

    /**
     * Called when document can not be loaded.
     *
     * @param exception Exception received while loading the document.
     */
    void onDocumentLoadFailed(Throwable exception);

    /**
     * Sets the activity title.
     *
     * @param configuration Configuration used in the activity.
     * @param document Document that is being shown.
     */
    void onSetActivityTitle(@NonNull PSPDFKitActivityConfiguration configuration, @Nullable PSPDFDocument document);

    /**
     * Toggles the visibility of the action bar.
     *
     * @param visible Indicates if action bar in now visible.
     */
    void onToggleActionbarVisibility(boolean visible);
}
