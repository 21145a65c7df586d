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

    /**
     * Turns the selected pages clockwise by a quarter turn.
     */
    void rotateSelectedPages();

    /**
     * Removes the selected pages; refused when that would leave the document without pages.
     */
    void removeSelectedPages();

    /**
     * Puts a copy of each selected page right after it.
     */
    void duplicateSelectedPages();

    /**
     * Hands the selected pages to the document editor listener, which exports them to a new document.
     */
    void exportSelectedPages();

    /**
     * Returns true if there is a change of the pages that can be taken back.
     */
    boolean canUndo();

    /**
     * Returns true if there is a change taken back that can be made again.
     */
    boolean canRedo();

    /**
     * Takes back the last change of the pages.
     */
    void undo();

    /**
     * Makes again the last change of the pages taken back.
     */
    void redo();

    /**
     * Ends editing: hands the edited document to the document editor listener, which saves it.
     *
     * @param doneView The view the user tapped to finish, next to which a save menu may be shown.
     */
    void finishEditing(@NonNull final View doneView);
}
