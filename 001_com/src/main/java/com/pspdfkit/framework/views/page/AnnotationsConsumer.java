package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Consumer to handle a list of annotations on a certain page.
 */
final class AnnotationsConsumer implements Consumer<List<Annotation>> {

    /**
     * PageLayout for which this consumer will handle incoming annotations.
     */
    private final PageLayout layout;

    /**
     * Create a new consumer for the given page layout.
     * @param layout Page layout to handle annotations for.
     */
    AnnotationsConsumer(final PageLayout layout) {
        this.layout = layout;
    }

    /**
     * Each emission replaces the stored list by reference. The same list then goes unchanged to
     * both the form editor and the page tile.
     */
    @Override
    public void accept(List<Annotation> annotations) throws Exception {

        // Keep the annotation list.
        layout.pageModel.state.annotations = annotations;

        // Hand the annotations to the form editor.
        layout.formEditor.loadForm(annotations);

        // Hand the annotations to the page tile.
        layout.pageTile.addNoteViews(annotations);


    }

}
