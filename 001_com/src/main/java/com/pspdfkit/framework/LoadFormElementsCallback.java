/*
 * Receives the result of the editor's form load: the list of widget annotations with form elements
 * becomes the annotation selector's list, and a failed load is only logged.
 */
package com.pspdfkit.framework;

import java.util.List;

/**
 * Hands the loaded annotations to the form editor's annotation selector and logs loading errors.
 */
public final class LoadFormElementsCallback extends SimpleSingleObserver {
    final FormEditor editor;

    public LoadFormElementsCallback(FormEditor formEditor) {
        this.editor = formEditor;
    }

    @Override
    public final void onError(Throwable error) {
        try {
            // The page index comes from the layout state; if reading it throws, the error is
            // logged again without the index.
            Logger.error(10, "PSPDFKit.FormEditor", error, "Exception while loading form elements on page: %d", new Object[]{this.editor.pageLayout.getState().pageIndex});
        } catch (Throwable loggingError) {
            Logger.error(10, "PSPDFKit.FormEditor", error, "Exception while loading form elements.", new Object[0]);
        }

    }

    @Override
    public final void onSuccess(Object result) {
        List annotations = (List) result;
        this.editor.annotationSelector.annotations = annotations;
    }
}
