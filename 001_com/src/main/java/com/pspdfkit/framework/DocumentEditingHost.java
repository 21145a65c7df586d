/*
 * Extends thumbnail grid listener management with a method for announcing that document editing
 * has been entered.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import com.pspdfkit.ui.special_mode.controller.ThumbnailGridController;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager;

public interface DocumentEditingHost extends ThumbnailGridManager {
    void notifyDocumentEditingEntered(@NonNull ThumbnailGridController thumbnailGridController);
}
