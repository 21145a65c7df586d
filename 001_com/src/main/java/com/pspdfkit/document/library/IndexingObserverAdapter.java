package com.pspdfkit.document.library;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.jni.NativeDocumentLibraryIndexingObserver;

/**
 * Tells an {@link IndexingListener} what the native library reports while indexing.
 */
final class IndexingObserverAdapter extends NativeDocumentLibraryIndexingObserver {

    @NonNull private final IndexingListener listener;

    IndexingObserverAdapter(@NonNull IndexingListener listener) {
        this.listener = listener;
    }

    @Override
    public void didStartIndexing(String uid) {
        listener.onIndexingStarted(uid);
    }

    @Override
    public void didFinishIndexing(String uid, boolean aborted) {
        listener.onIndexingFinished(uid, aborted);
    }

    @Override
    public boolean shouldCancel() {
        // The listener is asked on every call, so a cancellation takes effect the next time this
        // is called.
        return listener.isCancelled();
    }

    @Override
    public void didIndexPage(String uid, int pageIndex, String pageText) {
        listener.onPartialIndexing(uid, pageIndex, pageText);
    }
}
