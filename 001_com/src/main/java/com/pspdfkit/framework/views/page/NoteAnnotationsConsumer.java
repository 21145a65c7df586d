/*
 * Shows a page's note annotations through the page layout once its annotation list arrives, but
 * only if the configuration does not exclude the NOTE type. If a specific note was given, only
 * that note is shown. Otherwise the shown notes are hidden and every note in the list is displayed
 * again. An object number of Integer.MIN_VALUE marks a note that is being created.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.framework.ThemeProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

final class NoteAnnotationsConsumer implements Consumer<List<Annotation>> {

    final PageLayout layout;
    final NoteAnnotation noteAnnotation;

    NoteAnnotationsConsumer(PageLayout layout, NoteAnnotation noteAnnotation) {
        this.layout = layout;
        this.noteAnnotation = noteAnnotation;
    }

    @Override
    public void accept(List<Annotation> annotations) throws Exception {
        // Check for speaker annotations.
        boolean speakerAnnotationsEnabled = !ThemeProvider.getExcludedAnnotationTypes(layout.configuration).contains(AnnotationType.NOTE);
        if (speakerAnnotationsEnabled) {
            if (noteAnnotation != null) {
                // The creation flag passed along here is the only case where
                // displaySpeakerAnnotation gets true.
                boolean beingCreated = noteAnnotation.getObjectNumber() == Integer.MIN_VALUE;
                layout.displaySpeakerAnnotation(noteAnnotation, beingCreated);
            } else {
                // Hiding first means a note missing from the new list is no longer shown after
                // this pass.
                layout.hideSpeakerAnnotations();
                for (Annotation annotation : annotations) {
                    // Notes with the Integer.MIN_VALUE object number are skipped here, so notes
                    // still being created are not shown again while the list is redisplayed.
                    if (annotation.getType() == AnnotationType.NOTE && annotation.getObjectNumber() != Integer.MIN_VALUE) {
                        layout.displaySpeakerAnnotation((NoteAnnotation) annotation, false);
                    }
                }
            }
        }
    }

}
