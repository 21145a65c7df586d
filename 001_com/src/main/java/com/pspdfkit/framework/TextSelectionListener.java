/*
 * Declares text selection callbacks marked for the UI thread; because it extends
 * TextSelectionManager, it can also serve as that manager.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

public interface TextSelectionListener extends TextSelectionManager {
    @UiThread
    void onTextSelectionStarted(@NonNull TextSelectionController textSelectionController);

    @UiThread
    void onTextSelectionStopped(@NonNull TextSelectionController textSelectionController);

    /**
     * Receives the current and the proposed selection, either of which may be null, and returns a
     * boolean for the pair.
     */
    @UiThread
    boolean isSelectionChangeAllowed(@Nullable TextSelection currentSelection, @Nullable TextSelection newSelection);
}
