/*
 * Empties the editor's map of form elements keyed by annotation object number when a form load is
 * subscribed, so ids left from an earlier load cannot match.
 */
package com.pspdfkit.framework;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Clears the SparseArray of annotation-id to FormElement mappings.
 */
public final class ClearFormElementsAction implements Consumer<Disposable> {
    final FormEditor editor;

    public ClearFormElementsAction(FormEditor formEditor) {
        this.editor = formEditor;
    }

    public final void accept(Disposable disposable) throws Exception {
        this.editor.elementsByAnnotationId.clear();
    }
}
