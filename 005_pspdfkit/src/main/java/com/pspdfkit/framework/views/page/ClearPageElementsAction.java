package com.pspdfkit.framework.views.page;

import com.pspdfkit.framework.events.view.ViewEvent;

import rx.functions.Action1;

/**
 * Drops all page elements from the view and redraws it when a view event arrives.
 */
final class ClearPageElementsAction implements Action1<ViewEvent> {
    private final PDFInternalPageView pageView;

    ClearPageElementsAction(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void call(ViewEvent viewEvent) {
        pageView.pageElements.clear();
        pageView.refreshDisplay();
    }
}
