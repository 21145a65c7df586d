/*
 * Logs failures while retrieving video annotations with a fixed message; it leaves the stored page
 * tile untouched.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

public final class VideoAnnotationErrorConsumer implements Consumer<Throwable> {
    final PageTile pageTile;

    public VideoAnnotationErrorConsumer(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void accept(Throwable throwable) throws Exception {
        Logger.error(-1, "PSPDFKit.MediaAnnotation", "Error while retrieving video annotations.", throwable);
    }
}
