/*
 * Page refresh listener that calls the ready handler's finish on any reported state change,
 * whatever the page index.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

final class SelectionRefreshListener implements PageLayoutEvents.PageRefreshListener {

    final SelectionReadyHandler task;

    SelectionRefreshListener(SelectionReadyHandler task) {
        this.task = task;
    }

    @Override
    public final void onStateChanged(@NonNull final PageLayoutEvents pageLayoutEvents, @NonNull final int pageIndex) {
        task.finish();
    }
}
