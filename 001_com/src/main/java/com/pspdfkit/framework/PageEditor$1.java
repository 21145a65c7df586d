/*
 * Runs once every pending annotation view of a selection is ready for display. With protect set,
 * it runs the editor's deselect completable, observes it on the main thread and subscribes
 * PageEditor$1$1 to it. Otherwise it shows the selection at once: it enables editing, optionally
 * starts editing, replays the active handle and reports each selected annotation to the state
 * manager.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Iterator;
import java.util.List;

final class PageEditor$1 implements PageEditor.PendingReadyCallbacks.ReadyCallback {
    final boolean animate, protect, startEditing;
    final List wrapperNotifyDialog;
    final PageEditor editor;

    PageEditor$1(PageEditor editor, boolean protect, boolean animate, List wrapperNotifyDialog, boolean startEditing) {
        this.editor = editor;
        this.protect = protect;
        this.animate = animate;
        this.wrapperNotifyDialog = wrapperNotifyDialog;
        this.startEditing = startEditing;
    }

    @Override
    public final void onReady() {
        if(this.protect) {
            if(this.animate) {
                // 0 is View.VISIBLE. With animate set, the selection view is shown before the
                // deselect work has finished.
                editor.selectionView.setVisibility(0);
            }

            editor.buildDeselectCompletable().observeOn(AndroidSchedulers.mainThread()).subscribe(new PageEditor$1$1(this));
        } else {
            this.showSelection();
        }

    }

    final void showSelection() {
        editor.reset();
        editor.selectionView.setVisibility(0);
        editor.selectionView.setEditingEnabled(true);
        if(this.startEditing) {
            editor.selectionView.tryStartEditing();
        }

        if(editor.activeHandle != null) {
            editor.selectionView.dragSelection(0.0F, 0.0F, editor.activeHandle);
        }

        // Each selected annotation is reported with the startEditing flag, so listeners learn
        // whether editing began together with this selection.
        Iterator it = editor.selectedAnnotations.iterator();

        while(it.hasNext()) {
            Annotation annotation = (Annotation)it.next();
            editor.annotationStateManager.onAnnotationSelectionChanged(annotation, this.startEditing);
        }

    }
}
