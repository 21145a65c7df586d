/*
 * Marks the page tile as ready and, if a refresh was flagged, runs the tile's one-time pending
 * actions right away.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

public final class PageReadyAction implements Action {
    final PageTile pageTile;

    public PageReadyAction(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void run() throws Exception {
        pageTile.pageReady = true;
        if (pageTile.needsRefresh) {
            pageTile.applyPendingActions();
        }
    }
}
