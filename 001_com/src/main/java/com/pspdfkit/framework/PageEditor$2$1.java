package com.pspdfkit.framework;

import android.support.annotation.NonNull;

/**
 * Removes the selection view whenever the page reports a state change. The state value is ignored.
 */
final class PageEditor$2$1 implements PageLayoutEvents.PageRefreshListener {
    final PageEditor$2 callback;

    PageEditor$2$1(PageEditor$2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onStateChanged(@NonNull PageLayoutEvents pageview, @NonNull  int state) {
        callback.removeSelectionView();
    }
}
