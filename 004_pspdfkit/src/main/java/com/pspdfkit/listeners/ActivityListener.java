package com.pspdfkit.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.document.PSPDFDocument;

/**
 * Additional listener that will be called besides the pre-defined listeners to change the user interface.
 *
 * @see DocumentListener
 */
public interface ActivityListener extends DocumentListener {

    /**
     * Update activity title. Activity title, passed to this method is up-to-date, last overridable title for activity.
     * According to new information, you can set new activity title or keep the default one.
     * <code>activity.setTitle("Page 1");</code>
     *
     * @param activityConfiguration An activity configuration, used in this activity.
     * @param document A document, that is currently open.
     * @see PSPDFActivityConfiguration
     * @see PSPDFDocument
     */
    void onSetActivityTitle(@NonNull PSPDFActivityConfiguration activityConfiguration, @Nullable PSPDFDocument document);

    /**
     * Toggle visibility of actionbar.
     *
     * @param visible Actionbar will be shown when set true, hidden when false.
     */
    void onToggleActionbarVisibility(boolean visible);


}
