/*
 * Receives the result of restoring an annotation for an AnnotationEditorFragment and passes a
 * present annotation to its onAnnotationSet hook.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.Optional;

import io.reactivex.functions.Consumer;

final class AnnotationRestoreConsumer implements Consumer<Optional<Annotation>> {

    final AnnotationEditorFragment annotationEditorFragment;

    AnnotationRestoreConsumer(AnnotationEditorFragment annotationEditorFragment) {
        this.annotationEditorFragment = annotationEditorFragment;
    }

    @Override
    public final void accept(Optional<Annotation> annotationOptional) throws Exception {
        // An empty Optional means no annotation was found, so nothing is passed to the fragment.
        if (annotationOptional.isPresent()) {
            annotationEditorFragment.onAnnotationSet(annotationOptional.get());
        }
    }

}
