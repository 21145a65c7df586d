/*
 * Stores each list of word rectangles it receives in the page view's wordRects, replacing the
 * previous list.
 */
package com.pspdfkit.framework.views.page;

import android.graphics.RectF;

import java.util.List;

import rx.functions.Action1;

final class WordRectsAction implements Action1<List<RectF>> {

    private final PSPDFKitPageView pageView;

    WordRectsAction(PSPDFKitPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void call(List<RectF> rectFs) {
        this.pageView.wordRects = rectFs;
    }

}
