/*
 * Finishes a deselection once a completable completes. It detaches the annotation selection view
 * from the page layout and empties it, drops its annotation views from the editor's list, and puts
 * note annotation views back on the page. With protect set, the work waits in a PageEditor$2$1
 * refresh listener, so the selection view is removed only after the page reports a refresh.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;

final class DeselectObserver extends CompletableCallback {
    final boolean protect;
    final AnnotationSelectionView wrapperNotifyDialog;
    final PageEditor editor;

    DeselectObserver(PageEditor editor, boolean protect, AnnotationSelectionView wrapperNotifyDialog) {
        this.editor = editor;
        this.protect = protect;
        this.wrapperNotifyDialog = wrapperNotifyDialog;
    }

    /**
     * With protect set, removal waits for the page's next render, which is requested here (the
     * page draws the annotations again). Otherwise the selection view goes at once.
     */
    @Override
    public final void onComplete() {
        if(this.protect) {
            editor.pageLayout.refreshPage(new PageEditor$2$1(this));
        } else {
            this.removeSelectionView();
        }

    }

    /**
     * The children are copied into an array before removeAllViews, because the loop after that
     * still needs them once the selection view no longer holds them.
     */
    final void removeSelectionView() {
        editor.pageLayout.removeView(this.wrapperNotifyDialog);
        AnnotationSelectionView selectionView = this.wrapperNotifyDialog;
        int childCount = selectionView.getChildCount();
        AnnotationView[] childViews = new AnnotationView[childCount];

        int index;
        for(index = 0; index < childCount; ++index) {
            childViews[index] = (AnnotationView)selectionView.getChildAt(index);
        }

        selectionView.inEditMode = false;
        selectionView.removeAllViews();
        AnnotationView[] views = childViews;
        childCount = childViews.length;

        for(index = 0; index < childCount; ++index) {
            AnnotationView annotationView = views[index];
            editor.annotationViews.remove(annotationView);
            // Only note annotations get their view added back to the page layout. Every other kind
            // is just dropped from the editor's list.
            if(annotationView.getAnnotation() != null && annotationView.getAnnotation().getType() == AnnotationType.NOTE) {
                editor.pageLayout.addView(annotationView.getView());
            }
        }

    }
}
