package com.pspdfkit.framework.views.page;

import com.pspdfkit.framework.annotations.drawing.LinkAnnotationRenderer;
import com.pspdfkit.framework.utilities.LogUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Receives the link renderers of the page that {@link PageBindRunnable} loaded and hands them to the page view, which
 * then places them on the page and draws them.
 */
final class PDFInternalPageView$3 extends Subscriber<List<LinkAnnotationRenderer>> {
    final PDFInternalPageView pageView;

    PDFInternalPageView$3(PDFInternalPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Nothing to do here; every emitted list was already applied in onNext.
     */
    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // The page stays without links.
        LogUtils.w("PSPDFKit.PageView", throwable, "Failed to load the page's annotations.");
    }

    @Override
    public final void onNext(List<LinkAnnotationRenderer> renderers) {
        // Assigned before updateTiles() so the redraw maps these renderers; each emission replaces
        // the previous list.
        this.pageView.drawingAnnotations = renderers;
        // Maps the new renderers' rects to the view and redraws.
        this.pageView.updateTiles();
    }
}
