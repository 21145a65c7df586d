/*
 * Logs any throwable it receives with a fixed message about failing to set touchable annotations;
 * the stored page tile is never read here.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {
    final PageTile pageTile;

    public ErrorConsumer(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void accept(Throwable throwable) throws Exception {
        Logger.error(7, "PSPDFKit.MediaAnnotation", "Failed to set touchable annotations!", throwable);
    }
}
