/*
 * Once the fragment's view coordinator reports its views ready, subscribes an observer to the
 * document view's state stream. The observer gets this callback, and through it the fragment and
 * the document listener list.
 */
package com.pspdfkit.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.PdfFragmentViewCoordinator;
import com.pspdfkit.framework.views.document.DocumentView;

/**
 * Callbacks that will be called by the {@link PdfFragmentViewCoordinator}.
 */
class DocumentViewCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    final PdfFragment pdfUiFragment;

    final ObservableList documentListeners;

    DocumentViewCallback(final PdfFragment pdfUiFragment, final ObservableList documentListeners) {
        this.pdfUiFragment = pdfUiFragment;
        this.documentListeners = documentListeners;
    }

    @Override
    public void onViewsReady(@NonNull final FrameLayout rootView, @NonNull final PdfPasswordView passwordContainer, @NonNull final View keyboardFixView,
                             @NonNull final DocumentView documentView) {
        // Each call builds a new observer, so every ready event starts another subscription.
        documentView.getDocumentStateObservable().subscribe(new DocumentListenerSubscriber(this));
    }
}
