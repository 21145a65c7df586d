/*
 * Passes an annotation only if it is a TouchableAnnotation, so a stream filtered with it yields
 * only touchable annotations; the stored page tile is not read.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.TouchableAnnotation;

import io.reactivex.functions.Predicate;

public final class NoteFilter implements Predicate<Annotation> {
    final PageTile pageTile;

    public NoteFilter(PageTile pageTile) {
        this.pageTile = pageTile;
    }

    public final boolean test(Annotation annotation) throws Exception {
        return annotation instanceof TouchableAnnotation;
    }
}
