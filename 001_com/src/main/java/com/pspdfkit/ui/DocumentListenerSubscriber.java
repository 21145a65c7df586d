/*
 * Observer of Boolean values that holds the callback which created it and that callback's document
 * listener list.
 */
package com.pspdfkit.ui;

import com.pspdfkit.framework.BaseObserver;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.listeners.DocumentListener;

/**
 * Observer subscribed by {@link DocumentViewCallback}; keeps the document listeners of that callback.
 */
class DocumentListenerSubscriber extends BaseObserver<Boolean> {

    final DocumentViewCallback documentViewCallback;

    final ObservableList<DocumentListener> documentListeners;

    DocumentListenerSubscriber(final DocumentViewCallback documentViewCallback) {
        this.documentViewCallback = documentViewCallback;
        // Points at the same list object as the callback, so changes to that list show here too.
        this.documentListeners = documentViewCallback.documentListeners;
    }
}
