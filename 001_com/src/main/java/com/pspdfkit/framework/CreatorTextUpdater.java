/*
 * Rebuilds the creator's stamp preview from each piece of typed text, trimming it and keeping the
 * current subtitle, but only while the creator already holds a custom stamp.
 */
package com.pspdfkit.framework;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

final class CreatorTextUpdater implements Consumer<String> {
    final CustomStampCreatorView creator;

    CreatorTextUpdater(CustomStampCreatorView creatorView) {
        this.creator = creatorView;
    }

    @Override
    public final void accept(@NonNull String input) throws Exception {
        if (creator.customStamp != null) {
            final String text = input.trim();
            creator.rebuildStamp(text, creator.customStamp.getSubtitle());
        }
    }
}
