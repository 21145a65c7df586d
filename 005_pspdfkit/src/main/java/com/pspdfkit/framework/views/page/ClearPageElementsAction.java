/*
 * On every view event, empties the page view's page elements and then redraws it, so elements that
 * were removed vanish from the screen.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.framework.events.Event.ViewEvent;

import rx.functions.Action1;

final class ClearPageElementsAction implements Action1<ViewEvent> {
    private final PSPDFKitPageView pageView;

    ClearPageElementsAction(PSPDFKitPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void call(ViewEvent viewEvent) {
        pageView.pageElements.clear();
        pageView.refreshDisplay();
    }
}
