package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Types of the editing part of a page view.
 */
public final class AnnotationEditor {

    /**
     * What the editing part of a page is told by the page view about it: its scrolling, a rect to
     * show, and the end of its use.
     */
    public interface PageViewListener {
        /** The page's top moved from {@code oldTop} to {@code newTop}. */
        void onPageScrollChanged(int oldTop, int newTop);

        /** Reports annotations still being edited so their editing goes on after the page view changes. */
        void saveEditableAnnotations();

        /** Scrolls the document so the given rect (page view coordinates) is shown. */
        void scrollToRect(@NonNull RectF rect);

        /** Ends any selection and drops the page's editing views. */
        void reset();

        /** @return true if the selection should be kept by the state manager when it is ended. */
        boolean shouldPreserveOnDeselect();
    }

    /**
     * Private: the class is only a namespace for PageViewListener and is never created.
     */
    private AnnotationEditor() {
    }
}
