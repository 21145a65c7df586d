/*
 * Stores the delivered touchable-annotation list directly on the tile's hit tester, replacing any
 * earlier list, so later taps are hit-tested against it.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.TouchableAnnotation;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class SuccessConsumer implements Consumer<List<TouchableAnnotation>> {
    final PageTile pageTile;

    public SuccessConsumer(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final void accept(@NonNull List<TouchableAnnotation> annotations) throws Exception {
        pageTile.hitTester.annotations = annotations;
    }
}
