package com.pspdfkit.framework.views.document.editor;

import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.DocumentEditingDispatcher;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;
import com.pspdfkit.listeners.PdfDocumentEditorListener;
import com.pspdfkit.listeners.PdfDocumentEditorListenerCallback;
import com.pspdfkit.ui.DocumentSaver;
import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.ui.special_mode.controller.ThumbnailGridController;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager.ThumbnailGridLifecycleListener;
import com.pspdfkit.utils.Size;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The editing mode of a page grid: the grid shows the pages of a document editor, taps select pages, dragging a page
 * moves it, and the selected pages are turned, removed, copied or exported through the controller (the document
 * editing toolbar drives it). Every change can be taken back. Finishing hands the edited document to the
 * {@link PdfDocumentEditorListener}, which saves it; the document itself is not changed by editing.
 */
public final class ThumbnailGridEditingController implements ThumbnailGridController, DocumentSaver {

    @NonNull private final PdfThumbnailGrid thumbnailGrid;
    @NonNull private final PdfDocument document;
    @NonNull private final PdfDocumentEditorListener editorListener;
    @NonNull private final DocumentEditingDispatcher dispatcher = new DocumentEditingDispatcher();
    /** Moves a page dragged after a long press. */
    @NonNull private final ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
            final int from = dragged.getAdapterPosition();
            final int to = target.getAdapterPosition();
            // movePages puts pages before the page at the destination, so a downward drag must
            // pass the slot after the target. E.g. dragging page 2 onto page 5 passes 6, and the
            // page lands at index 5; dragging page 5 onto page 2 passes 2.
            movePages(Collections.singleton(from), to > from ? to + 1 : to);
            // Tells the helper the item moved, so the drag goes on from the new position.
            return true;
        }

        // No swipe directions are given, so swipes never reach here.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    });
    /** Told when a file written by the editor listener is complete: editing is over. */
    @NonNull private final PdfDocumentEditorListenerCallback writeCallback = new PdfDocumentEditorListenerCallback() {
        @Override
        public void onFileWriteComplete(@NonNull Uri documentUri) {
            exitActiveMode();
        }
    };
    /** The pages being edited; {@code null} outside the editing mode. */
    @Nullable private NativeDocumentEditor documentEditor;

    public ThumbnailGridEditingController(@NonNull PdfThumbnailGrid thumbnailGrid, @NonNull PdfDocument document,
                                          @NonNull PdfDocumentEditorListener editorListener) {
        this.thumbnailGrid = thumbnailGrid;
        this.document = document;
        this.editorListener = editorListener;
    }

    /**
     * Starts editing the pages of the document in the grid (which shows the document already).
     *
     * @throws IllegalStateException If the license does not include the document editor.
     */
    public void enterEditingMode() {
        // Checked before the editor is made, so an unlicensed call leaves the grid as it is.
        if (!Analytics.getLicenseChecker().isDocumentEditingSupported()) {
            throw new IllegalStateException("Your current license does not allow editing documents.");
        }
        // Edits go to this editor, not to the document; the document changes only when the
        // listener saves the editor's pages.
        documentEditor = NativeDocumentEditor.create(document.getInternalDocument().nativeDocument);
        // While editing, taps only select, so only selection changes matter here.
        thumbnailGrid.getRecyclerView().setDocumentEditor(documentEditor, new ThumbnailGridRecyclerView.ThumbnailGridListener() {
            @Override
            public void onPageClicked(int pageIndex) {
            }

            @Override
            public void onPageLongClicked(int pageIndex) {
            }

            @Override
            public void onSelectionChanged() {
                dispatcher.notifyDocumentEditingStateChanged(ThumbnailGridEditingController.this);
            }
        });
        // Drags move pages only while editing; exitActiveMode detaches the helper again.
        dragHelper.attachToRecyclerView(thumbnailGrid.getRecyclerView());
        // Listeners are told only once the grid shows the editor's pages and drags are live.
        dispatcher.notifyDocumentEditingEntered(this);
    }

    /**
     * Moves the given pages, in their order, to stand before the page now at {@code destination} (the page count for
     * the end).
     */
    public void movePages(@NonNull Set<Integer> pageIndices, @IntRange(from = 0) int destination) {
        // Outside the editing mode this does nothing.
        if (documentEditor != null) {
            documentEditor.movePages(pageIndices, destination);
            // Page positions now point at other pages, so the selection is dropped.
            changed(true);
        }
    }

    /**
     * Adds a blank page, of the size of the first page, at the given index.
     */
    public void addBlankPage(@IntRange(from = 0) int destination) {
        if (documentEditor != null) {
            // The size comes from the editor's page 0, so it follows the edited order.
            documentEditor.addPage(destination, documentEditor.getRotatedPageSize(0));
            changed(true);
        }
    }

    /**
     * @return The number of pages of the edited document (of the document outside the editing mode).
     */
    public int getPageCount() {
        return documentEditor != null ? documentEditor.getPageCount() : document.getPageCount();
    }

    /** Shows the pages anew and tells the grid listeners; a change of the pages drops the selection. */
    private void changed(boolean pagesChanged) {
        if (pagesChanged) {
            // The selection holds positions, which now stand for other pages after a move,
            // removal, copy or undo.
            thumbnailGrid.getRecyclerView().getSelectionManager().selectedPositions.clear();
        }
        thumbnailGrid.getRecyclerView().refresh();
        dispatcher.notifyDocumentEditingStateChanged(this);
    }

    @NonNull
    @Override
    public ThumbnailGridManager getManager() {
        return dispatcher;
    }

    @NonNull
    @Override
    public PdfThumbnailGrid getThumbnailGrid() {
        return thumbnailGrid;
    }

    @Override
    public Set<Integer> getSelectedPages() {
        // A copy: callers can change it without touching the grid's selection.
        return new HashSet<>(thumbnailGrid.getRecyclerView().getSelectionManager().selectedPositions);
    }

    @Override
    public void setSelectedPages(Set<Integer> selectedPages) {
        final Set<Integer> selection = thumbnailGrid.getRecyclerView().getSelectionManager().selectedPositions;
        selection.clear();
        // The indices are taken as given; they are not checked against the page count.
        selection.addAll(selectedPages);
        // The pages are unchanged, so the new selection is kept.
        changed(false);
    }

    @Override
    public boolean isSelecting() {
        // Selecting and dragging are possible exactly while editing.
        return isEditing();
    }

    @Override
    public boolean isDragging() {
        return isEditing();
    }

    @Override
    public boolean isEditing() {
        return documentEditor != null;
    }

    @Override
    public boolean isLocked() {
        return !Analytics.getLicenseChecker().isDocumentEditingSupported();
    }

    @Override
    public boolean isVisible() {
        return thumbnailGrid.isDisplayed();
    }

    @Override
    public void show() {
        thumbnailGrid.show();
        // Told after the grid is shown, so listeners see it displayed.
        for (ThumbnailGridLifecycleListener listener : dispatcher.documentEditingModeListeners) {
            listener.onThumbnailGridShown(this);
        }
    }

    @Override
    public void hide() {
        thumbnailGrid.hide();
        for (ThumbnailGridLifecycleListener listener : dispatcher.documentEditingModeListeners) {
            listener.onThumbnailGridHidden(this);
        }
    }

    @Override
    public void clearSelection() {
        thumbnailGrid.getRecyclerView().getSelectionManager().clearSelection();
        changed(false);
    }

    @Override
    public void selectAll() {
        final Set<Integer> all = new HashSet<>();
        for (int i = 0; i < getPageCount(); i++) {
            all.add(i);
        }
        setSelectedPages(all);
    }

    @Override
    public void deselectAll() {
        setSelectedPages(Collections.<Integer>emptySet());
    }

    @Override
    public void reload() {
        changed(false);
    }

    @Override
    public void setContainerView(@NonNull View containerView) {
        // Only for a container that is not already the parent. The grid leaves its old parent
        // first, because a view with a parent cannot be added elsewhere.
        if (containerView instanceof ViewGroup && thumbnailGrid.getParent() != containerView) {
            if (thumbnailGrid.getParent() instanceof ViewGroup) {
                ((ViewGroup) thumbnailGrid.getParent()).removeView(thumbnailGrid);
            }
            ((ViewGroup) containerView).addView(thumbnailGrid);
        }
    }

    @Override
    public void rotateSelectedPages() {
        // Nothing happens outside editing or with no selection.
        if (documentEditor != null && !getSelectedPages().isEmpty()) {
            // Turns each selected page by 90 degrees; positions stay, so the selection is kept.
            documentEditor.rotatePages(getSelectedPages(), 90);
            changed(false);
        }
    }

    /**
     * Removing every page is refused: a document keeps at least one page.
     */
    @Override
    public void removeSelectedPages() {
        final Set<Integer> selected = getSelectedPages();
        // E.g. with 3 pages, selecting all 3 does nothing; selecting 2 removes them.
        if (documentEditor != null && !selected.isEmpty() && selected.size() < documentEditor.getPageCount()) {
            documentEditor.removePages(selected);
            changed(true);
        }
    }

    @Override
    public void duplicateSelectedPages() {
        if (documentEditor != null && !getSelectedPages().isEmpty()) {
            documentEditor.duplicatePages(getSelectedPages());
            // The copies shift the positions after them, so the selection is dropped.
            changed(true);
        }
    }

    @Override
    public void exportSelectedPages() {
        if (documentEditor != null && !getSelectedPages().isEmpty()) {
            // The listener gets its own copy of the selection.
            editorListener.onExportPages(thumbnailGrid.getContext(), this, new HashSet<>(getSelectedPages()),
                    new PdfDocumentEditorListenerCallback() {
                        @Override
                        public void onFileWriteComplete(@NonNull Uri documentUri) {
                            // Exporting pages leaves the editing mode as it is.
                        }
                    });
        }
    }

    @Override
    public boolean canUndo() {
        return documentEditor != null && documentEditor.canUndo();
    }

    @Override
    public boolean canRedo() {
        return documentEditor != null && documentEditor.canRedo();
    }

    @Override
    public void undo() {
        // canUndo is false outside editing, so the editor is not null here.
        if (canUndo()) {
            documentEditor.undo();
            // Undoing may change the pages, so the selection is dropped.
            changed(true);
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            documentEditor.redo();
            changed(true);
        }
    }

    @Override
    public void finishEditing(@NonNull View doneView) {
        if (documentEditor != null) {
            // canUndo tells the listener whether any edit is left to save; writeCallback ends the
            // mode once the file is written.
            editorListener.onDone(thumbnailGrid.getContext(), this, doneView, canUndo(), writeCallback);
        }
    }

    /**
     * Leaves the editing mode: the grid shows the document's pages again.
     */
    @Override
    public void exitActiveMode() {
        if (documentEditor == null) {
            return;
        }
        // Cleared first, so the listeners told below see the editing mode as over.
        documentEditor = null;
        dragHelper.attachToRecyclerView(null);
        // Without an editor the grid drops the editing listener and turns selection off.
        thumbnailGrid.getRecyclerView().setDocumentEditor(null, null);
        dispatcher.notifyDocumentEditingStateChanged(this);
    }

    @NonNull
    @Override
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Writes the edited document to the file.
     */
    @Override
    public boolean saveDocument(@NonNull String filePath, @Nullable NativeDocumentSaveOptions nativeSaveOptions) {
        // Read once, so the check and the write use the same editor. Outside the editing mode this
        // returns false.
        final NativeDocumentEditor editor = documentEditor;
        return editor != null && !editor.writeToFile(filePath, null, nativeSaveOptions).getHasError();
    }

    @Override
    public boolean saveDocumentWithPages(@NonNull HashSet<Integer> pagesToRetain, @NonNull String targetFilePath,
                                         @Nullable NativeDocumentSaveOptions nativeSaveOptions) {
        // Read once, like saveDocument; false outside the editing mode or when the write reports
        // an error.
        final NativeDocumentEditor editor = documentEditor;
        return editor != null && !editor.writeToFile(targetFilePath, pagesToRetain, nativeSaveOptions).getHasError();
    }
}
