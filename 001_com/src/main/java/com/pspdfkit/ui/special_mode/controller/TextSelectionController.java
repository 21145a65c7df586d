package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeBaseController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * Controller used while in text selection mode.
 */
public interface TextSelectionController extends SpecialModeBaseController {

    /**
     * Gets the currently selected text, if any.
     */
    @Nullable
    TextSelection getSelection();

    /**
     * Sets the current text selection.
     */
    void setSelection(@Nullable final TextSelection selection);

    /**
     * Gets the text selection manager.
     *
     * @return A manager giving access to changes about text selection.
     */
    @NonNull
    TextSelectionManager getManager();

    /**
     * Copies the current text selection to the clipboard.
     */
    void copySelection();

    /**
     * Clears the current text selection, if any.
     */
    void clearSelection();

    /**
     * Returns true if the current document is in text selection mode.
     *
     * @return true if the current mode is text selection, false otherwise.
     */
    boolean isSelectingText();

    /**
     * Returns true if there is a valid selection to copy.
     *
     * @return true if there is a selection to copy, false otherwise.
     */
    boolean hasSelection();

    /**
     * @return true when text can be copied from this provider, false otherwise.
     */
    boolean canCopy();

    /**
     * @return true if the selected text can be shared to other apps, false otherwise.
     */
    boolean canShare();
}
