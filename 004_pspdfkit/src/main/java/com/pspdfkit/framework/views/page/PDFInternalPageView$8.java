/*
 * Event callback for the page view: on each event it clears the view's overlays, then rebuilds the
 * tiles so the removed overlays stop being drawn.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.events.Events;

import rx.functions.Action1;

final class PDFInternalPageView$8 implements Action1<Events.Event> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$8(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    public final void call(Events.Event event) {
        this.pageView.overlays.clear();
        this.pageView.updateTiles();
    }
}
