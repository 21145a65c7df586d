package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.functions.Action;

/**
 * Runs once a highlight made from a text selection has been added to the document: the selection's overlay is
 * dropped from the page, whose render then shows the highlight.
 */
public final class HighlightCompletionAction implements Action {
    @NonNull final TextSelectionHolder selection;
    @NonNull final HighlightAnnotation highlight;
    @NonNull final PageLayout pageLayout;

    public HighlightCompletionAction(@NonNull TextSelectionHolder selection, @NonNull HighlightAnnotation highlight, @NonNull PageLayout pageLayout) {
        this.selection = selection;
        this.highlight = highlight;
        this.pageLayout = pageLayout;
    }

    @Override
    public void run() {
        // The selection's views are cleared first, so the refresh that follows draws the page
        // without them.
        selection.clearViews();
        pageLayout.refresh(false);
    }
}
