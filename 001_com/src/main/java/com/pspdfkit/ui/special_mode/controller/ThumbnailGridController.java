package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.ui.special_mode.controller.base.ThumbnailSpecialModeController;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager;

import java.util.Set;

/**
 * This interface controls the thumbnail grid display and events.
 */

public interface ThumbnailGridController extends ThumbnailSpecialModeController {
    /**
     * Returns the manager that can be used to listen to grid events.
     *
     * @return ThumbnailGridManager interface
     */
    @NonNull
    ThumbnailGridManager getManager();

    /**
     * Gets the currently selected set of pages in the thumbnail grid.
     *
     * @return the currently selected pages in a Integer Set.
     */
    Set<Integer> getSelectedPages();

    /**
     * Sets the selected pages in the thumbnail grid.
     *
     * @param selectedPages Set of integers representing page index
     */
    void setSelectedPages(final Set<Integer> selectedPages);

    /**
     * Returns true if thumbnails can be selected.
     *
     * @return True if thumbnails can be selected, false otherwise.
     */
    boolean isSelecting();

    /**
     * Returns true if thumbnails can be dragged.
     *
     * @return True if thumbnails can be moved, false otherwise.
     */
    boolean isDragging();

    /**
     * Returns true if the grid is in edit mode.
     *
     * @return True if in edit mode, false otherwise.
     */
    boolean isEditing();

    /**
     * Returns true if the document can't be edited.
     *
     * @return True if document is locked, false otherwise.
     */
    boolean isLocked();

    /**
     * Returns true if the thumbnail grid is shown currently.
     */
    boolean isVisible();

    /**
     * Shows the thumbnails grid.
     */
    void show();

    /**
     * Hides the thumbnails grid.
     */
    void hide();

    /**
     * Select no pages in the thumbnail grid.
     */
    void clearSelection();

    /**
     * Select all pages in the thumbnail grid.
     */
    void selectAll();

    /**
     * Deselect all pages in the thumbnail grid.
     */
    void deselectAll();

    /**
     * Reloads the thumbnail grid.
     */
    void reload();

    /**
     * Sets a new enclosing view for the thumbnail grid.
     *
     * @param containerView the view that should be used as the container for this thumbnail grid.
     */
    void setContainerView(@NonNull final View containerView);
}
