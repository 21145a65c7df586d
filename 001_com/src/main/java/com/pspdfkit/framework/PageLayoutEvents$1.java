/*
 * Handles debounced page change signals. Only while some part of the page view is visible on
 * screen does it ask the annotation and drawable helpers to render again.
 */
package com.pspdfkit.framework;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import io.reactivex.functions.Consumer;

final class PageLayoutEvents$1 implements Consumer<Integer> {
    final PageLayoutEvents pageView;

    PageLayoutEvents$1(PageLayoutEvents pageView) {
        this.pageView = pageView;
    }

    public final void accept(@NonNull Integer value) throws Exception {
        if(pageView.getLocalVisibleRect(new Rect())) {
            pageView.annotationViewHelper.requestRender();
            pageView.drawableHelper.refresh();
        }

    }
}
