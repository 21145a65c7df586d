/*
 * Registers each annotation that PageView can wrap as a key in the tile's mediaViews with no view
 * yet, so playback can create one later; annotations for which create returns null are skipped.
 */
package com.pspdfkit.framework;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.pspdfkit.annotations.Annotation;

public final class PageViewRegistrar implements Consumer<Annotation> {
    final PageTile pageTile;

    public PageViewRegistrar(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void accept(@NonNull Annotation annotation) throws Exception {
        if (PageView.create(annotation) != null) {
            // create is called again here, so the stored key is a second wrapper, not the one that
            // was checked.
            pageTile.mediaViews.put(PageView.create(annotation), null);
        }
    }
}
