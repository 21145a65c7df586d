/*
 * Starts playback of the rich media annotation a RichMediaExecute action targets, reusing its key
 * in the page tile when that exact annotation object is registered and otherwise wrapping it anew;
 * an empty target is logged and ignored.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.utils.Optional;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public final class RichMediaActionConsumer implements Consumer<Optional<RichMediaAnnotation>> {
    final PageTile pageTile;

    public RichMediaActionConsumer(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void accept(@NonNull Optional<RichMediaAnnotation> richMediaAnnotation) throws Exception {
        RichMediaAnnotation richMedia = richMediaAnnotation.get();
        if (richMedia == null) {
            Logger.e("PSPDFKit.MediaAnnotation", "Trying to execute RichMediaExecute action not pointing to any RichMedia annotation.");
            return;
        }

        PageView annotationToPlay = null;
        for (PageView key : pageTile.mediaViews.keySet()) {
            if (key != null && key.annotation == richMedia) {
                annotationToPlay = key;
                break;
            }
        }
        if (annotationToPlay == null) {
            // A fresh wrapper enters mediaViews only when startPlayback builds its view; if create
            // returns null, nothing plays.
            annotationToPlay = PageView.create(richMedia);
        }

        if (annotationToPlay != null) {
            pageTile.startPlayback(annotationToPlay);
        }
    }
}
