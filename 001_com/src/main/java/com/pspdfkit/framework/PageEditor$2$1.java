/*
 * Bridges a page refresh to a DeselectObserver. Whatever state the page reports, the call removes
 * that observer's selection view.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

final class PageEditor$2$1 implements PageLayoutEvents.PageRefreshListener {
    final DeselectObserver callback;

    PageEditor$2$1(DeselectObserver callback) {
        this.callback = callback;
    }

    @Override
    public final void onStateChanged(@NonNull PageLayoutEvents pageview, @NonNull  int state) {
        callback.removeSelectionView();
    }
}
