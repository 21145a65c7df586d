package com.pspdfkit.ui;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.views.ViewType;

/**
 * The screen around a document: it prints and saves the document and shows the views over it.
 */
public interface DocumentUiHost {

    /** Prints the document. */
    void print();

    /** Saves the document as a new file the user picks. */
    void saveAs();

    /**
     * @return What shows the views over the document.
     */
    @NonNull
    ViewCoordinator getViewCoordinator();

    /**
     * Shows one of the views over the document.
     */
    interface ViewCoordinator {
        /**
         * The type here is ViewType of com.pspdfkit.ui.views, not DocumentViews.ViewType.
         */
        void showView(@NonNull ViewType viewType);
    }
}
